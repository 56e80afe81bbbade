package com.mathworks.project.api;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Entry point of and top level API for the project component.
 * The implementation is installed with {@link #setInstance(ProjectApi)}
 * and retrieved using {@link #getInstance()}.
 */
public abstract class ProjectApi
{
    /**
     * Static and unsynchronized, so setInstance has to happen before other threads call
     * getInstance.
     */
    private static ProjectApi sInstance = null;

    public static ProjectApi getInstance()
    {
        // Throws IllegalStateException instead of returning null when nothing is installed.
        if (sInstance == null) {
            throw new IllegalStateException(
                    "The ProjectApi implementation has not been installed.");
        }
        return sInstance;
    }

    /**
     * Replaces any earlier instance; passing null makes getInstance throw again.
     */
    public static void setInstance(ProjectApi instance)
    {
        sInstance = instance;
    }
    
    public abstract boolean isNonStandardProjectFormat(File file)
        throws IOException, InvalidFormatException, UnavailableTargetException;

    /**
     * Opens the given file as a project.
     *
     * @param file
     *            the file to read
     * @return a Configuration representing the supplied file
     * @throws IOException
     *             if an input output error occurred whilst attempting to read
     *             the file
     * @throws InvalidFormatException
     *             if the file cannot be parsed
     * @throws UnavailableTargetException If the file represents a project for a target
     *  that cannot be found
     */
    public abstract WritableConfiguration openProject(File file)
            throws IOException, InvalidFormatException, UnavailableTargetException;

    public abstract void saveProject(ReadableConfiguration config, File file) throws IOException;
    
    public abstract List<ValidationMessage> validate(ReadableConfiguration config, File base, boolean beforeBuild);

    /**
     * InvalidProjectException carries the validation messages that prevent the process being
     * created.
     */
    public abstract DeploymentProcess createBuildProcess(ReadableConfiguration config, File base) throws InvalidProjectException;

    public abstract DeploymentProcess createPackageProcess(ReadableConfiguration config, File base, String platform, File workspace, Callable<Boolean> callable) throws InvalidProjectException;
}
