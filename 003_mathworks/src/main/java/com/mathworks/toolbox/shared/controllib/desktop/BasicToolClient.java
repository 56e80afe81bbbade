package com.mathworks.toolbox.shared.controllib.desktop;

import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.widgets.desk.DTClientBase;
import com.mathworks.widgets.desk.DTGroupPropertyProvider;
import com.mathworks.widgets.desk.DTProperty;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 *
 * This class is an implementation of the <code>DTClientBase</code> class.
 * It provides the functionality required by a MATLAB Desktop Tools Client.
 *
 */
public class BasicToolClient extends DTClientBase 
{
  // Serial UID

  private static final long serialVersionUID = 1L;

  // Client name and title
  public static final  String NAME  = "DataBrowserContainer";
  public static final String TITLE = "Data Browser";

  /**
   * 
   * Constructor of client object
   * @param groupPropertyProvider the group this client belongs to
   */

  public BasicToolClient(DTGroupPropertyProvider groupPropertyProvider) 
  {
      
      // Three properties define a client.
      // name (is a unique identifier for the client)
      // clientname (one client can have multiple instances) in most cases will be the same as name.
      // titlebar
      
      this.setName(NAME);
      // Client name equals NAME. Multiple instances are off, so there is only one instance to tell
      // apart.
      this.setClientName(NAME);
      this.setTitle(TITLE);   
      this.setGroup(groupPropertyProvider);


      this.setIsSessionGuest(true);    
      this.setMultipleInstances(false);

      this.setPermitUserUndock(false);     // User cannot undock the client
      this.setPermitUserClose(false);      // Client only closed by group
      this.setMenuBar(null);               // No Menu
      this.setDontMergeMenu(true);         // Do not merge menus
      this.setDontReopen(true);            // If the client gets closed, DO NOT reopen it 


      // setPanel puts its panel at BorderLayout.CENTER, so this layout must stay.
      this.setLayout(new BorderLayout());
  }
  
  // Get the name of this client (from the base class)
  public String getClientName()
  {
      return (String)getClientProperty(DTProperty.NAME);
  }

  // Get the title of this client (from the base class)
  public String getTitle()
  {
      return (String)getClientProperty(DTProperty.TITLE);
  }

  // Set the title (override the base to make it public)
  @Override
  public void setTitle(String title)
  {
      super.setTitle(title);
  }

  // Make this client minimal (or not) ...
  public void setMinimized(boolean minimized)
  {
      MatlabDesktopServices.getDesktop().setClientMinimized(this, minimized);
  }

  /**
   * Replaces any current content, so at most one panel is shown. revalidate lays out the changed
   * children and repaint clears the area of removed ones. Without them a visible client can keep
   * showing the old panel.
   */
  public void setPanel(JPanel panel) {
	  
	  //remove if previous panel is present
	  this.removeAll();
	  
	  this.add(panel, BorderLayout.CENTER);
	  this.revalidate();
	  this.repaint();
  }
}
