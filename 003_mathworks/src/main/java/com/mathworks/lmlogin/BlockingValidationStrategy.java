/*
 * Extends the login validation strategy so a caller can block until the workflow ends, then read
 * its result and preferred size.
 */
package com.mathworks.lmlogin;

import com.mathworks.widgets.login.ValidationStrategy;
import com.mathworks.widgets.login.WorkFlowReturn;

import java.awt.Dimension;

interface BlockingValidationStrategy extends ValidationStrategy
{
    WorkFlowReturn getWorkFlowReturn();
    void awaitComplete() throws InterruptedException;
    Dimension getPreferredSize();
}
