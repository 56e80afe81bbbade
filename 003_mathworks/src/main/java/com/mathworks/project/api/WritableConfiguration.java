package com.mathworks.project.api;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

/**
 * A WritableConfiguration object represents a modifiable configuration of a
 * single project.
 * <p>
 * All parameters within a project are identified using a key String. The
 * methods of this interface which modify parameters are parameterized on the
 * data type of the parameter, i.e. setParamAsInt takes an int,
 * setParamAsString takes a String, etc. The possible data types of parameters
 * are set out in {@link ParamType}.
 * <p>
 * This interface extends {@link ReadableConfiguration} and as such has read
 * access to the configuration.
 */
public interface WritableConfiguration extends ReadableConfiguration
{
    /**
     * Obtains the file set specified by the String given.
     *
     * @param key the key of the file set required
     * @return the required file set
     */
    public WritableFileSet getFileSet(String key);

    /**
     * Sets the String value of a parameter.
     *
     * @param key String that identifies the parameter to modify
     * @param value the value to give the String parameter
     */
    public void setParamAsString(String key, String value);

    /**
     * Sets the List of Strings value of a parameter.
     *
     * @param key String that identifies the parameter to modify
     * @param value the value to give the String list parameter.
     */
    public void setParamAsStringList(String key, List<String> value);

    /**
     * Sets the String value of a parameter and the watermark text.
     *
     * @param key String that identifies the parameter to modify
     * @param value the value to give the String parameter
     */
    public void setParamAsWatermarkString(String key, String value);

    /**
     * Sets the int value of a parameter.
     *
     * @param key String that identifies the parameter to modify
     * @param value the value to give the int parameter
     */
    public void setParamAsInt(String key, int value);
    
    
    /**
     * Sets the {@link BigDecimal} value of a parameter.
     *
     * @param key String that identifies the parameter
     * @param value the value to give the arbitrary-precision number
     */
    public void setParamAsDecimal(String key, BigDecimal value);

    /**
     * Sets the boolean value of a parameter.
     *
     * @param key String that identifies the parameter to modify
     * @param value the value to give the boolean parameter
     */
    public void setParamAsBoolean(String key, boolean value);

    /**
     * Sets the {@link File} value of a parameter.
     *
     * @param key String that identifies the parameter to modify
     * @param value the value to give the File parameter
     */
    public void setParamAsFile(String key, File value);

    /**
     * Sets the List of File values of a parameter.
     *
     * @param key String that identifies the parameter to modify
     * @param value the value to give the File list parameter.
     */
    public void setParamAsFileList(String key, List<File> value);

    /**
     * Sets the XML content of a {@link ParamType#CUSTOM} parameter.
     *
     * @param key String that identifies the parameter to modify
     * @param value the reader of the XML content
     * @throws IOException if the content cannot be read
     */
    public void setParamAsXml(String key, XmlReader value) throws IOException;

    /**
     * Sets the map of warnings to their enumerated values.
     *
     * @param key String that identifies the parameter to modify
     * @param value the map of warnings to their values
     */
    public void setParamAsWarnings(String key, Map<String, WarningState> value);
}
