// Stand-in for the host's compatibility metadata bean (kept as properties by the stand-in provider).
package com.mathworks.metadata_core;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class CompatibilityMetadataImpl implements CompatibilityMetadata {
    private final List<ProductRequirement> products = new ArrayList<>();
    private boolean windows = true, linux = true, mac = true;

    public List<ProductRequirement> getRequiredProducts() { return products; }
    public boolean getSupport_WindowsPlatform() { return windows; }
    public boolean getSupport_LinuxPlatform() { return linux; }
    public boolean getSupport_MacOSPlatform() { return mac; }

    public void addRequiredProduct(ProductRequirement product) { products.add(product); }
    public void setSupport_WindowsPlatform(boolean b) { windows = b; }
    public void setSupport_LinuxPlatform(boolean b) { linux = b; }
    public void setSupport_MacOSPlatform(boolean b) { mac = b; }

    public void dispose() {
    }

    public Properties toProperties() {
        Properties p = new Properties();
        p.setProperty("windows", Boolean.toString(windows));
        p.setProperty("linux", Boolean.toString(linux));
        p.setProperty("mac", Boolean.toString(mac));
        p.setProperty("products", Integer.toString(products.size()));
        for (int i = 0; i < products.size(); i++) {
            p.setProperty("product." + i + ".label", products.get(i).getLabel());
            p.setProperty("product." + i + ".version", products.get(i).getVersion());
            p.setProperty("product." + i + ".identifier", products.get(i).getIdentifier());
        }
        return p;
    }

    public static CompatibilityMetadataImpl fromProperties(Properties p) {
        CompatibilityMetadataImpl m = new CompatibilityMetadataImpl();
        m.windows = Boolean.parseBoolean(p.getProperty("windows"));
        m.linux = Boolean.parseBoolean(p.getProperty("linux"));
        m.mac = Boolean.parseBoolean(p.getProperty("mac"));
        int n = Integer.parseInt(p.getProperty("products", "0"));
        for (int i = 0; i < n; i++) {
            m.products.add(new ProductRequirement(p.getProperty("product." + i + ".label"),
                    p.getProperty("product." + i + ".version"), p.getProperty("product." + i + ".identifier")));
        }
        return m;
    }
}
