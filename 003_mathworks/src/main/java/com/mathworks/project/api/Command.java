package com.mathworks.project.api;

/**
 * A command is an object that can be executed.
 */
public interface Command
{
    /**
     * Executes this command.
     * @param commandStatus - used to report the outcome and output of the
     * command execution.
     */
    public void execute(CommandStatus commandStatus);

    /**
     * Cancels an active command.
     */
    public void cancel();
}
