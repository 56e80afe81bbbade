package com.mathworks.appmanagement;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;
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
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

/**
 * Builds the scrollable details view for an app. It shows the icon, name, author, summary,
 * screenshot, version, requirements, location, a collapsible file list and the description. Tip
 * mode adds the location hyperlink, linked entries in the file list and the tooltip background.
 */
public final class AppFileDetails
{
    private final static int HGAP = 5;

    private JComponent fCollapsedPanel;
    private JComponent fExpandedPanel;

    private boolean fArrowDown = false;

    private boolean fIsTip = false;

    private AppFileData fData;

    private JScrollPane fScrollPane;

    private File fLoc = null;

    private ScrollablePanel fPanel;

    private Object fCollapsedPanelConstraints;

    public AppFileDetails(String appfile, boolean isTip)
    {
        super();

        // Any failure while reading the metadata leaves fData null, and fIsTip then stays false.
        // In that case createScrollPane returns null.
        try {
            fData = new AppFileData(appfile);
            fIsTip = isTip;
        } catch (Exception ignored) {}
    }

    public AppFileDetails(AppMetadata metadata, boolean isTip)
    {
        super();

        try {
            fData = new AppFileData(metadata);
            fIsTip = isTip;
        } catch (Exception ignored) {}
    }

    AppFileDetailsPanelProvider getPanelProvider()
    {
        // The pane is built once. Later calls reuse it, or retry the build if it was null.
        if (fScrollPane == null)
        {
            fScrollPane = createScrollPane();
        }
        Insets insets;
        Dimension dimension;
        if (fScrollPane == null)
        {
            insets = new Insets(0, 0, 0, 0);
            dimension = new Dimension(0, 0);
        }
        else
        {
            insets = fScrollPane.getInsets();
            dimension = fScrollPane.getVerticalScrollBar().getPreferredSize();
        }
        // The horizontal space taken besides the content: the pane's left and right insets, HGAP
        // on both sides and the vertical scrollbar width. For example, insets of 1+1, a gap of 5*2
        // and a 15px bar give 27. Without a pane this is 10.
        return new AppFileDetailsPanelProviderImpl(fScrollPane, insets.left + insets.right + HGAP * 2 + dimension.width);
    }

    private static class AppFileDetailsPanelProviderImpl implements AppFileDetailsPanelProvider
    {
        private final JComponent fComponent;
        private final int fTotalHorizontalInsets;

        AppFileDetailsPanelProviderImpl(JComponent component, int totalHorizontalInsets)
        {
            fComponent = component;
            fTotalHorizontalInsets = totalHorizontalInsets;
        }

        @Override
        public JComponent getComponent()
        {
            return fComponent;
        }

        public int getTotalHorizontalInsets()
        {
            return fTotalHorizontalInsets;
        }
    }

    private JScrollPane createScrollPane() {

        // Without metadata there is nothing to show, and callers receive a null component.
        if(fData != null) {
            fPanel = new ScrollablePanel();
            fPanel.setLayout(new GridBagLayout());

            // Despite the variable's name, this label shows the app icon, not the screenshot. It
            // spans the name and author rows in column 0.
            MJLabel screenshot = new MJLabel(fData.getIcon());
            final JComponent fileNameComp = createNameComponent();
            final JComponent authorComp = createAuthorComponent();
            final JComponent summaryComp = createSummaryComponent();
            final JComponent imageComp = createImageComponent();
            final JComponent versionComp = createVersionComponent();
            final JComponent requirementsComp = createRequirementsComponent();
            fCollapsedPanel = createCollapsedFilePanel();
            fExpandedPanel = createExpandedFilePanel();
            final JComponent directoryComp = createFileLocationComponent();
            final JComponent descTitleComp = createDescriptionHeaderComponent();
            final JComponent descComp = createDescriptionComponent();
            
            GridBagConstraints gbc = new GridBagConstraints();
            gbc.anchor = GridBagConstraints.WEST;
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.insets = new Insets(0, HGAP, 0, HGAP);

            // Icon
            gbc.gridheight = 2;
            fPanel.add(screenshot, gbc);
            
            // Name
            gbc.gridheight = 1;
            gbc.gridx++;
            gbc.weightx = 1.0;
            fPanel.add(fileNameComp, gbc);
            gbc.gridy++;
            
            // Author
            fPanel.add(authorComp, gbc);
            // From the summary on, each component spans both columns, below the icon.
            gbc.gridx = 0;
            gbc.gridwidth = 2;
            gbc.gridy++;
            
            // Summary
            fPanel.add(summaryComp, gbc);
            gbc.gridy++;
            
            // Screenshot image
            fPanel.add(imageComp, gbc);
            gbc.gridy++;
            
            // Version
            fPanel.add(versionComp, gbc);
            gbc.gridy++;

            // Requirements
            fPanel.add(requirementsComp, gbc);
            gbc.gridy++;
            
            // File location
            fPanel.add(directoryComp, gbc);
            gbc.gridy++;

            // File list
            fCollapsedPanelConstraints = gbc.clone();
            fPanel.add(fCollapsedPanel, gbc);
            gbc.gridy++;
            
            // Description title
            fPanel.add(descTitleComp, gbc);
            gbc.gridy++;
            
            // Description
            gbc.weighty = 1.0f;
            fPanel.add(descComp, gbc);
            
            final JScrollPane scrollPane = new MJScrollPane(fPanel);
            scrollPane.getVerticalScrollBar().setName("app-file-details-scrollbar");
            
            if (fIsTip) {
                scrollPane.setBackground(UIManager.getColor("ToolTip.background"));
            }

            // Making these transparent lets the tooltip background set on the scroll pane show
            // through in tip mode.
            configureOpacity(scrollPane.getViewport(), fCollapsedPanel, fExpandedPanel, fPanel);

            // Scrolls to the top on the first resize only, then removes itself so that later
            // resizes keep the user's scroll position.
            scrollPane.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentResized(final ComponentEvent e) {
                    scrollPane.getVerticalScrollBar().setValue(0);
                    scrollPane.removeComponentListener(this);
                }
            });

            return scrollPane;
        }
        return null;
    }

    private JComponent createExpandedFilePanel()
    {
        if (fIsTip)
        {
            return createExpandedTipFilePanel();
        }
        else
        {
            return createExpandedNonTipFilePanel();
        }
    }
    
    private JComponent createImageComponent()
    {
        final ImageIcon screenShot = fData.getScreenShot();
        JComponent component;
        // A screenshot with zero width or height gets an empty label. getScreenShot must not
        // return null here.
        if ((screenShot.getIconHeight() > 0) && (screenShot.getIconWidth() > 0))
        {
            component = UserAppToolSetFactory.getScaledImage(screenShot);
        }
        else
        {
            component = new MJLabel();
        }
        return component;
    }

    private JComponent createFileLocationComponent()
    {
        if (fIsTip)
        {
            try {
                AppManagementApi api = AppManagementApiBuilder.getAppManagementApi();
                // fLoc is also read by the file-list hyperlink handler. It is read when a link is
                // clicked, not when the handler is built, so it is set by then even though the
                // file panels are built before this method.
                fLoc = api.getCodeFolderForInstalledApp(fData.getGuid());
                HyperlinkHandler handler = new HyperlinkHandler() {
                    public void processHyperlink(String link) {
                        MatlabPath.setCurrentDirectory(fLoc);
                        removePopups();
                        CalloutToolTipManager.getInstance().clear();
                        MatlabDesktopServices.showFileBrowser();
                    }
                };
                // The path is escaped because it is placed inside HTML. The handler ignores the
                // link value and always opens fLoc.
                final String converted = "<b>" + getResourceBundle().getString("details.location") + ": </b> "
                                + "<a href=\\>" + escapeHtml(fLoc.getAbsolutePath()) + "</a>";
                final HyperlinkTextLabel locationLabel = new HyperlinkTextLabel(converted, handler);
                return locationLabel.getHTMLPane();
            } catch (Exception e) {
                return new MJLabel();
            }
        }
        else
        {
            return new MJLabel();
        }
    }
    
    private JComponent createNameComponent()
    {
        final String converted = "<b>" + escapeHtml(fData.getName()) + "</b>";
        final HyperlinkTextLabel nameLabel = new HyperlinkTextLabel(converted, null);
        return nameLabel.getHTMLPane();
    }
    
    private JComponent createAuthorComponent()
    {
        final String authorName = fData.getAuthorName();
        HyperlinkTextLabel authorLabel;
        if(authorName != null && ! authorName.isEmpty())
        {
            authorLabel = new HyperlinkTextLabel(getResourceBundle().getString("details.author.by") + ": " + escapeHtml(authorName));
        }
        else
        {
            authorLabel = new HyperlinkTextLabel(" ");
        }
        return authorLabel.getHTMLPane();
    }
    
    private JComponent createDescriptionComponent()
    {
        // The description, like the summary, is passed as HTML without escaping, so its links
        // work. A clicked link is opened with MATLAB's web(), wrapped in a single-quoted string
        // built with StringUtils.quoteSingleQuotes.
        final String descriptionText = fData.getDescription() == null ? "" : fData.getDescription();
        final HyperlinkTextLabel descLabel = new HyperlinkTextLabel(descriptionText,
                                                                    new HyperlinkHandler() {
                                                                        public void processHyperlink(String link) {
                                                                            final String command = "web('" + StringUtils.quoteSingleQuotes(link) + "')";
                                                                            final Matlab matlab = new Matlab();
                                                                            matlab.eval(command, (MatlabListener) null);
                                                                        }
                                                                    });
        descLabel.getHTMLPane().setName("description_detail_label");
        return descLabel.getHTMLPane();
    }
        
    private static JComponent createDescriptionHeaderComponent()
    {
        final String converted = "<b>" + getResourceBundle().getString("details.description") + ": </b>";
        final HyperlinkTextLabel descTitleLabel = new HyperlinkTextLabel(converted);
        return descTitleLabel.getHTMLPane();
    }

    private JComponent createRequirementsComponent()
    {
        final ProductDependency[] products = fData.getRequiredProducts();
        String requirementsString;
        // With no products, a "no requirements" text is shown. Otherwise the escaped names are
        // joined with ", ", for example "A, B".
        if (products.length == 0)
        {
            requirementsString = getResourceBundle().getString("details.norequirements");
        }
        else
        {
            final StringBuilder bldr = new StringBuilder();
            for(int i = 0; i < products.length; i++)
            {
                bldr.append(escapeHtml(products[i].getName()));
                if (i != products.length - 1)
                {
                    bldr.append(", ");
                }
            }
            requirementsString = bldr.toString();
        }
        final String converted = "<b>" + getResourceBundle().getString("details.requirements") + ": </b> " + requirementsString;
        // This handler does nothing, so any link text in the requirements line has no effect.
        final HyperlinkHandler handler =
            new HyperlinkHandler()
            {
                public void processHyperlink(String link)
                {
                }
            };
        final HyperlinkTextLabel requirementsLabel = new HyperlinkTextLabel(converted, handler);
        requirementsLabel.getHTMLPane().setName("requirements_detail_label");
        return requirementsLabel.getHTMLPane();
    }
    
    private JComponent createSummaryComponent()
    {
        final String summary = fData.getSummary();
        String summaryText;
        // A null or empty summary becomes an empty label.
        if (summary != null && ! summary.isEmpty())
        {
            summaryText = summary;
        }
        else
        {
            summaryText = "";
        }
        final HyperlinkTextLabel summaryComponent = new HyperlinkTextLabel(summaryText,
                                                                           new HyperlinkHandler()
                                                                           {
                                                                               public void processHyperlink(String link)
                                                                               {
                                                                                   final String command = "web('" + StringUtils.quoteSingleQuotes(link) + "')";
                                                                                   final Matlab matlab = new Matlab();
                                                                                   matlab.eval(command, (MatlabListener) null);
                                                                               }
                                                                           });
        return summaryComponent.getHTMLPane();
    }

    private JComponent createVersionComponent()
    {
        final String version = (fData.getVersion() == null) ? ("") : fData.getVersion();
        final String converted = "<b>" + getResourceBundle().getString("details.version") + ": </b> " + escapeHtml(version);
        final HyperlinkHandler handler =
            new HyperlinkHandler() {
                public void processHyperlink(String link) {}
            };
        final HyperlinkTextLabel labelVersion = new HyperlinkTextLabel(converted, handler);
        labelVersion.getHTMLPane().setName("version_detail_label");
        return labelVersion.getHTMLPane();
    }
    
    /**
     * Escapes the five HTML-significant characters. For example, a<b & 'c' becomes a&lt;b &amp;
     * &#39;c&#39;. Null is returned as null, so a caller that concatenates the result, as in "<b>"
     * + escapeHtml(null) + "</b>", shows the text null.
     */
    private static String escapeHtml(String text)
    {
        if (text == null)
        {
            return null;
        }
        final StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            final char c = text.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static void configureOpacity(JComponent... components)
    {
        for (JComponent component : components)
        {
            component.setOpaque(false);
        }
    }

    /**
     * Closes overlay popups on the desktop main frame. It does nothing when either the frame or
     * its overlay manager is missing.
     */
    private static void removePopups() {
        final DTFrame desktopFrame = MatlabDesktopServices.getDesktop().getMainFrame();
        if(desktopFrame != null){
            final OverlayManager mainFrameManager = OverlayManagers.get(desktopFrame);
            if(mainFrameManager != null){
                mainFrameManager.removePopups();
            }
        }
    }

    /**
     * The file list for tip mode. The layout has one title row plus one row per entry, so entry i
     * sits in row i + 2. Code files become links that open through uiopen, resolved relative to
     * fLoc. Other entries are shown as plain text.
     */
    private JComponent createExpandedTipFilePanel()
    {
        final String[] entries = fData.getAppEntries();
        final int entryCount = entries.length;
        final CellConstraints cc = new CellConstraints();

        final FormLayout layout = new FormLayout("p:grow","p:grow");

        // The initial spec already holds the title row, so entryCount more rows are appended.
        for(int i = 1; i <= entryCount; i++){
            layout.appendRow(RowSpec.decode("p:grow"));
        }

        final MJPanel contentsPanel = new MJPanel(layout);
        configureOpacity(contentsPanel);
        HyperlinkHandler handler = new HyperlinkHandler() {
            public void processHyperlink(String link) {
                final FileLocation fl = new FileLocation(fLoc.toString());
                final FileLocation fl2 = new FileLocation(fl, link);
                String eval = "uiopen('" + StringUtils.quoteSingleQuotes(fl2.toString()) + "',1)";
                new Matlab().evalNoOutput(eval);
                removePopups();
                CalloutToolTipManager.getInstance().clear();

            }
        };
        final String boldTitle = "<b>" + getResourceBundle().getString("details.viewfilelist") + "</b>";
        final HyperlinkTextLabel title = new HyperlinkTextLabel(boldTitle, null);
        contentsPanel.add(title.getHTMLPane(), cc.xy(1, 1));

        for(int i = 0; i < entryCount; i++)
        {
            if(MLFileUtils.isMFile(entries[i]))
            {
                final String entryLink = "<a href='" + escapeHtml(entries[i]) + "'>" + escapeHtml(entries[i]) + "</a>";
                final HyperlinkTextLabel entryLabel = new HyperlinkTextLabel(entryLink, handler);
                contentsPanel.add(entryLabel.getHTMLPane(), cc.xy(1, i + 2));
            }
            else
            {
                final HyperlinkTextLabel entryLabel = new HyperlinkTextLabel(escapeHtml(entries[i]), handler);
                contentsPanel.add(entryLabel.getHTMLPane(), cc.xy(1, i + 2));
            }
        }

        // The columns are: an 8dlu column for the arrow button, a zero-width gap, and the content.
        // Only row 1 is used.
        final MJPanel expPanel = new MJPanel(new FormLayout("8dlu,0dlu,p", "p,p"));
        // The arrow is turned white only outside tips, and only when the background is exactly
        // black.
        expPanel.add(createButton(getDownArrow(!fIsTip)), cc.xy(1, 1, CellConstraints.CENTER, CellConstraints.TOP));
        expPanel.add(contentsPanel, cc.xy(3, 1));

        return expPanel;
    }
    
    private JComponent createExpandedNonTipFilePanel()
    {
        final String[] entries = fData.getAppEntries();
        final int entryCount = entries.length;

        // The text area has one row for the title plus one row per entry.
        final MJTextArea field = new MJTextArea(entryCount + 1, 1);
        field.setEditable(false);

        field.append(getResourceBundle().getString("details.viewfilelist"));
        field.append("\n");

        for(int i = 0; i < entryCount; i++)
        {
            field.append(entries[i]);
            // No newline is added after the last entry, which avoids an empty trailing line.
            if (i != entryCount - 1)
            {
                field.append("\n");
            }
        }

        final CellConstraints cc = new CellConstraints();
        final MJPanel expPanel = new MJPanel(new FormLayout("8dlu,0dlu,p", "p,p"));

        expPanel.add(createButton(getDownArrow(! fIsTip)), cc.xy(1, 1, CellConstraints.CENTER, CellConstraints.TOP));
        expPanel.add(field, cc.xy(3, 1));

        return expPanel;
    }

    private JComponent createCollapsedFilePanel()
    {
        final MJTextArea comp = new MJTextArea(1, 1);

        comp.setEditable(false);
        comp.append(getResourceBundle().getString("details.viewfilelist"));
        
        configureOpacity(comp);
        
        final CellConstraints cc = new CellConstraints();
        final MJPanel expPanel = new MJPanel(new FormLayout("8dlu,0dlu,p", "p,p"));

        expPanel.add(createButton(getRightArrow(! fIsTip)), cc.xy(1, 1, CellConstraints.CENTER, CellConstraints.TOP));
        expPanel.add(comp, cc.xy(3, 1));

        return expPanel;
    }

    private MJButton createButton(Icon icon)
    {
        final MJButton button = new MJButton(icon);

        button.setBorderPainted(false);
        button.setContentAreaFilled(false);
        button.setFocusPainted(false);
        button.setOpaque(false);
        button.setSize(icon.getIconWidth(), icon.getIconHeight());
        button.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent e) {
                if(fArrowDown){
                    fArrowDown = false;
                    swap(fExpandedPanel, fCollapsedPanel);
                } else {
                    fArrowDown = true;
                    swap(fCollapsedPanel, fExpandedPanel);
                }
            }

            private void swap(JComponent jc1, JComponent jc2)
            {
                fPanel.remove(jc1);
                fPanel.add(jc2, fCollapsedPanelConstraints);
                jc2.revalidate();
                jc2.repaint();
            }
        });

        button.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(final KeyEvent e) {
                if(e.getKeyCode() == KeyEvent.VK_ENTER){
                }
            }
        });

        return button;
    }
    
    static Icon getRightArrow(boolean inverse)
    {
        final Icon rightArrow;
        // Compares the full RGB value, so only a background that is exactly black selects the
        // white arrow.
        if (ColorPrefs.getBackgroundColor().getRGB() == Color.BLACK.getRGB()
            && inverse)
        {
            final Icon blackRightArrow = DocumentIcon.BLACK_RIGHT_ARROW.getIcon();
            rightArrow = IconUtils.changeIconColor(blackRightArrow, Color.WHITE);
        }
        else
        {
            rightArrow = DocumentIcon.BLACK_RIGHT_ARROW.getIcon();
        }
        return rightArrow;
    }
    
    static Icon getDownArrow(boolean inverse)
    {
        final Icon downArrow;
        if (ColorPrefs.getBackgroundColor().getRGB() == Color.BLACK.getRGB()
            && inverse)
        {
            final Icon blackDownArrow = DocumentIcon.BLACK_DOWN_ARROW.getIcon();
            downArrow = IconUtils.changeIconColor(blackDownArrow, Color.WHITE);
        }
        else
        {
            downArrow = DocumentIcon.BLACK_DOWN_ARROW.getIcon();
        }
        return downArrow;
    }

    private static ResourceBundle getResourceBundle()
    {
        // The bundle is looked up on every call instead of being cached.
        return ResourceBundle.getBundle("com.mathworks.appmanagement.resources.RES_Appmanagement");
    }
}
