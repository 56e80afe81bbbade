/*
 * Builds a Swing panel that shows an app's metadata: its icon, name, author, summary, screenshot,
 * version, required products, file location, file list and description. The panel runs either as a
 * regular details view, loaded from a file path, or as a tip built from given metadata and a
 * folder. getPanelProvider lazily builds a scroll pane around a GridBag panel and reports the
 * horizontal space its chrome takes. The file-list row swaps between a collapsed and an expanded
 * panel when either arrow button is pressed. That swap shares fArrowDown, fPanel and a saved copy
 * of that row's constraints. Links in the panel run MATLAB commands such as web and uiopen.
 */
package com.mathworks.appmanagement.desktop;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
import com.mathworks.appmanagement.model.AppMetadata;
import com.mathworks.appmanagement.model.AppMetadataImpl;
import com.mathworks.appmanagement.model.ProductDependency;
import com.mathworks.common.icons.DocumentIcon;
import com.mathworks.desktop.overlay.OverlayManager;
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
import com.mathworks.services.ColorPrefs;
import com.mathworks.toolstrip.accessories.CalloutToolTipManager;
import com.mathworks.util.StringUtils;
import com.mathworks.widgets.HyperlinkTextLabel;
import com.mathworks.widgets.HyperlinkTextLabel.HyperlinkHandler;
import com.mathworks.widgets.desk.DTFrame;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

public final class AppFileDetails {

    /**
     * Horizontal gap, in pixels, placed left and right of every cell in the GridBag layout.
     */
    private static final int HGAP = 5; 

    // directory of the app file; only set when shown as a tip
    private File fLoc;

    // jcomponent that houses the UI for screen widget
    private JScrollPane fScrollPane;

    /**
     * File-list row content with a right arrow. This is the one added at build time, so the list
     * starts collapsed.
     */
    private JComponent fCollapsedPanel;

    /**
     * File-list row content with a down arrow and the entry names; it is swapped into the same
     * grid slot as the collapsed panel.
     */
    private JComponent fExpandedPanel;

    // true if down arrow is being shown--panel is expanded
    private boolean fArrowDown = false;

    // boolean to see whether details panel is used for tooltip or regular panel
    private boolean fIsTip = false;

    // files MATLAB App data
    private AppMetadata fData;

    /**
     * Grid that holds every row. The arrow buttons remove and add panels on it directly.
     */
    private ScrollablePanel fPanel;

    /**
     * Copy of the constraints at the file-list row. It is cloned because the shared constraints
     * object keeps changing afterwards (gridy grows and weighty becomes 1), so a swap must reuse
     * this exact slot.
     */
    private Object fCollapsedPanelConstraints;

    /**
     * Maximum screenshot width; wider screenshots are scaled down to it.
     */
    private static final int DEFAULT_SCREENSHOT_WIDTH = 300;


    /**
     * Any failure to read metadata is swallowed and leaves fData null. createScrollPane then
     * returns null, and because fScrollPane stays null, every call to getPanelProvider tries to
     * build it again.
     */
    public AppFileDetails(final String filePath) {
        try {
            fData = AppMetadataImpl.getAppMetadata(new File(filePath));
            fIsTip = false;
        } catch (Exception e) {

        }

    }


    /**
     * Tip mode: fLoc is required later by the location link and by the file-entry links, which
     * resolve paths against it.
     */
    public AppFileDetails(final AppMetadata fileData, final File location) {
        try {
            fData = fileData;
            fIsTip = true;
            fLoc = location;
        } catch (Exception e) {

        }
    }


    /**
     * Total inset is 10 plus the pane's left and right insets plus the vertical scroll bar's
     * preferred width. For example, insets of 1 and 1 with a 15-pixel bar give 27. With no pane it
     * is 10, and the component is null.
     */
    public AppFileDetailsPanelProvider getPanelProvider() {
        if (fScrollPane == null) {
            fScrollPane = createScrollPane();
        }

        final Insets insets;
        final Dimension verticalSize;
        if (fScrollPane == null) {
            insets = new Insets(0, 0, 0, 0);
            verticalSize = new Dimension(0, 0);
        } else {
            insets = fScrollPane.getInsets();
            verticalSize = fScrollPane.getVerticalScrollBar().getPreferredSize();
        }

        return new AppFileDetailsPanelProviderImpl(fScrollPane,
                                                   10 + insets.left + insets.right + verticalSize.width);
    }

    /**
     * Grid rows: the icon spans rows 0 and 1 in column 0, and the name and author sit in column 1.
     * Summary, image, version, requirements, location, file list, description header and
     * description follow in rows 2 to 9 across both columns. Both file-list panels must exist
     * before any arrow press, since the button listeners swap them.
     */
    private JScrollPane createScrollPane() {
        if (fData != null) {

            fPanel = new ScrollablePanel();
            fPanel.setLayout(new GridBagLayout());

            final MJLabel titleLabel = new MJLabel(fData.getIcon());
            // stores name of add_on as HTML
            final JComponent nameComponent = createNameComponent();

            final JComponent authorComponent = createAuthorComponent();
            final JComponent summaryComponent = createSummaryComponent();
            final JComponent imageComponent = createImageComponent();
            final JComponent versionComponent = createVersionComponent();
            final JComponent requirementsComponent = createRequirementsComponent();
            fCollapsedPanel = createCollapsedFilePanel();
            fExpandedPanel = createExpandedFilePanel();
            final JComponent fileLocationComponent = createFileLocationComponent();
            final JComponent descriptionHeaderComponent = createDescriptionHeaderComponent();
            final JComponent descriptionComponent = createDescriptionComponent();

            final GridBagConstraints constraints = new GridBagConstraints();
            constraints.anchor = GridBagConstraints.WEST;
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.fill = GridBagConstraints.BOTH;
            constraints.insets = new Insets(0, HGAP, 0, HGAP);
            // The icon spans two rows so the name and the author can stack beside it.
            constraints.gridheight = 2;

            fPanel.add(titleLabel, constraints);

            constraints.gridheight = 1;
            constraints.gridx++;
            // Column 1 takes all extra width, so the text stretches while the icon keeps its size.
            constraints.weightx = 1;

            fPanel.add(nameComponent, constraints);
            constraints.gridy++;
            fPanel.add(authorComponent, constraints);
            constraints.gridx = 0;
            // From the summary down, each row spans both columns.
            constraints.gridwidth = 2;
            constraints.gridy++;
            fPanel.add(summaryComponent, constraints);
            constraints.gridy++;
            fPanel.add(imageComponent, constraints);
            constraints.gridy++;
            fPanel.add(versionComponent, constraints);
            constraints.gridy++;
            fPanel.add(requirementsComponent, constraints);
            constraints.gridy++;
            fPanel.add(fileLocationComponent, constraints);
            constraints.gridy++;
            fCollapsedPanelConstraints = constraints.clone();
            fPanel.add(fCollapsedPanel, constraints);
            constraints.gridy++;
            fPanel.add(descriptionHeaderComponent, constraints);
            constraints.gridy++;
            // Only the description row has vertical weight, so it absorbs any extra height of the
            // panel.
            constraints.weighty = 1;
            fPanel.add(descriptionComponent, constraints);

            final JScrollPane scrollPane = new MJScrollPane(fPanel);
            scrollPane.getVerticalScrollBar().setName("app-file-details-scrollbar");


            if (fIsTip) {
                // if a tool tip, need to pick up the correct tooltip background color
                scrollPane.setBackground(UIManager.getColor("ToolTip.background"));
            }

            // Making the viewport and panels non-opaque lets the scroll pane's background show
            // through, including the tooltip colour in tip mode.
            configureOpacity(scrollPane.getViewport(), fCollapsedPanel, fExpandedPanel, fPanel);

            scrollPane.addComponentListener(new ComponentAdapter(){
                // This listener is used to reset the scroll bar value to zero at the
                // time that the App Details Panel is displayed so that the user isn't
                // presented with a half-hidden App Details Panel.
                @Override
                public void componentResized(ComponentEvent e) {
                    scrollPane.getVerticalScrollBar().setValue(0);
                    // Remove listener, so user can manually scroll down after the details
                    // panel is initially displayed.
                    scrollPane.removeComponentListener(this);
                }
            });

            return scrollPane;
        }

        // Reached only when the metadata failed to load.
        return null;
    }

    private JComponent createExpandedFilePanel() {
        if (fIsTip) {
            return createExpandedTipFilePanel();
        } else {
            return createExpandedNonTipFilePanel();
        }
    }

    /**
     * A screenshot with zero width or height produces an empty label, so its grid row still holds
     * a component.
     */
    private JComponent createImageComponent() {

        final ImageIcon icon = fData.getScreenShot();
        JComponent imageComponent;
        if (icon.getIconHeight() > 0 && icon.getIconWidth() > 0) {
            imageComponent = getScaledImage(icon);
        } else {
            imageComponent = new MJLabel();
        }
        return imageComponent;
    }

    /**
     * Widths over 300 are scaled to 300, with height scaled by the same ratio and truncated. For
     * example, 600x400 becomes 300x200 and 450x301 becomes 300x200. Smaller images keep their size
     * but are still redrawn into a new ARGB image. A non-positive dimension returns the icon as
     * is.
     */
    static JComponent getScaledImage(final ImageIcon icon) {
        final int imgWidth = icon.getIconWidth();
        final int imgHeight = icon.getIconHeight();

        if (imgWidth > 0 && imgHeight > 0) {
            // resize our image in place, using the ratio if necessary
            final Dimension newDim;

            if (imgWidth > DEFAULT_SCREENSHOT_WIDTH) {
                newDim = new Dimension(DEFAULT_SCREENSHOT_WIDTH, (int) (imgHeight * ((double)DEFAULT_SCREENSHOT_WIDTH / (double)imgWidth)));
            } else {
                newDim = new Dimension(imgWidth, imgHeight);
            }

            final BufferedImage newImg = new BufferedImage(newDim.width, newDim.height, BufferedImage.TYPE_INT_ARGB);
            final Graphics2D g = newImg.createGraphics();
            g.drawImage(icon.getImage(), 0, 0, newDim.width, newDim.height, null);
            g.dispose();

            final ImageIcon img = new ImageIcon(newImg);

            return new MJLabel(img);
        }

        return new MJLabel(icon);
    }

    /**
     * In tip mode the location is a link whose href is ignored. Clicking it sets MATLAB's current
     * folder to fLoc, closes overlay popups and callout tooltips, and opens the file browser. Any
     * exception while building the link yields an empty label instead.
     */
    private JComponent createFileLocationComponent() {
        // only writes out full path if being displayed as a tip
        JComponent fileLocationComponent;

        if (fIsTip) {
            try {
                fileLocationComponent = (new HyperlinkTextLabel(
                    "<b>" + getResourceBundle().getString("details.location")
                    + ": </b> <a href=\\>" + escapeHtml(fLoc.getAbsolutePath()) + "</a>", new HyperlinkHandler() {
                    public void processHyperlink(String link) {
                        MatlabPath.setCurrentDirectory(fLoc);

                        removePopups();
                        final CalloutToolTipManager ttm = CalloutToolTipManager.getInstance();
                        ttm.clear();
                        MatlabDesktopServices.showFileBrowser();
                    }
                })).getHTMLPane();
            } catch (Exception e) {
                fileLocationComponent = new MJLabel();
            }
        } else {
            fileLocationComponent = new MJLabel();
        }

        return fileLocationComponent;

    }

    /**
     * The name is escaped, and no hyperlink handler is passed.
     */
    private JComponent createNameComponent() {
        return (new HyperlinkTextLabel("<b>" + escapeHtml(fData.getName()) + "</b>", null)
                        ).getHTMLPane();

    }

    /**
     * A missing or empty author gives a label holding a single space rather than a "by" line.
     */
    private JComponent createAuthorComponent() {
        final String author = fData.getAuthorName();
        final HyperlinkTextLabel authorLabel;
        if (author != null && !author.isEmpty()) {
            authorLabel = new HyperlinkTextLabel(getResourceBundle().getString("details.author.by") + ": " + escapeHtml(author));
        } else {
            authorLabel = new HyperlinkTextLabel(" ");
        }
        return authorLabel.getHTMLPane();
    }

    /**
     * The description is used as markup without escaping, so any HTML and links it contains
     * render. A clicked link is passed to MATLAB's web command.
     */
    private JComponent createDescriptionComponent() {
        String descriptionText = "";
        if (fData.getDescription() != null) {
            descriptionText = fData.getDescription();
        }
        final HyperlinkTextLabel descriptionLabel = new HyperlinkTextLabel(descriptionText,
                new HyperlinkHandler() {
                    public void processHyperlink(String link) {
                        // open the link in the MATLAB web browser
                        final String webCmd = "web('" + StringUtils.quoteSingleQuotes(link) + "')";
                        new Matlab().eval(webCmd, (MatlabListener)null);
                    }
                });
        descriptionLabel.getHTMLPane().setName("description_detail_label");
        return descriptionLabel.getHTMLPane();
    }

    private static JComponent createDescriptionHeaderComponent() {
        return (new HyperlinkTextLabel(
            "<b>" + getResourceBundle().getString("details.description")
            + ": </b>")).getHTMLPane();
    }

    private JComponent createRequirementsComponent() {
        String requirementsString;
        // Product names are escaped and joined with ", "; for example, products A, B and C give
        // "A, B, C". An empty array shows the no-requirements resource text instead.
        final ProductDependency[] products = fData.getRequiredProducts();

        if (products.length == 0) {
            // no requirements found in metadata
            requirementsString = getResourceBundle().getString("details.norequirements");
        } else {
            final StringBuilder requirementsCommaList = new StringBuilder();
            for (int i = 0; i < products.length; i++) {
                requirementsCommaList.append(escapeHtml(products[i].getName()));
                if (i != products.length - 1) {
                    requirementsCommaList.append(", ");
                }
            }

            requirementsString = requirementsCommaList.toString();
        }

        final HyperlinkTextLabel requirementsLabel = new HyperlinkTextLabel(
            "<b>" + getResourceBundle().getString("details.requirements")
            + ": </b> " + requirementsString, new HyperlinkHandler() {
                    public void processHyperlink(String link) {
                        // shouldn't ever get called--requirements aren't linked
                    }
                });
        requirementsLabel.getHTMLPane().setName("requirements_detail_label");
        return requirementsLabel.getHTMLPane();
    }

    /**
     * The summary, like the description, is inserted unescaped, and its links open through
     * MATLAB's web command.
     */
    private JComponent createSummaryComponent() {
        final String summary = fData.getSummary();
        String summaryText = "";
        if (summary != null && !summary.isEmpty()) {
            summaryText = summary;
        }
        final HyperlinkTextLabel summaryLabel = new HyperlinkTextLabel(summaryText,
                new HyperlinkHandler() {
                    public void processHyperlink(String link) {

                        final String webCmd = "web('" + StringUtils.quoteSingleQuotes(link) + "')";
                        new Matlab().eval(webCmd, (MatlabListener)null);
                    }
                });
        return summaryLabel.getHTMLPane();
    }

    /**
     * A null version shows the label with an empty value; otherwise the version is escaped.
     */
    private JComponent createVersionComponent() {
        String versionText = "";
        if (fData.getVersion() != null) {
            versionText = escapeHtml(fData.getVersion());
        }
        final HyperlinkTextLabel versionLabel =
                new HyperlinkTextLabel(
                    "<b>" + getResourceBundle().getString("details.version")
                    + ": </b> " + versionText, new HyperlinkHandler() {
                        public void processHyperlink(String link) {
                            // shouldn't ever get called--versions aren't linked
                        }
                    });
        versionLabel.getHTMLPane().setName("version_detail_label");
        return versionLabel.getHTMLPane();

    }

    /**
     * Replaces the five HTML-special characters with entities; for example, a<b & 'c' becomes
     * a&lt;b &amp; &#39;c&#39;. A null argument returns the four-character string "null", because
     * String.valueOf receives a null String.
     */
    private static String escapeHtml(final String text) {
        if (text == null) {
            return String.valueOf(text);
        }
        final StringBuilder escaped = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': escaped.append("&amp;"); break;
                case '<': escaped.append("&lt;"); break;
                case '>': escaped.append("&gt;"); break;
                case '"': escaped.append("&quot;"); break;
                case '\'': escaped.append("&#39;"); break;
                default: escaped.append(c);
            }
        }
        return escaped.toString();
    }

    private static void configureOpacity(final JComponent... comps) {
        for (JComponent i : comps) {
            i.setOpaque(false);
        }
    }

    /**
     * Closes overlay popups on the desktop main frame, skipping silently when there is no frame or
     * no overlay manager.
     */
    private static void removePopups() {
        final DTFrame frame = MatlabDesktopServices.getDesktop().getMainFrame();
        if (frame != null) {
            final OverlayManager manager = OverlayManagers.get(frame);
            if (manager != null) {
                manager.removePopups();
            }
        }
    }

    /**
     * Tip-mode file list. The layout starts with one row for the header and appends one row per
     * entry, so entry i sits in row i + 2; three entries give four rows. Only M-files are wrapped
     * in anchors. Clicking one resolves the entry against fLoc, runs uiopen on it, and then
     * dismisses popups and tooltips.
     */
    private JComponent createExpandedTipFilePanel() {
        // make up of MJPanel with all the files within
        final String[] entries = fData.getAppEntries();

        final int size = entries.length;

        final CellConstraints cc = new CellConstraints();

        final FormLayout layout = new FormLayout("p:grow", "p:grow");
        for (int i = 1; i <= size; i++) {
            layout.appendRow(RowSpec.decode("p:grow"));
        }
        final MJPanel filePanel = new MJPanel(layout);
        configureOpacity(filePanel);

        final HyperlinkHandler hl = new HyperlinkHandler() {
            public void processHyperlink(String link) {
                // The entry name from the href is joined to the folder through FileLocation, and
                // single quotes are handled before the path goes into the uiopen string.
                final FileLocation firstPart = new FileLocation(fLoc.toString());
                final FileLocation locData = new FileLocation(firstPart, link);
                final String loc = locData.toString();
                final String escapedLoc = StringUtils.quoteSingleQuotes(loc);

                final String displayCmd = "uiopen('" + escapedLoc + "',1)";
                final Matlab matlabConnection = new Matlab();
                matlabConnection.evalNoOutput(displayCmd);

                // now dismiss tooltip
                removePopups();
                final CalloutToolTipManager ttm = CalloutToolTipManager.getInstance();
                ttm.clear();
            }
        };

        final HyperlinkTextLabel header =
                new HyperlinkTextLabel("<b>" + getResourceBundle().getString("details.viewfilelist")
                                        + "</b>", null);
        filePanel.add(header.getHTMLPane(), cc.xy(1, 1));
        // each file gets its own HyperlinkTextLabel row; M-files are shown as links
        for (int i = 0; i < size; i++) {
            final HyperlinkTextLabel fileName;

            if (MLFileUtils.isMFile(entries[i])) {
                final String escapedEntry = escapeHtml(entries[i]);
                fileName = new HyperlinkTextLabel("<a href='" + escapedEntry + "'>" + escapedEntry + "</a>", hl);
            } else {
                fileName = new HyperlinkTextLabel(escapeHtml(entries[i]), hl);
            }

            filePanel.add(fileName.getHTMLPane(), cc.xy(1, i + 2));
        }

        // Column 1 is an 8dlu arrow column, column 2 is a zero-width gap and column 3 holds the
        // content; the arrow is centred at the top.
        final MJPanel complete = new MJPanel(new FormLayout("8dlu,0dlu,p", "p,p"));

        final MJButton downArrow = createButton(getDownArrow(!fIsTip));
        complete.add(downArrow, cc.xy(1, 1, CellConstraints.CENTER, CellConstraints.TOP));
        complete.add(filePanel, cc.xy(3, 1));

        return complete;
    }

    /**
     * Non-tip file list: a read-only text area with size + 1 rows, holding the header line and
     * then one entry per line, with no newline after the last entry.
     */
    private JComponent createExpandedNonTipFilePanel() {

        final String[] entries = fData.getAppEntries();

        final int size = entries.length;

        final MJTextArea view = new MJTextArea(size + 1, 1);
        view.setEditable(false);

        view.append(getResourceBundle().getString("details.viewfilelist"));
        view.append("\n");
        for (int i = 0; i < size; i++) {
            view.append(entries[i]);
            if (i != size - 1) {
                view.append("\n");
            }
        }
        final CellConstraints cc = new CellConstraints();
        final MJPanel complete = new MJPanel(new FormLayout("8dlu,0dlu,p", "p,p"));

        final MJButton downArrow = createButton(getDownArrow(!fIsTip));
        complete.add(downArrow, cc.xy(1, 1, CellConstraints.CENTER, CellConstraints.TOP));
        complete.add(view, cc.xy(3, 1));

        return complete;
    }

    /**
     * A single-row read-only text area with the header text and a right arrow, using the same
     * three-column layout as the expanded panels.
     */
    private JComponent createCollapsedFilePanel() {
        final MJTextArea collapsedFileLabel = new MJTextArea(1, 1);
        collapsedFileLabel.setEditable(false);
        collapsedFileLabel.append(getResourceBundle().getString("details.viewfilelist"));
        configureOpacity(collapsedFileLabel);

        final CellConstraints cc = new CellConstraints();
        final MJPanel complete = new MJPanel(new FormLayout("8dlu,0dlu,p", "p,p"));

        final MJButton rightArrow = createButton(getRightArrow(!fIsTip));

        complete.add(rightArrow, cc.xy(1, 1, CellConstraints.CENTER, CellConstraints.TOP));
        complete.add(collapsedFileLabel, cc.xy(3, 1));

        return complete;
    }

    /**
     * Builds a borderless, transparent button the size of its icon. Each press flips fArrowDown
     * and puts the other file-list panel into the saved grid slot. Because both arrows share this
     * state, either button toggles between the two views.
     */
    private MJButton createButton(final Icon iconToUse) {
        final MJButton button = new MJButton(iconToUse);

        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.setFocusPainted(false);
        button.setOpaque(false);
        button.setSize(iconToUse.getIconWidth(), iconToUse.getIconHeight());
        button.addMouseListener(new MouseAdapter() {
                @Override
                public void mousePressed(MouseEvent m) {
                    if (fArrowDown) {
                        fArrowDown = false;
                        swap(fExpandedPanel, fCollapsedPanel);
                    } else {
                        fArrowDown = true;
                        swap(fCollapsedPanel, fExpandedPanel);
                    }
                }

                // The old panel is removed first, so the slot holds only one panel. revalidate and
                // repaint then lay out and redraw the panel just added.
                private void swap(JComponent oldPanel, JComponent newpanel){
                    fPanel.remove(oldPanel);
                    fPanel.add(newpanel, fCollapsedPanelConstraints);
                    newpanel.revalidate();
                    newpanel.repaint();
                }

            });

        button.addKeyListener(new KeyAdapter() {
                @Override
                public void keyReleased(KeyEvent k) {
                    if (k.getKeyCode() == KeyEvent.VK_ENTER) {
                    }
                }
            });
        return button;
    }

    /**
     * The arrow is recoloured white only when the background's RGB value exactly equals black and
     * isOnTip is true. Any other colour, even one close to black, keeps the stock black arrow.
     */
    static Icon getRightArrow(final boolean isOnTip) {
        final Color bgColor = ColorPrefs.getBackgroundColor();
        final Icon outToUse;

        if (bgColor.getRGB() == Color.BLACK.getRGB() && isOnTip) {
            // black background: change icon color to white
            final Icon icon = DocumentIcon.BLACK_RIGHT_ARROW.getIcon();
            outToUse = IconUtils.changeIconColor(icon, Color.WHITE);
        } else {
            outToUse = DocumentIcon.BLACK_RIGHT_ARROW.getIcon();
        }

        return outToUse;
    }

    /**
     * Same rule as getRightArrow, applied to the down arrow.
     */
    static Icon getDownArrow(final boolean isOnTip) {
        final Color bgColor = ColorPrefs.getBackgroundColor();
        final Icon outToUse;

        if (bgColor.getRGB() == Color.BLACK.getRGB() && isOnTip) {
            // black background: change icon color to white
            final Icon icon = DocumentIcon.BLACK_DOWN_ARROW.getIcon();
            outToUse = IconUtils.changeIconColor(icon, Color.WHITE);
        } else {
            outToUse = DocumentIcon.BLACK_DOWN_ARROW.getIcon();
        }

        return outToUse;
    }

    /**
     * Get the resources from disk or from the cache.
     */
    private static ResourceBundle getResourceBundle() {
        return ResourceBundle.getBundle("com.mathworks.appmanagement.resources.RES_Appmanagement");
    }

    /**
     * Fixed pair of the details component and its inset total. The component is null when the
     * metadata could not be loaded.
     */
    private static class AppFileDetailsPanelProviderImpl implements AppFileDetailsPanelProvider {

        private final JComponent fComponent;
        private final int fTotalHorizontalInsets;

        AppFileDetailsPanelProviderImpl(final JComponent component, final int totalHorizontalInsets) {
            fComponent = component;
            fTotalHorizontalInsets = totalHorizontalInsets;
        }

        @Override
        public JComponent getComponent() {
            return fComponent;
        }

        @Override
        public int getTotalHorizontalInsets() {
            return fTotalHorizontalInsets;
        }
    }
}
