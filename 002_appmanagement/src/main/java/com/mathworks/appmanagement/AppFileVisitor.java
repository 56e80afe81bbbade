package com.mathworks.appmanagement;

import java.io.File;
import java.nio.file.FileVisitResult;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.io.FilenameUtils;

/**
 * This class implements the Visitor interface, and is used to visit the app files
 * and compares file names only
 */

final class AppFileVisitor extends SimpleFileVisitor<Path>{
	
	// name of the folder that must directly contain the collected mlappinstall files
	private static final String ADD_ON_METADATA = ".addOnMetadata";
	
	// app file type
	private static String FILE_TYPE = "mlappinstall";

	// data member to hold mlappinstall paths of all toolboxes
	private Set<Path> mlappinstallFiles = new LinkedHashSet<Path>();

	// installed app folders found, in walk order
	private List<File> installList = new ArrayList<File>();

	// the first folder visited: the root of the walk
	private Path root = null;

	/**
	 * A folder below the walked root that holds an installed app is collected and not entered.
	 */
	@Override
	public FileVisitResult preVisitDirectory(Path dir, BasicFileAttributes attrs) {
		if (root == null) {
			root = dir;
		}
		if (!dir.equals(root) && AppMetadataUtils.isInstalledApp(dir.toFile())) {
			installList.add(dir.toFile());
			return FileVisitResult.SKIP_SUBTREE;
		}
		return FileVisitResult.CONTINUE;
	}
	
	/**
	 * The parent must be exactly .addOnMetadata. For example, tb/.addOnMetadata/a.mlappinstall is
	 * kept, while tb/a.mlappinstall and tb/.addOnMetadata/._a.mlappinstall are not. The extension
	 * check is case-sensitive.
	 */
	@Override
	public FileVisitResult visitFile(Path path, BasicFileAttributes attrs) {

		// check if file is .mlappinstall, and within the .addOnMetadata directory
		// also skip files whose names start with "._"
		if( FilenameUtils.isExtension(path.toString(), FILE_TYPE) &&
			path.getParent().getFileName().toString().equals(ADD_ON_METADATA) &&
			!path.getFileName().toString().startsWith("._")) {
			// The LinkedHashSet drops duplicates and keeps the order files were visited in.
			mlappinstallFiles.add(path);
		}
		
		return FileVisitResult.CONTINUE;
	}

	/**
	 * 
	 * @return mlappinstall files of all the toolboxes
	 */
	public Set<Path> getMlappinstallFiles() {
		// Returns the live set, not a copy. Further walks with this visitor keep adding to it.
		return mlappinstallFiles;
	}

	/**
	 * @return the installed app folders under the walked root
	 */
	public List<File> getInstallList() {
		return installList;
	}
}
