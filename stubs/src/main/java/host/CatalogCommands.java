// Host-shell commands of the XML message catalogs: the host's calls that start each job.
package host;

import com.mathworks.fl.i18n.XMLMessageSystem;

import host.nativei18n.MessageCatalogs;

import java.util.Collections;
import java.util.ResourceBundle;

final class CatalogCommands {

    private CatalogCommands() {
    }

    static void register() {
        HostShell.add("catalog", "PRODUCT:component:catalog [LOCALE]  print a message catalog's keys and texts "
                + "(default: the global message locale)", (args, out) -> {
            ResourceBundle bundle = args.size() > 1
                    ? XMLMessageSystem.getBundle(args.get(0), MessageCatalogs.toLocale(args.get(1)))
                    : XMLMessageSystem.getBundle(args.get(0));
            out.println("locale " + bundle.getLocale());
            for (String key : Collections.list(bundle.getKeys())) {
                out.println(key + " = " + bundle.getString(key));
            }
        });
        HostShell.add("catalog-init", "PRODUCT:component:catalog  initialize the global message catalog",
                (args, out) -> out.println(XMLMessageSystem.initializeXMLMessageSystem(args.get(0))));
    }
}
