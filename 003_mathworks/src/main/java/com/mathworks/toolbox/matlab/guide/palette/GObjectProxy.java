/*
 * Represents one MATLAB graphics object (uicontrol, table, axes, panel, container or button group)
 * in the GUIDE layout area with a Swing component that imitates it. A style code, taken from the
 * object or given directly, picks both the layout type passed to init and the component class that
 * buildComponent creates. updateProxy reads properties from the UDDObject through HGControl on the
 * calling thread, stores strings and alignment in fields, and then hands Swing changes to the
 * event dispatch thread through paired helper and AWT methods. The AWT methods read fStringArray
 * and fAlign when they run, and they cast fComponent according to fStyle, so the two must stay
 * consistent. addToLayer lazily places a StackingPanel over the component so that child controls
 * can be layered on it.
 */
package com.mathworks.toolbox.matlab.guide.palette;

import com.mathworks.common.icons.ControlIcon;
import com.mathworks.common.icons.IconContainer;
import com.mathworks.hg.types.GUIDEViewProvider;
import com.mathworks.hg.types.HGColor;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJList;
import com.mathworks.mwswing.MJRadioButton;
import com.mathworks.mwswing.MJScrollBar;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.toolbox.matlab.guide.HGControl;
import com.mathworks.toolbox.matlab.guide.LayoutArea;
import com.mathworks.toolbox.matlab.guide.LayoutLooper;
import com.mathworks.toolbox.matlab.guide.LayoutStackingArea;
import com.mathworks.toolbox.matlab.guide.ResourceManager;
import com.mathworks.toolbox.matlab.guide.StackingPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Enumeration;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.MutableComboBoxModel;
import javax.swing.OverlayLayout;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class GObjectProxy extends MObjectProxy implements LayoutStackingArea {

    // Styles
    public static final int STYLE_PUSHBUTTON = 0;
    public static final int STYLE_SLIDER = 1;
    public static final int STYLE_RADIOBUTTON = 2;
    public static final int STYLE_CHECKBOX = 3;
    public static final int STYLE_EDIT = 4;
    public static final int STYLE_TEXT = 5;
    public static final int STYLE_FRAME = 6;
    public static final int STYLE_POPUPMENU = 7;
    public static final int STYLE_LISTBOX = 8;
    public static final int STYLE_TOGGLEBUTTON = 9;
    public static final int STYLE_TABLE = 10;
    public static final int STYLE_AXES = 11;
    public static final int STYLE_CONTAINER = 12;
    public static final int STYLE_PANEL = 13;
    public static final int STYLE_BUTTONGROUP = 14;
    /**
     * STYLE_NUMBER is the number of styles, not a style. It sizes the per-style lookup arrays, and
     * each array is indexed by style code.
     */
    public static final int STYLE_NUMBER = 15;

    /**
     * Names indexed by style code, so CONTROL_STYLE_NAMES[STYLE_POPUPMENU] is "popupmenu". They
     * build resource keys, component names and getStyleString results, and the order must match
     * the STYLE_ constants.
     */
    static final String[] CONTROL_STYLE_NAMES = {"pushbutton", "slider", "radiobutton", "checkbox", "edit",
        "text", "frame", "popupmenu", "listbox", "togglebutton", "table", "axes", "container", "panel", "buttongroup"};

    /**
     * Icons in the same order as CONTROL_STYLE_NAMES. Frame, container and panel share the PANEL
     * icon, and the slider uses the SCROLLBAR icon.
     */
    static final IconContainer[] CONTROL_ICONS = {ControlIcon.PUSHBUTTON, ControlIcon.SCROLLBAR, ControlIcon.RADIOBUTTON, 
                                                  ControlIcon.CHECKBOX, ControlIcon.TEXTEDIT, ControlIcon.LABEL, ControlIcon.PANEL,
                                                  ControlIcon.COMBOBOX, ControlIcon.LISTBOX, ControlIcon.TOGGLEBUTTON, ControlIcon.TABLE, 
                                                  ControlIcon.AXES, ControlIcon.PANEL, ControlIcon.PANEL, ControlIcon.BUTTONGROUP};

    /**
     * Identity table filled by the static block, so CONTROL_STYLES[i] == i.
     */
    static final int[] CONTROL_STYLES = new int[STYLE_NUMBER];
    static final String[] CONTROL_STRINGARRAY = new String[STYLE_NUMBER];
    static final String[] CONTROL_TESTNAMES = new String[STYLE_NUMBER];

    static {
        // For each style i, reads a translated label under "uicontrol.<name>" and an untranslated
        // test name under "palette.<name>". For example, i = 7 reads "uicontrol.popupmenu" and
        // "palette.popupmenu".
        for (int i = 0; i < CONTROL_STYLES.length; i++) {
            CONTROL_STYLES[i] = i;
            CONTROL_STRINGARRAY[i] = ResourceManager.getString("uicontrol." + CONTROL_STYLE_NAMES[i]);
            CONTROL_TESTNAMES[i] = ResourceManager.getUntranslatedString("palette." + CONTROL_STYLE_NAMES[i]);
        }
    }
    
    /**
     * Alignment codes. updateAppearance subtracts 1 from the integer HorizontalAlignment property,
     * so 0, 1 and 2 become left, center and right.
     */
    private static final int ALIGN_LEFT = -1;
    private static final int ALIGN_CENTER = 0;
    private static final int ALIGN_RIGHT = 1;

    /**
     * Alignment for uicontrols, or the raw TitlePosition value for panels. It is written before
     * the AWT update that reads it is scheduled.
     */
    private int fAlign;
    /**
     * Display strings: uicontrol String, panel Title or axes Tag. Both constructors leave it
     * non-null, and the property readers replace it only with a String or a String[] value.
     */
    private String[] fStringArray;
    /**
     * Armed by setWrapper and cleared by the next updateFont, so at most one font update per
     * wrapper may resize the proxy to its preferred size.
     */
    private boolean fAutoAdjustSizeFirstTime = false;
    /**
     * Created on the first addToLayer call and null until then.
     */
    private StackingPanel fStackingPanel;
    /**
     * True while the view came from the constructor. It lets updateComponentView skip drawnow
     * until the proxy sits in a visible window.
     */
    private boolean fComponentViewPassedIn = false;

    /**
     * Build a GUIDE proxy for the given M object.
     *
     * @param matlabObject The underlying M object.
     */
    public GObjectProxy(final Object matlabObject, final String[] proxyData, final double[] parentPosition, final Component initialComponentView) {
        // Unrecognised objects give -1, which is below STYLE_AXES and STYLE_CONTAINER, so they get
        // the uicontrol layout type and a DefaultProxy from buildComponent.
        final int style = getStyleFromMATLAB(matlabObject);
        if (proxyData != null)
            fStringArray = proxyData;
        else
            fStringArray = new String[0];
        // Only parentPosition[0] is read, and it is stored as the parent height, so the array must
        // hold at least one element.
        fParentHeight = (int) parentPosition[0];
        fComponentViewPassedIn = initialComponentView != null;
        // layout type: 2 = axes, 3 = panel/container, 1 = uicontrol
        init(style == GObjectProxy.STYLE_AXES ? ML_HG_AXES
                : style >= GObjectProxy.STYLE_CONTAINER ? ML_HG_UIPANEL
                : ML_HG_UICONTROL, style, matlabObject, initialComponentView);
    }

    /**
     * Used for palette entries. The style must be a valid index from 0 to 14, because it indexes
     * CONTROL_STRINGARRAY to get the single display string.
     */
    GObjectProxy(final int style) {
        fAlign = ALIGN_CENTER;
        fStringArray = new String[]{CONTROL_STRINGARRAY[style]};
        // layout type: 2 = axes, 3 = panel/container, 1 = uicontrol
        init(style == GObjectProxy.STYLE_AXES ? ML_HG_AXES
                : style >= GObjectProxy.STYLE_CONTAINER ? ML_HG_UIPANEL
                : ML_HG_UICONTROL, style);
    }

    public static IconContainer[] getControlStyleIcons() {
        return CONTROL_ICONS;
    }

    /**
     * Retrieve the style from an M object.
     */
    public static int getStyleFromMATLAB(final Object matlabObject) {
        // Explicit class names are compared case-insensitively before the LayoutLooper fallbacks
        // for axes and generic containers. A uicontrol whose Style is not an Integer, or any
        // non-UDD object, returns -1.
        int style = -1;
        if (matlabObject instanceof UDDObject) {
            final UDDObject object = (UDDObject) matlabObject;

            final String className = object.getClassName();

            if (HGControl.UICONTROL.getClassName().equalsIgnoreCase(className)) {
                Object theStyle = HGControl.getPropertyValueForCompatibility(object, "Style");
                if (theStyle != null && theStyle instanceof Integer)
                    style = ((Integer) theStyle).intValue();
            } else if (HGControl.TABLE.getClassName().equalsIgnoreCase(className)) {
                style = GObjectProxy.STYLE_TABLE;
            } else if (HGControl.CONTAINER.getClassName().equalsIgnoreCase(className)) {
                style = GObjectProxy.STYLE_CONTAINER;
            } else if (HGControl.PANEL.getClassName().equalsIgnoreCase(className)) {
                style = GObjectProxy.STYLE_PANEL;
            } else if (HGControl.BUTTONGROUP.getClassName().equalsIgnoreCase(className)) {
                style = GObjectProxy.STYLE_BUTTONGROUP;
            } else if (LayoutLooper.isAxes(object)) {
                style = GObjectProxy.STYLE_AXES;
            } else if (LayoutLooper.isContainer(object)){
                style = GObjectProxy.STYLE_CONTAINER;
            }
        }
        return style;
    }

    /**
     * Returns proxy specific drawing data.
     *
     * @return Proxy specific drawing data.
     */
    @Override
    public Object[] getProxyData() {
        // Returns the fStringArray field itself, so a caller that changes elements changes this
        // proxy's strings.
        return getStringArray();
    }

    private String[] getStringArray() {
        return fStringArray;
    }
    
    /**
     * Returns the name of this proxy's style.
     *
     * @return Style name.
     */
    @Override
    public String getStyleString() {
        // Looks up the name by style code, for example STYLE_EDIT gives "edit".
        return CONTROL_STYLE_NAMES[getStyle()];
    }

    /**
     * Set the wrapper that this proxy manages.
     *
     * @param wrap New wrapper for the proxy. May be null.
     */
    @Override
    void setWrapper(final MObjectWrapper wrap) {
        // Only a non-null wrapper arms the one-time size adjustment. Passing null keeps the flag
        // as it was.
        fWrapper = wrap;
        if (fWrapper != null)
            fAutoAdjustSizeFirstTime = true;
    }

    /**
     * Build and returns the component.
     *
     * @return New component built for this object's style.
     */
    @Override
    protected Component buildComponent() {
        // Maps fStyle to a component class. The AWT update methods later cast fComponent back to
        // that class by style, so the two switches must agree. Tables and unknown styles get a
        // DefaultProxy.
        Component theComp = null;
        switch (fStyle) {
            case STYLE_PUSHBUTTON:
            case STYLE_TOGGLEBUTTON:
                theComp = new ButtonProxy(extractString(fStringArray));
                break;

            case STYLE_SLIDER:
                theComp = new ProxyScrollbar();
                break;

            case STYLE_RADIOBUTTON:
                theComp = new MJRadioButton(extractString(fStringArray));
                break;

            case STYLE_AXES:
                theComp = new AxisProxy();
                break;

            case STYLE_CHECKBOX:
                theComp = new MJCheckBox(extractString(fStringArray));
                break;

            case STYLE_EDIT:
                theComp = new EditProxy(extractMultilineString(fStringArray));
                ((EditProxy) theComp).setAlignment(SwingConstants.CENTER);
                break;

            case STYLE_TEXT: {
                final MJLabel label = new MJLabel(extractMultilineString(fStringArray));
                label.setVerticalAlignment(SwingConstants.TOP);
                label.setHorizontalAlignment(SwingConstants.CENTER);
                theComp = label;
            }
            break;

            case STYLE_POPUPMENU: {
                final JComboBox combo = new MJComboBox();
                combo.setEditable(false);
                // The popup starts with only the first string as its one item.
                // updateComponentAppearanceAWT refills it with every string.
                if (fStringArray != null && fStringArray.length > 0) {
                    final MutableComboBoxModel model = (MutableComboBoxModel) combo.getModel();
                    model.addElement(fStringArray[0]);
                }
                theComp = combo;
            }
            break;

            case STYLE_LISTBOX: {
                final JList list = new MJList(fStringArray);
                // Fixed 150x150 preferred size for the list. The vertical scroll bar is always
                // shown, while the horizontal policy is set in updateComponentPositionAWT.
                list.setPreferredSize(new Dimension(150, 150));
                final JScrollPane scroll = new MJScrollPane(list);
                scroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
                theComp = scroll;
            }
            break;

            case STYLE_FRAME:
            case STYLE_CONTAINER:
            case STYLE_PANEL:
            case STYLE_BUTTONGROUP:
                theComp = new PanelProxy();
                break;

           
            case STYLE_TABLE:
            default:
                theComp = new DefaultProxy(this, true);
                break;
        }

        // Guards the -1 style of unrecognised objects, whose component is left unnamed.
        if (fStyle >= 0 && fStyle < CONTROL_STYLE_NAMES.length)
            theComp.setName(CONTROL_STYLE_NAMES[fStyle]);

        return theComp;
    }

    @Override
    protected void updateProxyImage(final UDDObject object) {
        // Rendering method 1 draws from an image of the component view
        switch (sRenderingMethod) {
            // Refreshes the view, then snapshots it. The image is cleared first, so a failed or
            // non-Image snapshot leaves null instead of a stale picture. Other rendering methods
            // do nothing here.
            case RENDER_IMAGE:
                updateComponentView(object);
                if (getComponentView() != null) {
                    fComponentImage = null;
                    final Object tmpImg = HGUtils.getComponentImage(fComponentView);
                    if (tmpImg != null && tmpImg instanceof Image)
                        fComponentImage = (Image) tmpImg;
                }
                break;
        }
    }
    
    @Override
    protected void updateProxyComponent(final UDDObject object) {
        switch (sRenderingMethod) {
            // Only the RENDER_COMPONENT method refreshes the live view here. Image rendering
            // refreshes it in updateProxyImage.
            case RENDER_COMPONENT:
                updateComponentView(object);
                break;

            default:
                // Do nothing
                break;
        }
    }
    
    /**
     * Runs only for styles that have a view (see hasComponentView). The first time, it runs
     * drawnow and asks MATLAB's getGUIDEView for a GUIDEViewProvider; any other result stores a
     * null view. Later calls run drawnow unless the view was passed in and the proxy is not yet in
     * a visible window. Any exception is swallowed, which leaves the view as it was.
     */
    private void updateComponentView(final UDDObject object) {
        try {
            if (hasComponentView()) {
                if (getComponentView() == null) {
                    Matlab.mtFeval("drawnow", null, 0);
                    final Object obj = Matlab.mtFeval("getGUIDEView", new Object[] { object }, 1);
                    JComponent view = null;
                    if (obj instanceof GUIDEViewProvider)
                        view = ((GUIDEViewProvider) obj).getGUIDEView();
                    fComponentView = view;
                    fComponentViewPassedIn = false;
                } else if (!fComponentViewPassedIn || SwingUtilities.getWindowAncestor(GObjectProxy.this) != null
                        && SwingUtilities.getWindowAncestor(GObjectProxy.this).isVisible()) {
                    fComponentViewPassedIn = false;
                    Matlab.mtFeval("drawnow", null, 0);
                }
            }
        } catch (Exception e) {
            // Noop
        }
    }
    
    /**
     * Returns true if this proxy should be marked as an unsupported control.
     *
     * @return True if default rendering should be used; false otherwise.
     */
    @Override
    protected boolean canUseDefaultProxy() {
        // True for styles 0 through 10 and for the unrecognised -1. Axes, container, panel and
        // button group return false.
        return fStyle <= STYLE_TABLE;
    }

    /**
     * Update the proxy with values from the new M Object.
     *
     * @param matlabObject The underlying M object.
     */
    @Override
    public void updateProxy(final Object matlabObject) {
        // Non-UDD arguments are ignored. The common properties are updated first, then the
        // type-specific ones. Tables skip the uicontrol update, and panel types then walk the
        // wrapper's child wrappers when it is an enclosure, calling updateProxy on each child
        // control so the update recurses down the tree.
        if (matlabObject instanceof UDDObject) {
            final UDDObject mobject = ((UDDObject) matlabObject);
            // Update the common properties
            super.updateProxy(mobject);
            switch (fType) {
                case ML_HG_AXES:
                    updateAxes(mobject);
                    break;
                case ML_HG_UICONTROL:
                    if (getStyle() != STYLE_TABLE)
                        updateUIControl(mobject);
                    break;
                case ML_HG_UIPANEL: { // panels and containers
                    if (fStyle == STYLE_CONTAINER)
                        updateUIContainer(mobject);
                    else
                        updateUIPanel(mobject);

                    // Update the children only for containers
                    final MObjectWrapper wrap = getWrapper();
                    if (wrap != null) {
                        if (wrap.isEnclosure()) {
                            // Loop over and update the children in turn
                            final Enumeration children = wrap.baseWrappers();
                            while (children.hasMoreElements()) {
                                final MObjectWrapper baseWrap = (MObjectWrapper) children.nextElement();
                                if (baseWrap != null && baseWrap.getBean() != null)
                                    ((MObjectProxy) baseWrap.getControl()).updateProxy(baseWrap.getBean());
                            }
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void updateComponentPositionAWT(final HGRectangle rect) { 
        // For list boxes, a height of 22 pixels or less turns off the horizontal scroll bar. For
        // example, a list 20 pixels tall never shows one, while a list 40 pixels tall shows it as
        // needed. forceLayout then applies the new policy.
        super.updateComponentPositionAWT(rect);
        Rectangle bounds = getBounds();  
        if( fStyle == STYLE_LISTBOX && fComponent instanceof MJScrollPane) {
            MJScrollPane scrollPane = (MJScrollPane)fComponent;
            if (bounds.height <= 22) 
                scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
            else
                scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            LayoutArea.forceLayout(this);
        }
    }

    /**
     * Defaults are SansSerif, angle 0, weight 0, units 4 and size 10. FontSize is read while
     * FontUnits is 4, so a different unit such as 2 is switched to 4 for the read and then
     * restored. The size is rounded, so 9.6 becomes 10. An angle above 0 adds italic and a weight
     * above 1 adds bold.
     */
    private void updateFont(final UDDObject object) {
        Object object2 = HGControl.getPropertyValueForCompatibility(object, "FontName");
        String fontFamilyName = "SansSerif";
        if (object2 != null && object2 instanceof String)
            fontFamilyName = (String) object2;
        object2 = HGControl.getPropertyValueForCompatibility(object, "FontAngle");
        int fontAngle = 0;
        if (object2 != null && object2 instanceof Integer) {
            fontAngle = ((Integer) object2).intValue();
        }
        object2 = HGControl.getPropertyValueForCompatibility(object, "FontWeight");
        int fontWeight = 0;
        if (object2 != null && object2 instanceof Integer) {
            fontWeight = ((Integer) object2).intValue();
        }
        // Font size is read in font units 4
        object2 = HGControl.getPropertyValueForCompatibility(object, "FontUnits");
        int fontUnits = 4;
        if (object2 != null && object2 instanceof Integer)
            fontUnits = ((Integer) object2).intValue();
        if (fontUnits != 4) {
            object2 = new Integer(4);
            HGControl.setPropertyValueForCompatibility(object, "FontUnits", object2);
        }
        object2 = HGControl.getPropertyValueForCompatibility(object, "FontSize");
        int fontSize = 10;
        if (object2 != null && object2 instanceof Double)
            fontSize = Math.round(((Double) object2).floatValue());
        if (fontUnits != 4) {
            object2 = new Integer(fontUnits);
            HGControl.setPropertyValueForCompatibility(object, "FontUnits", object2);
        }
        int fontStyle = Font.PLAIN;
        if (fontAngle > 0) {
            fontStyle += Font.ITALIC;
        }
        if (fontWeight > 1) {
            fontStyle += Font.BOLD;
        }
        final Font font = new Font(fontFamilyName, fontStyle, fontSize);
        boolean adjust = false;
        // Consumes the one-shot flag set by setWrapper, so only the first font update after a
        // wrapper is attached may resize.
        if (fAutoAdjustSizeFirstTime) {
            fAutoAdjustSizeFirstTime = false;
            adjust = true;
        }

        updateComponentFont(font, adjust);
    }

    /**
     * Runs the AWT method directly on the event dispatch thread and otherwise queues it with
     * invokeLater. The other appearance helpers follow the same pattern.
     */
    private void updateComponentFont(final Font font, boolean adjustSize) {
        if (SwingUtilities.isEventDispatchThread())
            updateComponentFontAWT(font, adjustSize);
        else
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    updateComponentFontAWT(font, adjustSize);
                }
            });
    }

    /**
     * Except for list boxes and sliders, the reported minimum size becomes the preferred size with
     * its width widened by 5%, so 100 becomes 105. Resizing happens only when requested and when
     * the component is still at its preferred size. The wrapper must then be a GObjectWrapper so
     * its position can be updated.
     */
    private void updateComponentFontAWT(final Font font, boolean adjustSize) {
        fComponent.setFont(font);
        /* Checkboxes, radiobuttons, pushbuttons, etc. */
        if (fStyle != STYLE_LISTBOX && fStyle != STYLE_SLIDER) {
            Dimension d = fComponent.getPreferredSize();
            d.width = (int) (d.width * 1.05);

            fHGMinimumSize = d;
        }
        if (adjustSize && fComponent.getSize().equals(fComponent.getPreferredSize())) {
            setSize(fComponent.getPreferredSize());
            fComponent.invalidate();
            validate();
            ((GObjectWrapper) fWrapper).updatePosition();
        }
    }

    /**
     * Axes show the Tag text and the color, then take their position and font.
     */
    private void updateAxes(final UDDObject object) {
        updateAxesImage(object);
        updatePosition(object);
        updateFont(object);
    }

    /**
     * The Tag replaces fStringArray only when it is a String or a String[]. Otherwise the previous
     * strings stay. A Color that is not an HGColor gives null, and the background is then left
     * unchanged.
     */
    private void updateAxesImage(final UDDObject object) {
        Object object2;
        Color color = null;
        String[] theStrArray = fStringArray;
        object2 = HGControl.getStringProperty(object, "Tag");
        if (object2 instanceof String) {
            theStrArray = new String[1];
            theStrArray[0] = (String) object2;
        } else if (object2 instanceof String[])
            theStrArray = (String[]) object2;
        fStringArray = theStrArray;
        object2 = HGControl.getPropertyValueForCompatibility(object, "Color");
        if (object2 != null && object2 instanceof HGColor)
            color = HGColor.getColor((HGColor) object2);
        updateAxesComponentImage(color);
    }

    private void updateAxesComponentImage(final Color color) {
        if (SwingUtilities.isEventDispatchThread())
            updateAxesComponentImageAWT(color);
        else
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    updateAxesComponentImageAWT(color);
                }
            });
    }

    /**
     * Expects fComponent to be an AxisProxy and fStringArray to hold at least one entry, whose
     * first element becomes the tag.
     */
    private void updateAxesComponentImageAWT(final Color color) {
        final AxisProxy axis = (AxisProxy) fComponent;
        axis.setTag(fStringArray[0]);

        if (color != null)
            fComponent.setBackground(color);
    }

    /**
     * Panels and button groups update appearance first, then position, then font.
     */
    private void updateUIPanel(final UDDObject object) {
        updateUIPanelAppearance(object);
        updatePosition(object);
        updateFont(object);
    }

    /**
     * BorderType and BorderWidth default to 0 when absent. Colors that are not HGColor values are
     * passed on as null.
     */
    private void updateUIPanelAppearance(final UDDObject object) {
        Object object2;
        String[] theStrArray = fStringArray;
        Color backgroundColor = null;
        Color foregroundColor = null;
        Color highlightColor = null;
        Color shadowColor = null;
        int panelType = 0;
        int width = 0;
        object2 = HGControl.getPropertyValueForCompatibility(object, "Title");
        if (object2 instanceof String) {
            theStrArray = new String[1];
            theStrArray[0] = (String) object2;
        } else if (object2 instanceof String[])
            theStrArray = (String[]) object2;
        fStringArray = theStrArray;
        object2 = HGControl.getPropertyValueForCompatibility(object, "TitlePosition");
        if (object2 != null && object2 instanceof Integer)
            fAlign = ((Integer) object2).intValue();
        object2 = HGControl.getPropertyValueForCompatibility(object, "BorderType");
        if (object2 != null && object2 instanceof Integer)
            panelType = ((Integer) object2).intValue();
        object2 = HGControl.getPropertyValueForCompatibility(object, "BorderWidth");
        if (object2 != null && object2 instanceof Integer)
            width = ((Integer) object2).intValue();
        object2 = HGControl.getPropertyValueForCompatibility(object, "BackgroundColor");
        if (object2 != null && object2 instanceof HGColor) {
            backgroundColor = HGColor.getColor((HGColor) object2);
        }
        object2 = HGControl.getPropertyValueForCompatibility(object, "ForegroundColor");
        if (object2 != null && object2 instanceof HGColor)
            foregroundColor = HGColor.getColor((HGColor) object2);
        object2 = HGControl.getPropertyValueForCompatibility(object, "HighlightColor");
        if (object2 != null && object2 instanceof HGColor) {
            highlightColor = HGColor.getColor((HGColor) object2);
        }
        object2 = HGControl.getPropertyValueForCompatibility(object, "ShadowColor");
        if (object2 != null && object2 instanceof HGColor) {
            shadowColor = HGColor.getColor((HGColor) object2);
        }
        updatePanelAppearance(panelType, width, backgroundColor, foregroundColor, highlightColor, shadowColor);
    }

    private void updatePanelAppearance(final int bordertype, final int borderwidth, final Color bgcolor,
        final Color fgcolor, final Color highlight, final Color shadow) {
        if (SwingUtilities.isEventDispatchThread())
            updatePanelAppearanceAWT(bordertype, borderwidth, bgcolor, fgcolor, highlight, shadow);
        else
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    updatePanelAppearanceAWT(bordertype, borderwidth, bgcolor, fgcolor, highlight, shadow);
                }
            });
    }

    private void updatePanelAppearanceAWT(final int bordertype, final int borderwidth, final Color bgcolor,
        final Color fgcolor, final Color highlight, final Color shadow) {
        // The title joins all strings with newlines. The position is the raw TitlePosition value
        // read into fAlign.
        final PanelProxy panel = (PanelProxy) fComponent;
        panel.setTitle(extractMultilineString(fStringArray));
        panel.setTitlePosition(fAlign);
        panel.setBorder(bordertype, borderwidth, highlight, shadow);
        panel.setBackground(bgcolor);
        panel.setForeground(fgcolor);
    }

    /**
     * Containers take only a background color and a position, with no font update.
     */
    private void updateUIContainer(final UDDObject object) {
        updateUIContainerAppearance(object);
        updatePosition(object);
    }

    private void updateUIContainerAppearance(final UDDObject object) {
        Object object2;
        Color backgroundColor = null;
        object2 = HGControl.getPropertyValueForCompatibility(object, "BackgroundColor");
        if (object2 != null && object2 instanceof HGColor)
            backgroundColor = HGColor.getColor((HGColor) object2);
        updateContainerAppearance(backgroundColor);
    }

    private void updateContainerAppearance(final Color bgcolor) {
        if (SwingUtilities.isEventDispatchThread())
            updateContainerAppearanceAWT(bgcolor);
        else
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    updateContainerAppearanceAWT(bgcolor);
                }
            });
    }

    private void updateContainerAppearanceAWT(final Color color) {
        fComponent.setBackground(color);
    }

    /**
     * A changed Style, for example from pushbutton to checkbox, calls init again with the new
     * style and forces a layout. The old component's class would not match the casts made by the
     * new style. In that case appearance, position and font are not read during this call.
     */
    private void updateUIControl(final UDDObject object) {
        Object style = HGControl.getPropertyValueForCompatibility(object, "Style");

        int iStyle = fStyle;
        if (style != null && style instanceof Integer)
            iStyle = ((Integer) style).intValue();
        if (iStyle != fStyle) {
            fStyle = iStyle;
            init(fType, fStyle, object, null);
            LayoutArea.forceLayout(this);
        } else {
            updateAppearance(object);
            updatePosition(object);
            updateFont(object);
        }
    }

    /**
     * The alignment falls back to center on each call unless HorizontalAlignment is an Integer.
     * Selection is Value[0] != Min, so Min 0 with Value [1] is selected, while an empty or null
     * Value is not selected. Min is cast directly to Double. The fields are set before the AWT
     * update is queued because that update reads them.
     */
    private void updateAppearance(final UDDObject object) {
        Object object2;
        String[] theStrArray = null;
        boolean selected = false;
        int iStyle = fStyle;
        theStrArray = fStringArray;
        int align = ALIGN_CENTER;
        Color backgroundColor = null;
        Color foregroundColor = null;
        object2 = HGControl.getPropertyValueForCompatibility(object, "String");
        if (object2 instanceof String) {
            theStrArray = new String[1];
            theStrArray[0] = (String) object2;
        } else if (object2 instanceof String[])
            theStrArray = (String[]) object2;
        object2 = HGControl.getPropertyValueForCompatibility(object, "HorizontalAlignment");
        if (object2 != null && object2 instanceof Integer)
            align = ((Integer) object2).intValue() - 1;
        object2 = HGControl.getPropertyValueForCompatibility(object, "Min");
        final double min = ((Double) object2).doubleValue();
        object2 = HGControl.getPropertyValueForCompatibility(object, "Value");
        final double[] value = (double[]) object2;
        if (value != null && value.length != 0)
            selected = value[0] != min;
        object2 = HGControl.getPropertyValueForCompatibility(object, "BackgroundColor");
        if (object2 != null && object2 instanceof HGColor) {
            backgroundColor = HGColor.getColor((HGColor) object2);
        }
        object2 = HGControl.getPropertyValueForCompatibility(object, "ForegroundColor");
        if (object2 != null && object2 instanceof HGColor) {
            foregroundColor = HGColor.getColor((HGColor) object2);
        }
        fAlign = align;
        fStringArray = theStrArray;
        updateComponentAppearance(selected, backgroundColor, foregroundColor);
    }

    private void updateComponentAppearance(final boolean state, final Color bgcolor, final Color fgcolor) {
        if (SwingUtilities.isEventDispatchThread())
            updateComponentAppearanceAWT(state, bgcolor, fgcolor);
        else
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    updateComponentAppearanceAWT(state, bgcolor, fgcolor);
                }
            });
    }

    private void updateComponentAppearanceAWT(final boolean selected, final Color backgroundColor,
        final Color foregroundColor) {
        // The first switch sets the text for each style. Push and toggle buttons always stay
        // centered, while edit and text map fAlign and treat any unknown value as center.
        switch (fStyle) {
            case STYLE_PUSHBUTTON:
            case STYLE_TOGGLEBUTTON: {
                final ButtonProxy button = (ButtonProxy) fComponent;
                int hAlignment = SwingConstants.CENTER;
                button.setText(extractString(fStringArray));
                button.setHorizontalAlignment(hAlignment);
            }
            break;

            case STYLE_EDIT: {
                final EditProxy edit = (EditProxy) fComponent;
                int horiAlignment = SwingConstants.CENTER;
                switch (fAlign) {
                    case ALIGN_LEFT:
                        horiAlignment = SwingConstants.LEFT;
                        break;
                    case ALIGN_RIGHT:
                        horiAlignment = SwingConstants.RIGHT;
                        break;
                }
                edit.setText(extractMultilineString(fStringArray));
                edit.setAlignment(horiAlignment);
            }
            break;

            case STYLE_RADIOBUTTON: {
                final MJRadioButton radio = (MJRadioButton) fComponent;
                radio.setText(extractString(fStringArray));
            }
            break;

            case STYLE_CHECKBOX: {
                final MJCheckBox check = (MJCheckBox) fComponent;
                check.setText(extractString(fStringArray));
            }
            break;

            case STYLE_TEXT: {
                final MJLabel label = (MJLabel) fComponent;
                int horiAlignment = SwingConstants.CENTER;
                switch (fAlign) {
                    case ALIGN_LEFT:
                        horiAlignment = SwingConstants.LEFT;
                        break;
                    case ALIGN_RIGHT:
                        horiAlignment = SwingConstants.RIGHT;
                        break;
                }
                label.setText(extractMultilineString(fStringArray));
                label.setHorizontalAlignment(horiAlignment);
            }
            break;

            case STYLE_POPUPMENU: {
                final MJComboBox combo = (MJComboBox) fComponent;
                // Clears the popup and refills it so it shows every current string, not just the
                // first one.
                combo.removeAllItems();
                for (int i = 0; i < fStringArray.length; i++) {
                    final String s = fStringArray[i];
                    combo.addItem(s);
                }
            }
            break;

            case STYLE_LISTBOX: {
                final MJScrollPane scroll = (MJScrollPane) fComponent;
                final MJList list = (MJList) scroll.getViewport().getView();
                // Replaces the list contents and selects the first entry when there is one.
                list.setListData(fStringArray);
                if (fStringArray != null && fStringArray.length > 0) {
                    list.setSelectedIndex(0);
                }
            }
            break;
        }

        // Only toggle buttons, checkboxes and radio buttons show a selected state.
        switch (fStyle) {
            case STYLE_TOGGLEBUTTON:
                ((ButtonProxy) fComponent).setSelected(selected);
                break;

            case STYLE_CHECKBOX:
                ((MJCheckBox) fComponent).setSelected(selected);
                break;

            case STYLE_RADIOBUTTON:
                ((MJRadioButton) fComponent).setSelected(selected);
                break;
        }
        // A null color leaves the component's current color unchanged.
        if (backgroundColor != null)
            fComponent.setBackground(backgroundColor);
        if (foregroundColor != null)
            fComponent.setForeground(foregroundColor);
    }

    /**
     * Returns the first string, or "" when the array is null or empty or its first entry is null.
     */
    private static String extractString(final String[] theStringArray) {
        if (theStringArray != null && theStringArray.length != 0 && theStringArray[0] != null)
            return theStringArray[0];
        return ("");
    }

    /**
     * Joins the non-null entries with '\n'. For example, {"a", null, "b"} gives "a\nb", and {null,
     * "b"} gives "\nb" because the empty first entry still starts the text.
     */
    private static String extractMultilineString(final String[] theStringArray) {
        if (theStringArray != null && theStringArray.length != 0) {
            String s = "";
            if (theStringArray[0] != null)
                s = theStringArray[0];
            for (int i = 1; i < theStringArray.length; i++)
                if (theStringArray[i] != null)
                    s = s + '\n' + theStringArray[i];

            return s;
        }
        return ("");
    }

    /**
     * The orientation follows the bounds. A 100x20 bar becomes horizontal with the thumb at its
     * minimum, and a 20x100 or square bar becomes vertical with the thumb at its maximum.
     */
    private static class ProxyScrollbar extends MJScrollBar {
        @Override
        public void setBounds(int x, int y, int width, int height) {
            super.setBounds(x, y, width, height);

            if (width > height) {
                setOrientation(MJScrollBar.HORIZONTAL);
                setValue(getMinimum());
            } else {
                setOrientation(MJScrollBar.VERTICAL);
                setValue(getMaximum());
            }
        }
    }

    @Override
    public void addToLayer(LOControlWrapper control, int layerIndex) {
        // On the first layered child, switches this proxy to an OverlayLayout with the transparent
        // stacking panel added before the component. Swing paints the lower index on top, so
        // children show above the control. Later calls reuse the same panel.
        if (fStackingPanel == null) {
            fStackingPanel = new StackingPanel();
            fStackingPanel.setBackground(fComponent.getBackground());  
            fStackingPanel.setOpaque(false);
            setLayout(new OverlayLayout(this));
            add(fStackingPanel, "Stacking Area");
            add(fComponent, "Component Area");
            validate();
        }
        fStackingPanel.addToLayer(control, layerIndex);
    }

    @Override
    public void removeFromLayer(LOControlWrapper control) {
        // Does nothing if addToLayer was never called.
        if (fStackingPanel != null) 
            fStackingPanel.removeFromLayer(control);
    }
    
    @Override
    public Dimension getPreferredSize() {
        // A panel-type proxy with no parent, such as a palette item, reports a fixed 150x150 size.
        if (fType == ML_HG_UIPANEL && getParent() == null) 
            return sMinimumSize;
        return super.getPreferredSize();
    }
    
    private Dimension fHGMinimumSize = null;
    
    private static final Dimension sMinimumSize = new Dimension(150, 150);
    
    @Override
    public Dimension getMinimumSize() {
        // Uses the widened size computed in updateComponentFontAWT once a font has been applied.
        if (fHGMinimumSize != null) 
            return fHGMinimumSize;
        return super.getMinimumSize();
    }
    
    /**
     * Text, frame, axes, panel, container and button group are excluded from tabbing. All other
     * styles are tabbable.
     */
    public boolean isTabable() {
        int style = getStyle();
        return (style != STYLE_TEXT && style != STYLE_FRAME &&
                style != STYLE_AXES && style != STYLE_PANEL && 
                style != STYLE_CONTAINER && style != STYLE_BUTTONGROUP);
    }
    
    /**
     * Only text, frame and axes report no callback.
     */
    public static boolean hasCallback(int style) {
        return (style != STYLE_TEXT && style != STYLE_FRAME &&
                style != STYLE_AXES); 
    }
    
    /**
     * Frames and containers are never palette entries. Tables are shown only when sShowTable is
     * set.
     */
    static boolean isPaletteEntry(final int style) {
       return (style != STYLE_FRAME && style != STYLE_CONTAINER && (style != STYLE_TABLE || sShowTable));
    }
    
    /**
     * Axes and panel-like styles never fetch a MATLAB view in updateComponentView.
     */
    private boolean hasComponentView() {
        final int style = getStyle();
        return (style != STYLE_AXES && style != STYLE_PANEL && style != STYLE_CONTAINER && style != STYLE_BUTTONGROUP); 
    }
    
}
