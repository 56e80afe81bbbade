/*
 * Checked exception for a rejected command line. It keeps the command-line text alongside the
 * message explaining the problem.
 */
package com.mathworks.project.api;

public class InvalidCommandLineException extends Exception
{
    private final String fCommandLine;

    public InvalidCommandLineException(String commandLine, String message)
    {
        super(message);
        fCommandLine = commandLine;
    }

    public String getCommandLine()
    {
        return fCommandLine;
    }
}
