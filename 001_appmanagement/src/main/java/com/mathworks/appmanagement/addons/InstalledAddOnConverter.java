package com.mathworks.appmanagement.addons;

import com.mathworks.addons_common.AddonCustomMetadata;
import com.mathworks.addons_common.InstalledAddon;
import com.mathworks.addons_common.util.AddonManagerUtils;
import com.mathworks.appmanagement.model.AppProperty;
import com.mathworks.appmanagement.model.InstalledAppMetadata;
import com.mathworks.appmanagement.model.InstalledAppMetadataImpl;
import com.mathworks.jmi.MLFileUtils;
import com.mathworks.resources_folder.ResourcesFolderUtils;
import com.mathworks.util.Log;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import org.apache.commons.io.FilenameUtils;
import org.jetbrains.annotations.NotNull;

public final class InstalledAddOnConverter {

    private static final String DEFAULT_IMAGE_PATH = "/com/mathworks/appmanagement/resources/images/thumb_addons_app_white_80x60.png";
    private static final String APP_IDENTIFIER = "appIdentifier";
    private static final String APP_GALLERY = "appGallery";

    /**
     * @return a fallback image to be used when we have no screenshot for an app.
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
     * @return the list of files installed as part of this installed app, given the installation folder and the metadata.
     * First array is filenames relative to install folder, and the second is the absolute paths
     */
    private static List<ArrayList<String>> getFileList(InstalledAppMetadata metadata, String installFolder) {
        ArrayList<String> fileNames = new ArrayList<>();
        ArrayList<String> absolutePaths = new ArrayList<>();
        List<String> appEntries = Arrays.asList(metadata.getAppEntries());
        for (String appEntry : appEntries) {
            if (MLFileUtils.isMatlabCodeFile(appEntry) || MLFileUtils.isMlappFile(appEntry)) {
                fileNames.add("/" + FilenameUtils.getPath(appEntry) + FilenameUtils.getName(appEntry));
                absolutePaths.add(Paths.get(installFolder, FilenameUtils.getPathNoEndSeparator(appEntry), FilenameUtils.getName(appEntry)).toString());
            }
        }

        List<ArrayList<String>> toReturn = new ArrayList<>();
        toReturn.add(fileNames);
        toReturn.add(absolutePaths);

        return toReturn;
    }

    /**
     * Converts metadata for an installed app into a corresponding {@link InstalledAddon}, for representation in the UI.
     *
     * @param appMetadata the installed app metadata to convert
     * @return the corresponding representation of the installed app metadata as an installed add-on.
     */
    public static InstalledAddon convertAppMetadataToInstalledApp(InstalledAppMetadata appMetadata) {

        final String appId = appMetadata.getGuid();

        // Retrieve the required metadata properties
        String applicationVersion = appMetadata.getVersion();
        String name = appMetadata.getName();
        String author = appMetadata.getAuthorName();
        String description = appMetadata.getDescription();
        String summary = appMetadata.getSummary();

        // Set up the screenshot
        BufferedImage image = AddonManagerUtils.convertToImageWithFallback(appMetadata.getScreenShot(),
                getFallbackImage());

        // Scale the image to the standard size
        BufferedImage scaledImage = AddonManagerUtils.scaleImage(image);

        // Get the List objects from the fileList
        String installFolder = appMetadata.getInstallFolder();
        // Index 0 holds the relative names and index 1 the absolute paths, matching getFileList.
        List<ArrayList<String>> files = getFileList(appMetadata, installFolder);

        // Break out the list objects from the files
        ArrayList<String> fileNames = files.get(0);
        ArrayList<String> absolutePaths = files.get(1);

        // Convert ArrayList to a string array
        String[] fileNamesArr = fileNames.toArray(new String[fileNames.size()]);
        String[] absolutePathsArr = absolutePaths.toArray(new String[absolutePaths.size()]);
        System.arraycopy(absolutePathsArr, 0, absolutePathsArr, 0, absolutePathsArr.length);

        String displayType =
                ResourceBundle.getBundle("com.mathworks.appmanagement.resources.RES_Appmanagement").getString(
                        "displaytype.app");

        // Exposes the app GUID to the framework as a one-element array.
        AddonCustomMetadata appIdentifierMetaData = new AddonCustomMetadata<String>() {
            @NotNull
            @Override
            public String[] getValue() {
                return new String[] { appId };
            }
        };

        InstalledAddon.Builder builder;
        Path installedFolder = Paths.get(installFolder);
        // If the identifier cannot be built, the builder gets no identifier, install date or
        // scaled image.
        try {
            Date timestamp = appMetadata.getInstallDate();
            String installationIdentifier = AppManagerUtils.generateInstallationIdentifier(appMetadata);
            builder = new InstalledAddon.Builder(AppManagerUtils.ADDON_TYPE_APP, appId, name, applicationVersion,
                    author, installationIdentifier).installedDate(timestamp).image(scaledImage);
        } catch (IOException e) {
            // Fall back to a builder without an installation identifier
            builder = new InstalledAddon.Builder(AppManagerUtils.ADDON_TYPE_APP, appId, name, applicationVersion, author).image(image);
        }

        builder.displayType(displayType).isMathWorksSupported(false)
                .canUninstall(true).description(description).summary(summary).fileName(fileNamesArr)
                .absoluteFilePath(absolutePathsArr)
                .hasDetailPage(true).enableDisableSupported(true).installedFolder(installedFolder);

        // The appIdentifier metadata is attached only when the resources support path does not
        // exist. Errors are printed, and the metadata is then left off.
        try {
            Path p = ResourcesFolderUtils.createResourcesSupportPath(installedFolder);
            if (!p.toFile().exists()) {
                builder.customMetadata(APP_IDENTIFIER, appIdentifierMetaData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return builder.createInstalledAddon();
    }

    /**
     * Converts metadata for an installed addon into a corresponding {@link InstalledAppMetadata}.
     *
     * @param installedApp the installed app metadata to convert
     * @return the corresponding representation of the installed app addon as an installed app.
     */
    public static InstalledAppMetadata convertInstalledAppToAppMetadata(InstalledAddon installedApp) {
        // Build the info map for an InstalledAppMetadata object
        Map<String, Object> infoMap = new HashMap<String, Object>();

        infoMap.put(AppProperty.GUID.get(), installedApp.getIdentifier());
        infoMap.put(AppProperty.NAME.get(), installedApp.getName());
        infoMap.put(AppProperty.VERSION.get(), installedApp.getVersion());
        infoMap.put(AppProperty.RELEASE.get(), "");
        infoMap.put(AppProperty.SUMMARY.get(), installedApp.getSummary());
        // Dependencies hold an empty array of maps, not an empty string.
        infoMap.put(AppProperty.DEPENDENCIES.get(), new HashMap[] {});
        infoMap.put(AppProperty.PLATFORMS.get(), new String[] {});
        infoMap.put(AppProperty.DESCRIPTION.get(), installedApp.getDescription());
        infoMap.put(AppProperty.AUTHOR.get(), installedApp.getAuthor());
        infoMap.put(AppProperty.ENTRY_POINT.get(), "");
        infoMap.put(AppProperty.AUTHOR_CONTACT.get(), "");
        infoMap.put(AppProperty.AUTHOR_ORGANIZATION.get(), "");
        infoMap.put(AppProperty.AUTHOR_COPYRIGHT_YEAR.get(), 0);
        infoMap.put(AppProperty.AUTHOR_COPYRIGHT_OWNER.get(), "");
        infoMap.put(AppProperty.NUMFILES.get(), 0);
        infoMap.put(AppProperty.APP_ENTRIES.get(), new String[] {});
        infoMap.put(AppProperty.ID.get(), "");

        // The install folder comes from the add-on, not from the map.
        return new InstalledAppMetadataImpl(infoMap, installedApp.getInstalledFolder().toFile());
    }
}
