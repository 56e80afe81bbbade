/*
 * Builds a scrollable details view for one app. It shows a title block (icon, name, author,
 * summary), a scaled screenshot when one exists, and a description block (version, required
 * products, description text and a collapsible list of the app's entry files). Data comes from an
 * AppFileData built from a guid or from metadata. getPanel builds the view on its first call and
 * caches it. The isTip flag switches to tooltip background colours, adds an install-folder link,
 * and turns M-file entries into links that open them. The arrow buttons swap the collapsed and
 * expanded file panels inside fDescPanel, tracked by fArrowDown.
 */
package com.mathworks.appmanagement;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.mathworks.common.icons.DocumentIcon;
import com.mathworks.desktop.overlay.OverlayManagers;
import com.mathworks.jmi.MLFileUtils;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.MatlabListener;
import com.mathworks.jmi.MatlabPath;
import com.mathworks.matlab.api.explorer.FileLocation;
import com.mathworks.mlservices.MatlabDesktopServices;
import com.mathworks.mwswing.IconUtils;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTextArea;
import com.mathworks.mwswing.MJTextPane;
import com.mathworks.services.ColorPrefs;
import com.mathworks.toolstrip.accessories.CalloutToolTipManager;
import com.mathworks.util.StringUtils;
import com.mathworks.widgets.HyperlinkTextLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.text.html.HTMLEditorKit;

public final class AppFileDetails {

    /**
     * Stays null if the constructor's lookup threw, and then no panel is built.
     */
    private AppFileData fData;
    /**
     * Supplies every user-visible label in this class through the details.* keys.
     */
    private static ResourceBundle sRes = ResourceBundle.getBundle("com.mathworks.appmanagement.resources.RES_Appmanagement");
    private JComponent fPanel;
    private DescriptionPanel fDescPanel;
    private MJPanel fCollapsedPanel, fExpandedPanel;
    /**
     * True while the expanded file list is shown. It starts collapsed.
     */
    private boolean fArrowDown = false;
    private boolean fIsTip = false;
    /**
     * White versions of the arrows, built once and used when the background colour is black.
     */
    private static final Icon HIGH_CONTRAST_RIGHT_ARROW = IconUtils.changeIconColor(DocumentIcon.BLACK_RIGHT_ARROW.getIcon(), Color.WHITE);
    private static final Icon HIGH_CONTRAST_DOWN_ARROW = IconUtils.changeIconColor(DocumentIcon.BLACK_DOWN_ARROW.getIcon(), Color.WHITE);
    /**
     * The app's install folder. It is only set in tip mode, when the DescriptionPanel is built,
     * and file-link handlers read it when a link is clicked.
     */
    private File fLoc = null;
    
    /*
     * Constructor to allow for string input
     */

    public AppFileDetails(String guid, boolean isTip) {
        // Any failure is swallowed, leaving fData null and fIsTip false.
        try {
            fData = new AppFileData(guid);
            fIsTip = isTip;
        } catch (Exception e) {
            //do nothing
        }
    }
    
    /*
     * Constructor to allow for metadata input
     */
    public AppFileDetails(AppMetadata md, boolean isTip) {
        try {
            fData = new AppFileData(md);
            fIsTip = isTip;
        } catch (Exception e) {
            //do nothing
        }
    }
    

    /**
     * getPanel
     *
     * @return JComponent
     */
    public JComponent getPanel() {
        // Builds the view only once. If fData is null, fPanel stays null and getPanel returns
        // null.
        if (fPanel == null) {
            createScrollPane();
        }

        return fPanel;
    }

    /**
     * createScrollPane
     *
     */
    public void createScrollPane() {
        // With no data nothing is created, so fPanel stays unset.
        if (fData != null) {
            // Create text component
            final MJTextPane pane = new MJTextPane();
            pane.setEditable(false);
            pane.setEditorKit(new HTMLEditorKit());
            // insertComponent places each component at the caret. Moving the caret to the document
            // end before each insert keeps the order: title, then screenshot, then description.
            pane.setCaretPosition(0);
            pane.insertComponent(new TitlePanel());
            pane.setCaretPosition(pane.getDocument().getLength());

            // add image
            final ImageIcon screenshot = fData.getScreenShot();
            // Skips empty images, which also keeps getScaledImage from creating a zero-sized
            // BufferedImage.
            if (screenshot.getIconHeight() > 0 && screenshot.getIconWidth() > 0) {
                pane.insertComponent(getScaledImage(screenshot));
            }
            pane.setCaretPosition(pane.getDocument().getLength());

            //description panel
            fDescPanel = new DescriptionPanel();
            pane.insertComponent(fDescPanel);

            //set everything into a scroll pane
            final MJScrollPane scrollPane = new MJScrollPane(pane);
            scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            
            // By this point the DescriptionPanel constructor has already created both file panels,
            // so they receive the tooltip colour here as well.
            if (fIsTip) {
                //If we're in the tip, set the background to the tooltip background color
                if (fExpandedPanel != null) {
                    fExpandedPanel.setBackground(UIManager.getColor("ToolTip.background"));
                }
                if (fCollapsedPanel != null) {
                    fCollapsedPanel.setBackground(UIManager.getColor("ToolTip.background"));
                }
                fDescPanel.setBackground(UIManager.getColor("ToolTip.background"));
                pane.setBackground(UIManager.getColor("ToolTip.background"));
                scrollPane.setBackground(UIManager.getColor("ToolTip.background"));
            } 
            fPanel = scrollPane;
            
            //make sure the top of the pane is visible
            pane.setCaretPosition(0);
        }
    }

    /********************************************************************************************************************************
     ********************************************************************************************************************************
     ********************************************************************************************************************************
     *
     * Creates the top panel with app icon, name, author, and summary
     *
     ********************************************************************************************************************************
     ********************************************************************************************************************************
     ********************************************************************************************************************************
     */
    private class TitlePanel extends MJPanel {

        /**
         * The metadata grid has an icon column, a 2dlu gap and a growing text column, over four
         * rows.
         */
        public TitlePanel() {
            super(new BorderLayout(5, 0));
            MJPanel metaDataTopPane = new MJPanel();
            metaDataTopPane.setLayout(new FormLayout(
                    "p,2dlu,p:grow", "p,p,p,p"));

            CellConstraints cc = new CellConstraints();

            if (fIsTip) {
                metaDataTopPane.setBackground(UIManager.getColor("ToolTip.background"));
                setBackground(UIManager.getColor("ToolTip.background"));
            }

            // set icon
            Icon icon = fData.getIcon();
            if (icon != null) {
                MJLabel iconLabel = new MJLabel(icon);
                // The icon spans rows 1 to 3 of column 1, beside the name and author in column 3.
                metaDataTopPane.add(iconLabel, cc.xywh(1, 1, 1, 3));
                if (fIsTip) {
                    iconLabel.setBackground(UIManager.getColor("ToolTip.background"));
                }
            }

            //Set name
            HyperlinkTextLabel nameLabel = new HyperlinkTextLabel("<b>" + fData.getName() + "</b>", null);
            if (nameLabel != null) {
                metaDataTopPane.add(nameLabel.getComponent(), cc.xy(3, 1));
                if (fIsTip) {
                    nameLabel.getComponent().setBackground(UIManager.getColor("ToolTip.background"));
                }
            }

            //Set author
            MJLabel authorName;
            String author = fData.getAuthorName();
            if (author != null && author.length() > 0) {
                authorName = new MJLabel(sRes.getString("details.author.by") + ": " + author);
            } else {
                // A single space keeps the author row at its usual height when there is no author.
                authorName = new MJLabel(" ");
            }
            metaDataTopPane.add(authorName, cc.xy(3, 2));
            if (fIsTip) {
                authorName.setBackground(UIManager.getColor("ToolTip.background"));
            }
            add(metaDataTopPane, BorderLayout.NORTH);

            // If available, set summary text
            String summary = fData.getSummary();
            // The summary is added only when it is non-empty, below the grid.
            if (summary != null && summary.length() > 0) {
                //create link handler
                HyperlinkTextLabel.HyperlinkHandler handler = new HyperlinkTextLabel.HyperlinkHandler() {
                    @Override
                    public void processHyperlink(String url) {
                        // Runs the MATLAB web command on the clicked URL, after passing the URL
                        // through quoteSingleQuotes because it is placed inside single quotes.
                        String cmd = "web('" + StringUtils.quoteSingleQuotes(url) + "')";
                        new Matlab().eval(cmd, (MatlabListener) null);
                    }

                };

                //create link panel
                HyperlinkTextLabel summaryText = new HyperlinkTextLabel(summary, handler);

                //make sure things are the right color
                if (fIsTip) {
                    summaryText.getComponent().setBackground(UIManager.getColor("ToolTip.background"));
                }
                add(summaryText.getComponent(), BorderLayout.SOUTH);
            }
        }
    }

    /********************************************************************************************************************************
     ********************************************************************************************************************************
     ********************************************************************************************************************************
     *
     * Scale screenshot to max of 300 pixels in width
     *
     ********************************************************************************************************************************
     ********************************************************************************************************************************
     ********************************************************************************************************************************
     */
    private MJPanel getScaledImage(ImageIcon originalImg) {
        //check image size, if it's too big, then scale it to 300 pixels wide max
        final Dimension preferred;
        // Only wider images are shrunk, keeping the aspect ratio. For example, 600x400 gives 300 x
        // (400 x 300/600) = 300x200, while a 250x100 image keeps its size.
        if (originalImg.getIconWidth() > 300) {
            final int newWidth = 300;
            final int newHeight = (int) (originalImg.getIconHeight() * ((double) newWidth / originalImg.getIconWidth()));
            preferred = new Dimension(newWidth, newHeight);

        } else {
            preferred = new Dimension(originalImg.getIconWidth(), originalImg.getIconHeight());
        }

        //This creates a scaled buffered image, which we then convert to an ImageIcon
        final BufferedImage scaledIcon = new BufferedImage(preferred.width, preferred.height, BufferedImage.TYPE_INT_ARGB);
        final Graphics2D g2 = scaledIcon.createGraphics();
        // Drawing into the target-sized ARGB buffer does the scaling.
        g2.drawImage(originalImg.getImage(), 0, 0, preferred.width, preferred.height, null);
        g2.dispose();

        ImageIcon smallIcon = new ImageIcon(scaledIcon);

        //Now that we have the ImageIcon, we have to display it in a panel
        MJPanel imagePane = new MJPanel();
        MJLabel imageLabel = new MJLabel(smallIcon);
        imagePane.add(imageLabel);
        // Fixes the panel at the image size so the text pane reserves exactly that much space.
        imagePane.setPreferredSize(preferred);

        return imagePane;
    }

    /********************************************************************************************************************************
     ********************************************************************************************************************************
     ********************************************************************************************************************************
     *
     * Creates our description panel, which includes version, requirements,
     * apps, and description
     *
     ********************************************************************************************************************************
     ********************************************************************************************************************************
     ********************************************************************************************************************************
     */
    public class DescriptionPanel extends MJPanel {

        public DescriptionPanel() {
            super(new BorderLayout(5, 0));

            //get the strings from the app data

            String description, version, requires;
            // Null description or version becomes an empty string, so the labels never show the
            // word null.
            description = fData.getDescription() == null ? "" : fData.getDescription();
            version = fData.getVersion() == null ? "" : fData.getVersion();

            ProductDependency[] requirements = fData.getRequiredProducts();
            // No required products gives the details.norequirements text. Otherwise the names are
            // joined with commas, so A, B, C becomes "A, B, C" with no trailing comma.
            if (requirements.length == 0) {
                requires = sRes.getString("details.norequirements");
            } else {
                StringBuilder req = new StringBuilder();
                for (int i = 0; i < requirements.length; i++) {
                    req.append(requirements[i].getName());
                    if (i != (requirements.length - 1)) {
                        req.append(", ");
                    }
                }
                requires = req.toString();
            }

            //create link handler 
            HyperlinkTextLabel.HyperlinkHandler handler = new HyperlinkTextLabel.HyperlinkHandler() {
                // Version and requirements text has no clickable action.
                @Override
                public void processHyperlink(String url) {
                    return;
                }
            };

            //put strings into html panels
            HyperlinkTextLabel versionText = new HyperlinkTextLabel("<b>" + sRes.getString("details.version") + ": </b> " + version, handler);
            versionText.getComponent().setName("version_detail_label");
            HyperlinkTextLabel appsText = new HyperlinkTextLabel("<b>" + sRes.getString("details.requirements") + ": </b> " + requires, handler);

            //create description panel link handler
            HyperlinkTextLabel.HyperlinkHandler descHandler = new HyperlinkTextLabel.HyperlinkHandler() {
                @Override
                public void processHyperlink(String url) {
                    String cmd = "web('" + StringUtils.quoteSingleQuotes(url) + "')";
                    new Matlab().eval(cmd, (MatlabListener) null);
                }

            };

            HyperlinkTextLabel descText = new HyperlinkTextLabel("<b>" + sRes.getString("details.description") + ": </b> " + description, descHandler);

            // Both file panels are built up front. Only the collapsed one is added now, and the
            // arrow buttons swap in the other.
            fCollapsedPanel = createCollapsedFilePanel();

            if (fIsTip) {
                fExpandedPanel = createExpandedTipFilePanel();
            } else {
                fExpandedPanel = createExpandedFilePanel();
            }
            MJPanel deets = new MJPanel(new BorderLayout(5, 0));
            deets.add(versionText.getComponent(), BorderLayout.NORTH);
            deets.add(appsText.getComponent(), BorderLayout.CENTER);            
            if (fIsTip) {
                try {
                    //If we're in the tip we want to display the install folder
                    fLoc = AppManagementApiBuilder.getAppManagementApi().getAppInstallFolder(fData.getGuid());
                    HyperlinkTextLabel.HyperlinkHandler installFoldHandler = new HyperlinkTextLabel.HyperlinkHandler() {

                        @Override
                        public void processHyperlink(String path) {
                            // The link's own target is ignored. Clicking makes fLoc the current
                            // folder, closes popups on the main frame, clears callout tips and
                            // shows the file browser.
                            MatlabPath.setCurrentDirectory(fLoc);
                            OverlayManagers.get(MatlabDesktopServices.getDesktop().getMainFrame()).removePopups();
                            CalloutToolTipManager.getInstance().clear();
                            MatlabDesktopServices.showFileBrowser();
                        }

                    };

                    StringBuilder tipPath = new StringBuilder();
                    tipPath.append("<b>");
                    tipPath.append(sRes.getString("details.location"));
                    tipPath.append(": </b> ");
                    tipPath.append("<a href=\\>");
                    tipPath.append(fLoc.getAbsolutePath());
                    tipPath.append("</a>");
                    HyperlinkTextLabel tipPathText = new HyperlinkTextLabel(tipPath.toString(), installFoldHandler);
                    deets.add(tipPathText.getComponent(), BorderLayout.SOUTH);                    
                } catch (Exception ex) {
                    //do nothing
                }                
            }
            add(deets, BorderLayout.NORTH);
            // Added at CENTER, the slot that createButton's toggle later refills by calling add
            // without a constraint.
            add(fCollapsedPanel, BorderLayout.CENTER);
            add(descText.getComponent(), BorderLayout.SOUTH);

            //If we're in the tip, change all the labels and panels to the background color

            if (fIsTip) {
                versionText.getComponent().setBackground(UIManager.getColor("ToolTip.background"));
                appsText.getComponent().setBackground(UIManager.getColor("ToolTip.background"));
                descText.getComponent().setBackground(UIManager.getColor("ToolTip.background"));
                deets.setBackground(UIManager.getColor("ToolTip.background"));
                fCollapsedPanel.setBackground(UIManager.getColor("ToolTip.background"));
                fExpandedPanel.setBackground(UIManager.getColor("ToolTip.background"));             
            }
        }
    }

    private MJPanel createExpandedTipFilePanel() {
        String[] files = fData.getAppEntries();
        int n = files.length;
        CellConstraints cc = new CellConstraints();
        // Starts with one row for the header and appends one per entry, giving n+1 rows. Entry i
        // goes in row i+2.
        FormLayout layout = new FormLayout("p:grow", "p:grow");
        for (int i = 1; i <= n; i++) {
            layout.appendRow(new RowSpec("p:grow"));
        }
        MJPanel panel = new MJPanel(layout);
        if (fIsTip) {
            panel.setBackground(UIManager.getColor("ToolTip.background"));
        }

        //build link handler.  We do this once, so it's not built once per MFile
        HyperlinkTextLabel.HyperlinkHandler handler = new HyperlinkTextLabel.HyperlinkHandler() {
            @Override
            public void processHyperlink(String url) {
                // Resolves the clicked relative name against the install folder and opens it with
                // uiopen, then dismisses popups and callout tips.
                FileLocation rootLocal = new FileLocation(fLoc.toString());
                FileLocation fileLocation = new FileLocation(rootLocal, url);
                String cmd = "uiopen('" + StringUtils.quoteSingleQuotes(fileLocation.toString()) + "',1)";
                new Matlab().evalNoOutput(cmd);
                OverlayManagers.get(MatlabDesktopServices.getDesktop().getMainFrame()).removePopups();
                CalloutToolTipManager.getInstance().clear();
            }

        };

        HyperlinkTextLabel viewFileList = new HyperlinkTextLabel("<b>" + sRes.getString("details.viewfilelist") + "</b>", null);
        panel.add(viewFileList.getComponent(), cc.xy(1, 1));
        for (int i = 0; i < n; i++) {
            //if it's an MFile, make it a link that opens it in MATLAB
            if (MLFileUtils.isMFile(files[i])) {
                HyperlinkTextLabel mFileName = new HyperlinkTextLabel("<a href='" + files[i] + "'>" + files[i] + "</a>", handler);
                panel.add(mFileName.getComponent(), cc.xy(1, i + 2));
            } else {
                HyperlinkTextLabel fileName = new HyperlinkTextLabel(files[i], handler);
                panel.add(fileName.getComponent(), cc.xy(1, i + 2));
            }
        }


        // Shared layout for all three file panels: an 8dlu arrow column, no gap, then the content,
        // with the arrow centered and aligned to the top.
        MJPanel hold = new MJPanel(new FormLayout("8dlu,0dlu,p", "p,p"));
        // Passing !fIsTip means the white high-contrast arrow is never used in tip mode.
        MJButton downArrow = createButton(getDownArrow(!fIsTip));
        hold.add(downArrow, cc.xy(1, 1, CellConstraints.CENTER, CellConstraints.TOP));
        hold.add(panel, cc.xy(3, 1));

        return hold;
    }

    private MJPanel createExpandedFilePanel() {
        String[] files = fData.getAppEntries();
        int n = files.length;
        //one row for the header plus one per entry
        MJTextArea tip = new MJTextArea(n + 1, 1);
        tip.setEditable(false);
        tip.append(sRes.getString("details.viewfilelist"));
        tip.append("\n");
        // Puts a newline after the header and between entries but not after the last one. For
        // example, a.m and b.m give "header\na.m\nb.m".
        for (int i = 0; i < n; i++) {
            String fileName = files[i];
            tip.append(fileName);
            if (i != n - 1) {
                tip.append("\n");
            }
        }
        CellConstraints cc = new CellConstraints();
        MJPanel hold = new MJPanel(new FormLayout("8dlu,0dlu,p", "p,p"));
        MJButton downArrow = createButton(getDownArrow(!fIsTip));
        hold.add(downArrow, cc.xy(1, 1, CellConstraints.CENTER, CellConstraints.TOP));
        hold.add(tip, cc.xy(3, 1));

        return hold;
    }

    private MJPanel createCollapsedFilePanel() {
        // Shows only the header line, as a one-row text area.
        MJTextArea tip = new MJTextArea(1, 1);
        tip.setEditable(false);
        tip.append(sRes.getString("details.viewfilelist"));
        if (fIsTip) {
            tip.setBackground(UIManager.getColor("ToolTip.background"));
        }

        CellConstraints cc = new CellConstraints();
        MJPanel hold = new MJPanel(new FormLayout("8dlu,0dlu,p", "p,p"));
        MJButton rightArrow = createButton(getRightArrow(!fIsTip));
        hold.add(rightArrow, cc.xy(1, 1, CellConstraints.CENTER, CellConstraints.TOP));
        hold.add(tip, cc.xy(3, 1));
        return hold;
    }

    //create the button
    private MJButton createButton(Icon icon) {
        MJButton button = new MJButton(icon);
        // Turning off border, fill, focus painting and opacity leaves only the icon visible. The
        // button is sized to the icon.
        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.setFocusPainted(false);
        button.setOpaque(false);
        button.setSize(icon.getIconWidth(), icon.getIconHeight());

        if (fIsTip) {
            button.setBackground(UIManager.getColor("ToolTip.background"));
        }

        button.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Every arrow button shares fArrowDown, so a press on either panel toggles the
                // same state. add without a constraint puts the incoming panel at BorderLayout
                // CENTER, the slot the outgoing panel held.
                if (fArrowDown) {
                    fArrowDown = false;
                    fDescPanel.remove(fExpandedPanel);
                    fDescPanel.add(fCollapsedPanel);
                    fCollapsedPanel.revalidate();
                    fCollapsedPanel.repaint();
                } else {
                    fArrowDown = true;
                    fDescPanel.remove(fCollapsedPanel);
                    fDescPanel.add(fExpandedPanel);
                    fExpandedPanel.revalidate();
                    fExpandedPanel.repaint();
                }
            }

        });

        button.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent ke) {
                if (ke.getKeyCode() == KeyEvent.VK_ENTER) {
                }
            }

        });

        return button;

    }

    static Icon getRightArrow(boolean depressed) {
        // The high-contrast arrow is returned only when the colour preference background is
        // exactly black and depressed is true. Otherwise the black arrow is returned.
        if (ColorPrefs.getBackgroundColor().getRGB() == Color.BLACK.getRGB() && depressed) {
            return HIGH_CONTRAST_RIGHT_ARROW;
        }
        return DocumentIcon.BLACK_RIGHT_ARROW.getIcon();
    }

    static Icon getDownArrow(boolean depressed) {
        if (ColorPrefs.getBackgroundColor().getRGB() == Color.BLACK.getRGB() && depressed) {
            return HIGH_CONTRAST_DOWN_ARROW;
        } else {
            return DocumentIcon.BLACK_DOWN_ARROW.getIcon();
        }
    }
}
