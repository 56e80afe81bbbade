// Stand-in for the host's sign-in validation criteria (how long a login stays valid).
package com.mathworks.widgets.login;

public enum ValidationCriteria {
    NINETY_DAY("90day");

    private final String label;

    ValidationCriteria(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
