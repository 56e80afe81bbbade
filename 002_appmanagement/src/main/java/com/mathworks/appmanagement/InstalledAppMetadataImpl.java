/*
 * App metadata that adds an install folder to the property map handled by AppMetadataImpl,
 * reporting the folder's absolute path and using its file-system creation time as the install
 * date.
 */
package com.mathworks.appmanagement;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.attribute.BasicFileAttributes;
import java.nio.file.attribute.FileTime;
import java.util.Date;
import java.util.Map;

public final class InstalledAppMetadataImpl extends AppMetadataImpl implements InstalledAppMetadata {

	private File appInstallFolder;
	
	InstalledAppMetadataImpl(final Map<String, Object> appPropertyMap, final File appInstallFolder) {
		super(appPropertyMap);
		this.appInstallFolder = appInstallFolder;
	}
	
	@Override
	public String getInstallFolder(){
		return appInstallFolder.getAbsolutePath();
	}
	
	@Override
	public Date getInstallDate() throws IOException {
        return getFileCreationDate(appInstallFolder);
    }
    
    private Date getFileCreationDate(final File appInstallFolder) throws IOException {
        // Throws IOException when the folder's attributes cannot be read; on file systems without
        // a creation time, creationTime() returns an implementation default such as the
        // last-modified time.
        final BasicFileAttributes basicAttr = Files.readAttributes( appInstallFolder.toPath(), BasicFileAttributes.class );
        final FileTime ft = basicAttr.creationTime();
        return new Date( ft.toMillis() );
    }
	
}
