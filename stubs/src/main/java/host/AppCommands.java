// Host-shell commands of the app management: the host's calls that start each job.
package host;

import com.mathworks.addons_common.AddonCustomMetadata;
import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.addons_common.notificationframework.AddonManagement;
import com.mathworks.addons_common.notificationframework.InstalledAddOnsCache;
import com.mathworks.appmanagement.AppFileInfoProvider;
import com.mathworks.appmanagement.AppGalleryPathConfiguration;
import com.mathworks.appmanagement.AppGalleryRegistrationPoint;
import com.mathworks.appmanagement.AppGalleryServiceProvider;
import com.mathworks.appmanagement.AppManagementApiBuilder;
import com.mathworks.appmanagement.AppManagementViewSilent;
import com.mathworks.appmanagement.AppsPreferencePanel;
import com.mathworks.appmanagement.MlappinstallUtil;
import com.mathworks.appmanagement.UserAppToolSetFactory;
import com.mathworks.appmanagement.actions.AppInstaller;
import com.mathworks.appmanagement.actions.AppUninstaller;
import com.mathworks.appmanagement.addons.AppAddonMetadataResolver;
import com.mathworks.appmanagement.model.AppMetadata;
import com.mathworks.appmanagement.model.AppMetadataImpl;
import com.mathworks.appmanagement.model.InstalledAppMetadata;
import com.mathworks.appmanagement.model.ProductDependency;
import com.mathworks.matlab.api.explorer.CoreActionID;
import com.mathworks.matlab.api.explorer.CoreFileDecoration;
import com.mathworks.matlab.api.explorer.DetailPanel;
import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.toolstrip.DefaultToolstrip;
import com.mathworks.toolstrip.ToolstripTab;
import com.mathworks.toolstrip.accessories.TSContextMenuContributor;
import com.mathworks.toolstrip.accessories.ToolTipContentProvider;
import com.mathworks.toolstrip.factory.TSToolSet;
import com.mathworks.toolstrip.factory.TSToolSetContents;
import com.mathworks.widgets.desk.DTFrame;
import com.mathworks.widgets.desk.Desktop;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

final class AppCommands {

    private static final AppFileInfoProvider FILE_INFO = new AppFileInfoProvider();
    private static final AppAddonMetadataResolver RESOLVER = new AppAddonMetadataResolver();
    private static final AppGalleryServiceProvider GALLERY_SERVICE = new AppGalleryServiceProvider();

    private AppCommands() {
    }

    static void register() {
        startDesktop();
        HostShell.add("app-install", "FILE  install a package as the file browser's Install does (dialogs)",
                (a, out) -> out.println("status: " + new FileBrowser(file(a), FILE_INFO).run(CoreActionID.OPEN)));
        HostShell.add("app-install-silent", "FILE  install a package as the host-language install function does",
                (a, out) -> printResult(AppInstaller.install(file(a)), out));
        HostShell.add("app-uninstall", "GUID  uninstall an installed app",
                (a, out) -> out.println("uninstalled: " + AppUninstaller.uninstall(arg(a))));
        HostShell.add("app-info", "FILE  print a package's metadata",
                (a, out) -> printMetadata(AppMetadataImpl.getAppMetadata(file(a)), out));
        HostShell.add("app-list", "  list the installed apps and the apps folder", (a, out) -> {
            for (InstalledAppMetadata app : MlappinstallUtil.getInstalledApps()) {
                out.println(app.getGuid() + "  " + app.getName() + "  " + app.getVersion() + "  " + app.getInstallFolder());
            }
            out.println("apps folder: " + AppManagementApiBuilder.getAppManagementApiCustomView(
                    new AppManagementViewSilent()).getMyAppsLocation());
        });
        HostShell.add("app-gallery", "  list the tools of the apps gallery", (a, out) -> {
            flushEvents();
            for (TSToolSetContents.Tool tool : gallery().getContents().getTools()) {
                out.println(tool.getName() + "  " + tool.getLabel() + "  " + tool.getCode());
            }
        });
        HostShell.add("app-run", "GUID  press the app's tool in the gallery", (a, out) ->
                tool(a).actionPerformed(new ActionEvent(gallery(), ActionEvent.ACTION_PERFORMED, arg(a))));
        HostShell.add("app-tooltip", "GUID  show the tooltip of the app's tool", (a, out) -> {
            ToolTipContentProvider tip = (ToolTipContentProvider) tool(a).getValue("tool-tip-content-provider");
            SwingUtilities.invokeAndWait(() -> show("Tooltip", tip.getToolTipContent()));
        });
        HostShell.add("app-tool-menu", "GUID ITEM  choose an item of the app tool's context menu (e.g. Uninstall)", (a, out) -> {
            JPopupMenu menu = new JPopupMenu();
            ((TSContextMenuContributor) tool(a).getValue("toolstrip-context-menu-contributor"))
                    .contributeToToolstripContextMenu(menu, null);
            for (Component item : menu.getComponents()) {
                if (item instanceof JMenuItem && ((JMenuItem) item).getText().equals(a.get(1))) {
                    ((JMenuItem) item).doClick();
                    out.println("chose: " + a.get(1));
                    return;
                }
            }
            out.println("no menu item " + a.get(1));
        });
        HostShell.add("app-file", "FILE  the file browser's decorations and detail panel of a file, with its Install", (a, out) -> {
            FileBrowser browser = new FileBrowser(file(a), FILE_INFO);
            browser.getDecorations().forEach((k, v) -> out.println(k + ": " + v));
            DetailPanel panel = browser.get(CoreFileDecoration.DETAIL_PANEL);
            if (panel != null) {
                SwingUtilities.invokeAndWait(() -> {
                    JButton install = new JButton(browser.getAction(CoreActionID.OPEN).getLabel());
                    install.addActionListener(e -> new Thread(() ->
                            out.println("status: " + browser.run(CoreActionID.OPEN))).start());
                    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                    buttons.add(install);
                    JPanel content = new JPanel(new BorderLayout());
                    JComponent details = panel.getComponent();
                    if (details != null) { // not an app package: the browser shows no details, only the actions
                        content.add(details, BorderLayout.CENTER);
                    }
                    content.add(buttons, BorderLayout.SOUTH);
                    show(file(a).getName(), content);
                });
            }
        });
        HostShell.add("app-addons", "  list the installed apps as the add-on manager shows them", (a, out) -> {
            for (InstalledAddon addon : MlappinstallUtil.getAppsAsInstalledAddons()) {
                out.println(addon.getIdentifier() + "  " + addon.getName() + "  " + addon.getVersion() + "  "
                        + RESOLVER.deriveDisplayType(addon.getInstalledFolder()) + "  " + addon.getInstalledFolder()
                        + "  enabled=" + InstalledAddOnsCache.getInstance().hasEnabledVersion(addon.getIdentifier())
                        + "  files=" + Arrays.toString(addon.getFileNames()));
            }
        });
        HostShell.add("app-disable", "GUID  disable the app in the add-on manager", (a, out) -> {
            AddonManagement.setEnabled(arg(a), false);
            out.println("disabled: " + arg(a));
        });
        HostShell.add("app-enable", "GUID  enable the app in the add-on manager", (a, out) -> {
            AddonManagement.setEnabled(arg(a), true);
            out.println("enabled: " + arg(a));
        });
        HostShell.add("app-service", "register|unregister GUID  the add-on framework's call on the gallery service for an"
                + " add-on with an app identifier", (a, out) -> {
            AddonCustomMetadata<String> identifier = () -> new String[]{a.get(1)};
            if (a.get(0).equals("register")) {
                GALLERY_SERVICE.register(identifier);
            } else {
                GALLERY_SERVICE.unregister(identifier);
            }
            out.println(GALLERY_SERVICE.applicableMetadataAttribute() + " " + a.get(0) + "ed: " + a.get(1));
        });
        HostShell.add("app-prefs", "  open the apps page of the preferences dialog (OK validates and saves)", (a, out) ->
                SwingUtilities.invokeAndWait(() -> {
                    JPanel content = new JPanel(new BorderLayout());
                    content.add(AppsPreferencePanel.createPrefsPanel(), BorderLayout.CENTER);
                    JButton ok = new JButton("OK");
                    JButton cancel = new JButton("Cancel");
                    JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                    buttons.add(ok);
                    buttons.add(cancel);
                    content.add(buttons, BorderLayout.SOUTH);
                    JFrame frame = show("Preferences", content);
                    ok.addActionListener(e -> {
                        if (AppsPreferencePanel.validatePrefsPanel()) {
                            AppsPreferencePanel.commitPrefsChanges(true);
                            frame.dispose();
                        }
                    });
                    cancel.addActionListener(e -> {
                        AppsPreferencePanel.commitPrefsChanges(false);
                        frame.dispose();
                    });
                }));
        HostShell.add("app-desktop", "  show the desktop's main frame with its toolstrip", (a, out) ->
                SwingUtilities.invokeAndWait(() -> {
                    DTFrame frame = MatlabDesktopServices.getDesktop().getMainFrame();
                    frame.setSize(640, 160);
                    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                    frame.setVisible(true);
                }));
    }

    /** What the host does at start: registers the app parts, sets up the desktop and loads the installed apps. */
    private static void startDesktop() {
        try {
            TSToolSet gallery = AppManagementApiBuilder.getAppManagementApi().getToolSet();
            AddonManagement.addRegistrationPoint(new AppGalleryRegistrationPoint());
            AddonManagement.addServiceProvider(GALLERY_SERVICE);
            UserAppToolSetFactory.setAppGalleryPathConfiguration(new AppGalleryPathConfiguration() {
                public String[] getPathToOpenedGallery() { return new String[]{"apps", "gallery"}; }
                public String[] getPathToAppsTab() { return new String[]{"apps"}; }
                public String getAppsTab() { return "apps"; }
            });
            Desktop desktop = MatlabDesktopServices.getDesktop();
            desktop.getToolstripRegistry().register(gallery);
            TSToolSetContents appsTab = new TSToolSetContents("apps_toolset");
            appsTab.addTool(new TSToolSetContents.ToolParameters("my_apps").setLabel("My Apps"));
            desktop.getToolstripRegistry().register(new TSToolSet(appsTab));
            if (!GraphicsEnvironment.isHeadless()) {
                SwingUtilities.invokeAndWait(() -> {
                    DefaultToolstrip toolstrip = new DefaultToolstrip();
                    ToolstripTab apps = new ToolstripTab("apps");
                    showTools(gallery, apps.getComponent());
                    gallery.addChangeListener(e -> SwingUtilities.invokeLater(() -> showTools(gallery, apps.getComponent())));
                    toolstrip.getModel().add(new ToolstripTab("home"));
                    toolstrip.getModel().add(apps);
                    toolstrip.setCurrentTab("home");
                    desktop.setMainFrame(new DTFrame("Host", toolstrip));
                });
            }
            InstalledAddOnsCache.getInstance().load(MlappinstallUtil.getAppsAsInstalledAddons());
            AppManagementApiBuilder.getAppManagementApi().loadInstalledApps();
        } catch (Exception e) {
            System.err.println("app management start: " + e);
        }
    }

    private static String arg(List<String> args) {
        if (args.isEmpty()) {
            throw new IllegalArgumentException("missing argument (see help)");
        }
        return args.get(0);
    }

    private static File file(List<String> args) {
        return new File(arg(args)).getAbsoluteFile();
    }

    private static TSToolSet gallery() {
        return AppManagementApiBuilder.getAppManagementApi().getToolSet();
    }

    private static Action tool(List<String> args) throws Exception {
        flushEvents();
        Action action = gallery().getAction(arg(args));
        if (action == null) {
            throw new IllegalArgumentException("no app tool " + arg(args) + " in the gallery");
        }
        return action;
    }

    /** Lets the gallery changes queued on the event thread happen. */
    private static void flushEvents() throws Exception {
        for (int i = 0; i < 3; i++) {
            SwingUtilities.invokeAndWait(() -> { });
        }
    }

    /** The Apps tab shows a button a tool of the gallery; pressing it runs the tool's action. */
    private static void showTools(TSToolSet gallery, JComponent tab) {
        tab.removeAll();
        for (TSToolSetContents.Tool tool : gallery.getContents().getTools()) {
            JButton button = new JButton(tool.getLabel(), tool.getIcon());
            button.setName(tool.getName());
            button.addActionListener(gallery.getAction(tool.getName()));
            tab.add(button);
        }
        tab.revalidate();
        tab.repaint();
    }

    private static JFrame show(String title, Component content) {
        JFrame frame = new JFrame(title);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.getContentPane().add(content);
        frame.pack();
        frame.setVisible(true);
        return frame;
    }

    private static void printResult(AppInstaller.InstallResult result, PrintStream out) {
        out.println("succeeded: " + result.getSucceeded() + "  updated: " + result.getUpdated()
                + (result.getResultMessage() != null ? "  message: " + result.getResultMessage() : ""));
    }

    private static void printMetadata(AppMetadata m, PrintStream out) {
        out.println("name: " + m.getName());
        out.println("GUID: " + m.getGuid());
        out.println("version: " + m.getVersion());
        out.println("summary: " + m.getSummary());
        out.println("description: " + m.getDescription());
        out.println("author: " + m.getAuthorName() + " <" + m.getAuthorContact() + "> " + m.getAuthorOrganization());
        out.println("copyright: " + m.getAuthorCopyrightYear() + " " + m.getAuthorCopyrightOwner());
        out.println("release: " + m.getCreatedByMatlabRelease());
        out.println("platforms: " + Arrays.toString(m.getSupportedPlatforms()));
        for (ProductDependency p : m.getRequiredProducts()) {
            out.println("requires: " + p.getNumber() + " " + p.getName() + " " + p.getVersion());
        }
        out.println("entry point: " + m.getEntryPoint());
        out.println("files: " + Arrays.toString(m.getAppEntries()));
        out.println("icon: " + m.getIcon().getIconWidth() + "x" + m.getIcon().getIconHeight()
                + "  screenshot: " + m.getScreenShot().getIconWidth() + "x" + m.getScreenShot().getIconHeight());
    }
}
