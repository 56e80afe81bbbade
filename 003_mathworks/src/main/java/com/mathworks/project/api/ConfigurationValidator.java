/*
 * Checks a read-only project configuration and returns the validation messages it finds.
 */
package com.mathworks.project.api;

import java.util.List;

public interface ConfigurationValidator
{
    public List<ValidationMessage> validate(ReadableConfiguration config);
}
