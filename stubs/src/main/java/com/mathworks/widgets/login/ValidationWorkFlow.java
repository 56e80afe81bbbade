// Stand-in for the host's login workflow: with no sign-in service it completes every workflow as refused.
package com.mathworks.widgets.login;

public class ValidationWorkFlow {

    private final ValidationStrategy strategy;
    private boolean complete;

    public ValidationWorkFlow(ValidationStrategy strategy) {
        this.strategy = strategy;
    }

    public void startWorkFlow() {
        complete(CompletionStatus.FAILED);
    }

    public void cancelWorkFlow() {
        complete(CompletionStatus.CANCELLED);
    }

    private synchronized void complete(CompletionStatus status) {
        if (!complete) {
            complete = true;
            strategy.workFlowComplete(new WorkFlowReturn(status, null));
        }
    }
}
