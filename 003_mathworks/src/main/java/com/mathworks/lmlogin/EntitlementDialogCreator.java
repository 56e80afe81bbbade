/*
 * Shows a modal OK/Cancel dialog listing entitlements and records the one the user picked. display
 * runs createDialog on the Swing event thread and waits for it to finish, so once display returns
 * the caller can ask hasSelectedEntitlement and getSelectedEntitlement. The selection stays an
 * empty string unless the user pressed OK, which is how a cancelled or closed dialog is told apart
 * from a choice.
 */
package com.mathworks.lmlogin;

import com.mathworks.common.icons.ApplicationIcon;
import com.mathworks.webservices.mls.model.Entitlement;

import java.awt.Dimension;
import java.awt.Image;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

final class EntitlementDialogCreator
{
    /**
     * The empty string means no choice was made; hasSelectedEntitlement relies on this default.
     */
    private String selectedEntitlement = "";
    private final List<Entitlement> entitlementList;
    private final Dimension dimension;

    EntitlementDialogCreator(List<Entitlement> entitlementList,
                            Dimension dimension)
    {
        this.entitlementList = entitlementList;
        this.dimension = dimension;
    }

    private void createDialog(List<Entitlement> entitlements)
    {
        final EntitlementComponent component = new EntitlementComponent(entitlements);
        final JOptionPane pane = new JOptionPane(component.getEntitlementPanel(),
                                                 JOptionPane.PLAIN_MESSAGE,
                                                 JOptionPane.OK_CANCEL_OPTION);

        final JDialog dialog = pane.createDialog(LmLoginResourceKey.ENTILTEMENTS_TITLE.getString());
        // The caller passes the login window's preferred size, so the chooser opens at the same
        // size.
        dialog.setPreferredSize(this.dimension);
        dialog.setSize(this.dimension);

        List<Image> iconImages = new ArrayList<>();
        iconImages.add((ApplicationIcon.MATLAB.getIcon().getImage()));
        iconImages.add((ApplicationIcon.MATLAB_32x32.getIcon().getImage()));
        iconImages.add((ApplicationIcon.MATLAB_48x48.getIcon().getImage()));
        dialog.setIconImages(iconImages);

        // A dialog from JOptionPane.createDialog is modal, so this call returns only after the
        // user closes it.
        dialog.setVisible(true);

        // getValue is null when the window is closed without pressing a button; only OK_OPTION
        // copies the selection out of the component.
        final Object value = pane.getValue();
        if (value != null && value.equals(JOptionPane.OK_OPTION))
        {
            this.selectedEntitlement = component.getSelectedEntitlement();
        }
    }
    boolean hasSelectedEntitlement()
    {
        return ! (this.selectedEntitlement.isEmpty());
    }

    String getSelectedEntitlement()
    {
        return this.selectedEntitlement;
    }

    void display() throws InvocationTargetException, InterruptedException
    {
        Runnable run = new Runnable()
        {
            public void run()
            {
                createDialog(entitlementList);
            }
            };

        // invokeAndWait cannot be called from the event thread itself, so there the dialog is
        // built directly.
        if (SwingUtilities.isEventDispatchThread())
        {
            run.run();
        }
        else
        {
            SwingUtilities.invokeAndWait(run);
        }
    }
}
