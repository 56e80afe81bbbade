/*
 * Answers AppMetadata queries from a copy of a property map keyed by AppProperty strings. Text
 * getters cast values straight from the map. Image getters decode stored bytes with ImageIO and
 * fall back to bundled generic icons or an empty icon. Platform and product lists are converted
 * into Arch and ProductDependency arrays. getInfoMap returns the internal copy itself, so changes
 * made through it are seen by every later getter.
 */
package com.mathworks.appmanagement;

import com.mathworks.common.icons.IconEnumerationUtils;
import com.mathworks.instutil.Arch;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

class AppMetadataImpl implements AppMetadata {

    private final Map<String, Object> map;

    /**
     * These are indexes into the stored scaled-icon list, not pixel sizes; with no usable stored
     * icon, ICON64 falls back to the 48-pixel generic icon.
     */
    public static final int ICON64 = 0;
    public static final int ICON24 = 1;
    public static final int ICON16 = 2;

    /**
     * This placeholder is the name or version given to a required product whose map lacks that
     * key.
     */
    private static final String MISSING_VALUE = "<MISSING>";

    /**
     * These keys are looked up inside each required-product map; NAME and VERSION reuse the
     * app-level key strings.
     */
    private static final String APP_ID = AppProperty.ID.get();
    private static final String APP_NAME = AppProperty.NAME.get();
    private static final String APP_VERSION = AppProperty.VERSION.get();

    AppMetadataImpl(final Map<String, Object> metadata) {
        // The map is copied so later changes to the caller's map do not affect this object, but
        // the values themselves, such as byte arrays and lists, are shared.
        this.map = new HashMap<>(metadata);
    }

    @Override
    public String getName() {
        // Like the other plain getters, it returns null when the key is absent and throws
        // ClassCastException if the value has another type.
        return (String) map.get(AppProperty.NAME.get());
    }

    @Override
    public ImageIcon getIcon() {
        if (map.containsKey(AppProperty.ICON.get()) &&
                map.get(AppProperty.ICON.get()) != null) {
            try {
                byte iconBytes[] = (byte[]) map.get (AppProperty.ICON.get());
                // ImageIO.read returns null when no reader recognises the bytes; that case and an
                // IOException both lead to the generic 24-pixel icon.
                BufferedImage image = ImageIO.read (new ByteArrayInputStream (iconBytes));
                if (image != null) {
                    return new ImageIcon (image);
                }
            } catch (IOException ioe) {
            }
        }
        return IconEnumerationUtils.getIcon("matlab_app_generic_icon_24");
    }

    @Override
    public ImageIcon getScaledIcon(final int iconSize) {
        if (map.containsKey(AppProperty.SCALED_ICONS.get()) &&
                map.get(AppProperty.SCALED_ICONS.get()) != null) {
            try {
                List<byte[]> scaledIcons = (List<byte[]>) map.get(AppProperty.SCALED_ICONS.get());
                // An index past the end of the list throws IndexOutOfBoundsException, which is not
                // caught here.
                byte[] scaledIcon = scaledIcons.get(iconSize);
                BufferedImage image = scaledIcon == null ? null : ImageIO.read(new ByteArrayInputStream(scaledIcon));
                if (image != null) {
                    return new ImageIcon(image);
                }
            } catch (IOException ioe) {
            }
        }
        // The fallback name is built from the index: ICON16 (2) gives matlab_app_generic_icon_16,
        // ICON24 (1) gives _24, and any other index, ICON64 included, gives _48.
        return IconEnumerationUtils.getIcon("matlab_app_generic_icon_" +
                (iconSize == ICON16 ? 16 : 
                 iconSize == ICON24 ? 24 : 48));
    }

    @Override
    public ImageIcon getScreenShot() {
        if (map.containsKey(AppProperty.SCREENSHOT.get()) &&
                map.get(AppProperty.SCREENSHOT.get()) != null) {

            try {
                byte screenShotBytes[] = (byte[])map.get(AppProperty.SCREENSHOT.get());
                BufferedImage image = ImageIO.read (new ByteArrayInputStream (screenShotBytes));
                if (image != null) {
                    return new ImageIcon (image);
                }
            } catch (IOException ioe) {
            }
        }
        // Without a readable screenshot the result is an empty ImageIcon, not null.
        return new ImageIcon();
    }

    @Override
    public String getGuid() {
        return (String) map.get(AppProperty.GUID.get());
    }

    @Override
    public String getEntryPoint() {
        return (String) map.get(AppProperty.ENTRY_POINT.get());
    }

    @Override
    public String getVersion() {
        return (String) map.get(AppProperty.VERSION.get());
    }

    @Override
    public String getSummary() {
        return (String) map.get(AppProperty.SUMMARY.get());
    }

    @Override
    public String getDescription() {
        return (String) map.get(AppProperty.DESCRIPTION.get());
    }

    @Override
    public String getAuthorName() {
        return (String) map.get(AppProperty.AUTHOR.get());
    }

    @Override
    public String getAuthorContact() {
        return (String) map.get(AppProperty.AUTHOR_CONTACT.get());
    }

    @Override
    public String getAuthorOrganization() {
        return (String) map.get(AppProperty.AUTHOR_ORGANIZATION.get());
    }

    @Override
    public int getAuthorCopyrightYear() {
        // Unboxing throws NullPointerException when the year is absent, unlike the String getters,
        // which return null.
        return (Integer) map.get(AppProperty.AUTHOR_COPYRIGHT_YEAR.get());
    }

    @Override
    public String getAuthorCopyrightOwner() {
        return (String) map.get(AppProperty.AUTHOR_COPYRIGHT_OWNER.get());
    }

    @Override
    public Arch[] getSupportedPlatforms() {
        final String[] supportedPlatforms =
                (String[]) map.get(AppProperty.PLATFORMS.get());
        final Collection<Arch> platforms = new ArrayList<Arch>();
        for (final String platform : supportedPlatforms) {
            // Each platform string is matched case-insensitively against Arch strings, and the
            // first match wins. Unknown strings are dropped and repeated strings add the same Arch
            // again, so one unrecognised entry gives an empty array. A missing platform list
            // throws NullPointerException.
            for (final Arch arch : Arch.values()) {
                if (arch.getString().equalsIgnoreCase(platform)) {
                    platforms.add(arch);
                    break;
                }
            }
        }
        return platforms.toArray(new Arch[platforms.size()]);
    }

    @Override
    public ProductDependency[] getRequiredProducts() {
        final HashMap[] requiredProducts =
                (HashMap[]) map.get(AppProperty.DEPENDENCIES.get());
        final Collection<ProductDependency> products = new ArrayList<ProductDependency>();
        for (final HashMap product : requiredProducts) {

            int id = -1;
            if (product.containsKey(APP_ID)) {
                // Single quotes are stripped before parsing, so a stored '12' becomes 12; a
                // product without an id gets -1, and a non-numeric id throws
                // NumberFormatException.
                id = Integer.parseInt(((String) product.get(APP_ID)).replaceAll("'", ""));
            }

            String name = MISSING_VALUE;
            if (product.containsKey(APP_NAME)) {
                name = (String) product.get(APP_NAME);
            }

            String version = MISSING_VALUE;
            if (product.containsKey(APP_VERSION)) {
                version = (String) product.get(APP_VERSION);
            }

            products.add(new ProductDependencyImpl(name, version, id));
        }
        return products.toArray(new ProductDependency[products.size()]);
    }

    @Override
    public String[] getAppEntries() {
        return (String[]) map.get(AppProperty.APP_ENTRIES.get());
    }

    @Override
    public String getCreatedByMatlabRelease() {
        return (String) map.get(AppProperty.RELEASE.get());
    }

    @Override
    public Map<String, Object> getInfoMap() {
        return map;
    }

}
