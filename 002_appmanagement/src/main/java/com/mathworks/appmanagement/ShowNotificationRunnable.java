/*
 * Shows a balloon notification for an app, anchored at the toolstrip control that leads to the
 * apps gallery, and then fades it out. run() samples four toolstrip facts through TSRobot and
 * picks the first NotificationType that matches them. When that type calls for a notification, it
 * places a BalloonToolTip over the component's screen rectangle, with content built from the label
 * resource and the app's icon and name. A Fader bound to the dialog starts when the balloon is
 * shown. The pointer entering the content resets the fade, leaving it starts the fade again, and a
 * click hides the balloon and brings the opened gallery into view.
 */
package com.mathworks.appmanagement;

import com.mathworks.appmanagement.resources.AppManagementComponentName;
import com.mathworks.appmanagement.resources.ResourceKey;
import com.mathworks.toolstrip.Toolstrip;
import com.mathworks.toolstrip.accessories.TSRobot;
import com.mathworks.widgets.desk.DTFrame;
import com.mathworks.widgets.tooltip.BalloonToolTip;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.IllegalComponentStateException;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

final class ShowNotificationRunnable implements Runnable {

    private final DTFrame parent;
    private final AppMetadata appMetadata;
    private final ResourceKey labelResource;

    ShowNotificationRunnable(final DTFrame parent, final AppMetadata appMetadata, final ResourceKey labelResource) {
        this.parent = parent;
        this.appMetadata = appMetadata;
        this.labelResource = labelResource;
    }

    @Override
    public void run() {
    	final Toolstrip toolstrip = parent.getToolstrip();
        // Returns null only if no type matches; the three conditions cover every combination,
        // because isMoreButtonComponentShowing is true only when the Apps tab is selected.
        final NotificationType notificationType = getNotificationType(toolstrip);

        if (notificationType.shouldShowNotification()) {
            final JComponent locationComp = notificationType.getComponent();
            // getLocationOnScreen throws IllegalComponentStateException for a hidden component;
            // the chosen type was picked only after isRobotTargetShowing found this same trigger
            // on screen.
            final Point locationCompLocationOnScreen = locationComp.getLocationOnScreen();
            final Dimension locationCompSize = locationComp.getSize();
            final Rectangle notifyComponentScreenSpace = new Rectangle(locationCompLocationOnScreen, locationCompSize);

            final Component toolTipContent = createNotificationContent(appMetadata);

            final List<BalloonToolTip.ArrowDirection> arrowDirections = new ArrayList<BalloonToolTip.ArrowDirection>();
            arrowDirections.add(BalloonToolTip.ArrowDirection.SOUTH);
            final Dimension size = toolTipContent.getPreferredSize();
            final Color tooltipColor = null;
            // The last argument passes the same TRANSLUCENT support check that Fader uses to
            // choose between fading and a delayed dispose.
            final BalloonToolTip balloonToolTip = new BalloonToolTip(parent, toolTipContent, arrowDirections, size, notifyComponentScreenSpace, tooltipColor, AWTUtilities.isTranslucencySupported(AWTUtilities.Translucency.TRANSLUCENT));
            final JDialog dialog = balloonToolTip.getDialog();
            dialog.setName(AppManagementComponentName.NOTIFICATION.toString());
            // The Fader acts on the dialog window, so its fade or dispose closes this balloon.
            final Fader fader = new Fader(dialog);

            // The listener sits on the content panel, so hovering over the balloon restores full
            // opacity and a click navigates to the gallery.
            toolTipContent.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent mouseEvent) {
                    mouseEvent.consume();
                    balloonToolTip.hide();
                    showAppsTabComponent(toolstrip);
                }

                @Override
                public void mouseEntered(MouseEvent mouseEvent) {
                    // reset() removes the timer listener and restores full opacity; the fade()
                    // that follows on exit adds one fresh listener, which keeps a single listener
                    // on the timer.
                    fader.reset();
                }

                @Override
                public void mouseExited(MouseEvent mouseEvent) {
                    fader.fade();
                }
            });

            // The balloon is shown before fading starts, because fade() sets the window's opacity
            // at once when translucency is supported.
            balloonToolTip.show();
            fader.fade();
        }
    }

    private NotificationType getNotificationType(final Toolstrip toolstrip) {
        // Order matters because the first match wins: NoNotificationType is tried first, so a
        // visible gallery always suppresses the notice.
        final NotificationType[] notificationTypes = new NotificationType[] { new NoNotificationType(), new NotifyMoreButtonType(toolstrip), new NotifyAppsTabType(toolstrip) };

        final boolean isAppGalleryShowing = isAppGalleryShowing(toolstrip);
        final boolean isMoreButtonComponentShowing = isMoreButtonComponentShowing(toolstrip);
        final boolean isAppTabComponentShowing = isAppTabComponentShowing(toolstrip);
        final boolean appsTabCurrentlySelected = appsTabCurrentlySelected(toolstrip);
        
        // Example: with the gallery hidden, the Apps tab selected and its trigger on screen,
        // isMoreButtonComponentShowing is true and NotifyMoreButtonType is chosen; with the Apps
        // tab not selected but the tab's trigger on screen, NotifyAppsTabType is chosen.
        for( final NotificationType notificationType : notificationTypes ) {
            if( notificationType.isType(isAppGalleryShowing,
                    isMoreButtonComponentShowing, isAppTabComponentShowing,
                    appsTabCurrentlySelected) ) {
                return notificationType;
            }
        }
        return null;
    }

    /**
     * From the four sampled flags, each type reports whether it applies, whether a notice should
     * appear, and which component anchors it.
     */
    private static interface NotificationType {
        JComponent getComponent();
        boolean shouldShowNotification();
        boolean isType(boolean isAppGalleryShowing, boolean isMoreButtonComponentShowing, boolean isAppTabComponentShowing, boolean appsTabCurrentlySelected);
    }

    private void showAppsTabComponent( final Toolstrip toolstrip) {
        final TSRobot robot = new TSRobot( toolstrip );
        robot.ensureVisible( getPathToOpenedGallery() );
    }

    private boolean isAppGalleryShowing( final Toolstrip toolstrip ) {
        final TSRobot robot = new TSRobot( toolstrip );
        // A true result here makes NoNotificationType match first, so no balloon appears while the
        // gallery is already open.
        return robot.isVisible( getPathToOpenedGallery() );
    }

    private boolean isMoreButtonComponentShowing( final Toolstrip toolstrip ) {
        final TSRobot robot = new TSRobot( toolstrip );
        final String[] path = getPathToOpenedGallery();
        // True only when the Apps tab is selected and the control before the opened-gallery path
        // is on screen; this pairing is what rules out a null type.
        return appsTabCurrentlySelected(toolstrip) && isRobotTargetShowing(robot, path);
    }

    private boolean isAppTabComponentShowing(final Toolstrip toolstrip) {
        // Checks the control before the Apps tab path, whichever tab is current.
        return isRobotTargetShowing(new TSRobot(toolstrip), UserAppToolSetFactory.getAppGalleryPathConfiguration().getPathToAppsTab());
    }
    
    private boolean isRobotTargetShowing( final TSRobot robot, final String[] path ) {
        final TSRobot.Target preceedingTrigger = robot.getPreceedingTrigger( path );
        Point locationOnScreen = null;
        try {
            locationOnScreen = preceedingTrigger.getComponent().getLocationOnScreen();
        } catch ( IllegalComponentStateException e ) {
            // found component wasn't showing
            return false;
        }
        // A negative coordinate, such as a trigger at (-120, 40), also counts as hidden; this
        // covers components that are placed off screen even though no exception was thrown.
        if( locationOnScreen.getX() < 0 || locationOnScreen.getY() < 0 ) {
            // found component is not showing
            return false;
        }
        return true;
    }

    private String[] getPathToOpenedGallery() {
        return UserAppToolSetFactory.getAppGalleryPathConfiguration().getPathToOpenedGallery();
    }

    private class NoNotificationType implements NotificationType {

        @Override
        public JComponent getComponent() {
            throw new UnsupportedOperationException("getComponent is not support for NoNotificationType.  Caller should use shouldShowNotification first");
        }

        @Override
        public boolean shouldShowNotification() {
            return false;
        }

        @Override
        public boolean isType(final boolean isAppGalleryShowing,
                final boolean isMoreButtonComponentShowing,
                final boolean isAppTabComponentShowing, final boolean appsTabCurrentlySelected) {
            // Matches when the gallery is open or when neither anchor control is on screen, for
            // example when all four flags are false and there is nothing to point at.
            return isAppGalleryShowing || (!isMoreButtonComponentShowing && !isAppTabComponentShowing);
        }
    }

    private class NotifyMoreButtonType implements NotificationType {

        private final Toolstrip toolstrip;

        public NotifyMoreButtonType(final Toolstrip toolstrip) {
            this.toolstrip = toolstrip;
        }

        @Override
        public JComponent getComponent() {
            final String[] pathToOpenedGallery = UserAppToolSetFactory.getAppGalleryPathConfiguration().getPathToOpenedGallery();
            // Anchors at the control before the opened-gallery path, the same one that
            // isMoreButtonComponentShowing found on screen.
            return new TSRobot(toolstrip).getPreceedingTrigger(pathToOpenedGallery).getComponent();
        }

        @Override
        public boolean shouldShowNotification() {
            return true;
        }

        @Override
        public boolean isType(final boolean isAppGalleryShowing,
                final boolean isMoreButtonComponentShowing,
                final boolean isAppTabComponentShowing, final boolean appsTabCurrentlySelected) {
            return !isAppGalleryShowing && isMoreButtonComponentShowing && appsTabCurrentlySelected;
        }
    }

    private class NotifyAppsTabType implements NotificationType {
        private final Toolstrip toolstrip;

        public NotifyAppsTabType(final Toolstrip toolstrip) {
            this.toolstrip = toolstrip;
        }

        @Override
        public JComponent getComponent() {
            final String[] pathToApps = UserAppToolSetFactory.getAppGalleryPathConfiguration().getPathToAppsTab();
            // Anchors at the control before the Apps tab path, the same one that
            // isAppTabComponentShowing found on screen.
            return new TSRobot(toolstrip).getPreceedingTrigger(pathToApps).getComponent();
        }

        @Override
        public boolean shouldShowNotification() {
            return true;
        }

        @Override
        public boolean isType(final boolean isAppGalleryShowing,
                final boolean isMoreButtonComponentShowing,
                final boolean isAppTabComponentShowing, final boolean appsTabCurrentlySelected) {
            // Chosen only when the more-button anchor is not on screen but the Apps tab control
            // is.
            return !isAppGalleryShowing && !isMoreButtonComponentShowing && isAppTabComponentShowing;
        }
    }

    private boolean appsTabCurrentlySelected(final Toolstrip toolstrip) {
        // The comparison ignores case, and a null current tab gives false because equalsIgnoreCase
        // returns false for null.
        return UserAppToolSetFactory.getAppGalleryPathConfiguration().getAppsTab().equalsIgnoreCase(toolstrip.getCurrentTab());
    }

    private Component createNotificationContent(final AppMetadata appMetadata) {
        // Builds a three-row panel with the label resource text on top, the app icon in the middle
        // and the app name in bold below.
        final JPanel contentPanel = new JPanel(new BorderLayout());

        final JPanel notificationPanel = new JPanel();
        final JLabel notificationLabel = new JLabel(labelResource.getString());
        // One 5-pixel empty border is used for both the label panel and the outer panel.
        final Border insideBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        notificationPanel.add(notificationLabel);
        notificationPanel.setBorder(insideBorder);
        contentPanel.add(notificationPanel, BorderLayout.NORTH);

        final JLabel centerIcon = new JLabel(appMetadata.getIcon());
        // The icon has no bottom padding and the name panel has no top padding, so the two sit
        // together.
        centerIcon.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        contentPanel.add(centerIcon, BorderLayout.CENTER);

        final JLabel appNameLabel = new JLabel(appMetadata.getName());
        appNameLabel.setFont(appNameLabel.getFont().deriveFont(Font.BOLD));
        final JPanel appNamePanel = new JPanel();
        appNamePanel.add(appNameLabel);
        appNamePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        contentPanel.add(appNamePanel, BorderLayout.SOUTH);

        contentPanel.setBorder(insideBorder);
        return contentPanel;
    }
}
