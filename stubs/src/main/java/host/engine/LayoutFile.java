// The stand-in engine's layout file: a figure and its objects as plain text, one line a property.
//   figure                      starts the figure; the lines after it are its properties
//   option NAME TYPE VALUE      a layout option of the figure
//   object CLASS PARENT         starts an object; PARENT is the number of an earlier object (1, 2, ... in file
//                               order) or 0 for the figure
//   NAME TYPE VALUE             a property of the figure or object above it
// TYPE: s string, S string array (elements separated by tabs), i integer, d number, D numbers (separated by
// blanks), c colour (red green blue from 0 to 1), r rectangle (x y width height, from the bottom left).
// In strings a backslash escapes a backslash (\\), a newline (\n) and a tab (\t). Lines starting with # are notes.
package host.engine;

import com.mathworks.hg.types.HGColor;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.jmi.bean.UDDObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class LayoutFile {
    private LayoutFile() {
    }

    static void write(UDDObject fig, File file) throws IOException {
        StringBuilder b = new StringBuilder("# layout file of the stand-in engine\nfigure\n");
        properties(fig, b);
        for (Map.Entry<String, Object> e : GuideEngine.options(fig).entrySet()) {
            b.append("option ").append(e.getKey()).append(' ').append(value(e.getValue())).append('\n');
        }
        List<UDDObject> objects = new ArrayList<>();
        all(fig, objects);
        for (UDDObject o : objects) {
            int parent = objects.indexOf(o.browseableParent()) + 1;
            b.append("object ").append(o.getClassName()).append(' ').append(parent).append('\n');
            properties(o, b);
        }
        Files.write(file.toPath(), b.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void all(UDDObject parent, List<UDDObject> out) {
        for (UDDObject c : parent.getChildren()) {
            out.add(c);
            all(c, out);
        }
    }

    private static void properties(UDDObject o, StringBuilder b) {
        for (String name : o.getPropertyNames()) {
            if (!name.equals("FileName")) {
                b.append(name).append(' ').append(value(o.getPropertyValue(name))).append('\n');
            }
        }
    }

    private static String value(Object v) {
        if (v instanceof String) {
            return "s " + escape((String) v);
        }
        if (v instanceof String[]) {
            StringBuilder b = new StringBuilder("S ");
            String[] a = (String[]) v;
            for (int i = 0; i < a.length; i++) {
                b.append(i > 0 ? "\t" : "").append(escape(a[i]));
            }
            return b.toString();
        }
        if (v instanceof Integer) {
            return "i " + v;
        }
        if (v instanceof Double) {
            return "d " + v;
        }
        if (v instanceof double[]) {
            StringBuilder b = new StringBuilder("D");
            for (double d : (double[]) v) {
                b.append(' ').append(d);
            }
            return b.toString();
        }
        if (v instanceof HGColor) {
            double[] c = ((HGColor) v).getRGB();
            return "c " + c[0] + " " + c[1] + " " + c[2];
        }
        if (v instanceof HGRectangle) {
            HGRectangle r = (HGRectangle) v;
            return "r " + r.getX() + " " + r.getY() + " " + r.getWidth() + " " + r.getHeight();
        }
        throw new IllegalArgumentException("cannot write a value of " + (v == null ? "null" : v.getClass()));
    }

    private static String escape(String s) {
        return s.replace("\\", "\\\\").replace("\n", "\\n").replace("\t", "\\t");
    }

    private static String unescape(String s) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                b.append(n == 'n' ? '\n' : n == 't' ? '\t' : n);
            } else {
                b.append(c);
            }
        }
        return b.toString();
    }

    /** Reads a layout file into a new figure of the model. */
    static UDDObject read(File file) throws IOException {
        UDDObject fig = null;
        UDDObject current = null;
        List<UDDObject> objects = new ArrayList<>();
        int n = 0;
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            n++;
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] w = line.split(" ", 3);
            if (w[0].equals("figure")) {
                fig = GuideEngine.newFigure();
                GuideEngine.options(fig).clear();
                current = fig;
            } else if (fig == null) {
                throw new IOException(file + ":" + n + ": not a layout file");
            } else if (w[0].equals("object")) {
                int parent = Integer.parseInt(w[2]);
                current = GuideEngine.create(w[1], parent == 0 ? fig : objects.get(parent - 1));
                objects.add(current);
            } else if (w[0].equals("option")) {
                String[] o = w[2].split(" ", 2);
                GuideEngine.options(fig).put(w[1], parse(o[0], o.length > 1 ? o[1] : ""));
            } else {
                current.setPropertyValue(w[0], parse(w[1], w.length > 2 ? w[2] : ""));
            }
        }
        if (fig == null) {
            throw new IOException(file + ": not a layout file");
        }
        objects.forEach(GuideEngine::readDefaults);
        return fig;
    }

    private static Object parse(String type, String text) {
        switch (type) {
            case "s": return unescape(text);
            case "S": {
                String[] a = text.split("\t", -1);
                for (int i = 0; i < a.length; i++) {
                    a[i] = unescape(a[i]);
                }
                return a;
            }
            case "i": return Integer.valueOf(text);
            case "d": return Double.valueOf(text);
            case "D": return numbers(text);
            case "c": {
                double[] c = numbers(text);
                return new HGColor(c[0], c[1], c[2]);
            }
            case "r": {
                double[] r = numbers(text);
                return new HGRectangle(r[0], r[1], r[2], r[3]);
            }
            default: throw new IllegalArgumentException("unknown value type " + type);
        }
    }

    private static double[] numbers(String text) {
        String t = text.trim();
        if (t.isEmpty()) {
            return new double[0];
        }
        String[] w = t.split(" +");
        double[] d = new double[w.length];
        for (int i = 0; i < w.length; i++) {
            d[i] = Double.parseDouble(w[i]);
        }
        return d;
    }
}
