/*
 * Modifiable file set. It adds and removes entities under a parent, and adds or removes files
 * either at set level or under an entity; validateAdd returns a String for a proposed set of
 * files. The overrides narrow the entity queries to writable instances, so callers can rename what
 * they get back.
 */
package com.mathworks.project.api;

import java.io.File;
import java.util.List;
import java.util.Set;

public interface WritableFileSet extends ReadableFileSet
{
    public WritableEntityInstance addEntity(String entityName, ReadableEntityInstance parent, String name);

    public void removeEntity(ReadableEntityInstance parent, ReadableEntityInstance entity);

    @Override
    public Set<? extends WritableEntityInstance> getEntityInstances(File file);

    @Override
    public List<? extends WritableEntityInstance> getRootEntities();
    
    @Override
    public List<? extends WritableEntityInstance> getChildren(ReadableEntityInstance parent);

    public String validateAdd(Set<File> files);

    public String validateAdd(ReadableEntityInstance parent, Set<File> files);

    public void add(Set<File> files);

    public void add(ReadableEntityInstance parent, Set<File> files);

    public void remove(List<File> files);

    public void remove(ReadableEntityInstance parent, List<File> files);
}
