/*
 * Checked exception for a Command that failed to run, the type that CommandStatus.failed receives.
 * It keeps the command, whose string form goes into the message, and can carry a cause.
 */
package com.mathworks.project.api;

public final class CommandExecutionException extends Exception
{
    private final Command fCommand;

    public CommandExecutionException(final Command command)
    {
        super("Failed to execute " + command);
        fCommand = command;
    }

    public CommandExecutionException(final Command command, final Throwable cause)
    {
        super("Failed to execute " + command, cause);
        fCommand = command;
    }

    /**
     * Obtains the command.
     *
     * @return the command
     */
    public Command getCommand()
    {
        return fCommand;
    }
}
