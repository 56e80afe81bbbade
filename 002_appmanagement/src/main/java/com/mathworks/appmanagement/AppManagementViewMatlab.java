/*
 * Shows app-management feedback and confirmation dialogs as Swing option panes parented to the
 * MATLAB desktop's main frame. Each confirm method creates an AtomicInteger and passes it to a
 * dialog Runnable. It runs that Runnable on the Swing event thread, blocking until it ends, then
 * returns true only when the stored decision equals MJOptionPane.YES_OPTION. Exceptions are
 * printed, and an error dialog for them is queued on the event thread. Notifications become a
 * balloon tooltip in MATLAB Online and a desktop notification runnable otherwise.
 */
package com.mathworks.appmanagement;

import com.mathworks.addons_common.notificationframework.BalloonTooltipNotification;
import com.mathworks.addons_common.util.MatlabPlatformUtil;
import com.mathworks.appmanagement.resources.ResourceKey;
import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.mwswing.MJOptionPane;
import com.mathworks.widgets.desk.DTFrame;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

/**
 * MATLAB implementation of the <tt>AppManagementView</tt> interface.
 */
final class AppManagementViewMatlab implements AppManagementView {

    @Override
    public final void handleInstallException(final Throwable e) {
        handleException(e);
    }

    @Override
    public final void handleUninstallException(final Throwable e) {
        handleException(e);
    }

    @Override
    public final boolean showDependencyWarning(final AppMetadata metadata,
                                               final ProductDependency[] missingDependencies) {

        // The AtomicInteger carries the dialog's decision back from a Runnable that may run on the
        // event thread rather than the caller's thread.
        final AtomicInteger result = new AtomicInteger();
        return runOnEdt(result, new DependencyWarningRunnable(getParent(), result,
                                                              metadata, missingDependencies));
    }

    @Override
    public final void showInstallNotification(final AppMetadata app) {
        showNotification(app, ResourceKey.NOTIFICATION_INSTALL);
    }

    @Override
    public final void showUpgradeNotification(final AppMetadata app) {
        showNotification(app, ResourceKey.NOTIFICATION_UPGRADE);
    }

    @Override
    public void showDowngradeNotification(AppMetadata app) {
        showNotification(app, ResourceKey.NOTIFICATION_DOWNGRADE);
    }

    @Override
    public boolean confirmInstall() {
        final AtomicInteger result = new AtomicInteger();
        return runOnEdt(result, new ConfirmInstallRunnable(getParent(), result));
    }

    @Override
    public boolean confirmUpgrade(final AppMetadata newApp,
                                  final String oldVersion) {

        final AtomicInteger result = new AtomicInteger();
        return runOnEdt(result, new ConfirmUpgradeRunnable(getParent(), result,
                                                           newApp, oldVersion));
    }

    @Override
    public boolean confirmDowngrade(final AppMetadata newApp,
                                    final String oldVersion) {

        final AtomicInteger result = new AtomicInteger();
        return runOnEdt(result, new ConfirmDowngradeRunnable(getParent(), result,
                                                             newApp, oldVersion));
    }

    @Override
    public boolean confirmReinstall(final AppMetadata existingApp) {
        final AtomicInteger result = new AtomicInteger();
        return runOnEdt(result, new ConfirmReinstallRunnable(getParent(), result,
                                                             existingApp));
    }

    /**
     * Runs the dialog inline when already on the event dispatch thread, because invokeAndWait
     * throws an Error if called from that thread; from any other thread it blocks until the event
     * thread has run it.
     */
    private boolean runOnEdt(final AtomicInteger result, final Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            try {
                // An interruption or an exception thrown by the dialog is only printed, and the
                // method then reads whatever value result holds.
                SwingUtilities.invokeAndWait(runnable);
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
        return (result.get() == MJOptionPane.YES_OPTION);
    }

    private void handleException(final Throwable e) {
        // invokeLater lets the caller return without waiting for the user to dismiss the dialog,
        // while the stack trace is printed at once on the caller's thread; the dialog shows a
        // fixed resource message, not the exception text.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                MJOptionPane.showMessageDialog(getParent(),
                                               ResourceKey.MESSAGE_EXCEPTION.getString(),
                                               ResourceKey.TITLE_EXCEPTION.getString(),
                                               MJOptionPane.ERROR_MESSAGE);
            }
        });
        e.printStackTrace();
    }

    private DTFrame getParent() {
        // The main frame is looked up on every call rather than cached.
        return MatlabDesktopServices.getDesktop().getMainFrame();
    }

    private void showNotification(final AppMetadata app, final ResourceKey key) {

        if (MatlabPlatformUtil.isMatlabOnline()) {
            // The balloon is identified by the app name, the literal type "app" and the GUID,
            // carries the icon converted to a BufferedImage, and is anchored by a DOM selector.
            BalloonTooltipNotification.show(app.getName(), "app",
                                            app.getGuid(),
                                            getBufferedImage(app.getIcon()),
                                            key.getString(),
                                            getTooltipSourceDomNodeSelector());
        } else {
            showNotificationForMatlabDesktop(app, key);
        }

    }

    private void showNotificationForMatlabDesktop(final AppMetadata appMetadata, final ResourceKey key) {
        // The notification is skipped while the main MATLAB window is minimized.
        final DTFrame parent = getParent();

        if (!parent.isMinimized()) {
            SwingUtilities.invokeLater(new ShowNotificationRunnable(parent, appMetadata, key));
        }
    }

    private BufferedImage getBufferedImage(@NotNull final ImageIcon imageIcon) {
        // ARGB keeps the icon's transparency, and the image takes the icon's own size, so a 24x24
        // icon gives a 24x24 image; a width or height of zero or less makes this constructor throw
        // IllegalArgumentException.
        final BufferedImage image = new BufferedImage(imageIcon.getIconWidth(),
                                                      imageIcon.getIconHeight(),
                                                      BufferedImage.TYPE_INT_ARGB);

        final Graphics2D graphics = image.createGraphics();

        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                                  RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        imageIcon.paintIcon(null, graphics, 0, 0);
        graphics.dispose();
        return image;
    }

    private static String getTooltipSourceDomNodeSelector() {
        final String FRAME_DNS_SELECTOR = "[data-tag='motwToolstrip']";

        // Selects the toolstrip tab the notification is anchored to.
        final String THIRD_TAB_DNS_SELECTOR  = "[role='tablist'] > [role='presentation']:nth-child(3)";

        // The space is a CSS descendant combinator, so the selector matches the third tab-list
        // entry inside the element tagged motwToolstrip.
        return FRAME_DNS_SELECTOR + " " + THIRD_TAB_DNS_SELECTOR;
    }
}
