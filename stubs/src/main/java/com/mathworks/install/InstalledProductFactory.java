// Stand-in for the host installer's product data: reads <root>/appdata/products.txt, one product a line,
// "number|name|version|release"; blank lines and lines starting with # are skipped.
package com.mathworks.install;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class InstalledProductFactory {

    private InstalledProductFactory() {
    }

    public static Collection<InstalledProduct> getInstalledProducts(String root) {
        List<InstalledProduct> products = new ArrayList<>();
        Path file = Paths.get(root, "appdata", "products.txt");
        if (!Files.isRegularFile(file)) {
            return products;
        }
        try {
            for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                String[] f = line.trim().split("\\|", -1);
                if (line.trim().isEmpty() || line.trim().startsWith("#") || f.length != 4) {
                    continue;
                }
                products.add(new InstalledProduct(Integer.parseInt(f[0].trim()), f[1].trim(), f[2].trim(), f[3].trim()));
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
        return products;
    }
}
