/*
 * Shows the app-install user interface: a notification after install, an error dialog that does
 * not block the caller, and blocking yes/no confirmations for install, reinstall, downgrade,
 * upgrade and missing product dependencies. Each confirmation builds a dialog Runnable that writes
 * the chosen option index into a new AtomicInteger. runOnEdt then runs that Runnable on the Swing
 * event dispatch thread and reads the integer back. The install notification goes to a balloon
 * tooltip when isMatlabOnline is true, and otherwise to a popup queued on the event thread.
 * Dialogs are parented to the desktop main frame when a desktop exists.
 */
package com.mathworks.appmanagement.desktop;

import com.mathworks.addons_common.notificationframework.BalloonTooltipNotification;
import com.mathworks.addons_common.util.MatlabPlatformUtil;
import com.mathworks.appmanagement.model.AppMetadata;
import com.mathworks.appmanagement.model.ProductDependency;
import com.mathworks.appmanagement.resources.ResourceKey;
import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.widgets.desk.DTFrame;
import com.mathworks.widgets.desk.Desktop;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("WeakerAccess")
public final class AppInstallNotifier {

    public final void showInstallNotification(AppMetadata metadata) {
        // Passes the install message key; showNotification chooses between the balloon and the
        // desktop popup.
        showNotification(metadata, ResourceKey.NOTIFICATION_INSTALL);
    }

    public final void showErrorNotification(final @NotNull String errorMsg) {
        // invokeLater returns at once, so a caller on any thread is not held up, and the dialog
        // appears after the events already queued.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                MJOptionPane.showMessageDialog(getParent(),
                        errorMsg,
                        ResourceKey.APPS_ERROR_TITLE.getString(),
                        JOptionPane.ERROR_MESSAGE);
            }
        });
    }

    /**
     * Blocks until the user answers. The result is true only when the stored index equals
     * JOptionPane.YES_OPTION (0), which with this two-button option dialog is the first button,
     * Install.
     */
    public boolean confirmInstall() {
        final AtomicInteger result = new AtomicInteger();

        Runnable runnable =
                new ConfirmInstallRunnable(getParent(), result);

        return runOnEdt(result, runnable);
    }

    public boolean confirmReinstall(AppMetadata metadata) {
        final AtomicInteger result = new AtomicInteger();

        Runnable runnable =
                new ConfirmReinstallRunnable(getParent(), result, metadata);

        return runOnEdt(result, runnable);
    }

    public boolean confirmDowngrade(AppMetadata metadata, String installedVersion) {
        final AtomicInteger result = new AtomicInteger();

        Runnable runnable =
                new ConfirmDowngradeRunnable(getParent(), result, metadata, installedVersion);

        return runOnEdt(result, runnable);
    }

    public boolean confirmUpgrade(AppMetadata metadata, String installedVersion) {
        final AtomicInteger result = new AtomicInteger();

        Runnable runnable =
                new ConfirmUpgradeRunnable(getParent(), result, metadata, installedVersion);

        return runOnEdt(result, runnable);
    }

    public boolean showDependencyWarning(AppMetadata metadata, ProductDependency[] missingDependencies) {
        final AtomicInteger result = new AtomicInteger();

        Runnable runnable =
                new DependencyWarningRunnable(getParent(), result, metadata, missingDependencies);

        return runOnEdt(result, runnable);
    }

    /**
     * Runs directly when already on the event thread, because invokeAndWait called from that
     * thread throws. Otherwise it blocks the caller until the dialog closes. The AtomicInteger
     * carries the answer across threads; for example, closing the window gives CLOSED_OPTION (-1),
     * so the result is false.
     */
    private boolean runOnEdt(AtomicInteger result, Runnable runnable) {
        if(SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(runnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result.get() == JOptionPane.YES_OPTION;
    }

    //-- Helper to get parent Frame for dialogs without having to do it over and over
    private DTFrame getParent() {
        // Returns null when there is no desktop, so dialogs then have no owner frame.
        Desktop desktop = MatlabDesktopServices.getDesktop();

        return desktop != null ? desktop.getMainFrame() : null;
    }

    private void showNotification(AppMetadata metadata, ResourceKey key) {

        // The online branch passes the app name, the literal type "app", the GUID, the icon drawn
        // into a BufferedImage, the message and a CSS selector that anchors the balloon.
        if (MatlabPlatformUtil.isMatlabOnline()) {
            // Show popup directly.
            BalloonTooltipNotification.show(
                    metadata.getName(),
                    "app",
                    metadata.getGuid(),
                    getBufferedImage(metadata.getIcon()),
                    key.getString(),
                    getTooltipSourceDomNodeSelector());
        } else {
            // MATLAB desktop
            showNotificationForMatlabDesktop(metadata, key);
        }
    }

    private void showNotificationForMatlabDesktop(AppMetadata metadata, ResourceKey key) {
        // The parent frame is looked up on the calling thread before the popup is queued;
        // ShowNotificationRunnable then uses it later on the event thread.
        final DTFrame parent = getParent();
        SwingUtilities.invokeLater(new ShowNotificationRunnable(parent, metadata, key));
    }

    /**
     * Paints the icon into an ARGB image of the icon's own size, which keeps transparency. A zero
     * width or height makes the BufferedImage constructor throw IllegalArgumentException. The
     * Graphics2D is disposed once painting is done.
     */
    private BufferedImage getBufferedImage(@NotNull ImageIcon icon) {
        BufferedImage bufferedImage =
                new BufferedImage(icon.getIconWidth(), icon.getIconHeight(),
                        BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = bufferedImage.createGraphics();
        g.setRenderingHint(
                RenderingHints.KEY_INTERPOLATION,
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        icon.paintIcon(null, g, 0, 0);
        g.dispose();

        return bufferedImage;
    }

    // Selects the third toolstrip tab as the tooltip source.
    private static String getTooltipSourceDomNodeSelector() {
        // nth-child counts from 1 over all siblings, and the two literals are joined into one
        // selector string.
        return "[data-tag='motwToolstrip'] [role='tablist'] > [role='presentation']" +
                ":nth-child(3)";
    }
}
