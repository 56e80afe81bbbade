// Stand-in for the host installer's list of installed products: read from installed_products.txt under the host
// root, one product a line as "number|name|version" ('#' starts a comment); none when the file is absent.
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
        Path file = Paths.get(root, "installed_products.txt");
        if (Files.isRegularFile(file)) {
            try {
                for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
                    String[] parts = line.trim().split("\\|");
                    if (!line.trim().isEmpty() && !line.trim().startsWith("#") && parts.length == 3) {
                        products.add(new InstalledProduct(Integer.parseInt(parts[0].trim()), parts[1].trim(), parts[2].trim()));
                    }
                }
            } catch (IOException | NumberFormatException e) {
                System.err.println("installed products: " + e);
            }
        }
        return products;
    }
}
