/*
 * Checked exception carrying the validation messages that made a project invalid. The list is
 * copied on the way in and on the way out, so callers cannot change the stored messages.
 */
package com.mathworks.project.api;

import java.util.ArrayList;
import java.util.List;

public class InvalidProjectException extends Exception
{
    private final List<ValidationMessage> fMessages;

    public InvalidProjectException(final List<ValidationMessage> messages)
    {
        // The first message's text becomes the exception message, and an empty list falls back to
        // a generic text.
        super(messages.isEmpty() ? "Invalid project" : messages.get(0).getText());
        fMessages = new ArrayList<ValidationMessage>(messages);
    }

    public List<ValidationMessage> getMessages()
    {
        return new ArrayList<ValidationMessage>(fMessages);
    }
}
