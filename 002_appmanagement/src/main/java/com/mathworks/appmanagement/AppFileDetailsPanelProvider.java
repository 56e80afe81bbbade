package com.mathworks.appmanagement;

import javax.swing.JComponent;

/**
 * The component is null when the app metadata could not be read. The insets value is the
 * horizontal space used besides the content.
 */
interface AppFileDetailsPanelProvider
{
    JComponent getComponent();

    int getTotalHorizontalInsets();
}
