package com.mathworks.appmanagement.model;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.Date;
import java.util.Map;

/**
 * Implementation of {@link InstalledAppMetadata} for a MATLAB which is installed
 * within a Apps Folder on this machine.
 */
public final class InstalledAppMetadataImpl extends AppMetadataImpl implements InstalledAppMetadata
{
    /**
     * This folder supplies the install path and date. With the non-deprecated constructor it is
     * also where the metadata is read from.
     */
    private File appInstallFolder;

    /**
     * Deprecated constructor taking an already read metadata map.
     */
    @Deprecated
    public InstalledAppMetadataImpl(Map<String, Object> metadataMap, File appInstallFolder)
    {
        super(metadataMap);
        this.appInstallFolder = appInstallFolder;
    }

    public InstalledAppMetadataImpl(File appInstallFolder)
    {
        // The same folder is passed to the metadata reader, so the metadata comes from the install
        // folder itself.
        super(appInstallFolder);
        this.appInstallFolder = appInstallFolder;
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public String getInstallFolder()
    {
        return this.appInstallFolder.getAbsolutePath();
    }

    /**
     * {@inheritdoc}
     */
    @Override
    public Date getInstallDate() throws IOException
    {
        return getFileCreationDate(appInstallFolder);
    }

    /**
     * Returns the file creation date of a specified file.
     * 
     * @return Date of when the file was created
     */
    private Date getFileCreationDate(File file) throws IOException
    {
        final Path path = file.toPath();
        final BasicFileAttributes attr = Files.readAttributes(path, BasicFileAttributes.class);
        // On file systems that keep no creation time, this may be some other timestamp, such as
        // the last-modified time.
        final FileTime time = attr.creationTime();
        return new Date(time.toMillis());
    }
}
