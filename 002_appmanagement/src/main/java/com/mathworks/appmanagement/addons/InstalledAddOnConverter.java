/*
 * Converts an installed app's metadata into an InstalledAddon for the add-ons framework. It
 * gathers identity and text fields, turns the screenshot into a scaled image with a bundled
 * fallback picture, and collects the app's code and mlapp entries as two parallel lists of
 * relative and absolute paths. The builder normally gets an installation identifier made from the
 * install folder and date. If that step throws IOException, a reduced builder is used instead.
 */
package com.mathworks.appmanagement.addons;

import com.mathworks.addons_common.AddonCustomMetadata;
import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.addons_common.util.AddonManagerUtils;
import com.mathworks.appmanagement.InstalledAppMetadata;
import com.mathworks.jmi.MLFileUtils;
import com.mathworks.util.Log;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

import org.apache.commons.io.FilenameUtils;
import org.jetbrains.annotations.NotNull;

public final class InstalledAddOnConverter
{
    private static final String DEFAULT_IMAGE_PATH = "/com/mathworks/appmanagement/resources/images/thumb_addons_app_white_80x60.png";
    private static final String APP_IDENTIFIER = "appIdentifier";

    /**
     * Reads the bundled default thumbnail; an IOException is logged and the framework's blank
     * image is returned in its place.
     */
    private static BufferedImage getFallbackImage() {
        try {
            return new AppJarResource().getImage(DEFAULT_IMAGE_PATH);
        } catch (IOException e) {
            Log.logException(e);
            return AddonManagerUtils.BLANK_IMAGE;
        }
    }

    /**
     * Returns two parallel lists. Index 0 holds each kept entry as a slash-led path relative to
     * the install folder, and index 1 holds the same entry as a full path under sInstallFolder.
     * Only entries that pass the MATLAB code or mlapp check are kept. Example: sub/run.m under
     * /apps/x gives /sub/run.m and /apps/x/sub/run.m.
     */
    private static List<ArrayList<String>> getFileList(InstalledAppMetadata installedAppMetadata, String sInstallFolder) {
        ArrayList<String> pathList = new ArrayList<String>();
        ArrayList<String> absolutePath = new ArrayList<String>();
        List<String> appEntriesList = installedAppMetadata.getAppEntries();
        for(String appEntry: appEntriesList) {

            if(MLFileUtils.isMatlabCodeFile(appEntry) || MLFileUtils.isMlappFile(appEntry)) {
                String path = "/" + FilenameUtils.getPath(appEntry) + FilenameUtils.getName(appEntry);
                pathList.add(path);
                // A top-level entry has an empty folder part, which Paths.get skips, so the result
                // is sInstallFolder joined with the file name.
                path = Paths.get(sInstallFolder, FilenameUtils.getPathNoEndSeparator(appEntry), FilenameUtils.getName(appEntry)).toString();
                absolutePath.add(path);
            }
        }
        List<ArrayList<String>>  files = new ArrayList<ArrayList<String>>();
        files.add(pathList);
        files.add(absolutePath);
        return files;
    }

    public static InstalledAddon convertAppMetadataToInstalledApp(final InstalledAppMetadata installedAppMetadata) {
        String identifier = installedAppMetadata.getGuid();
        String version = installedAppMetadata.getVersion();
        String title = installedAppMetadata.getName();
        String author = installedAppMetadata.getAuthorName();
        String description = installedAppMetadata.getDescription();
        String summary = installedAppMetadata.getSummary();
        ImageIcon imageIcon = installedAppMetadata.getScreenShot();
        BufferedImage image = AddonManagerUtils.convertToImageWithFallback(imageIcon, getFallbackImage());
        BufferedImage scaledImage = AddonManagerUtils.scaleImage(image);
        String installFolder = installedAppMetadata.getInstallFolder();

        List<ArrayList<String>> files = getFileList(installedAppMetadata, installFolder);
        List<String>   nullableFileNameList = files.get(0);
        List<String> nullableAbsoluteFilePathList = files.get(1);
        // Both arrays keep the list order, so fileNames[i] and absoluteFilePaths[i] name the same
        // file.
        String[] fileNames = nullableFileNameList.toArray(new String[nullableFileNameList.size()]);
        String[] absoluteFilePaths = nullableAbsoluteFilePathList.toArray(new String[nullableAbsoluteFilePathList.size()]);
        System.arraycopy(absoluteFilePaths, 0, absoluteFilePaths, 0, absoluteFilePaths.length);
        final ResourceBundle res_app_manager = ResourceBundle.getBundle("com.mathworks.appmanagement.resources.RES_Appmanagement");

        // Looked up on every call; a missing key throws MissingResourceException.
        String displayType = res_app_manager.getString("displaytype.app");

        final String nullableIdentifier = identifier;
        // Exposes the app guid as a one-element array under the appIdentifier key.
        AddonCustomMetadata<String> nullableAppIdentifier = new AddonCustomMetadata<String>() {
            @NotNull
            public String[] getValue() {
                return new String[]{nullableIdentifier};
            }
        };

        InstalledAddon.Builder builder = null;
        try {
            Date installedDate = installedAppMetadata.getInstallDate();
            // Built from the absolute install folder, a '|' and the install date in milliseconds,
            // e.g. /apps/x|12345.
            String installationIdentifier = com.mathworks.appmanagement.addons.AppManagerUtils.generateInstallationIdentifier(installedAppMetadata);
            builder = new InstalledAddon.Builder(AppManagerUtils.ADDON_TYPE_APP, identifier, title, version, author).displayType(displayType)
                    .installedDate(installedDate)
                    .installationIdentifier(installationIdentifier)
                    .image(scaledImage)
                    .canOpenFolder(true)
                    .isMathWorksSupported(false)
                    .canUninstall(true)
                    .description(description)
                    .summary(summary)
                    .fileName(fileNames)
                    .absoluteFilePath(absoluteFilePaths)
                    .hasDetailPage(true)
                    .enableDisableSupported(true)
                    .customMetadata(APP_IDENTIFIER, nullableAppIdentifier);

        } catch (IOException e) {
            // Used when the identifier step throws IOException. It sets the same fields except the
            // install date, the installation identifier and the open-folder flag, and it uses the
            // unscaled image.
            builder = new InstalledAddon.Builder(AppManagerUtils.ADDON_TYPE_APP, identifier, title, version, author).displayType(displayType)
                    .image(image)
                    .isMathWorksSupported(false)
                    .canUninstall(true)
                    .description(description)
                    .summary(summary)
                    .fileName(fileNames)
                    .absoluteFilePath(absoluteFilePaths)
                    .hasDetailPage(true)
                    .enableDisableSupported(true)
                    .customMetadata(APP_IDENTIFIER, nullableAppIdentifier);

        }

        return builder.createInstalledAddon();
    }

}
