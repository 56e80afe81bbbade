package com.mathworks.project.api;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A ReadableConfiguration object represents the configuration of a single
 * project.
 * <p>
 * All parameters within a project are identified using a key String. The
 * methods of this interface which access parameters are parameterized on the
 * data type of the parameter, i.e. getParamAsInt returns an int,
 * getParamAsString returns a String, etc. The possible data types of
 * parameters are set out in {@link ParamType}.
 */
public interface ReadableConfiguration
{
    /**
     * Obtains an internationalized resource String identified by the resource
     * key.
     *
     * @param id the identifier of the resource to return
     * @return the required String
     */
    public String getResourceString(String id);

    /**
     * The complete XML content of the project.
     *
     * @return the project XML as a String
     */
    public String getXML();

    /**
     * The key that identifies the target in use.
     *
     * @return the {@code String} target key
     */
    public String getTargetKey();

    /**
     * The display name of the target in use.
     *
     * @return the {@code String} target name
     */
    public String getTargetName();

    /**
     * The keys of all parameters of this configuration.
     *
     * @return the set of keys of all parameters in this configuration
     */
    public Set<String> getParamKeys();

    /**
     * The keys of all file sets belonging to this configuration.
     *
     * @return the set of keys of all file sets in this configuration
     */
    public Set<String> getFileSetKeys();

    /**
     * Obtains the {@link ParamType} of a parameter.
     *
     * @param key String that identifies the parameter required
     * @return the required {@link ParamType}
     */
    public ParamType getParamType(String key);

    /**
     * Tests to see if the parameter is enabled.
     *
     * @param key String that identifies the parameter to test
     * @return {@code true} if parameter is enabled, {@code false} if not
     */
    public boolean isParamEnabled(String key);

    /**
     * Tests to see if the parameter is visible.
     *
     * @param key String that identifies the parameter to test
     * @return {@code true} if parameter is visible, {@code false} if not
     */
    public boolean isParamVisible(String key);

    /**
     * Determine whether the parameter value is explicitly set.
     *
     * @param key String that identifies the parameter
     * @return {@code true} if parameter is explicit, {@code false} if not
     */
    public boolean isParamExplicitlySet(String key);

    /**
     * Determine whether implicit values of the parameter should be saved.
     *
     * @param key String that identifies the parameter
     * @return {@code true} if implicit values are saved, {@code false} if not
     */
    public boolean shouldSaveImplicitValues(String key);

    /**
     * Gets the String content of the named attribute of the named parameter.
     *
     * @param key String that identifies the parameter
     * @param attribute the name of the attribute required
     * @return the String content of the named attribute
     */
    public String getParamAttribute(String key, String attribute);

    /**
     * Obtains a String representing the value of a parameter.
     *
     * @param key String that identifies the parameter
     * @return the parameter value as a String
     */
    public String getParamAsString(String key);

    /**
     * Obtains a String representing the value of a parameter augmented with
     * watermark text.
     *
     * @param key String that identifies the parameter
     * @return the parameter value as a String with watermark text attached
     */
    public String getParamAsWatermarkString(String key);

    /**
     * Obtains the values of a list type of parameter as Strings.
     *
     * @param key String that identifies the parameter
     * @return the parameter values as Strings in a List
     */
    public List<String> getParamAsStringList(String key);

    /**
     * Obtains an int.
     *
     * @param key String that identifies the parameter
     * @return the parameter value
     */
    public int getParamAsInt(String key);

    /**
     * Obtains an arbitrary-precision number.
     */
    public BigDecimal getParamAsDecimal(String key);

    /**
     * Obtains a {@code boolean}.
     *
     * @param key String that identifies the parameter
     * @return the parameter value
     */
    public boolean getParamAsBoolean(String key);

    /**
     * Obtains a {@link File} representing the value of a parameter.
     *
     * @param key String that identifies the parameter
     * @return the parameter value as a {@link File}
     */
    public File getParamAsFile(String key);

    /**
     * Obtains a list of files from a {@link ParamType#FILE_LIST} type of
     * parameter, or a list of directories from a {@link ParamType#DIR_LIST}
     * type of parameter.
     *
     * @param key String that identifies the parameter
     * @return the parameter values as files in a List
     */
    public List<File> getParamAsFileList(String key);

    /**
     * Obtain an {@link XmlReader} object for a {@link ParamType#CUSTOM} type of
     * parameter.
     *
     * @param key String that identifies the parameter
     * @return the reader for the XML content of the parameter
     * @throws IOException if the content cannot be read
     */
    public XmlReader getParamReader(String key) throws IOException;

    /**
     * Returns a mapping of warning identifiers to their states.
     *
     * @param key String that identifies the parameter
     * @return the mapping between warning identifiers and warning states
     */
    public Map<String, WarningState> getParamAsWarnings(String key);

    /**
     * Obtains the file underlying this configuration instance.
     *
     * @return the {@link File} underlying this instance
     */
    public File getFile();

    /**
     * Obtains the name of this configuration.
     *
     * @return the configuration's name
     */
    public String getName();

    /**
     * Listeners are told about property changes of this configuration. Pair each add with
     * removePropertyChangeListener when the listener's owner goes away.
     */
    public void addPropertyChangeListener(PropertyChangeListener listener);

    public void removePropertyChangeListener(PropertyChangeListener listener);
}
