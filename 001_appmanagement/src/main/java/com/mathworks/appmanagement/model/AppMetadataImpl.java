/*
 * Serves an app's metadata from one string-keyed map whose keys are the AppProperty strings. The
 * map is filled either by the packaging API from an app file or from an installed app's metadata
 * folder. Plain getters look up their key and cast the value. Image getters decode the stored
 * bytes with ImageIO and fall back to a generic or empty icon. The platform and dependency getters
 * turn raw arrays into Arch values and ProductDependency objects.
 */
package com.mathworks.appmanagement.model;

import com.mathworks.appmanagement.AppMetadataUtils;
import com.mathworks.common.icons.IconEnumerationUtils;
import com.mathworks.instutil.Arch;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * An implementation of {@link AppMetadata} which provides metadata for a
 * MATLAB App either contained within a package or contained withn an installed
 * app folder. This implementation can contain both cases as a map is passed in
 * by the package API.
 */
public class AppMetadataImpl implements AppMetadata
{
    /**
     * Values of mixed types sit under one key each: String, Integer, byte[], a List of byte[],
     * String[] and HashMap[]. Each getter's cast must match the type the producer stored, or it
     * throws ClassCastException.
     */
    private final Map<String, Object> map;

    /**
     * Indices into the scaled-icon list, in the order LegacyPackagingApi fills it: 0 for 48x48, 1
     * for 24x24 and 2 for 16x16.
     */
    public static final int ICON48 = 0;
    public static final int ICON24 = 1;
    public static final int ICON16 = 2;

    /**
     * Placeholder for a dependency name or version that the dependency map lacks.
     */
    private static final String MISSING_VALUE = "<MISSING>";
    /**
     * Keys read inside each dependency map; they reuse the app-level property names.
     */
    private static final String APP_ID = AppProperty.ID.get();
    private static final String APP_NAME = AppProperty.NAME.get();
    private static final String APP_VERSION = AppProperty.VERSION.get();

    /**
     * Constructor for an AppMetadataImpl that is already in a MAP format. The
     * map is copied.
     */
    public AppMetadataImpl(final Map<String, Object> metadataMap)
    {
        // Copies the entries only. Byte arrays and other values stay shared with the caller's
        // objects, but adding or removing keys in the caller's map later does not reach this
        // object.
        this.map = new HashMap<String, Object>(metadataMap);
    }

    /**
     * Constructor for an AppMetadataImpl that reads the metadata from a
     * metadata folder of an app.
     * 
     * @param metadataFolder
     */
    public AppMetadataImpl(final File metadataFolder)
    {
        this.map = AppMetadataUtils.metadataFolderToMetadataMap(metadataFolder);
    }

    /**
     * Get the AppMetadata from a MATLAB App.
     * 
     * @param appFile
     * @return AppMetadata object which contains information about the MATLAB
     *         App.
     */
    public static AppMetadata getAppMetadata(File appFile)
    {
        // Creates a new LegacyPackagingApi on every call, which hands back an AppMetadataImpl
        // built through the map constructor.
        return new LegacyPackagingApi().getAppMetadata(appFile);
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public String getName()
    {
        // Like the other plain String getters, this returns null when the key is absent.
        return (String) this.map.get(AppProperty.NAME.get());
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public ImageIcon getIcon()
    {
        // Both checks are needed because the key may be present with a null value; in either case
        // control falls through to the generic 24-pixel icon.
        if (this.map.containsKey(AppProperty.ICON.get())
            && this.map.get(AppProperty.ICON.get()) != null)
        {

            byte[] buffer = (byte[]) this.map.get(AppProperty.ICON.get());

            try
            {
                final BufferedImage image = ImageIO.read(new ByteArrayInputStream(buffer));
                // ImageIO.read returns null instead of throwing when no reader recognises the
                // bytes, so unreadable data also reaches the fallback.
                if (image != null)
                {
                    return new ImageIcon(image);
                }
            }
            catch (final IOException e)
            {
            }
        }
        // app icon is missing or unreadable
        return IconEnumerationUtils.getIcon("matlab_app_generic_icon_24");
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public ImageIcon getScaledIcon(int size)
    {
        if (this.map.containsKey(AppProperty.SCALED_ICONS.get())
            && this.map.get(AppProperty.SCALED_ICONS.get()) != null)
        {
            try
            {
                // The list is indexed by the size constants and may hold null for a size the
                // package did not provide, which the buffer check handles. The size must lie
                // within the list, since only IOException is caught here.
                final List<?> scaledIcons = (List<?>) this.map.get(AppProperty.SCALED_ICONS.get());
                final byte[] buffer = (byte[]) scaledIcons.get(size);
                final BufferedImage image = buffer == null ? null : ImageIO.read(new ByteArrayInputStream(buffer));
                if (image != null)
                {
                    return new ImageIcon(image);
                }
            }
            catch (IOException e)
            {
            }
        }
        // scaled icon is missing or unreadable: use the generic icon of that size
        int appIconSize = 48;
        // Maps the index to a pixel size, and any index other than ICON16 or ICON24 gives 48. For
        // example, size 1 yields matlab_app_generic_icon_24, the same name that getIcon falls back
        // to.
        if (size == ICON16)
        {
            appIconSize = 16;
        }
        else if (size == ICON24)
        {
            appIconSize = 24;
        }
        return IconEnumerationUtils.getIcon("matlab_app_generic_icon" + '_' + appIconSize);
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public ImageIcon getScreenShot()
    {
        // Uses the same presence checks as getIcon, but falls back to an ImageIcon with no image
        // instead of a generic icon.
        if (this.map.containsKey(AppProperty.SCREENSHOT.get())
            && this.map.get(AppProperty.SCREENSHOT.get()) != null)
        {
            try
            {
                final byte[] buffer = (byte[]) this.map.get(AppProperty.SCREENSHOT.get());
                final BufferedImage image = ImageIO.read(new ByteArrayInputStream(buffer));
                if (image != null)
                {
                    return new ImageIcon(image);
                }
            }
            catch (IOException e)
            {
            }
        }
        // screenshot is missing or unreadable
        return new ImageIcon();
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public String getGuid()
    {
        return (String) this.map.get(AppProperty.GUID.get());
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public String getEntryPoint()
    {
        return (String) this.map.get(AppProperty.ENTRY_POINT.get());
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public String getVersion()
    {
        return (String) this.map.get(AppProperty.VERSION.get());
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public String getSummary()
    {
        return (String) this.map.get(AppProperty.SUMMARY.get());
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public String getDescription()
    {
        return (String) this.map.get(AppProperty.DESCRIPTION.get());
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public String getAuthorName()
    {
        return (String) this.map.get(AppProperty.AUTHOR.get());
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public String getAuthorContact()
    {
        return (String) this.map.get(AppProperty.AUTHOR_CONTACT.get());
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public String getAuthorOrganization()
    {
        return (String) this.map.get(AppProperty.AUTHOR_ORGANIZATION.get());
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public int getAuthorCopyrightYear()
    {
        // The year must be present as an Integer, because a null value fails with
        // NullPointerException when it is unboxed.
        return ((Integer) this.map.get(AppProperty.AUTHOR_COPYRIGHT_YEAR.get())).intValue();
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public String getAuthorCopyrightOwner()
    {
        return (String) this.map.get(AppProperty.AUTHOR_COPYRIGHT_OWNER.get());
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public Arch[] getSupportedPlatforms()
    {
        // The platforms array must be present, because a null array fails when the loop below
        // starts.
        final String[] platformArchs = (String[]) this.map.get(AppProperty.PLATFORMS.get());
        final Collection<Arch> supportedPlatforms = new ArrayList<Arch>();

        for (String subS : platformArchs)
        {
            for (final Arch arch : Arch.values())
            {
                // Compares case-insensitively with each Arch string and stops at the first match.
                // An unrecognised platform string is dropped, and a repeated one appears twice in
                // the result.
                if (arch.getString().equalsIgnoreCase(subS))
                {
                    supportedPlatforms.add(arch);
                    break;
                }
            }
        }

        return supportedPlatforms.toArray(new Arch[supportedPlatforms.size()]);
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public ProductDependency[] getRequiredProducts()
    {
        // Each element is one dependency map holding id, name and version, and the array must be
        // present for the loop. The loop variable shadows the field of the same name.
        final HashMap<?, ?>[] hashMaps = (HashMap<?, ?>[]) this.map
            .get(AppProperty.DEPENDENCIES.get());
        final Collection<ProductDependency> prodDeps = new ArrayList<ProductDependency>();

        for (final HashMap<?, ?> map : hashMaps)
        {
            // -1 marks a dependency that has no id.
            int productNumber = -1;
            if (map.containsKey(APP_ID))
            {
                final String number = (String) map.get(APP_ID);
                // Single quotes are stripped before parsing, so an id stored as '123' becomes 123.
                // A non-numeric id throws NumberFormatException.
                productNumber = Integer.parseInt(number.replaceAll("'", ""));
            }

            String productName = MISSING_VALUE;
            if (map.containsKey(APP_NAME))
            {
                final String name = (String) map.get(APP_NAME);
                productName = name;
            }

            String productversion = MISSING_VALUE;
            if (map.containsKey(APP_VERSION))
            {
                final String version = (String) map.get(APP_VERSION);
                productversion = version;
            }

            final ProductDependency p = new ProductDependencyImpl(productName, productversion,
                productNumber);
            prodDeps.add(p);
        }

        return prodDeps.toArray(new ProductDependency[prodDeps.size()]);
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public String[] getAppEntries()
    {
        // Returns the stored array itself, so the caller and this object share it.
        return (String[]) this.map.get(AppProperty.APP_ENTRIES.get());
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public String getCreatedByMatlabRelease()
    {
        return (String) this.map.get(AppProperty.RELEASE.get());
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public Map<String, Object> getInfoMap()
    {
        // Returns the live internal map, not a copy, so any change made through it alters what
        // every getter returns.
        return this.map;
    }
}
