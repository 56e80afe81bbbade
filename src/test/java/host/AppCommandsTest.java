/*
 * Drives app install, listing, gallery, add-on and preference jobs through HostShell commands,
 * using packages that AppPackages writes into a per-test temporary folder. Before each test,
 * host.userdir is pointed below that folder, so installed apps land under user/Add-Ons/Apps, and
 * every package of a test shares one random GUID. run captures what a command prints. runAnswering
 * runs a command on another thread while the test thread finds and clicks the Swing dialog buttons
 * that the command waits on. Windows are disposed after each test, and the user-folder property is
 * cleared after all of them.
 */
package host;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.addons_common.notificationframework.InstalledAddOnsCache;
import com.mathworks.appmanagement.AppGalleryRegistrationPoint;
import com.mathworks.appmanagement.AppManagementApiBuilder;
import com.mathworks.appmanagement.AppsPreferencePanel;
import com.mathworks.appmanagement.addons.InstalledAddOnConverter;
import com.mathworks.appmanagement.model.InstalledAppMetadata;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The app management's jobs through the host shell's commands, on packages made here. */
class AppCommandsTest {

    /**
     * JUnit gives each test a fresh temporary folder; packages are written at its top, and the
     * shell's user folder is its "user" subfolder.
     */
    @TempDir
    Path dir;
    /**
     * The folder where the tests expect installed apps, derived from the same path that
     * host.userdir is set to.
     */
    private File apps;
    /**
     * Each test instance gets a new GUID, and every package it writes carries it, so installing
     * another version targets the same app instead of adding a second one.
     */
    private final String guid = UUID.randomUUID().toString();

    @BeforeEach
    void userFolder() throws Exception {
        // Set before the first command runs, so every command in the test resolves its user folder
        // below this test's temporary folder.
        System.setProperty("host.userdir", dir.resolve("user").toString());
        apps = dir.resolve("user").resolve("Add-Ons").resolve("Apps").toFile();
        // Issues one command before the test body, with the new user folder already in place; its
        // output is ignored.
        run("help");
    }

    @AfterAll
    static void defaultUserFolder() {
        // The property is static JVM state, so it is cleared once the class is done and later test
        // classes start without it.
        System.clearProperty("host.userdir");
    }

    @AfterEach
    void closeWindows() throws Exception {
        // Disposing on the event thread and waiting for it means no dialog from one test is still
        // showing when the next test searches for buttons.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /**
     * The stream passed to execute also replaces System.out during the call, so text printed
     * either way is captured; the finally block restores System.out even if the command throws.
     */
    private static String run(String line) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream old = System.out;
        PrintStream out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        System.setOut(out);
        try {
            HostShell.execute(line, out);
            // The 200 ms pause keeps System.out captured a little longer, so text printed just
            // after execute returns is still included.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            // Interruption is rethrown unchecked so that run can be called from supplyAsync and
            // waitFor lambdas.
            throw new IllegalStateException(e);
        } finally {
            System.setOut(old);
        }
        // Decoded with the same UTF-8 charset the PrintStream encodes with.
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** Runs a command that opens dialogs on another thread, answering each dialog with the button named. */
    private static String runAnswering(String line, String... buttons) throws Exception {
        // The command runs on a pool thread, which leaves the test thread free to answer the
        // dialogs the command waits on.
        CompletableFuture<String> result = CompletableFuture.supplyAsync(() -> run(line));
        for (String button : buttons) {
            // A leading "?" only waits for a dialog with that button to show and does not click
            // it; for example, "?Downgrade" followed by "Cancel" checks that the downgrade
            // question appears and then answers Cancel.
            if (button.startsWith("?")) {
                dialogButton(button.substring(1));
            } else {
                SwingUtilities.invokeAndWait(dialogButton(button)::doClick);
            }
        }
        // A dialog left unanswered makes this call time out after 30 seconds instead of hanging
        // the test.
        return result.get(30, TimeUnit.SECONDS);
    }

    /** Waits for a dialog showing a button of that text. */
    private static AbstractButton dialogButton(String text) throws Exception {
        // Polls 100 times at 100 ms intervals, about 10 seconds, before failing.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                // Only showing Dialog windows are searched, so buttons in frames or in hidden
                // dialogs never match.
                AbstractButton b = w.isShowing() && w instanceof Dialog ? find(w, text) : null;
                if (b != null) {
                    return b;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog with a " + text + " button");
    }

    private static void press(String text) throws Exception {
        SwingUtilities.invokeAndWait(dialogButton(text)::doClick);
    }

    /**
     * Depth-first search that returns the first showing button whose text equals the given text
     * exactly, or null when there is none.
     */
    private static AbstractButton find(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof AbstractButton && text.equals(((AbstractButton) child).getText()) && child.isShowing()) {
                return (AbstractButton) child;
            }
            if (child instanceof Container) {
                AbstractButton b = find((Container) child, text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * The file name is the app name without spaces plus the version, so "Signal Plotter" and
     * "1.10" give SignalPlotter1.10.mlappinstall; each version gets its own file, and all of them
     * share the test's GUID.
     */
    private File pkg(String name, String version, String... products) throws Exception {
        return AppPackages.write(dir.toFile(), name.replace(" ", "") + version + ".mlappinstall", guid, name, version, products);
    }

    @Test
    void installsThroughTheFileBrowserWithConfirmUpgradeAndDependencyWarning() throws Exception {
        // A first install asks one question, answered by Install, and the command reports its
        // status when it ends.
        assertTrue(runAnswering("app-install " + pkg("Signal Plotter", "1.0"), "Install").contains("status: COMPLETED"));
        // Listing lines are the GUID, name and version, separated by two spaces.
        assertTrue(run("app-list").contains(guid + "  Signal Plotter  1.0"));
        assertTrue(run("app-gallery").contains(guid + "  Signal Plotter  matlab.apputil.run('SignalPlotterAPP')"));

        // a newer version asks to upgrade; product 77 is not installed, so the dependency warning follows
        runAnswering("app-install " + pkg("Signal Plotter", "1.10", "77|Missing Toolkit|1.0"), "Upgrade", "Install Anyway");
        assertTrue(run("app-list").contains(guid + "  Signal Plotter  1.10"));

        // an older version asks to downgrade; cancelled, nothing changes
        runAnswering("app-install " + pkg("Signal Plotter", "1.2"), "?Downgrade", "Cancel");
        assertTrue(run("app-list").contains(guid + "  Signal Plotter  1.10"));
        // declining the dependency warning leaves the installed version
        runAnswering("app-install " + pkg("Signal Plotter", "1.10", "77|Missing Toolkit|1.0"), "Reinstall", "?Install Anyway",
                "Cancel");
        assertTrue(run("app-list").contains(guid + "  Signal Plotter  1.10"));
        // an installed product (2 in the stand-in root) gives no warning
        runAnswering("app-install " + pkg("Signal Plotter", "1.11", "2|Signal Toolkit|9.2"), "Upgrade");
        assertTrue(run("app-list").contains(guid + "  Signal Plotter  1.11"));
    }

    @Test
    void installsSilentlyWithCodeWrapperAndMetadata() throws Exception {
        // A first silent install reports updated: false; installing the same version again below
        // reports updated: true.
        assertTrue(run("app-install-silent " + pkg("My App-2", "1.0")).contains("succeeded: true  updated: false"));
        // The app folder name drops the space and the hyphen: "My App-2" is expected at MyApp2.
        File app = new File(apps, "MyApp2");
        assertTrue(new File(app, "code/private/helper.m").isFile());
        // A wrapper class named after the folder plus "App" is generated under code.
        assertTrue(Files.readString(new File(app, "code/MyApp2App.m").toPath()).contains("classdef MyApp2App"));
        assertTrue(new File(app, "resources/mlappinstall_app_gallery_registration.xml").isFile());
        assertTrue(run("app-install-silent " + pkg("My App-2", "1.0")).contains("succeeded: true  updated: true"));

        File notAPackage = dir.resolve("broken.mlappinstall").toFile();
        Files.writeString(notAPackage.toPath(), "not a zip");
        // A file that is not a zip fails the install and leaves only the app installed above in
        // the apps folder.
        assertTrue(run("app-install-silent " + notAPackage).contains("succeeded: false"));
        assertEquals(1, apps.list().length);
    }

    @Test
    void uninstallsByGuid() throws Exception {
        run("app-install-silent " + pkg("Viewer", "0.3"));
        // The GUID is passed upper-cased, so uninstall is expected to match it regardless of case.
        assertTrue(run("app-uninstall " + guid.toUpperCase()).contains("uninstalled: true"));
        assertFalse(new File(apps, "Viewer").exists());
        assertFalse(run("app-list").contains(guid));
        assertFalse(run("app-addons").contains(guid));
        assertFalse(run("app-gallery").contains(guid));
        // An unknown GUID still reports uninstalled: true.
        assertTrue(run("app-uninstall no-such-guid").contains("uninstalled: true"));
    }

    @Test
    void printsAPackagesMetadata() throws Exception {
        String out = run("app-info " + pkg("Viewer", "0.3", "2|Signal Toolkit|9.2"));
        assertTrue(out.contains("GUID: " + guid));
        // The platforms are written in lower case in the package and are reported upper-cased, as
        // a list.
        assertTrue(out.contains("platforms: [GLNXA64, WIN64]"));
        assertTrue(out.contains("requires: 2 Signal Toolkit 9.2"));
        // Files are the entries under fsroot in the package, each shown rooted at "/".
        assertTrue(out.contains("files: [/plotter.m, /private/helper.m]"));
        assertTrue(run("app-info " + dir.resolve("missing.mlappinstall")).startsWith("error:"));

        File noYear = pkg("Viewer", "0.4");
        // Opening the zip as a file system lets the test rewrite one entry in place; closing it
        // writes the change back into the package.
        try (FileSystem zip = FileSystems.newFileSystem(noYear.toPath())) {
            Path xml = zip.getPath("metadata/appMetadata.xml");
            Files.writeString(xml, Files.readString(xml).replace("<authorCopyrightyear>2024</authorCopyrightyear>", ""));
        }
        assertTrue(run("app-info " + noYear).startsWith("error: java.io.IOException"));
        assertTrue(run("app-install-silent " + noYear).contains("succeeded: false"));
    }

    @Test
    void unreadableImagesGiveTheFallbackIcons() throws Exception {
        File badImages = pkg("Viewer", "0.3");
        try (FileSystem zip = FileSystems.newFileSystem(badImages.toPath())) {
            // Overwrites the two images the package holds and adds icon.png, all containing text
            // rather than image data.
            for (String image : new String[] {"icon.png", "icon_48.png", "screenshot.png"}) {
                Files.writeString(zip.getPath("metadata/" + image), "not an image");
            }
        }
        // Unreadable images do not fail the read; the printed sizes are 24x24 for the icon and
        // -1x-1 for the screenshot.
        assertTrue(run("app-info " + badImages).contains("icon: 24x24  screenshot: -1x-1"));
        assertTrue(run("app-install-silent " + badImages).contains("succeeded: true"));
    }

    @Test
    void listsInstalledAppsAndTheAppsFolder() throws Exception {
        run("app-install-silent " + pkg("Viewer", "0.3"));
        // A second package whose GUID is prefixed "other-", so it installs as a separate app.
        AppPackages.write(dir.toFile(), "other.mlappinstall", "other-" + guid, "Other", "2.0");
        run("app-install-silent " + dir.resolve("other.mlappinstall"));
        // A folder in the apps folder that no install made; the listing must still show both
        // installed apps.
        assertTrue(new File(apps, "stray/resources").mkdirs());
        String out = run("app-list");
        assertTrue(out.contains(guid + "  Viewer  0.3  " + new File(apps, "Viewer")));
        assertTrue(out.contains("other-" + guid + "  Other  2.0"));
        assertTrue(out.contains("apps folder: " + apps));
    }

    @Test
    void runsAppFromTheGalleryToolWithTooltipAndUninstallItem() throws Exception {
        run("app-install-silent " + pkg("Viewer", "0.3"));
        // Running from the gallery calls the engine's feval with the app's generated entry name.
        assertTrue(run("app-run " + guid).contains("engine: feval matlab.apputil.run nargout=0 args=[ViewerAPP]"));
        run("app-tooltip " + guid);
        // The tooltip command must leave at least one window showing.
        assertTrue(java.util.Arrays.stream(Window.getWindows()).anyMatch(Window::isShowing));
        // Choosing Uninstall from the tool's menu removes both the app folder and the gallery
        // entry.
        assertTrue(run("app-tool-menu " + guid + " Uninstall").contains("chose: Uninstall"));
        assertFalse(new File(apps, "Viewer").exists());
        assertFalse(run("app-gallery").contains(guid));
    }

    @Test
    void fileBrowserDecoratesAndInstallsFromTheDetailPanel() throws Exception {
        String out = run("app-file " + pkg("Viewer", "0.3"));
        assertTrue(out.contains("type-name: App Installer"));
        assertTrue(out.contains("description: Plots a signal"));
        AbstractButton install = null;
        // Keeps the Install button of the first showing window that has one.
        for (Window w : Window.getWindows()) {
            install = install == null && w.isShowing() ? find(w, "Install") : install;
        }
        SwingUtilities.invokeAndWait(install::doClick);
        // The detail panel's Install opens a confirmation dialog, and that dialog's own Install
        // answers it.
        press("Install");
        // The install finishes after the dialog closes, so the listing is polled for the app.
        waitFor(() -> run("app-list").contains(guid + "  Viewer  0.3"));
    }

    @Test
    void addOnManagerListsDisablesAndEnablesApps() throws Exception {
        run("app-install-silent " + pkg("Viewer", "0.3"));
        assertTrue(run("app-addons").contains(guid + "  Viewer  0.3  App  " + new File(apps, "Viewer") + "  enabled=true"
                + "  files=["));
        // Disabling hides the app from the gallery, and enabling brings it back.
        run("app-disable " + guid);
        assertFalse(run("app-gallery").contains(guid));
        run("app-enable " + guid);
        assertTrue(run("app-gallery").contains(guid + "  Viewer"));

        // Unregistering and registering through the service have the same effect on the gallery.
        run("app-service unregister " + guid);
        assertFalse(run("app-gallery").contains(guid));
        run("app-service register " + guid);
        assertTrue(run("app-gallery").contains(guid + "  Viewer"));
    }

    @Test
    void preferencesPanelValidatesSavesAndResetsTheInstallFolder() throws Exception {
        JPanel[] panel = new JPanel[1];
        // The panel is built on the event thread and handed out through a one-element array,
        // because a lambda can only assign to effectively final variables.
        SwingUtilities.invokeAndWait(() -> panel[0] = AppsPreferencePanel.createPrefsPanel());
        JTextField field = (JTextField) findNamed(panel[0], "FolderField");
        // The field is polled until enabled, up to 50 tries of 100 ms, before its text is read.
        for (int i = 0; i < 50 && !field.isEnabled(); i++) {
            Thread.sleep(100);
        }
        assertEquals(apps.toString(), field.getText());

        field.setText("relative/apps");
        // Validating a relative path shows an error dialog whose OK must be pressed before
        // validatePrefsPanel returns false, so the validation runs off the test thread.
        CompletableFuture<Boolean> invalid = CompletableFuture.supplyAsync(AppsPreferencePanel::validatePrefsPanel);
        press("OK");
        assertFalse(invalid.get(10, TimeUnit.SECONDS));

        String chosen = dir.resolve("my_apps").toString();
        field.setText(chosen);
        // An absolute path passes validation, and the folder is created by it.
        assertTrue(AppsPreferencePanel.validatePrefsPanel());
        assertTrue(new File(chosen).isDirectory());
        AppsPreferencePanel.commitPrefsChanges(true);
        Path settings = dir.resolve("user").resolve("settings.properties");
        // The saved key may appear only after commit returns, so the settings file is polled.
        waitFor(() -> Files.exists(settings) && Files.readString(settings).contains("matlab.apps.AppsInstallFolder=" + chosen));

        // Committing an empty field removes the key from the settings file.
        field.setText("");
        AppsPreferencePanel.commitPrefsChanges(true);
        waitFor(() -> !Files.readString(settings).contains("matlab.apps.AppsInstallFolder="));
    }

    @Test
    void registrationPointReadsTheToolsetWrittenAtInstall() throws Exception {
        run("app-install-silent " + pkg("Viewer", "0.3"));
        // Removing the tool empties the gallery while the installed folder stays on disk.
        AppManagementApiBuilder.getUserAppToolSetFactory().removeAppSpecifiedByGuid(guid);
        assertFalse(run("app-gallery").contains(guid));
        // what the add-on framework does for an installed app folder at start
        new AppGalleryRegistrationPoint().enable(new File(apps, "Viewer").toPath());
        assertTrue(run("app-gallery").contains(guid + "  Viewer  matlab.apputil.run('ViewerAPP')"));
        // The tool's description is the one from the package metadata.
        assertEquals("Opens a plot window.", AppManagementApiBuilder.getAppManagementApi().getToolSet().getContents()
                .getTool(guid).getDescription());
    }

    @Test
    void addOnOfAnInstallIsTheAppFolderWithAScaledThumbnail() throws Exception {
        run("app-install-silent " + pkg("Viewer", "0.3"));
        InstalledAddon addon = InstalledAddOnsCache.getInstance().get(guid);
        assertEquals(new File(apps, "Viewer").toPath(), addon.getInstalledFolder());
        // The add-on's image is scaled to fit within 80 by 60 pixels.
        assertTrue(addon.getImage().getWidth() <= 80 && addon.getImage().getHeight() <= 60);

        InstalledAppMetadata back = InstalledAddOnConverter.convertInstalledAppToAppMetadata(addon);
        assertEquals(0, back.getSupportedPlatforms().length);
        assertEquals(0, back.getAppEntries().length);
        assertEquals(0, back.getAuthorCopyrightYear());
    }

    /**
     * Unlike Supplier, this condition may throw checked exceptions such as those from reading
     * files or from run.
     */
    private interface Check {
        boolean ok() throws Exception;
    }

    /**
     * Polls 50 times at 100 ms intervals, about 5 seconds, before failing.
     */
    private static void waitFor(Check check) throws Exception {
        for (int i = 0; i < 50; i++) {
            if (check.ok()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("condition not reached");
    }

    /**
     * Depth-first search by Component.getName; returns null when no descendant has that name.
     */
    private static Component findNamed(Container c, String name) {
        for (Component child : c.getComponents()) {
            if (name.equals(child.getName())) {
                return child;
            }
            if (child instanceof Container) {
                Component found = findNamed((Container) child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
