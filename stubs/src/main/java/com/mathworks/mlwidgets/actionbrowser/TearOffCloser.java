// Stand-in for the host's tear-off closer: installed while its dialog is open.
package com.mathworks.mlwidgets.actionbrowser;

public interface TearOffCloser {
    void install(TearOffDialog dialog);

    void uninstall(TearOffDialog dialog);
}
