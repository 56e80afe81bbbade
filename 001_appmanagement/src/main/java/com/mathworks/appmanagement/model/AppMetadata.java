package com.mathworks.appmanagement.model;

import com.mathworks.instutil.Arch;

import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Defines the interface for getting metadata about an App, either from an App
 * Package or from an installed App Folder.
 */
public interface AppMetadata
{
    /**
     * Returns the name of the application
     * 
     * @return name of the application
     */
    public String getName();

    /**
     * Returns the application icon
     * 
     * @return application icon
     */
    public ImageIcon getIcon();

    /**
     * Returns the icon of the specified size.
     * 
     * @param size size index (0 = 48x48, 1 = 24x24, 2 = 16x16)
     * @return application icon
     */
    public ImageIcon getScaledIcon(int size);

    /**
     * Returns the application screen shot
     * 
     * @return application screenshot
     */
    public ImageIcon getScreenShot();

    /**
     * Returns the GUID of the application
     * 
     * @return GUID of the application
     */
    public String getGuid();

    /**
     * Returns the entry point of the application.
     * 
     * @return entry point
     */
    public String getEntryPoint();

    /**
     * Returns the application version
     * 
     * @return application version
     */
    public String getVersion();

    /**
     * Returns a summary description of an application
     * 
     * @return application description summary
     */
    public String getSummary();

    /**
     * Returns the description of an application
     * 
     * @return application description
     */
    public String getDescription();

    /**
     * Returns the name of the author which created this application.
     * 
     * @return name of the author
     */
    public String getAuthorName();

    /**
     * Returns a contact address for the author name
     * mentioned above.
     * 
     * @return contact address
     */
    public String getAuthorContact();

    /**
     * Returns the organization of the above mentioned author.
     * 
     * @return organization
     */
    public String getAuthorOrganization();

    /**
     * Returns the copyright year of the author
     * 
     * @return copyright year of the author
     */
    public int getAuthorCopyrightYear();

    /**
     * Returns the copyright owner of the date mentioned above.
     * 
     * @return copyright owner
     */
    public String getAuthorCopyrightOwner();

    /**
     * Returns an array of {@link com.mathworks.instutil.Arch} representing the
     * native platform supported by the application
     * 
     * @return array of @link {@link com.mathworks.instutil.Arch}
     */
    public Arch[] getSupportedPlatforms();

    /**
     * Returns an array of {@link ProductDependency} representing matlab toolboxes
     * required for this application to run
     * 
     * @return array of ProductDependency objects
     */
    public ProductDependency[] getRequiredProducts();

    /**
     * Returns an array of Strings representing the entries of the
     * application.
     * 
     * @return array of Strings representing the app entries
     */
    public String[] getAppEntries();

    /**
     * Returns a String representing the version of MATLAB that this application
     * was packaged with.
     * 
     * @return string representing MATLAB version
     */
    public String getCreatedByMatlabRelease();

    /**
     * Returns the raw map of the metadata parameters.
     * 
     * @return returns a map of parameters to the actual attribute
     */
    public Map<String, Object> getInfoMap();
}
