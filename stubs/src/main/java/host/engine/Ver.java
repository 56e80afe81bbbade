// Stand-in for the host's ver function: the version of an installed toolbox, read from the first two lines of its
// Contents.m ("% Name", "% Version X (RELEASE) DATE") under the host root; a struct array of Name, Version, Release
// and Date, as {field names, {values of each element}}: one element, or none when the toolbox is not installed.
package host.engine;

import com.mathworks.jmi.Matlab;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Ver {

    private static final String[] FIELDS = {"Name", "Version", "Release", "Date"};
    private static final Pattern VERSION = Pattern.compile("%\\s*Version\\s+(\\S+)\\s+\\((\\S+)\\)\\s*(.*)");

    private Ver() {
    }

    public static Object ver(Object[] args) {
        String toolbox = String.valueOf(args[0]);
        Path contents = Paths.get(Matlab.matlabRoot(), "toolbox", toolbox, toolbox, "Contents.m");
        try {
            List<String> lines = Files.readAllLines(contents);
            Matcher m = VERSION.matcher(lines.get(1).trim());
            if (m.matches()) {
                String name = lines.get(0).replaceFirst("^%\\s*", "").trim();
                return new Object[] {FIELDS, new Object[] {new Object[] {name, m.group(1), "(" + m.group(2) + ")", m.group(3).trim()}}};
            }
        } catch (IOException | IndexOutOfBoundsException e) {
            // not installed
        }
        return new Object[] {FIELDS, new Object[0]};
    }
}
