/*
 * Converts between an app's `AppMetadata` and the add-on metadata folder under its resources root,
 * in both directions. Writing first saves a toolset registration XML, then fills core metadata
 * (text fields plus PNG screenshot and icons) and compatibility metadata (products and platform
 * flags). Either kind is filled only when the provider reports none. Reading rebuilds a map keyed
 * by `AppProperty` strings, adding a listing of the app's files, its entry-point call and the raw
 * image bytes. The image file names are shared constants, so the reader finds the exact files the
 * writer produced.
 */
package com.mathworks.appmanagement;

import com.mathworks.addons_metadata.AddonMetadataProviderWithFolder;
import com.mathworks.appmanagement.actions.AppExecutor;
import com.mathworks.appmanagement.desktop.ToolboxToolSetExtension;
import com.mathworks.appmanagement.desktop.ToolboxToolSetExtensionHandler;
import com.mathworks.appmanagement.model.AppMetadata;
import com.mathworks.appmanagement.model.AppMetadataImpl;
import com.mathworks.appmanagement.model.AppProperty;
import com.mathworks.appmanagement.model.ProductDependency;
import com.mathworks.instutil.Arch;
import com.mathworks.metadata_core.AddonCoreMetadata;
import com.mathworks.metadata_core.AddonCoreMetadataImpl;
import com.mathworks.metadata_core.CompatibilityMetadata;
import com.mathworks.metadata_core.CompatibilityMetadataImpl;
import com.mathworks.metadata_core.IconData;
import com.mathworks.metadata_core.ProductRequirement;
import com.mathworks.toolstrip.factory.TSToolSetContents;
import com.mathworks.xml.XMLUtils;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jetbrains.annotations.NotNull;
import org.w3c.dom.Document;

// Utility methods for converting the app's IO metadata to new add on metadata
public class AppMetadataUtils
{
    /**
     * The same names are used when writing images in `appMetadataToMetadataFolder` and when
     * reading them in `metadataFolderToMetadataMap`; changing one side alone breaks the round
     * trip.
     */
    private static final String IMAGE_FILE_FORMAT = "png";
    private static final String SCREENSHOT_NAME = "screenshot." + IMAGE_FILE_FORMAT;
    private static final String ICON_16_NAME = "icon_16." + IMAGE_FILE_FORMAT;
    private static final String ICON_24_NAME = "icon_24." + IMAGE_FILE_FORMAT;
    private static final String ICON_48_NAME = "icon_48." + IMAGE_FILE_FORMAT;

    private AppMetadataUtils() {
        // prevent instantiation
    }

    /**
     * Returns false if creating the provider or finding the metadata folder throws, or if an image
     * write fails. Otherwise it returns the AND of the provider setters that were called; if
     * nothing had to be set, it returns true.
     */
    public static boolean appMetadataToMetadataFolder(@NotNull File resourcesRoot,
                                                      @NotNull AppMetadata appMetadata)
    {
        AddonMetadataProviderWithFolder provider = null;
        try {
            provider = new AddonMetadataProviderWithFolder(resourcesRoot);

            final File metadataFolder = provider.getMetadataFolder();
            if ( !metadataFolder.exists() ) {
                // The folder, including any missing parents, must exist before the XML file is
                // opened inside it.
                metadataFolder.mkdirs();
            }
            final File outputFile = new File(metadataFolder, "mlappinstall_app_gallery_registration.xml");
            // The registration XML is rewritten on every call. `writeToolsetDataFile` catches its
            // own errors, so a failed XML write does not make this method return false.
            writeToolsetDataFile(outputFile, resourcesRoot, appMetadata);
        } catch (Exception e) {
            return false;
        }

        AddonCoreMetadataImpl coreMetadata = null;
        // Existing core metadata is left as it is, and none of the images are touched then either.
        if ( !provider.isAddonCoreMetadataAvailable() ) {
            coreMetadata = new AddonCoreMetadataImpl();
            coreMetadata.setLabel(appMetadata.getName());
            coreMetadata.setVersion(appMetadata.getVersion());
            coreMetadata.setAddOnType("app");
            coreMetadata.setIdentifier(appMetadata.getGuid());
            coreMetadata.setSummary(appMetadata.getSummary());
            coreMetadata.setDescription(appMetadata.getDescription());
            coreMetadata.setCreatedByName(appMetadata.getAuthorName());
            coreMetadata.setCreatedByEmail(appMetadata.getAuthorContact());
            coreMetadata.setCreatedByCompany(appMetadata.getAuthorOrganization());
            coreMetadata.setPackagedByVersion(appMetadata.getCreatedByMatlabRelease());

            // Let's get the image files, starting with the screenshot.
            final File screenShotFile = new File(provider.getMetadataFolder(), SCREENSHOT_NAME);
            // An existing screenshot file is kept. A null or zero-size icon is skipped without
            // failing; only a failed write returns false.
            if ( !screenShotFile.exists() ) {
                final ImageIcon screenshot = appMetadata.getScreenShot();
                if ( isValidImageIcon(screenshot) && !writeIconToFile(screenshot, screenShotFile) ) {
                    return false;
                }
            }

            // The screenshot is attached only if a file is present after the step above, whether
            // older or just written.
            if ( screenShotFile.exists() ) {
                coreMetadata.setImageFile(screenShotFile);
            }

            final File icon48File = new File(provider.getMetadataFolder(), ICON_48_NAME);
            if ( !icon48File.exists() ) {
                final ImageIcon appIcon = appMetadata.getScaledIcon(AppMetadataImpl.ICON48);
                if ( isValidImageIcon(appIcon) && !writeIconToFile(appIcon, icon48File) ) {
                    return false;
                }
            }

            if ( icon48File.exists() ) {
                // Icon indexes run 0, 1, 2 for the 48, 24 and 16 pixel files, largest first. This
                // matches the order of the scaled-icon list in `metadataFolderToMetadataMap`.
                coreMetadata.addIconFile(new IconData(0L, icon48File));
            }

            final File icon24File = new File(provider.getMetadataFolder(), ICON_24_NAME);
            if ( !icon24File.exists() ) {
                final ImageIcon appIcon = appMetadata.getScaledIcon(AppMetadataImpl.ICON24);
                if ( isValidImageIcon(appIcon) && !writeIconToFile(appIcon, icon24File) ) {
                    return false;
                }
            }

            if ( icon24File.exists() ) {
                coreMetadata.addIconFile(new IconData(1L, icon24File));
            }

            final File icon16File = new File(provider.getMetadataFolder(), ICON_16_NAME);
            if ( !icon16File.exists() ) {
                final ImageIcon appIcon = appMetadata.getScaledIcon(AppMetadataImpl.ICON16);
                if ( isValidImageIcon(appIcon) && !writeIconToFile(appIcon, icon16File) ) {
                    return false;
                }
            }

            if ( icon16File.exists() ) {
                coreMetadata.addIconFile(new IconData(2L, icon16File));
            }
        }

        CompatibilityMetadataImpl compatMetadata = null;
        // Compatibility metadata stays null, and nothing is stored, when the provider already has
        // it or when both products and platforms are null or empty.
        if ( !provider.isCompatibilityMetadataAvailable() ) {
            final ProductDependency[] prods = appMetadata.getRequiredProducts();
            final Arch[] platforms = appMetadata.getSupportedPlatforms();
            if ( null != prods && prods.length > 0 ) {
                compatMetadata = new CompatibilityMetadataImpl();
                for ( ProductDependency prod:prods ) {
                    // The product number is passed as a decimal string, for example 5 becomes "5".
                    compatMetadata.addRequiredProduct(
                        new ProductRequirement(prod.getName(), prod.getVersion(), Integer.toString(prod.getNumber()))
                    );
                }
            }

            if ( null != platforms && platforms.length > 0 ) {
                if ( null == compatMetadata ) {
                    compatMetadata = new CompatibilityMetadataImpl();
                }

                // All flags are cleared before the loop, so only listed architectures count. For
                // example, {WIN32, MACI64} gives Windows true, Mac true and Linux false.
                // Architectures not tested here set nothing.
                compatMetadata.setSupport_WindowsPlatform(false);
                compatMetadata.setSupport_MacOSPlatform(false);
                compatMetadata.setSupport_LinuxPlatform(false);

                for ( Arch arch:platforms ) {
                    if ( Arch.WIN32 == arch || Arch.WIN64 == arch ) {
                        compatMetadata.setSupport_WindowsPlatform(true);
                    } else if ( Arch.GLNXA64 == arch ) {
                        compatMetadata.setSupport_LinuxPlatform(true);
                    } else if ( Arch.MACI64 == arch ) {
                        compatMetadata.setSupport_MacOSPlatform(true);
                    }
                }
            }
        }

        // A false from either setter makes the whole result false. Each metadata object is
        // disposed after its setter, whatever the setter returned.
        boolean success = true;
        if ( null != coreMetadata ) {
            success &= provider.setAddonCoreMetadata(coreMetadata);
            coreMetadata.dispose();
        }

        if ( null != compatMetadata ) {
            success &= provider.setCompatibilityMetadata(compatMetadata);
            compatMetadata.dispose();
        }

        return success;
    }

    /**
     * Never throws. It returns an empty map when the metadata folder or the core metadata is
     * missing, and a partly filled map if a later step throws.
     */
    public static Map<String,Object> metadataFolderToMetadataMap(@NotNull File resourcesRoot) {
        final Map<String,Object> metadataMap = new HashMap<String,Object>();

        try {
            AddonMetadataProviderWithFolder provider = new AddonMetadataProviderWithFolder(resourcesRoot);

            if ( !provider.getMetadataFolder().exists() ) {
                return metadataMap;
            }

            final AddonCoreMetadata coreMetadata = provider.getAddonCoreMetadata();
            if ( null == coreMetadata ) {
                return metadataMap;
            }

            metadataMap.put(AppProperty.NAME.get(), coreMetadata.getLabel());
            metadataMap.put(AppProperty.GUID.get(), coreMetadata.getIdentifier());
            metadataMap.put(AppProperty.VERSION.get(), coreMetadata.getVersion());
            metadataMap.put(AppProperty.SUMMARY.get(), coreMetadata.getSummary());
            metadataMap.put(AppProperty.DESCRIPTION.get(), coreMetadata.getDescription());
            metadataMap.put(AppProperty.AUTHOR.get(), coreMetadata.getCreatedByName());
            metadataMap.put(AppProperty.AUTHOR_CONTACT.get(), coreMetadata.getCreatedByEmail());
            metadataMap.put(AppProperty.AUTHOR_ORGANIZATION.get(), coreMetadata.getCreatedByCompany());
            metadataMap.put(AppProperty.RELEASE.get(), coreMetadata.getPackagedByVersion());

            final CompatibilityMetadata compatibilityMetadata = provider.getCompatibilityMetadata();
            if ( null != compatibilityMetadata ) {
                final List<ProductRequirement> dependencies = compatibilityMetadata.getRequiredProducts();
                // A raw `HashMap` array sized to the dependency list, one map per product with ID,
                // NAME and VERSION keys.
                final HashMap[] required = new HashMap[dependencies.size()];

                int cnt = 0;
                for ( ProductRequirement dependency:dependencies ) {
                    HashMap<String,String> dep = new HashMap<String,String>();
                    dep.put(AppProperty.ID.get(), dependency.getIdentifier());
                    dep.put(AppProperty.NAME.get(), dependency.getLabel());
                    dep.put(AppProperty.VERSION.get(), dependency.getVersion());
                    required[cnt++] = dep;
                }

                metadataMap.put(AppProperty.DEPENDENCIES.get(), required);

                // Platform strings are listed in the order Linux, Mac, Windows, as
                // `collectPlatforms` adds them.
                String[] supportedPlatforms = collectPlatforms(compatibilityMetadata.getSupport_WindowsPlatform(),
                                                               compatibilityMetadata.getSupport_LinuxPlatform(),
                                                               compatibilityMetadata.getSupport_MacOSPlatform());
                metadataMap.put(AppProperty.PLATFORMS.get(), supportedPlatforms);
            } else { // there aren't any dependencies
                // Without compatibility metadata, dependencies are an empty array and all three
                // platforms are listed.
                metadataMap.put(AppProperty.DEPENDENCIES.get(), new HashMap[]{});

                // without compatibility metadata, all platforms are reported
                final String[] supportedPlatforms = collectPlatforms(true, true, true);
                metadataMap.put(AppProperty.PLATFORMS.get(), supportedPlatforms);
            }

            // Paths begin with "/", so a file at the root gives "/a.m" and a file in a subfolder
            // gives "/sub/b.m".
            final String[] entries = collectAppEntries(resourcesRoot, "/");
            metadataMap.put(AppProperty.APP_ENTRIES.get(), entries);

            final String entryPoint = AppExecutor.getEntryPointCall(resourcesRoot);
            metadataMap.put(AppProperty.ENTRY_POINT.get(), entryPoint);

            final File screenshotFile = new File(provider.getMetadataFolder(), SCREENSHOT_NAME);
            // `readImage` returns null for a missing or unreadable file, so the screenshot and
            // icon values may be null.
            metadataMap.put(AppProperty.SCREENSHOT.get(), readImage(screenshotFile));
            final byte[] smallestIcon = readImage(new File(provider.getMetadataFolder(), ICON_16_NAME));
            final byte[] mediumIcon = readImage(new File(provider.getMetadataFolder(), ICON_24_NAME));
            final byte[] largestIcon = readImage(new File(provider.getMetadataFolder(), ICON_48_NAME));
            final ArrayList<byte[]> scaledIcons = new ArrayList<byte[]>(3);
            // The list holds the 48, 24 and 16 pixel icons in that order; ICON itself holds the 24
            // pixel bytes.
            scaledIcons.add(largestIcon);
            scaledIcons.add(mediumIcon);
            scaledIcons.add(smallestIcon);
            metadataMap.put(AppProperty.ICON.get(), mediumIcon);
            metadataMap.put(AppProperty.SCALED_ICONS.get(), scaledIcons);
        } catch (Exception e) {
            return metadataMap;
        }

        return metadataMap;
    }

    /**
     * True only when the metadata folder exists and the core metadata's add-on type is exactly
     * "app"; any exception yields false.
     */
    public static boolean isInstalledApp(@NotNull File resourcesRoot) {
        try {
            AddonMetadataProviderWithFolder provider = new AddonMetadataProviderWithFolder(resourcesRoot);

            if ( !provider.getMetadataFolder().exists() ) {
                return false;
            }

            final AddonCoreMetadata coreMetadata = provider.getAddonCoreMetadata();
            if ( null == coreMetadata ) {
                return false;
            }

            return "app".equals(coreMetadata.getAddOnType());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds one tool keyed by the app GUID, with the app's name, icon and description. It runs
     * the entry-point call of `dataPath` as MATLAB code and depends on "my_apps" in
     * "apps_toolset". The result is written as UTF-8 XML to `filePath`.
     */
    private static void writeToolsetDataFile(File filePath, File dataPath, AppMetadata appInfo)
    {
        final TSToolSetContents tsContents = new TSToolSetContents(
            "user_apps_toolset",
            null,
            null,
            new ToolboxToolSetExtensionHandler()
        );

        final String code = AppExecutor.getEntryPointCall(dataPath);

        final ToolboxToolSetExtension extension = new ToolboxToolSetExtension();
        // The relative path "./" places the app in the folder the registration is enabled for.
        extension.setAppRelativePath("./");
        extension.setSummary(appInfo.getSummary());

        final TSToolSetContents.ToolParameters toolParams =
            new TSToolSetContents.ToolParameters(appInfo.getGuid())
                .setIsQuickAcccessEligible(true)
                .setLabel(appInfo.getName())
                .setIcon(appInfo.getIcon())
                .setDescription(appInfo.getDescription())
                .setCode(code)
                .setCodeType(TSToolSetContents.CodeType.MATLAB)
                .setExtension(extension);

        final TSToolSetContents.Dependency dependency = new TSToolSetContents.Dependency("my_apps", "apps_toolset");

        tsContents.addTool(toolParams, dependency);

        // Both streams are closed by try-with-resources, even when serialization throws.
        try (
            FileOutputStream fos = new FileOutputStream(filePath);
            OutputStreamWriter w = new OutputStreamWriter(fos, "utf-8");
        ) {
            final Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            doc.appendChild(tsContents.toXML(doc));
            XMLUtils.serializeXML(doc, w, "utf-8");
        } catch (Exception e) {
            // Errors are only printed, so the caller is not told when the file was not written.
            e.printStackTrace();
        }
    }

    /**
     * Each true flag adds one architecture string. Windows is always reported as `WIN64`, so
     * (true, false, true) gives the `MACI64` string and then the `WIN64` string.
     */
    private static String[] collectPlatforms(boolean win, boolean lnx, boolean mac) {
        java.util.List<String> arches = new ArrayList<String>();

        if ( lnx ) {
            arches.add(Arch.GLNXA64.getString());
        }

        if ( mac ) {
            arches.add(Arch.MACI64.getString());
        }

        if ( win ) {
            arches.add(Arch.WIN64.getString());
        }

        return arches.toArray(new String[arches.size()]);
    }

    /**
     * Walks the tree depth-first, giving subfolders a longer prefix. The order follows
     * `listFiles`, which does not guarantee any order. An unreadable directory contributes
     * nothing.
     */
    private static String[] collectAppEntries(File startDir, String prefix) {
        final File[] entries = startDir.listFiles();
        final java.util.List<String> collected = new ArrayList<String>();

        if (null != entries && entries.length > 0) {
            for ( File entry:entries ) {
                if ( entry.isDirectory() ) {
                    String[] contents = collectAppEntries(entry, prefix + entry.getName() + "/");
                    collected.addAll(Arrays.asList(contents));
                } else {
                    collected.add(prefix + entry.getName());
                }
            }
        }

        return collected.toArray(new String[collected.size()]);
    }

    /**
     * The buffer is sized from `File.length()`; any exception, including a missing file, returns
     * null.
     */
    private static byte[] readImage(File image) {
        try (
            FileInputStream fis = new FileInputStream(image);
        ) {
            final byte[] data = new byte[(int)image.length()];
            fis.read(data);
            return data;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A null icon, or one with a height or width of zero or less, is treated as no image.
     */
    private static boolean isValidImageIcon(final ImageIcon appIcon) {
        return null != appIcon && appIcon.getIconHeight() > 0 && appIcon.getIconWidth() > 0;
    }

    /**
     * The ARGB type keeps transparency. The icon is painted at the origin with no component, onto
     * a buffer of exactly the icon's size.
     */
    private static BufferedImage convertIconToImage(@NotNull final ImageIcon icon) {
        BufferedImage bi = new BufferedImage(
            icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        final Graphics2D graphics = bi.createGraphics();
        icon.paintIcon(null, graphics, 0, 0);
        graphics.dispose();
        return bi;
    }

    /**
     * Returns false only when `ImageIO.write` throws an `IOException`; otherwise it returns true.
     */
    private static boolean writeIconToFile(@NotNull final ImageIcon icon, @NotNull final File imageFile) {
        final BufferedImage image = convertIconToImage(icon);
        try {
            ImageIO.write(image, IMAGE_FILE_FORMAT, imageFile);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
