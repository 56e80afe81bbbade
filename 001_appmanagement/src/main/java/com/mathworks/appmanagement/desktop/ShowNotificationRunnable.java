/*
 * Shows a balloon popup about a newly added app, pointing at the toolstrip control that leads to
 * the app gallery. run first requires an app gallery path configuration, then getNotificationType
 * probes the toolstrip through TSRobot for four flags and picks the first of three
 * NotificationType strategies whose isType accepts them. Only a strategy whose
 * shouldShowNotification is true is asked for an anchor component. The balloon shows the label
 * resource text, the app icon and the app name. A Fader on its dialog is driven by mouse enter and
 * exit, and a click hides the tip and calls ensureVisible on the opened-gallery path.
 */
package com.mathworks.appmanagement.desktop;

import com.mathworks.appmanagement.UserAppToolSetFactory;
import com.mathworks.appmanagement.model.AppMetadata;
import com.mathworks.appmanagement.resources.AppManagementComponentName;
import com.mathworks.appmanagement.resources.ResourceKey;
import com.mathworks.toolstrip.Toolstrip;
import com.mathworks.toolstrip.accessories.TSRobot;
import com.mathworks.util.PlatformInfo;
import com.mathworks.widgets.desk.DTFrame;
import com.mathworks.widgets.tooltip.BalloonToolTip;
import com.sun.awt.AWTUtilities;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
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

/**
 * ShowNotificationRunnable is a runnable, which when run, shows a ballon
 * notification.
 */
final class ShowNotificationRunnable implements Runnable {

    private final DTFrame parent;
    private final AppMetadata appMetadata;
    /**
     * Supplies the headline text that createNotificationContent puts above the app icon.
     */
    private final ResourceKey labelResource;

    /**
     * Instantiate a new ShowNotificationRunnable
     *
     * @param parent        : Parent frame of the balloon notification
     * @param appMetadata   : appMetadata describing the added app
     * @param labelResource : ResourceKey for the string to be used in the
     *                      balloon notification.
     */
    ShowNotificationRunnable(DTFrame parent, AppMetadata appMetadata, ResourceKey labelResource) {
        this.parent = parent;
        this.appMetadata = appMetadata;
        this.labelResource = labelResource;
    }

    /**
     * Shows a balloon notification pointing at the app gallery trigger or the
     * Apps tab. Clicking on the balloon will show the app gallery.
     */
    public void run() {
        // Bail out immediately if notification is not available
        if (!isNotificationAvailable()) {
            // Every later helper dereferences getAppGalleryPathConfiguration() without a null
            // check, so this early return is what keeps them from failing when no configuration
            // exists.
            return;
        }

        final Toolstrip toolstrip = parent.getToolstrip();
        // May be null if no strategy matches, so the call on the next line depends on one of the
        // three isType checks accepting the flags.
        final NotificationType notificationType = getNotificationType(toolstrip);

        if (notificationType.shouldShowNotification()) {
            final JComponent component = notificationType.getComponent();

            // getLocationOnScreen throws IllegalComponentStateException for a component that is
            // not showing. The chosen strategy was selected only after isRobotTargetShowing found
            // a trigger on screen.
            Point location = component.getLocationOnScreen();
            final Dimension dimension = component.getSize();

            final Rectangle refBounds = new Rectangle(location, dimension);
            final Component content = createNotificationContent(appMetadata);

            final List<BalloonToolTip.ArrowDirection> arrows = new ArrayList<BalloonToolTip.ArrowDirection>();
            arrows.add(BalloonToolTip.ArrowDirection.SOUTH);

            final Dimension contentSize = content.getPreferredSize();

            final BalloonToolTip tip;

            // Before Java 9, translucency support is read through com.sun.awt.AWTUtilities. From 9
            // on, it comes from the default screen device's isWindowTranslucencySupported. Apart
            // from how this flag is found, both branches build the tip with the same arguments.
            if(!PlatformInfo.isVersion9AndAbove()) {
                boolean isPlatformSupportTransparency = AWTUtilities.isTranslucencySupported(
                    AWTUtilities.Translucency.TRANSLUCENT);

                tip = new BalloonToolTip(
                    parent,
                    content,
                    arrows,
                    contentSize,
                    refBounds,
                    null,
                    isPlatformSupportTransparency);
            }
            else{
                boolean isPlatformSupportTransparency = false;
                GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();
                GraphicsDevice defaultScreenDevice = graphicsEnvironment.getDefaultScreenDevice();
                if(defaultScreenDevice.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.TRANSLUCENT)){
                    isPlatformSupportTransparency = true;
                }

                tip = new BalloonToolTip(
                    parent,
                    content,
                    arrows,
                    contentSize,
                    refBounds,
                    null,
                    isPlatformSupportTransparency);
            }

            JDialog dialog = tip.getDialog();
            dialog.setName(AppManagementComponentName.NOTIFICATION.toString());

            // The fader is started only after tip.show(). The listener below calls reset when the
            // pointer enters the content and fade again when it leaves.
            final Fader fader = new Fader(dialog);

            // On clicking the balloon popup, hide the ballon and show the app gallery
            content.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // The click is consumed before the tip is hidden. showAppsTabComponent then
                    // makes the opened-gallery path visible, not the apps tab path.
                    e.consume();
                    tip.hide();
                    showAppsTabComponent(toolstrip);
                }

                @Override
                public void mouseEntered(final MouseEvent mouseEvent) {
                    fader.reset();
                }

                @Override
                public void mouseExited(final MouseEvent mouseEvent) {
                    fader.fade();
                }
            });

            tip.show();
            fader.fade();
        }
    }

    /**
     * Builds all three strategies and evaluates the four flags once up front, so every isType call
     * sees the same snapshot of toolstrip state.
     */
    private NotificationType getNotificationType(Toolstrip toolstrip) {
        final NotificationType[] types = {new NoNotificationType(), new NotifyMoreButtonType(toolstrip), new NotifyAppsTabType(toolstrip)};

        // Calculate all the conditions to work out which one of the notifications should be shown
        final boolean appGalleryShowing = isAppGalleryShowing(toolstrip);
        final boolean moreButtonComponentShowing = isMoreButtonComponentShowing(toolstrip);
        final boolean appTabComponentShowing = isAppTabComponentShowing(toolstrip);
        final boolean appsTabCurrentlySelected = appsTabCurrentlySelected(toolstrip);

        // Order matters because the first match wins. Example: gallery hidden, apps tab not
        // selected (so the more-button flag is false), apps-tab trigger on screen.
        // NoNotificationType rejects this because a trigger is showing, NotifyMoreButtonType
        // rejects it because the more-button flag is false, and NotifyAppsTabType matches.
        for (NotificationType notificationType : types) {
            if (notificationType.isType(appGalleryShowing, moreButtonComponentShowing, appTabComponentShowing, appsTabCurrentlySelected)) {
                return notificationType;
            }
        }

        return null;
    }

    /**
     * Callers must check shouldShowNotification before getComponent, since a strategy that shows
     * nothing has no anchor.
     */
    private interface NotificationType {

        boolean shouldShowNotification();

        boolean isType(boolean appGalleryShowing, boolean moreButtonComponentShowing, boolean appsTabComponentShowing, boolean appsTabSelected);

        JComponent getComponent();
    }

    private class NoNotificationType implements NotificationType {

        public JComponent getComponent() {
            // Throws for any call, so run guards with shouldShowNotification first.
            throw new UnsupportedOperationException("getComponent is not support for NoNotificationType.  Caller should use shouldShowNotification first");
        }

        public boolean shouldShowNotification() {
            return false;
        }

        public boolean isType(boolean appGalleryShowing, boolean moreButtonComponentShowing, boolean appsTabComponentShowing, boolean appsTabSelected) {
            // Selected when the gallery is already visible, or when neither trigger is on screen
            // to anchor the balloon.
            return (appGalleryShowing || ((!moreButtonComponentShowing) && (!appsTabComponentShowing)));
        }
    }

    private class NotifyMoreButtonType implements NotificationType {

        private final Toolstrip toolstrip;

        public NotifyMoreButtonType(Toolstrip toolstrip) {
            this.toolstrip = toolstrip;
        }

        public JComponent getComponent() {
            // Anchors the balloon to the trigger that precedes the opened-gallery path.
            final String[] path = UserAppToolSetFactory.getAppGalleryPathConfiguration().getPathToOpenedGallery();
            return new TSRobot(toolstrip).getPreceedingTrigger(path).getComponent();
        }

        public boolean shouldShowNotification() {
            return true;
        }

        public boolean isType(boolean appGalleryShowing, boolean moreButtonComponentShowing, boolean appsTabComponentShowing, boolean appsTabSelected) {
            // Requires the apps tab to be selected and its more-button trigger on screen while the
            // gallery itself is not visible.
            return (!appGalleryShowing && moreButtonComponentShowing && appsTabSelected);
        }
    }

    private class NotifyAppsTabType implements NotificationType {

        private final Toolstrip toolstrip;

        public NotifyAppsTabType(Toolstrip toolstrip) {
            this.toolstrip = toolstrip;
        }

        public JComponent getComponent() {
            final String[] path = UserAppToolSetFactory.getAppGalleryPathConfiguration().getPathToAppsTab();
            return new TSRobot(toolstrip).getPreceedingTrigger(path).getComponent();
        }

        public boolean shouldShowNotification() {
            return true;
        }

        public boolean isType(boolean appGalleryShowing, boolean moreButtonComponentShowing, boolean appsTabComponentShowing, boolean appsTabSelected) {
            // Used when the gallery and the more-button trigger are not showing but the apps-tab
            // trigger is on screen.
            return (!appGalleryShowing && !moreButtonComponentShowing && appsTabComponentShowing);
        }
    }

    private static boolean appsTabCurrentlySelected(Toolstrip toolstrip) {
        // The comparison ignores case, and getAppsTab() is dereferenced, so the configuration must
        // supply a non-null apps tab name.
        return UserAppToolSetFactory.getAppGalleryPathConfiguration().getAppsTab().equalsIgnoreCase(toolstrip.getCurrentTab());
    }

    private static boolean isNotificationAvailable() {
        // Notifications are available only when an app gallery path configuration exists.
        return null != UserAppToolSetFactory.getAppGalleryPathConfiguration();
    }

    private void showAppsTabComponent(Toolstrip toolstrip) {
        final TSRobot robot = new TSRobot(toolstrip);
        robot.ensureVisible(getPathToOpenedGallery());
    }

    private boolean isAppGalleryShowing(Toolstrip toolstrip) {
        return new TSRobot(toolstrip).isVisible(getPathToOpenedGallery());
    }

    private boolean isMoreButtonComponentShowing(Toolstrip toolstrip) {
        final TSRobot robot = new TSRobot(toolstrip);
        final String[] pathToOpenedGallery = getPathToOpenedGallery();

        // Short-circuit: the on-screen probe of the gallery trigger runs only when the apps tab is
        // the current tab.
        return appsTabCurrentlySelected(toolstrip) && isRobotTargetShowing(robot, pathToOpenedGallery);
    }

    private boolean isAppTabComponentShowing(Toolstrip toolstrip) {
        final TSRobot robot = new TSRobot(toolstrip);
        final String[] pathToAppsTab = UserAppToolSetFactory.getAppGalleryPathConfiguration().getPathToAppsTab();

        // A configuration without an apps tab path yields false, so NotifyAppsTabType cannot
        // match.
        if (null == pathToAppsTab) {
            return false;
        }

        return isRobotTargetShowing(robot, pathToAppsTab);
    }

    private boolean isRobotTargetShowing(TSRobot robot, final String[] path) {
        if ((null != robot) && (null != path)) {
            final TSRobot.Target preceedingTrigger = robot.getPreceedingTrigger(path);

            Point loc = null;
            try {
                // A trigger component that is not showing throws IllegalComponentStateException
                // here, which is reported as not showing.
                loc = preceedingTrigger.getComponent().getLocationOnScreen();
            } catch (IllegalComponentStateException e) {
                return false;
            }

            // Negative screen coordinates also count as not showing. For example, a location of
            // (-1, 40) gives false, while (0, 0) gives true.
            if (loc.getX() < 0 || loc.getY() < 0) {
                return false;
            }

            return true;
        }
        return false;
    }

    private String[] getPathToOpenedGallery() {
        return UserAppToolSetFactory.getAppGalleryPathConfiguration().getPathToOpenedGallery();
    }

    /**
     * Stacks the label text (NORTH), the icon (CENTER) and the bold name (SOUTH), each padded with
     * 5-pixel empty borders. The icon has no bottom padding and the name panel no top padding, so
     * those two sit directly against each other inside the outer 5-pixel border.
     */
    private Component createNotificationContent(AppMetadata appMetadata) {
        final JPanel panel = new JPanel(new BorderLayout());

        final JPanel labelContainer = new JPanel();
        final JLabel label = new JLabel(labelResource.getString());
        final Border labelContainerBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        labelContainer.add(label);
        labelContainer.setBorder(labelContainerBorder);
        panel.add(labelContainer, BorderLayout.NORTH);

        final JLabel iconLabel = new JLabel(appMetadata.getIcon());
        final Border iconLabelBorder = BorderFactory.createEmptyBorder(5, 5, 0, 5);

        iconLabel.setBorder(iconLabelBorder);
        panel.add(iconLabel, BorderLayout.CENTER);

        final JLabel nameLabel = new JLabel(appMetadata.getName());
        // deriveFont(Font.BOLD) changes only the style and keeps the label's existing font size.
        final Font boldLabelFont = nameLabel.getFont().deriveFont(Font.BOLD);

        nameLabel.setFont(boldLabelFont);

        final JPanel namePanel = new JPanel();
        namePanel.add(nameLabel);

        final Border namePanelBorder = BorderFactory.createEmptyBorder(0, 5, 5, 5);
        namePanel.setBorder(namePanelBorder);
        panel.add(namePanel, BorderLayout.SOUTH);

        final Border panelBorder = BorderFactory.createEmptyBorder(5, 5, 5, 5);
        panel.setBorder(panelBorder);
        return panel;
    }
}
