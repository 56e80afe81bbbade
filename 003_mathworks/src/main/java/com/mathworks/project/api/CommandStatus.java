package com.mathworks.project.api;

/**
 * Receives a command's outcome and output lines. finished, failed and canceled each report an end
 * state, and only failed carries a cause.
 */
public interface CommandStatus
{
    /**
     * Indicates that command execution has finished.
     */
    public void finished();

    /**
     * Indicates that command execution has failed.
     */
    public void failed(CommandExecutionException exception);

    /**
     * Indicates that the command has been canceled.
     */
    void canceled();

    /**
     * Prints an output line.
     *
     * @param line the line to print
     */
    public void printOutputLine(String line);

    /**
     * Prints an error line.
     *
     * @param line the line to print
     */
    public void printErrorLine(String line);
}
