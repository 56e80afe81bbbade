// Host-shell commands of the XML message catalogs: the host's calls that start each job.
package host;

import com.mathworks.fl.i18n.XMLMessageSystem;

import java.util.Collections;
import java.util.Locale;
import java.util.ResourceBundle;

final class CatalogCommands {

    private CatalogCommands() {
    }

    static void register() {
        HostShell.add("catalog", "PRODUCT:component:catalog [LOCALE]  print a message catalog's keys and texts "
                + "(default: the global message locale)", (args, out) -> {
            ResourceBundle bundle = args.size() > 1
                    ? XMLMessageSystem.getBundle(args.get(0), parseLocale(args.get(1)))
                    : XMLMessageSystem.getBundle(args.get(0));
            out.println("locale " + bundle.getLocale());
            for (String key : Collections.list(bundle.getKeys())) {
                out.println(key + " = " + bundle.getString(key));
            }
        });
        HostShell.add("catalog-init", "PRODUCT:component:catalog  initialize the global message catalog",
                (args, out) -> out.println(XMLMessageSystem.initializeXMLMessageSystem(args.get(0))));
    }

    private static Locale parseLocale(String id) {
        String[] parts = (id + "__").split("_", 3);
        return new Locale(parts[0], parts[1], parts[2].replaceAll("_+$", ""));
    }
}
