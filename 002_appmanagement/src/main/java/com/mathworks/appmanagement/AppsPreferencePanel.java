/*
 * Builds a Swing preference panel where the user views, browses for, validates and stores the
 * folder that apps are installed into. createPrefsPanel replaces the static singleton and lays it
 * out. A daemon thread reads the stored or default folder and hands it to the event thread, which
 * fills the text field and enables it. validatePrefsPanel reports whether the field holds an
 * acceptable folder, creating it if needed. commitPrefsChanges re-reads the stored value on
 * another daemon thread; then, on the event thread, it writes or unsets the setting only when the
 * field changed, and reloads the installed apps.
 */
package com.mathworks.appmanagement;

import com.mathworks.appmanagement.resources.ResourceKey;
import com.mathworks.instutil.FolderUtilsImpl;
import com.mathworks.instutil.PlatformImpl;
import com.mathworks.mwswing.AdjacentButton;
import com.mathworks.mwswing.MGridLayout;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTextArea;
import com.mathworks.mwswing.MJTextField;
import com.mathworks.mwswing.dialog.MJFolderChooser;
import com.mathworks.services.settings.SettingNotFoundException;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

import javax.swing.SwingUtilities;

/**
 * Preference panel for choosing the apps install folder.
 */
public final class AppsPreferencePanel extends MJPanel {
    /**
     * Newest panel built by createPrefsPanel; while it is null, validatePrefsPanel returns true
     * and commitPrefsChanges does nothing.
     */
    private static AppsPreferencePanel sPrefsPanel;

    private static PlatformImpl platform = new PlatformImpl();

    /**
     * Static so the background threads, the browse listener and the static entry points all reach
     * the same field; each init call replaces it with a new one.
     */
    private static MJTextField installFolderField;

    private MJPanel appsInstallFolderPanel;
    private MJPanel instructionPanel;

    private AppsPreferencePanel()
    {
    }

    private void init()
    {
        instructionPanel = new MJPanel(new BorderLayout(10, 10));
        instructionPanel.setName("AppsInstruction");
        appsInstallFolderPanel = new MJPanel(new BorderLayout(10, 10));
        appsInstallFolderPanel.setName("Apps");

        MJTextArea instruction = new MJTextArea();
        instruction.setLineWrap(true);
        instruction.setWrapStyleWord(true);
        instruction.setText(ResourceKey.APPS_INSTRUCTION.getString());
        instruction.setEditable(false);
        instruction.setBackground(getBackground());

        final MJLabel label = new MJLabel(ResourceKey.APPS_INSTALL_LOCATION.getString());

        // Starts empty and disabled so the user cannot type before the background lookup below
        // supplies the real folder.
        installFolderField = new MJTextField("", 10);
        installFolderField.setEnabled(false);

        // Resolving the setting and the default folder runs off the event thread, and the result
        // is applied through invokeLater because Swing components must be updated on the event
        // thread.
        Thread t = new Thread(new Runnable() {
            public void run()
            {
                final String installFolderInfo = getCurrentOrDefaultFolder();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run()
                    {
                        installFolderField.setText(installFolderInfo);
                        installFolderField.setEnabled(true);
                    }
                });
            }
        }, "initializeAppInstallFolder");
        // Daemon so a lookup still pending does not keep the JVM alive.
        t.setDaemon(true);
        t.start();

        installFolderField.setName("FolderField");
        installFolderField.getAccessibleContext().setAccessibleName(ResourceKey.APPS_INSTALL_LOCATION.getString());

        // listen to "browse..." button and display the file chooser
        AdjacentButton browseButton = new AdjacentButton(ResourceKey.APPS_BROWSE.getString(), installFolderField);
        browseButton.addActionListener(new FileChooserButtonListener());
        browseButton.setName("InstallFolderBrowseButton");

        instructionPanel.add(instruction, BorderLayout.NORTH);

        appsInstallFolderPanel.add(label, BorderLayout.WEST);
        appsInstallFolderPanel.add(installFolderField, BorderLayout.CENTER);
        appsInstallFolderPanel.add(browseButton, BorderLayout.EAST);

        // layout the panel
        setLayout(new MGridLayout(4, 1, 10, 10, 131072));
        add(instructionPanel);
        add(appsInstallFolderPanel);
    }

    /**
     * Creates the singleton instance of the panel and returns the new preference panel.
     */
    public static synchronized MJPanel createPrefsPanel()
    {
        if (sPrefsPanel != null) {
            sPrefsPanel = null;
        }

        // Each call builds a fresh panel, so later validate and commit calls act on the newest
        // one.
        sPrefsPanel = new AppsPreferencePanel();
        sPrefsPanel.setName("AppsPreferencePanel");
        sPrefsPanel.init();

        return sPrefsPanel;
    }

    public static synchronized void commitPrefsChanges(boolean apply)
    {
        // Passing false discards the edits and writes nothing.
        if (apply && sPrefsPanel != null) {
            sPrefsPanel.saveOptions();
        }
    }

    public static synchronized boolean validatePrefsPanel()
    {
        // With no panel created there is nothing to check, so validation passes.
        return (sPrefsPanel == null || sPrefsPanel.validateOptions());
    }

    /**
     * Returns the configured install folder setting, or the default install folder if none is set.
     */
    private String getCurrentOrDefaultFolder()
    {
        // Stays empty if the default folder cannot be resolved; the last catch below uses that
        // empty value to decide whether to report an error.
        String defaultFolder = "";
        try {
            defaultFolder = MlappinstallUtil.getAppInstallationFolder().getAbsolutePath();
        }
        catch (Exception ee) {
            ee.printStackTrace();
        }
        String currentOrDefault;
        try {
            // An explicitly stored setting takes precedence over the default folder.
            if (SettingsUtility.isStringSettingSet(AppPrefKey.APPSINSTALLFOLDER)) {
                currentOrDefault = SettingsUtility.getStringSetting(AppPrefKey.APPSINSTALLFOLDER);
            }
            else {
                currentOrDefault = defaultFolder;
            }
        }
        catch (SettingNotFoundException se) {
            // ignore the setting not found since we will return the default
            currentOrDefault = defaultFolder;
        }
        catch (Exception e) {
            // we tried to get the setting and got some error, but we may have the default, so use it if we can
            currentOrDefault = defaultFolder;
            // A dialog appears only when the setting read failed and no default is known either,
            // so the field would be blank; it is posted to the event thread because callers run
            // this method on background threads.
            if (defaultFolder.equals("")) {
                SwingUtilities.invokeLater(new Runnable() {
                    public void run()
                    {
                        MJOptionPane.showMessageDialog(appsInstallFolderPanel,
                                ResourceKey.APPS_ERROR_SETTING.getString(AppPrefKey.APPSINSTALLFOLDER.get(), e.toString()),
                                ResourceKey.APPS_ERROR_TITLE.getString(),
                                MJOptionPane.ERROR_MESSAGE
                        );
                    }
                });
                e.printStackTrace();
            }
        }
        return currentOrDefault;
    }

    /**
     * @return true if the install folder field is empty, or if it references a valid path
     */
    private boolean validateOptions()
    {
        // Trimmed so surrounding spaces neither fail the checks nor get saved; an empty field
        // passes, and saving it empty unsets the setting so the default applies.
        String installFolder = installFolderField.getText().trim();
        boolean isValid = true;
        String msg = null;
        if (!installFolder.isEmpty()) {
            //check if the string is a path containing illegal characters
            File folder = new File(installFolder);
            String canonical;
            try {
                // Lower-cased so the private check matches in any letter case; if canonicalization
                // fails, the raw trimmed text is checked instead.
                canonical = folder.getCanonicalPath().toLowerCase(Locale.getDefault());
            }
            catch (IOException ioe) {
                canonical = installFolder;
            }

            // For example, /Users/me/Private canonicalizes to /users/me/private, which ends with
            // /private and is rejected.
            boolean invalidSystemFolder =
                    canonical.endsWith(File.separator + "private");

            // Rejected when relative; on Linux or macOS when any character is outside word
            // characters, hyphen, dot and slash, so /home/me/My Apps fails on its space; on
            // Windows when it contains any of + @ ' ! * ? ; | > <.
            if (!folder.isAbsolute() ||
                    (platform.isLinux() || platform.isMac()) && !canonical.matches("([\\w-_./])+") ||
                    platform.isWindows() && !canonical.matches("([^+@'!*?;|>\\<])+") ||
                    invalidSystemFolder) {
                msg = ResourceKey.APPS_ERROR_INVALID_PATH.getString(installFolder);
            }

            FolderUtilsImpl folderutil = new FolderUtilsImpl();
            // An existing regular file at that path cannot serve as the folder.
            if (msg == null && folder.isFile()) {
                msg = ResourceKey.APPS_ERROR_CANNOT_MKDIR.getString(installFolder);
            }
            // A missing folder is created during validation, so a path that cannot be created is
            // reported before anything is saved.
            if (msg == null && !folderutil.exists(installFolder) && !folderutil.mkdirs(installFolder)) {
                msg = ResourceKey.APPS_ERROR_CANNOT_MKDIR.getString(installFolder);
            }
        }
        // Each later check runs only while msg is null, so at most one message, the first failure,
        // is shown.
        if (msg != null) {
            MJOptionPane.showMessageDialog(appsInstallFolderPanel, msg,
                    ResourceKey.APPS_ERROR_TITLE.getString(), MJOptionPane.ERROR_MESSAGE);
            isValid = false;
        }
        return isValid;
    }

    private void saveOptions()
    {
        // read the original setting off the EDT, then compare and store on the EDT
        Thread t = new Thread(new Runnable() {
            public void run()
            {
                final String origInstallFolderInfo = getCurrentOrDefaultFolder();
                SwingUtilities.invokeLater(new Runnable() {
                    public void run()
                    {
                        String newInstallFolderInfo = installFolderField.getText().trim();

                        // Compared against the stored setting or, when none is set, the default; a
                        // value differing only in letter case counts as unchanged, so nothing is
                        // written.
                        if (newInstallFolderInfo.equalsIgnoreCase(origInstallFolderInfo)) {
                            return;
                        }
                        try {
                            // Clearing the field removes a stored setting so the default applies
                            // again; clearing it when nothing is stored matches neither branch and
                            // does nothing.
                            if (SettingsUtility.isStringSettingSet(AppPrefKey.APPSINSTALLFOLDER) && newInstallFolderInfo.isEmpty()) {
                                try {
                                    SettingsUtility.unsetSetting(AppPrefKey.APPSINSTALLFOLDER);
                                    // The gallery is cleared and installed apps reloaded so the
                                    // listing reflects the folder now in effect.
                                    AppManagementApiBuilder.getUserAppToolSetFactory().clearMyAppsGallery();
                                    AppManagementApiBuilder.getAppManagementApi().loadInstalledApps();
                                }
                                catch (Exception e2) {
                                    // Failures while unsetting or reloading get the deleting
                                    // message, distinct from the setting message used for other
                                    // failures below.
                                    MJOptionPane.showMessageDialog(appsInstallFolderPanel,
                                            ResourceKey.APPS_ERROR_DELETING.getString(AppPrefKey.APPSINSTALLFOLDER.get(), e2.toString()),
                                            ResourceKey.APPS_ERROR_TITLE.getString(),
                                            MJOptionPane.ERROR_MESSAGE
                                    );
                                }
                            }
                            else if (!newInstallFolderInfo.isEmpty()) {
                                SettingsUtility.setStringSetting(AppPrefKey.APPSINSTALLFOLDER, newInstallFolderInfo);
                                AppManagementApiBuilder.getUserAppToolSetFactory().clearMyAppsGallery();
                                AppManagementApiBuilder.getAppManagementApi().loadInstalledApps();
                            }
                        }
                        catch (Exception e) {
                            MJOptionPane.showMessageDialog(appsInstallFolderPanel,
                                    ResourceKey.APPS_ERROR_SETTING.getString(AppPrefKey.APPSINSTALLFOLDER.get(), e.toString()),
                                    ResourceKey.APPS_ERROR_TITLE.getString(),
                                    MJOptionPane.ERROR_MESSAGE
                            );
                        }
                    }
                });
            }
        }, "SaveAppInstallFolder");
        t.setDaemon(true);
        t.start();

    }

    /**
     * action listener class for the button
     */
    private class FileChooserButtonListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            // The chooser opens at a folder derived from the current field text by
            // getSearchPathForFileBrowser.
            File folder = new File(installFolderField.getText());
            FolderUtilsImpl folderutil = new FolderUtilsImpl();
            folder = folderutil.getSearchPathForFileBrowser(folder, null);
            MJFolderChooser.browseForFolder(AppsPreferencePanel.this, ResourceKey.APPS_CHOOSE_FOLDER.getString(), new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    // The chosen folder path arrives as the action command and replaces the field
                    // text; it is checked when validateOptions next runs.
                    String actionCommand = e.getActionCommand();
                    installFolderField.setText(actionCommand);
                }
            }, folder);
        }
    }
}
