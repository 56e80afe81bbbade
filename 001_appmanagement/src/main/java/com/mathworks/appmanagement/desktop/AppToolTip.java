/*
 * Supplies toolstrip tooltip content for an installed app. It builds the file-details panel from
 * the app metadata and install folder, then sets the panel's preferred width to the wider of the
 * install-folder path text and the scaled screenshot.
 */
package com.mathworks.appmanagement.desktop;

import com.mathworks.appmanagement.model.InstalledAppMetadata;
import com.mathworks.toolstrip.accessories.ToolTipContentProvider;

import java.awt.Dimension;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

public class  AppToolTip implements ToolTipContentProvider {
    private final InstalledAppMetadata fAppMetadata;

    public AppToolTip(final InstalledAppMetadata appMetadata) {
        fAppMetadata = appMetadata;
    }

    public JComponent getToolTipContent() {
        final AppFileDetailsPanelProvider panelProvider =
                new AppFileDetails(fAppMetadata, new File(fAppMetadata.getInstallFolder())).getPanelProvider();
        final JComponent component = panelProvider.getComponent();

        final int iconWidth = getScreenShotWidth(fAppMetadata.getScreenShot());

        int width;
        // If measuring the path throws, the width falls back to the screenshot width. For example,
        // a 300 px path and a 250 px screenshot give 300.
        try {
            final int installFolderWidth =
                    component.getFontMetrics(component.getFont()).stringWidth(fAppMetadata.getInstallFolder());
            width = installFolderWidth > iconWidth ? installFolderWidth : iconWidth;
        } catch (Exception e) {
            width = iconWidth;
        }
        component.setBorder(BorderFactory.createEmptyBorder(4, 6, 4, 6));

        // The 12 covers the left and right border of 6 px each, and the height is fixed at 400.
        // For example, width 300 and panel insets 20 give a preferred width of 332.
        final int horizontalInsets = 12 + panelProvider.getTotalHorizontalInsets();
        component.setPreferredSize(new Dimension(width + horizontalInsets, 400));

        return component;
    }

    private int getScreenShotWidth(final ImageIcon scaledImageIcon) {
        // The width is the preferred width of the component that AppFileDetails.getScaledImage
        // builds from the screenshot.
        return AppFileDetails.getScaledImage(scaledImageIcon).getPreferredSize().width;
    }
}
