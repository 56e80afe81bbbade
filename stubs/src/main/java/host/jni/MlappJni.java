// Stand-in for the work of the host's native library mlapp_jni (stubs/native/mlapp_jni.c forwards to it): reads an
// app package, a zip laid out as the README's "App package format" says.
package host.jni;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class MlappJni {
    private static final String METADATA = "metadata/appMetadata.xml";
    private static final String FILES = "fsroot/";
    private static final String[] SCALED_ICONS = {"metadata/icon_48.png", "metadata/icon_24.png", "metadata/icon_16.png"};

    private MlappJni() {
    }

    /** The package's metadata as a mutable map keyed as the metadata element names. */
    public static Map<String, Object> getMatlabAppInfo(File appFile) throws IOException {
        try (ZipFile zip = open(appFile)) {
            ZipEntry entry = zip.getEntry(METADATA);
            if (entry == null) {
                throw new IOException(appFile + " is not an app package: it has no " + METADATA);
            }
            Element root;
            try (InputStream in = zip.getInputStream(entry)) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                root = factory.newDocumentBuilder().parse(in).getDocumentElement();
            } catch (Exception e) {
                throw new IOException(appFile + ": unreadable " + METADATA + ": " + e.getMessage(), e);
            }
            Map<String, Object> info = new HashMap<>();
            List<String> platforms = new ArrayList<>();
            List<HashMap<String, String>> products = new ArrayList<>();
            for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (!(n instanceof Element)) {
                    continue;
                }
                Element e = (Element) n;
                switch (e.getTagName()) {
                    case "supportedPlatforms":
                        children(e, "platform").forEach(p -> platforms.add(p.getTextContent().trim()));
                        break;
                    case "requiredProducts":
                        for (Element p : children(e, "product")) {
                            HashMap<String, String> product = new HashMap<>();
                            for (String key : new String[]{"id", "name", "version"}) {
                                if (p.hasAttribute(key)) {
                                    product.put(key, p.getAttribute(key));
                                }
                            }
                            products.add(product);
                        }
                        break;
                    case "authorCopyrightyear":
                        info.put(e.getTagName(), Integer.valueOf(e.getTextContent().trim()));
                        break;
                    default:
                        info.put(e.getTagName(), e.getTextContent().trim());
                }
            }
            for (String required : new String[]{"GUID", "name", "version", "entryPoint", "authorCopyrightyear"}) {
                if (info.get(required) == null || info.get(required).toString().isEmpty()) {
                    throw new IOException(appFile + ": " + METADATA + " has no " + required);
                }
            }
            info.put("supportedPlatforms", platforms.toArray(new String[0]));
            info.put("requiredProducts", products.toArray(new HashMap[0]));
            List<String> entries = new ArrayList<>();
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry z = e.nextElement();
                if (!z.isDirectory() && z.getName().startsWith(FILES)) {
                    entries.add("/" + z.getName().substring(FILES.length()));
                }
            }
            info.put("appEntries", entries.toArray(new String[0]));
            info.put("numFiles", entries.size());
            return info;
        }
    }

    public static byte[] getMatlabAppIcon(File appFile) throws IOException {
        return read(appFile, "metadata/icon.png");
    }

    /** 0 = 48x48, 1 = 24x24, 2 = 16x16; empty when the package has none. */
    public static byte[] getMatlabAppScaledIcon(File appFile, int size) throws IOException {
        return size >= 0 && size < SCALED_ICONS.length ? read(appFile, SCALED_ICONS[size]) : new byte[0];
    }

    public static byte[] getMatlabAppScreenshot(File appFile) throws IOException {
        return read(appFile, "metadata/screenshot.png");
    }

    /** Writes the app's files under outputDir, keeping their folders; an entry leading outside it is refused. */
    public static void extractAppCode(File appFile, File outputDir) throws IOException {
        Path out = outputDir.toPath().toAbsolutePath().normalize();
        try (ZipFile zip = open(appFile)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry z = e.nextElement();
                if (z.isDirectory() || !z.getName().startsWith(FILES)) {
                    continue;
                }
                Path target = out.resolve(z.getName().substring(FILES.length())).normalize();
                if (!target.startsWith(out)) {
                    throw new IOException(appFile + ": entry " + z.getName() + " leads outside " + out);
                }
                Files.createDirectories(target.getParent());
                try (InputStream in = zip.getInputStream(z)) {
                    Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static ZipFile open(File appFile) throws IOException {
        try {
            return new ZipFile(appFile);
        } catch (IOException e) {
            throw new IOException(appFile + " is not an app package: " + e.getMessage(), e);
        }
    }

    private static byte[] read(File appFile, String name) throws IOException {
        try (ZipFile zip = open(appFile)) {
            ZipEntry entry = zip.getEntry(name);
            if (entry == null) {
                return new byte[0];
            }
            try (InputStream in = zip.getInputStream(entry)) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                return bytes.toByteArray();
            }
        }
    }

    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<>();
        NodeList nodes = parent.getElementsByTagName(tag);
        for (int i = 0; i < nodes.getLength(); i++) {
            list.add((Element) nodes.item(i));
        }
        return list;
    }
}
