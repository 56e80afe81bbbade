// Stand-in for the licence web service's model bean of one entitlement (a licence the user may use).
package com.mathworks.webservices.mls.model;

public class Entitlement {

    private String id;
    private String label;
    private String licenseNumber;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLicenseNumber() {
        return licenseNumber;
    }

    public void setLicenseNumber(String licenseNumber) {
        this.licenseNumber = licenseNumber;
    }
}
