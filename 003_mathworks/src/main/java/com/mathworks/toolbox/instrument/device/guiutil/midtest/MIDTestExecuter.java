/*
 * Calls must come in order: assignCode fixes the code, the result names and the start time, then
 * run, on the host thread, evaluates the code and reads each result, then queues finish on the
 * event thread. Finish turns the run into one HTML part of the output, hands every result to the
 * client, and ends the run in the client.
 */
package com.mathworks.toolbox.instrument.device.guiutil.midtest;

import com.mathworks.jmi.Matlab;

import java.awt.EventQueue;
import java.util.Date;
import java.util.Vector;

/**
 * Runs a test's code in the host: on the host thread it hands the code over (its command-window
 * output captured), then reads back the variables the test left its results in. On the event
 * thread it reports the run in the tool's output and ends it.
 */
public class MIDTestExecuter implements Runnable {

    private final MIDTestToolClient client;
    private String code = "";
    private Vector<String> resultVariables = new Vector<String>();
    private Date started;

    public MIDTestExecuter(MIDTestToolClient client) {
        this.client = client;
    }

    /** The code of the next run, as the client's code generator just made it. */
    public void assignCode(String code) {
        this.code = code;
        // A fresh vector each time, so a run that already holds the previous list keeps it
        // unchanged.
        resultVariables = new Vector<String>(MIDTestToolClient.codeGenerator.getResultVariables());
        started = new Date();
    }

    public void run() {
        // Read once into locals, so the report shows this run's code and names even if assignCode
        // is called again before finish runs.
        String runCode = code;
        Vector<String> names = resultVariables;
        Object output = null;
        String error = null;
        Object[] values = new Object[names.size()];
        try {
            // evalc evaluates the code and returns what it printed to the command window.
            output = Matlab.mtFeval("evalc", new Object[] {runCode}, 1);
            for (int i = 0; i < values.length; i++) {
                // Each value is read from the base workspace and lands at the same index as its
                // name.
                values[i] = Matlab.mtFeval("evalin", new Object[] {"base", names.get(i)}, 1);
            }
        } catch (RuntimeException e) {
            // If a call fails partway, the values not yet read stay null, and the message falls
            // back to toString when it is null.
            error = e.getMessage() != null ? e.getMessage() : e.toString();
        }
        Object hostOutput = output;
        String hostError = error;
        // The report goes to the event thread, since it updates Swing components.
        EventQueue.invokeLater(() -> finish(runCode, names, values, hostOutput, hostError));
    }

    private void finish(String runCode, Vector<String> names, Object[] values, Object output, String error) {
        StringBuilder html = new StringBuilder();
        html.append("<h3>Test: ").append(escape(client.getRoot().getName())).append("</h3>");
        html.append("<p>Driver: ").append(escape(client.getSetupPanel().getDriverName()))
            .append("<br>Started: ").append(started).append("</p>");
        MIDTestTool tool = MIDTestTool.getInstance();
        if (tool.showsCode()) {
            html.append("<p>Code handed to the host:</p><pre>").append(escape(runCode)).append("</pre>");
        }
        String text = output == null ? "" : String.valueOf(output).trim();
        // An error wins over any output, for example when evalc succeeded but reading a result
        // failed.
        if (error != null) {
            html.append("<p><font color=\"red\">The host reported an error: ").append(escape(error)).append("</font></p>");
        } else if (text.length() == 0) {
            html.append("<p>The host returned no output.</p>");
        } else {
            html.append("<p>Host output:</p><pre>").append(escape(text)).append("</pre>");
        }
        for (int i = 0; i < names.size(); i++) {
            // Each result goes to the client as a name, then its value, in the order of names.
            client.assignVariableInformation(names.get(i));
            client.assignVariable(values[i]);
        }
        if (!names.isEmpty() && error == null) {
            html.append("<p>Results to export: ").append(escape(String.join(", ", names))).append("</p>");
        }
        html.append("<p>Finished: ").append(new Date()).append("</p>");
        tool.appendOutput(html.toString());
        client.stop();
        client.flipStartStop(false);
        client.showGlassPane(false);
        client.postStatusBarUpdateEvent("");
        client.checkClose();
    }

    /**
     * The & is replaced first, so the & of a later &lt; is not escaped again: "a<b&c" becomes
     * "a&lt;b&amp;c".
     */
    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
