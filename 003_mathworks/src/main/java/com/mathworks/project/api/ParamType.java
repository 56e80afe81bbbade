package com.mathworks.project.api;

/**
 * Data types a configuration parameter can have. Each constant names the ReadableConfiguration
 * getter, and where given the WritableConfiguration setter, for that type. FILE and DIR share
 * getParamAsFile, FILE_LIST and DIR_LIST share getParamAsFileList, and ENUM values travel as
 * Strings.
 */
public enum ParamType
{
    /**
     * Boolean.
     */
    BOOLEAN,
    /**
     * An integer.
     */
    INT,
    /**
     * An arbitrary-precision number. See {@link java.math.BigDecimal}.
     */
    DECIMAL,
    /**
     * A String. See {@link ReadableConfiguration#getParamAsString(String)}.
     */
    STRING,
    /**
     * A list of Strings. See {@link ReadableConfiguration#getParamAsStringList(String)}.
     */
    STRING_LIST,
    /**
     * An enumerated type. See {@link ReadableConfiguration#getParamAsString(String)}
     * and {@link WritableConfiguration#setParamAsString(String, String)}.
     */
    ENUM,
    /**
     * A single file reference. See {@link ReadableConfiguration#getParamAsFile(String)}.
     */
    FILE,
    /**
     * A single directory reference. See {@link ReadableConfiguration#getParamAsFile(String)}.
     */
    DIR,
    /**
     * A list of file references. See {@link ReadableConfiguration#getParamAsFileList(String)}.
     */
    FILE_LIST,
    /**
     * A list of directory references. See {@link ReadableConfiguration#getParamAsFileList(String)}.
     */
    DIR_LIST,
    /**
     * Warnings value. See {@link ReadableConfiguration#getParamAsWarnings(String)} and {@link WritableConfiguration#setParamAsWarnings(String, java.util.Map)}.
     */
    WARNINGS,
    /**
     * A user-defined type.
     * See {@link ReadableConfiguration#getParamReader(String)} and {@link WritableConfiguration#setParamAsXml(String, XmlReader)}.
     */
    CUSTOM;
}
