// Stand-in for the host's core add-on metadata bean (kept as properties by the stand-in provider).
package com.mathworks.metadata_core;

import java.io.File;
import java.util.Properties;

public class AddonCoreMetadataImpl implements AddonCoreMetadata {
    private static final String[] KEYS = {"label", "identifier", "version", "summary", "description", "createdByName",
            "createdByEmail", "createdByCompany", "packagedByVersion", "addOnType", "imageFile"};
    private final Properties p = new Properties();

    private String get(String key) { return p.getProperty(key); }
    private void set(String key, String value) { if (value != null) { p.setProperty(key, value); } else { p.remove(key); } }

    public String getLabel() { return get("label"); }
    public String getIdentifier() { return get("identifier"); }
    public String getVersion() { return get("version"); }
    public String getSummary() { return get("summary"); }
    public String getDescription() { return get("description"); }
    public String getCreatedByName() { return get("createdByName"); }
    public String getCreatedByEmail() { return get("createdByEmail"); }
    public String getCreatedByCompany() { return get("createdByCompany"); }
    public String getPackagedByVersion() { return get("packagedByVersion"); }
    public String getAddOnType() { return get("addOnType"); }

    public void setLabel(String s) { set("label", s); }
    public void setIdentifier(String s) { set("identifier", s); }
    public void setVersion(String s) { set("version", s); }
    public void setSummary(String s) { set("summary", s); }
    public void setDescription(String s) { set("description", s); }
    public void setCreatedByName(String s) { set("createdByName", s); }
    public void setCreatedByEmail(String s) { set("createdByEmail", s); }
    public void setCreatedByCompany(String s) { set("createdByCompany", s); }
    public void setPackagedByVersion(String s) { set("packagedByVersion", s); }
    public void setAddOnType(String s) { set("addOnType", s); }
    public void setImageFile(File f) { set("imageFile", f.getName()); }

    public void addIconFile(IconData icon) {
        set("icon." + icon.getIndex(), icon.getFile().getName());
    }

    public void dispose() {
    }

    public Properties toProperties() {
        return p;
    }

    public static AddonCoreMetadataImpl fromProperties(Properties props) {
        AddonCoreMetadataImpl m = new AddonCoreMetadataImpl();
        m.p.putAll(props);
        return m;
    }
}
