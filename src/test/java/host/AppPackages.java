/*
 * Builds .mlappinstall test packages as zip files containing a metadata XML, two solid red PNG
 * images (a screenshot and a 48-pixel icon) and two code files under fsroot. Only the file name,
 * GUID, name, version and required products vary between calls; the summary, description, author,
 * year, entry point and two platforms are fixed.
 */
package host;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/** Writes app packages in the stand-in package format (README, "App package format") for the tests. */
final class AppPackages {
    /**
     * Only static helpers; no instances.
     */
    private AppPackages() {
    }

    /** products: "id|name|version" each. */
    static File write(File dir, String fileName, String guid, String name, String version, String... products)
            throws IOException {
        // Any existing file of that name in dir is overwritten.
        File file = new File(dir, fileName);
        StringBuilder required = new StringBuilder();
        for (String p : products) {
            // Each product is split on "|", so "2|Signal Toolkit|9.2" gives id 2, name Signal
            // Toolkit and version 9.2; an entry with fewer than three parts throws
            // ArrayIndexOutOfBoundsException.
            String[] parts = p.split("\\|");
            required.append("<product id=\"").append(parts[0]).append("\" name=\"").append(parts[1])
                    .append("\" version=\"").append(parts[2]).append("\"/>");
        }
        // Closing the stream at the end of the try block finishes the zip; the file is not a valid
        // archive before that.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // The GUID, name, version and products are placed in the XML exactly as given, with no
            // escaping.
            put(zip, "metadata/appMetadata.xml", ("<appMetadata><GUID>" + guid + "</GUID><name>" + name + "</name>"
                    + "<version>" + version + "</version><summary>Plots a signal</summary>"
                    + "<description>Opens a plot window.</description><authorName>Ada</authorName>"
                    + "<authorCopyrightyear>2024</authorCopyrightyear><entryPoint>plotter.m</entryPoint>"
                    + "<supportedPlatforms><platform>glnxa64</platform><platform>win64</platform></supportedPlatforms>"
                    + "<requiredProducts>" + required + "</requiredProducts></appMetadata>").getBytes(StandardCharsets.UTF_8));
            put(zip, "metadata/screenshot.png", png(320, 200));
            put(zip, "metadata/icon_48.png", png(48, 48));
            put(zip, "fsroot/plotter.m", "function plotter\nplot(1:10)\n".getBytes(StandardCharsets.UTF_8));
            put(zip, "fsroot/private/helper.m", "function helper\n".getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /**
     * Writes one entry holding all of data.
     */
    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    private static byte[] png(int w, int h) throws IOException {
        // A w by h ARGB image filled entirely with red, encoded as PNG bytes.
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(image, "png", bytes);
        return bytes.toByteArray();
    }
}
