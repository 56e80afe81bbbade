/*
 * Builds the entitlement chooser's panel once, in the constructor, from the given entitlements,
 * and keeps the table provider so the selection can be read later through getSelectedEntitlement.
 */
package com.mathworks.lmlogin;

import com.mathworks.webservices.mls.model.Entitlement;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The entitlement chooser's panel: an instruction above the table of entitlements.
 */
final class EntitlementComponent
{
    private final EntitlementTableProvider tableProvider;
    private final JPanel panel;

    EntitlementComponent(List<Entitlement> entitlements)
    {
        this.tableProvider = new EntitlementTableProvider(entitlements);
        // The 8 is the vertical gap in pixels between the instruction in NORTH and the table in
        // CENTER.
        this.panel = new JPanel(new BorderLayout(0, 8));
        this.panel.add(new JLabel(LmLoginResourceKey.ENTITLEMENTS_INSTRUCTION.getString()), BorderLayout.NORTH);
        this.panel.add(this.tableProvider.getTable(), BorderLayout.CENTER);
    }

    JComponent getEntitlementPanel()
    {
        return this.panel;
    }

    String getSelectedEntitlement()
    {
        return this.tableProvider.getSelectedEntitlement();
    }
}
