package com.mathworks.appmanagement.desktop;

import javax.swing.JComponent;

public interface AppFileDetailsPanelProvider {

    /**
     * Returns the panel containing app-specific details.
     *
     * @return the app file details panel
     */
    JComponent getComponent();

    /**
     * Returns the total horizontal space taken up around the contents of the details component,
     * including its insets and the vertical scroll bar width.
     *
     * @return the total horizontal inset of the details component
     */
    int getTotalHorizontalInsets();
}
