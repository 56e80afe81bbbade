/*
 * Read-only view of a set of files. It gives the files and a current count, custom XML data and
 * entity instances for each file, and an entity tree walked from the root entities through
 * getChildren and mapped back to files.
 */
package com.mathworks.project.api;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface ReadableFileSet
{
    public int getCurrentCount();

    public Set<File> getFiles();

    public XmlReader getCustomData(File file);

    public Set<? extends ReadableEntityInstance> getEntityInstances(File file);

    public List<? extends ReadableEntityInstance> getRootEntities();
    
    public List<? extends ReadableEntityInstance> getChildren(ReadableEntityInstance parent);
    
    public Set<File> getFilesForEntity(ReadableEntityInstance entity);
}
