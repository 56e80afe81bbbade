package com.mathworks.toolbox.dastudio.diagView;

import com.mathworks.jmi.Matlab;
import com.mathworks.mwt.MWClipboard;
import com.mathworks.mwt.MWContainer;
import com.mathworks.mwt.MWScrollbar;
import com.mathworks.mwt.decorations.Decorations;
import com.mathworks.util.CharBuffer;
import com.mathworks.util.IntBuffer;
import com.mathworks.util.PlatformInfo;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A label that draws text with per-character style runs and turns <a meval="..."> and <a
 * href="..."> markup into clickable links. It wraps to its width, can show its own scrollbars, and
 * supports mouse selection and copying. Markup stays in the text and is only hidden.
 */
public class MLStyledTextLabel extends MWContainer
{
    public static final int LEFT = 0;
    public static final int CENTER = 1;
    public static final int RIGHT = 2;

    public static final int SCROLLBAR_NEVER = 0;
    public static final int SCROLLBAR_ALWAYS = 1;
    public static final int SCROLLBAR_ON_DEMAND = 2;

    /**
     * Current alignment of text.
     */
    private int fAlignment;

    /**
     * Buffer of character indices of line beginnings for the currently wrapped text.
     */
    private IntBuffer fLineBreaks;

    /**
     * Buffer containing style information for this object. Format is (start index, style).
     */
    private IntBuffer fStyleRuns;

    /**
     * Array of characters that contains the text displayed by this object.
     */
    private char[] fText;

    /**
     * Cached size used to detect resize events and recompute line wrapping.
     */
    private Dimension fCachedSize;

    /**
     * Cache variable for increasing lineFromPos() performance.
     */
    private int fLineCache;

    /**
     * Cache variable for increasing styleIndexAt() performance.
     */
    private int fStyleCache;

    /**
     * Cached value of the height of text lines.
     */
    private int fLineHeight;

    /**
     * Vertical scroll offset.  The value of this is always equal to fVScroll.getValue() * fLineHeight.
     */
    private int fVOffset;

    /**
     * Horizontal scroll offset.  The value of this is always equal to fHScroll.getValue().
     */
    private int fHOffset;

    /**
     * Flag indicating whether or not to automatically wrap text.
     */
    private boolean fWrap;

    /**
     * Indicates what behavior this object has for scrollbars.
     *   0 - the object will never display scrollbars, and the text will be wrapped
     *   1 - the object will always display scrollbars
     *   2 - the object will display scrollbars if the wrapped text is longer than the size of
     *       the object
     */
    private int fScrollOptions;

    /**
     * Scrollbar to the right of the text.
     */
    private MWScrollbar fVScroll;

    /**
     * Scrollbar below the text.
     */
    private MWScrollbar fHScroll;

    /**
     * The context menu.
     */
    private PopupMenu fContextMenu;

    /**
     * Storage for maximum width of this object's text, used for horizontal scrollbar calculations.
     */
    private int fCachedWidth;

    /**
     * The scrollbar that is receiving mouse events in response to a mousePressed().
     */
    private MWScrollbar fMouseTarget;

    /**
     * The x coordinate of the scrollbar that is receiving mouse events in response to a mousePressed().
     */
    private int fMouseX;
      
    /**
     * The y coordinate of the scrollbar that is receiving mouse events in response to a mousePressed().
     */
    private int fMouseY;

    /**
     * Mouse selection is only handled while this is set.
     */
    private boolean fTrackSelection;
    
    /**
     * The selection is the half-open range fSelStart..fSelEnd. It is empty whenever fSelEnd <=
     * fSelStart, including the -1 values set by clearSelection.
     */
    private int fSelStart;
    
    private int fSelEnd;
    
    /**
     * Fixed end of a drag selection. It is -1 when no button-1 press is active, which stops drags
     * from extending the selection.
     */
    private int fSelAnchor;

    /**
     * Special index value returned by styleAt() to indicate a small caps style.
     */
    private static final int SMALLCAPS = 0x100;

    /**
     * Special index value returned by styleAt() to indicate a superscript style.
     */
    private static final int SUPERSCRIPT = 0x80;

    /**
     * Special index value returned by styleAt() to indicate a subscript style.
     */
    private static final int SUBSCRIPT = 0x40;

    /**
     * Special index value returned by styleAt() to indicate an italic style.
     */
    private static final int ITALIC = 0x20;

    /**
     * Special index value returned by styleAt() to indicate a bold style.
     */
    private static final int BOLD = 0x10;

    /**
     * Special index value returned by styleAt() to indicate an underline style.
     */
    private static final int UNDERLINE = 0x08;

    /**
     * Special index value returned by styleAt() to indicate a strikethru style.
     */
    private static final int STRIKETHRU = 0x04;

    /**
     * Special index value returned by styleAt() to indicate a link element.
     */
    private static final int LINK = 0x02;

    /**
     * Special index value returned by styleAt() to indicate a hidden character.
     */
    private static final int HIDDEN = 0x01;

    /**
     * Font index 0 in the style bits, meaning the component font. It is also the key of the font
     * placed in slot 0 of the font table.
     */
    private static final int BASE_FONT = 0x00;

    /**
     * Special index value returned by styleAt() to indicate the background color.
     */
    private static final int BACKGROUND_COLOR = 0;

    /**
     * Special index value returned by styleAt() to indicate the text color.
     */
    private static final int TEXT_COLOR = 1;

    /**
     * Special index value returned by styleAt() to indicate the link color.
     */
    private static final int LINK_COLOR = 2;

    /**
     * Interal definition of the style bit mask used to represent styled HTML text.
     * 
     * <p> The style information used by the HTML text label is represented by an integer with the
     * following bitfield structure:
     * 
     * <table>
     * <tr><td>Bits 31-26</td>
     *     <td>Index into abstract table of background colors. 6 bits -> 64 colors.</td></tr>
     * <tr><td>Bits 25-20</td>
     *     <td>Index into abstract table of foreground colors. 6 bits -> 64 colors</td></tr>
     * <tr><td>Bits 19-13</td>
     *     <td>Index into abstract table of fonts. 7 bits -> 128 fonts</td></tr>
     * <tr><td>Bit 8</td>
     *     <td>Small caps style flag.</td></tr>
     * <tr><td>Bit 7</td>
     *     <td>Superscript style flag.</td></tr>
     * <tr><td>Bit 6</td>
     *     <td>Subscript style flag.</td></tr>
     * <tr><td>Bit 5</td>
     *     <td>Italic style flag. If this bit  is not set, assume plain character shapes.</td></tr>
     * <tr><td>Bit 4</td>
     *     <td>Bold style flag. If this bit  is not set, assume normal-weight characters.</td></tr>
     * <tr><td>Bit 3</td>
     *     <td>Underline style flag. If this bit is not set, assume no underlining.</td></tr>
     * <tr><td>Bit 2</td>
     *     <td>Strike through style flag. If this bit is not set, assume no strikethrough</td></tr>
     * <tr><td>Bit 1</td>
     *     <td>Link style flag. If this bit is set, clicking the element follows its link.</td></tr>
     * <tr><td>Bit 0</td>
     *     <td>Hidden character flag. If this bit is set, ignore the character entirely. This is 
     *         used to remove HTML elements from the text.</td></tr>
     * </table>
     * 
     * <h3><a name="style-constants"></a> Other style constants</h3>
     * 
     * Other style-related constants defined by this class.<br>
     */
    private static final int BASE_STYLE = 0x100000;
    /**
     * Only the hidden flag. Colors and font don't matter, since hidden runs are neither drawn nor
     * measured.
     */
    private static final int HIDDEN_STYLE = HIDDEN;
    // link color as foreground, underlined, link flag
    private static final int LINK_STYLE = 0x20000A;
    /**
     * Same value as LINK_STYLE: foreground index 2 (LINK_COLOR) with the underline and link flags.
     */
    private static final int ROLLOVER_STYLE = 0x20000A;
    /**
     * Targets are hidden. The subscript or superscript bit only tells processLink which kind of
     * link it is, by exact comparison.
     */
    private static final int MEVAL_STYLE = SUBSCRIPT | HIDDEN;
    private static final int HREF_STYLE = SUPERSCRIPT | HIDDEN;
    
    /**
     * Example: for 0x20000A, (style >>> FG_SHIFT) & COLOR_MASK = 2 (LINK_COLOR), and (style >>>
     * FONT_SHIFT) & FONT_MASK = 0 (BASE_FONT).
     */
    private static final int COLOR_MASK = 0x3f;
    private static final int FONT_MASK = 0x7f;
    private static final int FONT_SHIFT = 13;
    private static final int FG_SHIFT = 20;
    private static final int BG_SHIFT = 26;
    
    /**
     * Mask used to compare two styles for attribute differences.
     */
    private static final int STYLE_DIFF_MASK = 0x000ffff1;
    
    /**
     * Table of styles used by this object.
     */
    private static IntBuffer sStyleTable;

    /**
     * Table of one-shot color objects used by styles. 
     */
    private static Vector sColorTable;

    /**
     * Table of one-shot font objects used by styles. 
     */
    private static Vector sFontTable;

    /**
     * The Matlab instance to use.  This is used to handle meval links.
     */
    private static Matlab sMatlab;
    
    /**
     * Regular expression used to parse HTML links.
     */
    private static final Pattern sLinkPattern =
        Pattern.compile("(<a\\s*((meval)|(href))\\s*=\\s*\"(.*?)\"\\s*>)(.*?)(</a>)");
    
    /**
     * The group number in sLinkPattern that represents the start tag.
     */
    private static final int sLinkStartTagGroup = 1;
    
    /**
     * The group number in sLinkPattern that represents the link type. 
     */
    private static final int sLinkTypeGroup = 2;

    /**
     * The group number in sLinkPattern that represents the link target. 
     */
    private static final int sLinkTargetGroup = 5;
    
    /**
     * The group number in sLinkPattern that represents the link text.
     */
    private static final int sLinkTextGroup = 6;
    
    /**
     * The group number in sLinkPattern that represents the end tag.
     */
    private static final int sLinkEndTagGroup = 7;
    
    /**
     * The whole target must start with "matlab:"; the group holds the command after it.
     */
    private static final Pattern sMatlabLinkPattern = Pattern.compile("^matlab:(.*?)$");

    private static final int sMatlabLinkExpression = 1;
    
    /**
     * Creates a new instance of MLStyledTextLabel.
     * @param text The initial value for the text of this object.
     */
    public MLStyledTextLabel(String text)
    {
        this(text, LEFT);
    }
    /**
     * Creates a new instance of MLStyledTextLabel.
     * @param text The initial value for the text of this object.
     * @param alignment The initial alignment of text in this object.
     */
    public MLStyledTextLabel(String text, int alignment)
    {
        // The color and font tables are shared by all instances and filled on first construction.
        // Color slots 0, 1 and 2 match BACKGROUND_COLOR, TEXT_COLOR and LINK_COLOR. When drawing,
        // background slot 0 and text slot 1 give way to the component's own colors, as font slot 0
        // does to its font.
        if(sColorTable == null)
        {
            sColorTable = new Vector(4);
            sColorTable.addElement(Color.white);
            sColorTable.addElement(Color.black);
            sColorTable.addElement(Color.blue);
            
            sFontTable = new Vector(1);
            sFontTable.addElement(Decorations.getFont(BASE_FONT));
        }
        
        fWrap = true;
        // The buffers must exist before setText writes the style runs.
        fLineBreaks = new IntBuffer(8, 64);
        fLineBreaks.setGrowthMode(1);
        fStyleRuns = new IntBuffer(4, 64);
        fStyleRuns.setGrowthMode(1);
        // No drag is in progress.
        fSelAnchor = -1;
                
        setText(text);
        setAlignment(alignment);
        setFont(Decorations.getFont(0));
        // Scrollbars are placed by layoutScrollbars, not by a layout manager.
        setLayout(null);

        // Links can only run commands when a Matlab session is available; otherwise clicks on them
        // do nothing.
        if(sMatlab == null && Matlab.isMatlabAvailable())
            sMatlab = new Matlab();
        // Needed so processMouseEvent, processMouseMotionEvent and processComponentEvent receive
        // events.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK |
                     AWTEvent.COMPONENT_EVENT_MASK);
        createContextMenu();
        
        addMouseListener(new MLStyledMouseAdapter());
        add(fContextMenu);
        addKeyListener(new KeyHandler());
    }
    
    /**
     * Returns the current alignment of text in this object.
     * @return The current alignment of text in this object; one of <code>LEFT</code>,
     * <code>CENTER</code>, or <code>RIGHT</code>.
     */
    public int getAlignment()
    {
        return fAlignment;
    }

    /**
     * Sets the alignment of text in this object.
     * @param alignment The new alignment of text in this object; one of <code>LEFT</code>,
     * <code>CENTER</code>, or <code>RIGHT</code>. If the passed value is not one of the
     * above values, this method returns without making any change.
     */
    public void setAlignment(int alignment)
    {
        if(alignment == fAlignment ||
                (alignment < LEFT || alignment > RIGHT))
            return;
        
        fAlignment = alignment;
        
        if(isShowing())
            repaint();
    }
            
    /**
     * Menu shortcut+C copies the selection, and menu shortcut+A selects all and copies. The
     * modifiers must equal the shortcut mask exactly, so adding Shift does not match.
     */
    private class KeyHandler extends KeyAdapter
    {
        public void keyPressed(KeyEvent e)
        {
            int modifiers = e.getModifiers();
            int keyCode = e.getKeyCode();
            
            boolean doCopy = 
                keyCode == KeyEvent.VK_C &&
                modifiers == getToolkit().getMenuShortcutKeyMask();
            
            boolean doSelectCopy =
                keyCode == KeyEvent.VK_A &&
                modifiers == getToolkit().getMenuShortcutKeyMask();
            
            if(doCopy)
                doCopy(false);
            else if(doSelectCopy)
                doCopy(true);
        }
    }
    
    
    /**
     * Set the font to be used when displaying the text label.  Note that the label's
     * text is only wrapped when the setText() method is called or the size of the
     * object changes, so the cached sizes are reset here.
     * @param font The font to use while displaying this object's text.
     */
    public void setFont(Font font)
    {
        super.setFont(font);
        
        fCachedSize = null;
        fCachedWidth = 0;
        
        // fLineHeight includes leading, matching paint and lineFromPixel.
        FontMetrics metrics = getFontMetrics(getFont());
        if(metrics != null)
            fLineHeight = metrics.getMaxAscent() + metrics.getMaxDescent() + metrics.getLeading();
        
        if(isShowing())
            repaint();
    }
    
    /**
     * Sets the selection as a half-open range, swapping reversed ends and clamping both to 0..text
     * length. It repaints only if the range changed.
     */
    public void select(int start, int end)
    {
        if(start > end)
        {
            int temp = end;
            end = start;
            start = temp;
        }
        if(start < 0)
            start = 0;
        else if(start > fText.length)
            start = fText.length;
        if(end < 0)
            end = 0;
        else if(end > fText.length)
            end = fText.length;
        
        if(start != fSelStart || end != fSelEnd)
        {
            fSelStart = start;
            fSelEnd = end;
            repaint();
        }
    }
    
    public void selectAll()
    {
        if(fSelStart != 0 || fSelEnd != fText.length)
        {
            fSelStart = 0;
            fSelEnd = fText.length;
            repaint();
        }
    }
    
    public void setSelectionEnd(int selectionEnd)
    {
        select(fSelStart, selectionEnd);
    }
    
    public void setSelectionStart(int selectionStart)
    {
        select(selectionStart, fSelEnd);
    }
    
    /**
     * Turning tracking off drops a nonempty selection.
     */
    public void setSelectionTracking(boolean trackSelection)
    {
        if(trackSelection != fTrackSelection)
        {
            if(!trackSelection && fSelEnd > fSelStart)
            {
                fSelStart = -1;
                fSelEnd = -1;
                fSelAnchor = -1;
                repaint();
            }
        }
        fTrackSelection = trackSelection;
    }
    
    public int getSelectionEnd()
    {
        return fSelEnd;
    }
    
    public int getSelectionStart()
    {
        return fSelStart;
    }
    
    /**
     * Returns the selected characters without hidden markup, or null when the selection is empty.
     * Example: selecting all of see <a meval="x">this</a> gives "see this".
     */
    public String getSelectedText()
    {
        String retStr = null;
        
        if(fSelEnd > fSelStart)
        {
            // try a couple shortcuts first
            int startStyle = styleIndexAt(fSelStart);
            int endStyle = styleIndexAt(fSelEnd);
            // Shortcuts: a range inside one run, or with no hidden run in it, is copied directly.
            if(startStyle == endStyle)
                retStr = new String(fText, fSelStart, fSelEnd - fSelStart);
            else
            {
                int i;
                for(i = startStyle; i <= endStyle; i++)
                {
                    if((styleAtIndex(i) & HIDDEN) != 0)
                        break;
                }
                if(i > endStyle)
                    retStr = new String(fText, fSelStart, fSelEnd - fSelStart);
                else
                {
                    CharBuffer buffer = new CharBuffer(fSelEnd - fSelStart, 256);
                    for(i = startStyle; i <= endStyle; i++)
                    {
                        int pos = fSelStart;
                        if((styleAtIndex(i) & HIDDEN) == 0)
                        {
                            int start = Math.max(pos, stylePosAtIndex(i));
                            int end = Math.min(stylePosAtIndex(i + 1), fSelEnd);
                            buffer.replace(buffer.length(), buffer.length(), fText, start, end - start);
                        }
                    }
                    retStr = buffer.toString();
                }
            }
        }
        return retStr;
    }
    
    /**
     * Returns the current value of the text displayed by this component.
     * @return The value of the text displayed by this component.
     */
    public String getText()
    {
        return new String(fText);
    }

    /**
     * Sets the text to be displayed by this object.
     * @param text The new text to be displayed by this object.
     */
    public synchronized void setText(String text)
    {
        // Reset to one BASE_STYLE run over all the text. The closing pair at Integer.MAX_VALUE
        // leaves a sentinel run, so lookups past the end always find a run.
        fStyleRuns.setSize(0);
        setStyle(0, Integer.MAX_VALUE, BASE_STYLE);
        if(text == null)
            fText = null;
        else
        {
            fText = text.toCharArray();
            // Markup stays in fText and is only hidden by style runs, so selection, style runs and
            // line breaks all index the raw text.
            convertHtmlToStyles(fText);
        }
        
        // Clearing the caches makes the next paint rewrap and lay out again.
        fCachedWidth = 0;
        fCachedSize = null;
        if(isShowing())
            repaint();
    }
    
    /**
     * Sets whether or not this object will display scrollbars automatically when the
     * entire text contents can not be displayed.
     * 
     */
    public void setScrollOptions(int scrollOptions)
    {
        // Clearing fCachedSize makes the next paint lay out the scrollbars again.
        if(scrollOptions != fScrollOptions)
        {
            fScrollOptions = scrollOptions;
            fCachedSize = null;
            fCachedWidth = 0;
            if(isShowing())
                repaint();
        }
    }
    
    /**
     * Sets whether or not text in this object is wrapped automatically.
     * 
     * @param autoWrap If set to <code>true</code>, then text will be wrapped to the width
     * of this object.
     */
    public void setAutoWrap(boolean autoWrap)
    {
        if(autoWrap != fWrap)
        {
            fWrap = autoWrap;
            fCachedSize = null;
            fCachedWidth = 0;
            if(isShowing())
                repaint();
        }
    }
    
    /**
     * Gets the preferred size of this component.
     * @return The preferred size of this component.
     */
    public Dimension getPreferredSize()
    {
        // Without a size yet, picks a shape about twice as wide as high with the area of the whole
        // text on one line. Its height is at least what the lines need at 1024 px. Example: 800 px
        // of text and 16 px lines give sqrt(6400) = 80 high and 16 * 800 / 80 = 160 wide.
        Dimension size = getMinimumSize();
        if(size.width < 1)
        {
            FontMetrics metrics = getFontMetrics(getFont());
            if(metrics != null)
            {
                IntBuffer breaks = wrapText(fText, 1024, metrics, null);
                int lines = breaks.length();
                int lineHeight = metrics.getMaxAscent() + metrics.getMaxDescent() + metrics.getLeading();
                int height = lines * lineHeight;
                // No lines means no text, so fText is not read.
                if(lines != 0)
                {
                    int width = metrics.charsWidth(fText, 0, fText.length);
                    size.height = Math.max(height, (int) Math.sqrt((width * lineHeight) / 2));
                    size.width = (lineHeight * width) / size.height;
                }
            }
        }
        return size;
    }
    
    /**
     * Gets the minimum size of this component.
     * @return The minimum size of this component.
     */
    public Dimension getMinimumSize()
    {
        // Once sized, this rewraps fLineBreaks to the current width as a side effect and asks for
        // the height of all wrapped lines.
        Dimension d = getSize();
        
        if(d.width > 0)
        {
            FontMetrics metrics = getFontMetrics(getFont());
            int lineHeight = metrics.getMaxAscent() + metrics.getMaxDescent() + metrics.getLeading();
            fLineBreaks = wrapText(fText, d.width, metrics, fLineBreaks);
            d.height = lineHeight * fLineBreaks.length();
        }

        return d;
    }

    /**
     * Determines whether or not this object can receive the keyboard focus.
     * Since this is a label, the focus will be set on this object so the 
     * user can copy any selected text into the system clipboard.
     * 
     * @return Always returns <code>true</code>.
     */
    public boolean isFocusTraversable()
    {
        return true;
    }
    
    /**
     * MouseAdapter helper class that delariates actions to perform when a mouse event
     * takes place on this text comoponent.
     */
    private class MLStyledMouseAdapter extends MouseAdapter  {
        /**
         * The popup trigger is checked on both press and release because platforms differ on which
         * one carries it.
         */
        public void mouseReleased(MouseEvent e) {
            if(e.isPopupTrigger())
                doContextMenu(e);
        }

        public void mousePressed(MouseEvent e) {
            // Focus lets the key shortcuts reach this label.
            requestFocus();
            if(e.isPopupTrigger())
                doContextMenu(e);
        }
    }
    
    // helper methods
    
    private final FontMetrics getStyleFontMetrics(int style)
    {
        return getFontMetrics(getFont());
    }
    
    /*
     * <p>
     * For the purposes of wrapping and calculating selection, characters are grouped
     * into classes based on an expected set of common usage patterns:
     * <ul><li>Whitespace characters will only be wrapped when the line width needs to
     * be adjusted.  Note that algrithmically we still refer to these as "whitespace
     * characters", even though they may in fact be any character with a value less than
     * the space character.
     *     <li>Punctuation is generally ignored as if it is part of a word so it will be
     *         relocated as group with the preceding and succeeding characters.
     *     <li>All remaining characters are assumed to be part of a word so wrapping is
     *         generally not allowed in the middle of a word</ul>
     */
    
    /**
     * Tests whether the passed character represents a word character. Any letter, digit
     * or underscore is considered to be a word character.
     * @param c The character to test for being a word character.
     */
    private boolean isWordChar(char c)
    {
        return Character.isLetterOrDigit(c) || c == '_';
    }
    
    /**
     * Tests whether the passed character represents a whitespace character. In the current release,
     * any character less than or equal to the space character or for which the 
     * {@link java.lang.Character.isWhitespace(char) isWhitespace()} method of the Character class 
     * returns <code>true</code> will be considered as whitespace.
     * @param c The character to test for being a whitespace character.
     */
    private boolean isWhitespace(char c)
    {
        return c <= 32 || Character.isWhitespace(c);
    }
    
    /**
     * Tests whether the passed character potentially represents a break between two or more
     * words that can be broken apart if necessary.  A `wordbreak points might exist in special 
     * characters embedded in words (i.e. '-'), as well as between words.  In the current
     * release, a wordbreak point exists between the current and next characters if any of the
     * following conditions are true:
     * <ul>
     *   <li> The character value is <= 32.
     *   <li> The {@link java.lang.Character.isWhitespace(char) isWhitespace()} method 
     *        of the Character class returns <code>true</code>.
     *   <li> The character is '-'.
     * </ul>
     * @param c The character to test for being a whitespace character.
     */
    private boolean isWordBreakChar(char c)
    {
        return c <= 32 || Character.isWhitespace(c) || c == '-';
    }

    private final void setStyleBackground(Graphics g, int style)
    {
        int index = (style >>> BG_SHIFT) & COLOR_MASK;
        if(index == BACKGROUND_COLOR)
            g.setColor(getBackground());
        else
            g.setColor((Color) sColorTable.elementAt(index));
    }

    private final void setStyleForeground(Graphics g, int style)
    {
        int index = (style >>> FG_SHIFT) & COLOR_MASK;
        if(index == TEXT_COLOR)
            g.setColor(getForeground());
        else
            g.setColor((Color) sColorTable.elementAt(index));
    }

    /**
     * which is FG_SHIFT or BG_SHIFT. A disabled label draws all text in one disabled color
     * regardless of style.
     */
    private final void setStyleColor(Graphics g, int which, int style)
    {
        Color color = null;
        if(which == FG_SHIFT)
        {
            if(isEnabled())
            {
                int index = (style >>> FG_SHIFT) & COLOR_MASK;
                if(index == TEXT_COLOR)
                    color = getForeground();
                else
                    color = (Color) sColorTable.elementAt(index);                
            }
            else
                color = Decorations.getColor(15);
        }
        else
        {
            int index = (style >>> BG_SHIFT) & COLOR_MASK;
            if(index == BACKGROUND_COLOR)
                color = getBackground();
            else
                color = (Color) sColorTable.elementAt(index);
        }
        
        g.setColor(color);
    }

    /**
     * Font index 0 (BASE_FONT) means the component's current font.
     */
    private final void setStyleFont(Graphics g, int style)
    {
        int index = (style >>> FONT_SHIFT) & FONT_MASK;
        if(index == BASE_FONT)
            g.setFont(getFont());
        else
            g.setFont((Font) sFontTable.elementAt(index));
    }

    /**
     * Rewraps and lays out scrollbars only when the size differs from the last painted size.
     * setText, setFont and the option setters clear fCachedSize to force this.
     */
    public synchronized void paint(Graphics g)
    {
        if(isShowing())
        {
            Dimension d = getSize();
            if(!d.equals(fCachedSize))
            {
                g.setFont(getFont());
                FontMetrics metrics = g.getFontMetrics();

                // SCROLLBAR_NEVER wraps to the full width. Otherwise doResize decides which
                // scrollbars are needed and wraps to the width they leave.
                if(fScrollOptions != SCROLLBAR_NEVER)
                    doResize(g, metrics, this);
                else
                    fLineBreaks = wrapText(fText, d.width, metrics, fLineBreaks);

                fCachedSize = d;
                fLineHeight = metrics.getMaxAscent() + metrics.getMaxDescent() + metrics.getLeading();
                invalidate();
            }
            
            Rectangle clip = g.getClipBounds();
            
            int hgtClip = 0;
            if(fVScroll != null && fVScroll.isVisible())
                if(clip.y + clip.height > d.height - fVScroll.getPreferredWidth())
                {
                    hgtClip = clip.y + clip.height - d.height - fVScroll.getPreferredWidth();
                    clip.height -= hgtClip;
                }

            int widClip = 0;
            if(fHScroll != null && fHScroll.isVisible())
                if(clip.x + clip.width > d.width - fHScroll.getPreferredWidth())
                {
                    widClip = clip.x + clip.width - d.width - fHScroll.getPreferredWidth();
                    clip.width -= widClip;
                }

            // fVOffset is always a multiple of fLineHeight, so this is the negated offset of
            // clip.y inside its line. Example: with 16 px lines and clip.y 20, drawHeight starts
            // at -4 and drawing starts at line 1.
            int drawHeight = -(clip.y % fLineHeight);
            int start = lineFromPixel(clip.y);
            int finish = lineFromPixel(clip.y + clip.height);
            if(finish >= fLineBreaks.length())
                finish = fLineBreaks.length() - 1;
            if(start < 0)
                start = 0;
            for(int i = start; i <= finish; i++)
            {
                drawHeight += renderLine(g, i, clip, fAlignment);
            }
            // Fill whatever the lines did not cover, such as the space below the last line.
            if(drawHeight < clip.height)
            {
                g.setColor(getBackground());
                g.fillRect(clip.x, clip.y + drawHeight, clip.width, clip.height - drawHeight);
            }

            // Restore the clip size taken off for the scrollbars before they are painted.
            clip.width += widClip;
            clip.height += hgtClip;
            paintScrollbars(g, clip, d);
        }
    }
    
    /**
     * The scrollbars are painted here by translating g to their position and back. With both
     * visible, the corner square between them is filled.
     */
    private void paintScrollbars(Graphics g, Rectangle clip, Dimension d)
    {
        if(fVScroll != null && fVScroll.isVisible())
        {
            g.translate(d.width - fVScroll.getPreferredWidth(), 0);
            fVScroll.paint(g);
            g.translate(fVScroll.getPreferredWidth() - d.width, 0);
        }
        if(fHScroll != null && fHScroll.isVisible())
        {
            g.translate(0, d.height - fHScroll.getPreferredWidth());
            fHScroll.paint(g);
            g.translate(0, fHScroll.getPreferredWidth() - d.height);
            int size = 0;
            if(fVScroll != null && fVScroll.isVisible())
            {
                size = fHScroll.getPreferredWidth();
                g.setColor(Decorations.getColor(6));
                g.fillRect(d.width - size, d.height - size, size, size);
            }
        }
    }
    
    private class ScrollListener implements AdjustmentListener
    {
        public void adjustmentValueChanged(AdjustmentEvent e)
        {
            if(e.getID() == AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED)
            {
                if(e.getSource() == fVScroll)
                {
                    // Keeps fVOffset equal to value times fLineHeight, since the vertical value
                    // counts lines.
                    fVOffset = e.getValue() * fLineHeight;
                    repaint();
                }
                else if(e.getSource() == fHScroll)
                {
                    fHOffset = e.getValue();
                    repaint();
                }
            }
        }
    }
    
    /**
     * SCROLLBAR_ALWAYS keeps both bars. Removing a bar resets its offset so the text is not left
     * scrolled with no bar to scroll it back. Orientation 0 is vertical.
     */
    private void removeScrollbar(MWScrollbar scrollbar)
    {
        if(fScrollOptions != SCROLLBAR_ALWAYS && scrollbar != null && scrollbar.isVisible())
        {
        	if (scrollbar.getOrientation()==0){ // vertical
            	fVOffset=0;
            	remove(fVScroll);
            	fVScroll=null;
        	}else{
        		fHOffset=0;
            	remove(fHScroll);
            	fHScroll=null;
        	}
        }
    }

    /**
     * Returns the existing bar of that orientation, or creates, listens to and adds a new one.
     * Callers store the result in fVScroll or fHScroll.
     */
    private MWScrollbar createScrollbar(int constant)
    {
    	// Since we only have a VSCROLL and a HSCROLL, this code is designed so that it
    	//    works for either one of those; 1 is horizontal, 0 is vertical
        MWScrollbar sb = null;
        if(constant == 1){
        	sb = fHScroll;
        	if(sb == null){
        		sb = new MWScrollbar(constant, 0, 0, 0, 0);
        		sb.addAdjustmentListener(new ScrollListener());
        		add(sb);
        	}
        }else{
        	sb = fVScroll;
        	if (sb == null){
        		sb = new MWScrollbar(constant, 0, 0, 0, 0);
            	sb.addAdjustmentListener(new ScrollListener());
            	add(sb);
        	}
        }
        return sb;
    }

    /**
     * Sizes and places the visible scrollbars. The vertical bar counts whole lines: its value is
     * the top line, and its visible amount is the number of whole lines that fit. The horizontal
     * bar counts pixels of the widest line.
     */
    private void layoutScrollbars(Graphics g, Dimension newSize, int scrollInc)
    {
        if(fScrollOptions == SCROLLBAR_ALWAYS)
        {
            if(fVScroll == null)
                fVScroll =  createScrollbar(0);
            if(fHScroll == null)
                fHScroll =  createScrollbar(1);
        }
        
        boolean vVisible = fVScroll != null && fVScroll.isVisible();
        boolean hVisible = fHScroll != null && fHScroll.isVisible();
        
        if(vVisible){
            int height;
            if(hVisible)
                height = newSize.height - fHScroll.getPreferredWidth();
            else
                height = newSize.height;
             
            int commits = height / fLineHeight;
            int top;
            
            // handle resizing
            // if the scrollbar is already at the end of the content then maintain that position during resize
            if(fVScroll.getValue() + fVScroll.getVisibleAmount() < fLineBreaks.length())
                top = fVScroll.getValue();
            else
                top = fVScroll.getValue() + (fVScroll.getVisibleAmount() - commits);
                
            // Example: value 10 with 5 visible of 15 lines is at the end. With 7 lines now
            // fitting, top becomes 10 + (5 - 7) = 8, so the last line stays at the bottom.
            // fVOffset moves with it to keep fVOffset = value * fLineHeight.
            fVOffset = top * fLineHeight;
            fVScroll.setValues(top, commits, 0, fLineBreaks.length() - commits);
            fVScroll.setBlockIncrement(Math.max(1, commits - 1));
            fVScroll.setBounds(newSize.width - fVScroll.getPreferredWidth(),
                    0, fVScroll.getPreferredWidth(), height);
            fVScroll.setVisible(true);
        }
        
        if(hVisible){
            int width;
            if(vVisible)
                width = newSize.width - fVScroll.getPreferredWidth();
            else
                width = newSize.width;
             
            int maxWidth = calcMaxWidth(g, -1);
            int left;
            
            // handle resizing
            // if the scrollbar is already at the end of the content then maintain that position during resize
            if(fHScroll.getValue() + fHScroll.getVisibleAmount() < maxWidth)
                left = fHScroll.getValue();
            else
                left = fHScroll.getValue() + (fHScroll.getVisibleAmount() - width);
                
            fHOffset = left;
            fHScroll.setValues(left, width, 0, maxWidth - width);
            // One arrow step scrolls by the width of 'M'.
            fHScroll.setUnitIncrement(scrollInc);
            fHScroll.setBlockIncrement(newSize.width);
            fHScroll.setBounds(0, newSize.height - fHScroll.getPreferredWidth(),
                    width, fHScroll.getPreferredWidth());
            fHScroll.setVisible(true);
        }
        
    }
    
    /**
     * Chooses scrollbars for the size of c and rewraps. With g null, as from a resize event, it
     * takes its own Graphics and disposes it. A Graphics passed by the caller is left open.
     */
    private void doResize(Graphics g, FontMetrics metrics, Component c)
    {
        boolean dispose = g == null ? true : false;
        
        if(fScrollOptions != SCROLLBAR_NEVER)
        {
            if(g == null)
            {
                g = c.getGraphics();
                g.setFont(getFont());
                metrics = g.getFontMetrics();
            }
            
            Dimension newSize = c.getSize();
            fLineBreaks = wrapText(fText, newSize.width, metrics, fLineBreaks);
            
            int height = fLineBreaks.length() * fLineHeight;
            // When wrapping, only a vertical scrollbar is ever added, and the text is rewrapped to
            // the width left beside it.
            if(fWrap)
            {
                if(height > newSize.height)
                {
                    fVScroll = createScrollbar(0);
                    // re-wrap, now that we have room for the vertical scrollbar
                    fLineBreaks = wrapText(fText, newSize.width - fVScroll.getPreferredWidth(), 
                            metrics, fLineBreaks);
                }
                else
                    removeScrollbar(fVScroll);
            }
            else
            {
                // Without wrapping, long lines need the horizontal scrollbar. calcMaxWidth stops
                // measuring once a line is wider than the label.
                int width = calcMaxWidth(g, newSize.width);
                if(width > newSize.width)
                {
                    // 16 pixels are allowed here for the horizontal scrollbar this branch adds.
                    if(height + 16 > newSize.height)
                    {
                        fVScroll = createScrollbar(0);
                        
                        // re-wrap, now that we have room for the vertical scrollbar
                        fLineBreaks = wrapText(fText, newSize.width - fVScroll.getPreferredWidth(), 
                                metrics, fLineBreaks);
                    }
                    else
                        removeScrollbar(fVScroll);
                    
                    fHScroll = createScrollbar(1);
                }
                else if(height > newSize.height)
                {
                    fVScroll = createScrollbar(0);
                    
                    // re-wrap, now that we have room for the vertical scrollbar
                    fLineBreaks = wrapText(fText, newSize.width - fVScroll.getPreferredWidth(), 
                            metrics, fLineBreaks);
                    
                    // 16 pixels are allowed for the vertical scrollbar that now narrows the text.
                    if(width + 16 > newSize.width)
                        fHScroll = createScrollbar(1);
                    else
                        removeScrollbar(fHScroll);
                }
                else
                {
                    removeScrollbar(fVScroll);
                    removeScrollbar(fHScroll);
                }
            }
            
            layoutScrollbars(g, newSize, metrics.charWidth('M'));
            
            if(dispose && g != null)
                g.dispose();
        }
    }
    
    protected void processComponentEvent(ComponentEvent evt)
    {
        super.processComponentEvent(evt);
        // Only resizes of this label while showing trigger layout; doResize fetches its own
        // Graphics.
        if(evt.getID() == ComponentEvent.COMPONENT_RESIZED &&
                evt.getComponent() == this && evt.getComponent().isShowing())
        {
            doResize(null, null, evt.getComponent());
        }
    }
        
    public void clearSelection()
    {
    	fSelEnd = fSelStart = fSelAnchor = -1;
        repaint();
    }
    
    /**
     * Button 1 order: a press on a link runs it and consumes the event. Otherwise, presses over a
     * visible scrollbar are forwarded to it, and only what is left starts a selection.
     */
    public void processMouseEvent(MouseEvent e)
    {
        if((e.getModifiers() & KeyEvent.BUTTON1_MASK) != 0)
        {
            if(e.getID() == MouseEvent.MOUSE_PRESSED)
            {
                int ix = styleIndexAt(e.getX(), e.getY());
                if((styleAtIndex(ix) & LINK) != 0)
                {
                    if(fSelEnd > fSelStart)
                        clearSelection();
                    e.consume();
                    processLink(ix);
                }
            }

            if(fScrollOptions != SCROLLBAR_NEVER && !e.isConsumed())
            {
                if(e.getID() == MouseEvent.MOUSE_PRESSED)
                {
                    // Presses are translated into the scrollbar's coordinates and forwarded. The
                    // bar is remembered in fMouseTarget so the drag and release go to it even
                    // after the pointer leaves it.
                    if(fVScroll != null && fVScroll.isVisible())
                    {
                        fMouseX = getSize().width - fVScroll.getPreferredWidth();
                        fMouseY = 0;
                        e.translatePoint(-fMouseX, fMouseY);
                        if(e.getX() >= 0 && e.getX() < fVScroll.getPreferredWidth())
                        {
                            fMouseTarget = fVScroll;
                            fMouseTarget.processMouseEvent(e);
                            e.consume();
                        }
                        // Translate back so later handlers see the original coordinates.
                        e.translatePoint(fMouseX, -fMouseY);
                    }
                    
                    if(!e.isConsumed() && fHScroll != null && fHScroll.isVisible())
                    {
                        fMouseX = 0;
                        fMouseY = getSize().height - fHScroll.getPreferredWidth();
                        e.translatePoint(-fMouseX, -fMouseY);
                        if(e.getY() >= 0 && e.getY() < fHScroll.getPreferredWidth())
                        {
                            fMouseTarget = fHScroll;
                            fMouseTarget.processMouseEvent(e);
                            e.consume();
                        }
                        e.translatePoint(fMouseX, fMouseY);
                    }
                }
                else if(e.getID() == MouseEvent.MOUSE_RELEASED && fMouseTarget != null)
                {
                    e.translatePoint(-fMouseX, -fMouseY);
                    fMouseTarget.processMouseEvent(e);
                    fMouseTarget = null;
                    e.consume();
                }
            }
            
            if(fTrackSelection && !e.isConsumed())
            {
                if(e.getID() == MouseEvent.MOUSE_PRESSED)
                {
                    int pos = posFromPixel(e.getX(), e.getY());
                    if(pos != -1)
                    {
                        if(fSelEnd > fSelStart)
                            repaint();
                        setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
                        // The press position becomes the anchor; dragging moves the other end.
                        fSelAnchor = fSelStart = fSelEnd = pos;
                        e.consume();
                    }
                    else
                    {
                        if(fSelEnd > fSelStart)
                            clearSelection();
                    }
                }
                else if(e.getID() == MouseEvent.MOUSE_RELEASED)
                {
                    int styleIx = styleIndexAt(e.getX(), e.getY());
                    if((styleAtIndex(styleIx) & LINK) != 0)
                        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
                    else
                        setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                }
                else if(e.getID() == MouseEvent.MOUSE_EXITED || e.getID() == MouseEvent.MOUSE_ENTERED)
                {
                }
            }
            // With no press active, drags no longer extend the selection.
            if(e.getID() == MouseEvent.MOUSE_RELEASED)
                fSelAnchor = -1;
        }
        else
        {
            // A press of another button inside the selection keeps it, so the context menu can
            // copy it.
            if(fSelEnd > fSelStart && e.getID() == MouseEvent.MOUSE_PRESSED)
            {
                int pos = posFromPixel(e.getX(), e.getY());
                if(pos < fSelStart || pos > fSelEnd)
                    clearSelection();
            }
        }

        super.processMouseEvent(e);
    }
    
    protected void processMouseMotionEvent(MouseEvent e)
    {
        // A drag extends the selection only when no scrollbar holds the mouse and a press set the
        // anchor. Other motion updates the cursor over links and forwards drags to the held
        // scrollbar.
        if(fTrackSelection && e.getID() == MouseEvent.MOUSE_DRAGGED &&
            fMouseTarget == null && fSelAnchor >= 0)
        {
            trackSelection(e);
            e.consume();
        }
        else
        {
            int styleIx = styleIndexAt(e.getX(), e.getY());
            if((styleAtIndex(styleIx) & LINK) != 0)
                setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            else
                setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            
            if(fMouseTarget != null && e.getID() == MouseEvent.MOUSE_DRAGGED)
            {
                e.translatePoint(-fMouseX, -fMouseY);
                fMouseTarget.processMouseEvent(e);
                e.consume();
            }
        }
     
        super.processMouseMotionEvent(e);
    }
    
    /**
     * Runs the command for a link text run. A meval target is evaluated as it is. An href target
     * starting with "matlab:" runs the rest, and any other href is passed to web(). Nothing runs
     * when no Matlab instance was available at construction.
     */
    private void processLink(int index)
    {
        // The target run lies two runs before the link text, so a link made by convertHtmlToStyles
        // has index 3 or more even at the very start of the text.
        if(index > 2)
        {
            // the link target is located two style runs before the link text
            index = index - 2;
            
            int style = styleAtIndex(index);
            int start = stylePosAtIndex(index);
            int end = stylePosAtIndex(index + 1);
            int length = end - start;
            String cmd = null;
            
            // Styles are compared whole; only these two exact values mark a target.
            if(style == MEVAL_STYLE)
            {
                cmd = new String(fText, start, length);
            }
            else if(style == HREF_STYLE)
            {
                String tmp = new String(fText, start, length);
                Matcher m = sMatlabLinkPattern.matcher(tmp);
                if(m.matches())
                    cmd = tmp.substring(m.start(sMatlabLinkExpression), m.end(sMatlabLinkExpression));
                else
                    cmd = "web('" + tmp.replace("'", "''") + "')";
            }   
                
            if(cmd != null && sMatlab != null)
                sMatlab.evalConsoleOutput(cmd);
        }
    }
    
    private void trackSelection(MouseEvent e)
    {
        int x = e.getX();
        int y = e.getY();
        
        // Now let's find out the character position of the mouse.  If the mouse is outside the
        // bounds of the text area, then just return -1 and move on.
        int pos = posFromPixel(x, y);
        // Positions off the text, or equal to a current end, cause no change or repaint.
        if(pos > -1 && pos != fSelStart && pos != fSelEnd)
        {
            int oldStart = fSelStart;
            int oldEnd = fSelEnd;
            
            // The anchor stays fixed, and the selection spans from it to pos in either direction.
            if(pos > fSelAnchor)
            {
                fSelStart = fSelAnchor;
                fSelEnd = pos;
            }
            else
            {
                fSelStart = pos;
                fSelEnd = fSelAnchor;
            }
            
            repaintRegion(oldStart, oldEnd, fSelStart, fSelEnd);
        }
    }
    
    /**
     * Repaints only the area the selection change touched: from the smaller start to the larger
     * end, narrowed to the moved end when the other end stayed put.
     */
    private void repaintRegion(int oldStart, int oldEnd, int newStart, int newEnd)
    {
        int start = Math.min(oldStart, newStart);
        int end = Math.max(oldEnd, newEnd);
        int startLine = lineFromPos(start);
        int endLine = lineFromPos(end);
        
        // We need to handle two cases: when the changes are at the end of the
        // selection region, and when they are at the start.  These two cases
        // are handled separately because if the change is at the start, we
        // need to somehow determine which of the two swapped values comes first.
        if(oldEnd != newEnd)
        {
            if(oldStart == newStart)
            {
                start = oldEnd < newEnd ? oldEnd : newEnd;
                startLine = lineFromPos(start);
            }
        }
        else if(oldEnd == newEnd)
        {
            // check to prevent double repaints
            if(oldStart != newStart)
            {
                if(oldEnd == newEnd)
                {
                    end = oldStart > newStart ? oldStart : newStart;
                    endLine = lineFromPos(end);
                }
            }
        }
        
        int x, width;
        Dimension size = fCachedSize != null ? fCachedSize : getSize();

        // if we are on the same line, then only do a partial repaint...
        if(startLine == endLine)
        {
            x = pixelFromPosX(startLine, start) - fHOffset;
            int x1 = pixelFromPosX(endLine, end) - fHOffset;
            int maxWidth = size.width;
            if(fVScroll != null && fVScroll.isVisible())
                maxWidth -= fVScroll.getPreferredWidth();
            if(x1 > maxWidth)
                x1 = maxWidth;
            width = x1 - x;
        }
        else // ...otherwise, repaint the entire width of the label
        {
            x = 0;
            width = size.width;
            if(fVScroll != null && fVScroll.isVisible())
                width -= fVScroll.getPreferredWidth();
        }

        
        int y = pixelFromLineY(startLine) - fVOffset;
        int y1 = pixelFromLineY(endLine + 1) - fVOffset;
        int height = size.height;
        if(fHScroll != null && fHScroll.isVisible())
            height -= fHScroll.getPreferredWidth();
        
        // Stop above the horizontal scrollbar.
        if(y1 > height)
            y1 = height;
        
        repaint(x, y, width, y1 - y);
    }
    
    private void setEraseColor(Graphics g, int pos, int selStart, int selEnd, boolean focus)
    {
        if(pos > selStart && pos < selEnd)
        {
            // selection background
            Color color = Decorations.getColor(4, focus, getBackground());
            g.setColor(color);
        }
        else
            g.setColor(getBackground());
    }
    
    private int drawSegment(Graphics g, FontMetrics metrics,
                               int start, int length, int x, int y, int height, 
                               int style, boolean inSelection, boolean focus)
    {
        int wid = metrics.charsWidth(fText, start, length);

        if(inSelection)
        {
            // selection background
            Color color = Decorations.getColor(4, focus, getBackground());
            g.setColor(color);
            g.fillRect(x, y, wid, height);
            
            // selection text
            color = Decorations.getColor(5, focus, null);
            g.setColor(color);
        }
        else
        {
            setStyleColor(g, BG_SHIFT, style);
            g.fillRect(x, y, wid, height);
            setStyleColor(g, FG_SHIFT, style);
        }
        g.drawChars(fText, start, length, x, y + metrics.getMaxAscent() + metrics.getLeading());
        return wid;
    }
    
    /**
     * Renders a single line of this text object within its current display context, obeying all display
     * options, position, and scrolling options.
     * @param g The graphics context.
     * @param line The line to render.
     * @param clip The clipping rectangle of the graphics region.
     * @param alignment The alignment of the text within this object; one of LEFT, CENTER, or RIGHT.
     * @return The height of the rendered line in pixels.
     */
    private int renderLine(Graphics g, int line, Rectangle clip, int alignment)
    {
        int drawX = 0;
        int drawY = clip.y;
        int width = 0;
        int height = 0;
        int length;
        // start holds the line end without its line ending, and end the line start. end then walks
        // forward run by run.
        int start = getLineEndNoEOL(line);
        int end = getLineStart(line);
        int begin = end;
        int ix = styleIndexAt(end);
        int select = fSelStart;
        int finish = fSelEnd;
        boolean hasSel = finish > select;
        // Drawing stops once past the component width.
        while(end < start && drawX < fCachedSize.width)
        {
            int style = styleAtIndex(ix++);
            begin = end;
            end = stylePosAtIndex(ix);
            if(end > start)
                end = start;
             
            // Hidden runs draw nothing and take no width.
            if((style & HIDDEN) == 0)
            {
                length = end - begin;
                setStyleFont(g, style);
                
                FontMetrics metrics = g.getFontMetrics();
                width = metrics.charsWidth(fText, begin, length);
                height = metrics.getMaxAscent() + metrics.getMaxDescent() + metrics.getLeading();
                drawY = line * height - fVOffset;
                // Alignment is resolved at the first visible run. For CENTER and RIGHT, the rest
                // of the line is measured with calcWidth when it spans more than this run. The gap
                // left of the text is painted in the erase color.
                if(drawX == 0)
                {
                    switch(alignment)
                    {
                        case LEFT:
                            drawX = -fHOffset;
                            break;

                        case CENTER:
                        {
                            if(end == start)
                                drawX = (fCachedSize.width - width) >> 1;
                            else
                                drawX = (fCachedSize.width - calcWidth(g, fText, begin, start)) >> 1;
                            
                            drawX -= fHOffset;
                            if(drawX > 0)
                            {
                                setEraseColor(g, begin, select, finish, hasSel);
                                g.fillRect(0, drawY, drawX, height);
                            }
                            break;
                        }
                        
                        case RIGHT:
                        {
                            if(end == start)
                                drawX = fCachedSize.width - width;
                            else
                                drawX = fCachedSize.width - calcWidth(g, fText, begin, start);
                            
                            drawX -= fHOffset;
                            if(drawX > 0)
                            {
                                setEraseColor(g, begin, select, finish, hasSel);
                                g.fillRect(0, drawY, drawX, height);
                            }
                            break;
                        }
                    }
                }
                
                // if end of segment is before  begining of draw region, continue until a segment is found
                // that can be drawn, otherwise render the segment
                if(drawX + width > 0)
                {
                    // The run overlaps the selection, so it is drawn as up to three pieces
                    // (before, inside and after), each with its own colors.
                    if(hasSel && begin < finish && end > select)
                    {
                        int x = drawX;
                        if(begin < select)
                        {
                            int len = select - begin;
                            x += drawSegment(g, metrics, begin, len, x, drawY, height, style, false, hasSel);
                            begin = select;
                            length -= len;
                        }

                        int len = finish < end ? finish - begin : length;
                        x += drawSegment(g, metrics, begin, len, x, drawY, height, style, true, hasSel);

                        begin += len;
                        if(begin < end)
                            drawSegment(g, metrics, begin, end - begin, x, drawY, height, style, false, hasSel);
                    }
                    else
                    {
                        setStyleColor(g, BG_SHIFT, style);
                        g.fillRect(drawX, drawY, width, height);
                        setStyleColor(g, FG_SHIFT, style);
                        g.drawChars(fText, begin, length, drawX, drawY + metrics.getMaxAscent() + metrics.getLeading());
                    }

                    if((style & STRIKETHRU) != 0)
                    {
                        int y = drawY + ((height + 1) >> 1) + 1;
                        g.drawLine(drawX, y, drawX + width, y);
                    }
                    if((style & UNDERLINE) != 0)
                    {
                        // The underline sits one pixel below the baseline.
                        int y = drawY + metrics.getMaxAscent() + metrics.getLeading() + 1;
                        g.drawLine(drawX, y, drawX + width, y);
                    }
                }
                drawX += width;
            }
        }
        
        if(height == 0)
        {
            // this only occurs if the line contains completely hidden text, usually one or two
            // white space characters
            FontMetrics metrics;
            int style = styleAtIndex(styleIndexAt(getLineStart(line)));
            setStyleFont(g, style);
            metrics = g.getFontMetrics();
            
            height = metrics.getMaxAscent() + metrics.getMaxDescent() + metrics.getLeading();
            drawY = line * height - fVOffset;
        }
        
        // fill in the remainder of the line, if necessary
        if(drawX < fCachedSize.width)
        {
            setEraseColor(g, start, select, finish, hasSel);
            g.fillRect(drawX, drawY, fCachedSize.width - drawX, height);
        }
        
        return height;
    }
    
    private int calcHeight(Graphics g, char[] text, int start, int end)
    {
        return fLineHeight;
    }

    /**
     * Width of the visible characters from start to end (end exclusive), each in its run font.
     * Adjacent runs equal in the STYLE_DIFF_MASK bits (the hidden flag and bits 4 to 19, which
     * hold the font index) measure alike and are measured in one call. Color, underline,
     * strikethrough and link bits are ignored. The font of g is restored.
     */
    private int calcWidth(Graphics g, char[] text, int start, int end)
    {
        int width = 0;
        int begin;

        int ix;
        int first;
        int finish;
        int font = -1;
        Font origFont = g.getFont();

        begin = start;
        while(begin < end)
        {
            ix = styleIndexAt(begin);
            first = styleAtIndex(ix);
            finish = stylePosAtIndex(++ix);
            if(finish > end)
                finish = end;
            else
            {
                int second = styleAtIndex(ix);
                while(finish < end && ((first ^ second) & STYLE_DIFF_MASK) == 0)
                {
                    second = styleAtIndex(++ix);
                    finish = stylePosAtIndex(ix);
                    if(finish > end)
                        finish = end;
                }
            }
            if((first & HIDDEN) == 0)
            {
                int index = (first >>> FONT_SHIFT) & FONT_MASK;
                // Set the font only when the run's font index changes.
                if(font != index)
                {
                    font = (first >>> FONT_SHIFT) & FONT_MASK;
                    setStyleFont(g, first);
                }
                width += g.getFontMetrics().charsWidth(text, begin, finish - begin);
            }
            begin = finish;
        }
        g.setFont(origFont);

        return width;
    }

    
    /**
     * Widest wrapped line in pixels. A negative maxWidth scans all lines and caches the result in
     * fCachedWidth. Otherwise scanning stops at the first line wider than maxWidth and nothing is
     * cached, since the value may fall short of the true maximum. A cached value is returned for
     * any maxWidth.
     */
    private int calcMaxWidth(Graphics g, int maxWidth)
    {
        if(fCachedWidth > 0)
            return fCachedWidth;
        
        if(maxWidth < 0)
            maxWidth = Integer.MAX_VALUE;
        
        int width = 0;
        int right;
        
        int lines = fLineBreaks.length();
        for(int ix = 0; ix < lines; ix++)
        {
            right = calcWidth(g, fText, getLineStart(ix), getLineEndNoEOL(ix));
            if(right > width)
                width = right;
            if(width > maxWidth)
                break;
        }

        if(maxWidth == Integer.MAX_VALUE)
            fCachedWidth = width;
        
        return width;
    }
    
    private int calcMaxWidth(Graphics g, char[] text, int maxWidth)
    {
        int begin = 0;
        int finish;
                
        if(maxWidth < 0)
            maxWidth = Integer.MAX_VALUE;

        int length = text.length;
        int width = 0;
        int right = 0;
        
        // handle cr and crlf
        for(finish = 0; finish < length; finish++)
        {
            if(text[finish] == '\n')
            {
                right = calcWidth(g, text, begin, finish - 1);
                if(right > width)
                    width = right;
                begin = finish + 1;
            }
            else if(text[finish] == '\r')
            {
                right = calcWidth(g, text, begin, finish - 1);
                if(right > width)
                    width = right;

                if(finish + 1 < length && text[finish + 1] == '\n')
                    finish++;

                begin = finish + 1;
            }
            if(right > maxWidth)
                break;
        }
        
        if(finish == length && begin < length)
        {
            right = calcWidth(g, text, begin, finish - 1);
            if(right > width)
                width = right;
        }
        
        return width;
    }

    /**
     * Returns the end of the span of runs, from the run holding start, that match it in the
     * STYLE_DIFF_MASK bits, capped at length.
     */
    private int findStyleExtent(char[] text, int start, int length)
    {
        int ix = styleIndexAt(start);
        int first = styleAtIndex(ix++);
        int second;
        int finish = stylePosAtIndex(ix);

        while(finish <= length)
        {
            second = styleAtIndex(ix);
            if(((first ^ second) & STYLE_DIFF_MASK) != 0)
                break;
            ix++;
            finish = stylePosAtIndex(ix);
        }
        if(finish > length)
            finish = length;
        
        return finish;
    }
    
    private int findPreviousStyleExtent(char[] text, int start, int end)
    {
        int ix = styleIndexAt(start);
        int first = styleAtIndex(ix);
        int second;
        int begin = stylePosAtIndex(ix);

        while(begin >= end)
        {
            second = styleAtIndex(--ix);
            if(((first ^ second) & STYLE_DIFF_MASK) != 0)
                break;
            begin = stylePosAtIndex(ix);
        }
        if(begin < end)
            begin = end;
        
        return begin;
    }
    
    /**
     * Computes the character index at which each display line starts, reusing brks when one is
     * given. Lines end at LF, CR or CRLF and, when fWrap is set, wherever the text would pass
     * maxWidth. Hidden runs take no width. Null or empty text yields no lines.
     */
    private IntBuffer wrapText(char[] source, int maxWidth, FontMetrics metrics, IntBuffer brks)
    {    
        if(brks == null)
            brks = new IntBuffer();

        // With wrapping off, only hard line endings break lines.
        if(!fWrap)
            maxWidth = Integer.MAX_VALUE;
        
        brks.setSize(0);
        // handle null conditions
        if(source == null || source.length <= 0)
            return brks;

        int right=0;
        // maxChars estimates how many characters fit, from the width of 'a'. Real widths are only
        // measured once currChars reaches it, and the line is then backed up if it overflows.
        // Example: 200 px left and 7 px for 'a' gives 28 characters before the first measurement.
        int maxChars=1;
        int currChars=0;
        int begin=0;
        
        int end=begin;
        int finish=0;
        int length=source.length;
        int style=0;
        int current=0;
        IntBuffer parse;
        
        // triples of (run start, run finish, style) for the visible runs of the current line
        parse = new IntBuffer(24, 24);
        while(end < length)
        {
            if(end >= finish)
            {
                // Before moving into the next run, add the width of the characters taken from the
                // previous one while the estimate was not yet reached.
                if(end > 0 && currChars < maxChars)
                    right += metrics.charsWidth(source, current, end - current);

                // Hidden runs are skipped whole, so markup never counts toward the line width.
                // Visible runs are recorded in parse as (start, finish, style) triples for
                // backtracking.
                while(end >= finish && end < length)
                {
                    finish = findStyleExtent(source, end, length);
                    style = styleAt(end);
                    if((style & HIDDEN) != 0)
                        end = finish;
                    else
                    {
                        parse.append(end);
                        parse.append(finish);
                        parse.append(style);
                    }
                }
                
                // Only hidden text remained, so the loop ends and the final line is appended
                // below.
                if(end >= length)
                    continue;

                current = end;
                metrics = getStyleFontMetrics(style);
                // Re-estimate how many more characters fit in the width left on this line.
                maxChars = currChars + ((maxWidth - right) / metrics.charWidth('a'));
            }
            
            if(source[end] < 32)
            {
                if(source[end] == '\n')
                {
                    if(currChars < maxChars)
                        right += metrics.charsWidth(source, current, end - current);

                    // A hard line ending on an overflowing line forces the wrap branch below
                    // instead of breaking here. Integer.MAX_VALUE - 1 becomes MAX_VALUE after the
                    // increment, which tells that branch the width is already measured.
                    if(right > maxWidth)
                        currChars = Integer.MAX_VALUE - 1;
                    else
                    {
                        brks.append(begin);

                        if(end < finish)
                        {
                            // Keep only the current run's triple and start it after the line
                            // ending.
                            parse.delete(0, parse.length() - 3);
                            parse.setAt(0, end + 1);
                        }
                        else
                            parse.setSize(0);

                        right = 0;
                        // -1 so the increment below leaves the new line at 0 characters.
                        currChars = -1;
                        current = end + 1;
                        begin = current;
                    }
                }
                else if(source[end] == '\r')
                {
                    if(currChars < maxChars)
                        right += metrics.charsWidth(source, current, end - current);
                    
                    // CRLF is consumed as one line ending.
                    if(end + 1 < length && source[end + 1] == '\n')
                        end++;
                    
                    if(right > maxWidth)
                        currChars = Integer.MAX_VALUE - 1;
                    else
                    {
                        brks.append(begin);

                        if(end < finish)
                        {
                            parse.delete(0, parse.length() - 3);
                            parse.setAt(0, end + 1);
                        }
                        else
                            parse.setSize(0);
                        
                        right = 0;
                        currChars = -1;
                        current = end + 1;
                        begin = current;
                    }
                }
            }
            
            currChars++;
            if(currChars >= maxChars)
            {
                int left;
                if(right == 0)
                    right = metrics.charsWidth(source, current, end - current + 1);
                else if(currChars != Integer.MAX_VALUE)
                {
                    if(currChars > maxChars)
                        right += metrics.charWidth(source[end]);
                    else
                        right += metrics.charsWidth(source, current, end - current + 1);
                }

                // The line is too wide. First drop trailing whitespace, then back up to a
                // word-break character. If the line holds a single word wider than maxWidth, it is
                // cut character by character.
                if(right > maxWidth)
                {
                    left = end;
                    int oldEnd = end;
                    int hIx = parse.length();

                    while(right > maxWidth)
                    {
                        boolean a = isWhitespace(source[left]);
                        
                        while(a)
                        {
                            do
                                left--;
                            while(left >= current && isWhitespace(source[left]));
                            
                            boolean b = true;
                            if(left <= begin)
                            {
                                right = 0;
                                left = begin;
                            }
                            else
                            {
                                // have to handle the special case where the last character in a line is a space;
                                // in that cae, there will be no 'next word begin' character, so use the last one
                                if(left + 1 >= source.length)
                                    right -= metrics.charsWidth(source, source.length - 1, oldEnd - left);
                                else
                                    right -= metrics.charsWidth(source, left + 1, oldEnd - left);
                                
                                // Backing up went before the current run, so step back to the
                                // previous visible run in parse and continue with its extent and
                                // metrics.
                                if(right > maxWidth && left < current)
                                {
                                    hIx -= 3;
                                    style = parse.getAt(hIx + 2);
                                    left = parse.getAt(hIx + 1);
                                    current = parse.getAt(hIx);
                                    metrics = getStyleFontMetrics(style);
                                    b = false;
                                }
                                oldEnd = left;
                            }
                            
                            a = !b;
                        }
                        
                        if(right > maxWidth)
                        {
                            int lastEnd = left;
                            boolean done = false;
                            boolean d;
                            do
                            {
                                while(left >= current && (!isWordBreakChar(source[left])))
                                    left--;

                                boolean c = true;
                                if(left <= begin)
                                {
                                    left = begin;
                                }
                                else
                                {
                                    right -= metrics.charsWidth(source, left + 1, oldEnd - left);
                                    if(right > maxWidth && left < current)
                                    {
                                        hIx -= 3;
                                        style = parse.getAt(hIx + 2);
                                        left = parse.getAt(hIx + 1) - 1;
                                        current = parse.getAt(hIx);
                                        metrics = getStyleFontMetrics(style);
                                        c = false;
                                    }
                                    oldEnd = left;
                                }
                                
                                d = true;
                                if(c)
                                {   
                                    if(left == begin)
                                    {
                                        boolean e;
                                        do
                                        {
                                            // No break point was found: remove characters from the
                                            // end until the line fits, crossing into earlier runs
                                            // as needed.
                                            while(lastEnd > current && right > maxWidth)
                                                right -= metrics.charWidth(source[lastEnd--]);

                                            e = true;
                                            if(lastEnd > begin && right > maxWidth)
                                            {
                                                hIx -= 3;
                                                style = parse.getAt(hIx + 2);
                                                lastEnd = parse.getAt(hIx + 1) - 1;
                                                current = parse.getAt(hIx);
                                                metrics = getStyleFontMetrics(style);
                                                e = false;
                                            }
                                        }
                                        while(!e);
                                        
                                        // At least one character always stays on a line, so
                                        // wrapping moves forward even when one character is wider
                                        // than maxWidth.
                                        if(lastEnd == begin)
                                            end = begin + 1;
                                        else
                                            end = lastEnd + 1;
                                        
                                        done = true;
                                    }
                                    else
                                    {
                                        right -= metrics.charsWidth(source, left, oldEnd - left + 1);
                                        end = left;
                                        done = true;
                                    }
                                }

                                if(done)
                                    d = !done;
                            }
                            while(d);
                        }
                    }
                    
                    right = 0;
                    brks.append(begin);
                    
                    // Skip whitespace after the break so the next line does not begin with it. At
                    // most one line ending is consumed, so a hard break at the wrap point does not
                    // add an empty line.
                    while(end < length && isWhitespace(source[end]))
                    {
                        if(source[end] == '\n')
                        {
                            end++;
                            break;
                        }
                        else if(source[end] == '\r')
                        {
                            end++;
                            if(end < length && source[end] == '\n')
                                end++;
                            break;
                        }
                        else
                            end++;
                    }
                    current = end;
                    begin = current;
                    currChars = 0;

                    // Trim parse to the run that holds the new line start, or clear it when the
                    // break passed the last recorded run.
                    hIx = parse.length() - 2;
                    finish = parse.getAt(hIx);
                    if(end < finish)
                    {
                        parse.delete(0, hIx - 1);
                        parse.setAt(0, end);

                        metrics = getStyleFontMetrics(parse.getAt(2));
                    }
                    else
                        parse.setSize(0);

                    // compensate for the increment at the end of the loop
                    end--;
                }
            }        
            end++;
        }
        
        // The final line is appended only if characters remain after the last break, so text
        // ending in a line ending gets no empty last line.
        if(end > current)
            brks.append(begin);
        
        return brks;
    }

    /**
     * Marks each link found by sLinkPattern. The start and end tags are hidden, the target is
     * hidden with MEVAL_STYLE or HREF_STYLE, and the link text gets LINK_STYLE. The resulting runs
     * put the target two runs before the link text, which processLink relies on.
     */
    private void convertHtmlToStyles(char[] text)
    {
        if(text != null)
        {
            // Matching runs on a lowercase copy so tag and attribute names match in any case. The
            // target is later read from fText and keeps its case.
            String lower = new String(text).toLowerCase();
            Matcher m = sLinkPattern.matcher(lower);
            while(m.find())
            {
                setStyle(m.start(sLinkStartTagGroup), m.end(sLinkStartTagGroup), HIDDEN_STYLE);
                int style = lower.substring(m.start(sLinkTypeGroup), m.end(sLinkTypeGroup)).equals("meval") ? 
                    MEVAL_STYLE : HREF_STYLE;
                setStyle(m.start(sLinkTargetGroup), m.end(sLinkTargetGroup), style);
                setStyle(m.start(sLinkTextGroup), m.end(sLinkTextGroup), LINK_STYLE);
                setStyle(m.start(sLinkEndTagGroup), m.end(sLinkEndTagGroup), HIDDEN_STYLE);
            }
        }
    }

    private int pixelFromLineY(int line)
    {
        return line * fLineHeight;
    }
    
    /**
     * X offset of pos from the start of line, summing visible run widths. begin is cleared after
     * the first run so later runs are measured from their own start.
     */
    private int pixelFromPosX(int line, int pos)
    {
        int left = 0;
        int begin = getLineStart(line);
        
        int ix = styleIndexAt(begin);
        int end = styleIndexAt(pos);
        for(int i = ix; i <= end; i++)
        {
            int style = styleAtIndex(i);
            if((style & HIDDEN) == 0)
            {
                FontMetrics metrics = getStyleFontMetrics(style);
                int start = Math.max(begin, stylePosAtIndex(i));
                int finish = Math.min(stylePosAtIndex(i + 1), pos);

                left += metrics.charsWidth(fText, start, finish - start);
            }
            begin = 0;
        }
        
        return left;
    }

    /**
     * Character under a point, or -1 off the lines. A point past the end of a line gives the line
     * end.
     */
    private int posFromPixel(int x, int y)
    {
        int pos = -1;
        int line = lineFromPixel(y);
        if(line >= 0 && line < fLineBreaks.length())
        {
            pos = posFromPixelX(line, x);
            if(pos == -1)
                pos = getLineEnd(lineFromPixel(y));
        }
        return pos;
    }
    
    /**
     * Character whose horizontal extent contains x plus the scroll offset, or -1 left of the text
     * or right of its last visible character.
     */
    private int posFromPixelX(int line, int x)
    {
        int x1 = x + fHOffset;
        
        if(x1 < 0)
            return -1;
        
        int left = 0;
        int begin = getLineStart(line);
        int finish = getLineEndNoEOL(line);
        
        int ix = styleIndexAt(begin);
        int end = styleIndexAt(finish);
        for(int i = ix; i <= end; i++)
        {
            int style = styleAtIndex(i);
            if((style & HIDDEN) == 0)
            {
                FontMetrics metrics = getStyleFontMetrics(style);
                int start = Math.max(begin, stylePosAtIndex(i));
                int fin = Math.min(stylePosAtIndex(i + 1), finish);
                for(int p = start; p < fin; p++)
                {
                    int right = left + metrics.charWidth(fText[p]);
                    if(left <= x1 && x1 < right)
                        return p;
                    left = right;
                }
            }
        }
        return -1;
    }
    
    /**
     * Sets the style that will be used to format the text in the specifed text range.
     */
    protected void setStyle(int start, int end, int style)
    {
        // fStyleRuns holds (start position, style) pairs sorted by start, and each run lasts until
        // the next start. A new range is written as two pairs, (start, style) and (end, previous),
        // where previous is the style in force at start, so the old style resumes after end. Only
        // the run containing start is read. Example: from [0,B, MAX,B], setStyle(5, 10, H) gives
        // [0,B, 5,H, 10,B, MAX,B].
        int ix;
        int previous;
        
        if(fStyleRuns.length() == 0)
        {
            ix = 0;
            previous = style;
        }
        else
        {
            int cx = styleIndexAt(start);
            previous = styleAtIndex(cx);
            
            /** Check to see if the new starting position for the style run matches the starting position
             * of the style run that was at the new position.  If it does, we need to delete the old
             * position/style pair and update the new one with that matches up to the new position.
             */
            if(stylePosAtIndex(cx) == start)
            {
                ix = cx << 1;
                fStyleRuns.delete(ix, ix + 2);
            }
            else if(stylePosAtIndex(cx + 1) == end)
            {
                ix = cx << 1;
                fStyleRuns.delete(ix + 2, ix + 4);
                if(ix < fStyleRuns.length())
                    ix += 2;
            }
            else
            {
                ix = cx << 1;
                if(ix < fStyleRuns.length())
                    ix += 2;
            }
        }
        
        fStyleRuns.insertSpace(ix, 4);
        
        fStyleRuns.setAt(ix++, start);
        fStyleRuns.setAt(ix++, style);
        fStyleRuns.setAt(ix++, end);
        fStyleRuns.setAt(ix, previous);

        // Run indices have shifted, so the next lookup must not trust the cached run.
        fStyleCache = Integer.MAX_VALUE;
    }
    
    /**
     * Gets the style at the specified pixel location.
     */
    private int styleAt(int x, int y)
    {
        int pos = 0;
        int line = lineFromPixel(y);
        if(line >= 0 && line < fLineBreaks.length())
            pos = posFromPixelX(line, x);
        return styleAt(pos);
    }
    
    /**
     * Returns the style of the specified character.
     */
    private int styleAt(int pos)
    {
        return fStyleRuns.getAt(checkStyleRun((styleIndexAt(pos) << 1) + 1));
    }
    
    /**
     * This method is used to increase lookup performance for looking up styles based
     * on character position.  It simply returns the style at the specified index in
     * the internal style array.
     */
    private int styleAtIndex(int ix)
    {
        return fStyleRuns.getAt(checkStyleRun((ix << 1) + 1));
    }
    
    /**
     * Gets the character index of the starting position of the specified style run. Here a style
     * run is defined as the range of character positions to which the specified style applies.
     */
    int stylePosAtIndex(int ix)
    {
        return fStyleRuns.getAt(checkStyleRun(ix << 1));
    }
    
    /**
     * Points off the text map to run 0.
     */
    private int styleIndexAt(int x, int y)
    {
        int pos = -1;
        int line = lineFromPixel(y);
        if(line >= 0 && line < fLineBreaks.length())
            pos = posFromPixelX(line, x);
        return pos < 0 ? 0 : styleIndexAt(pos);
    }
    
    /**
     * Returns the index of the run with start <= pos < next start, or the last run when pos is
     * beyond every start. The run found is cached, so lookups near it return without a search, as
     * when walking a line left to right. setStyle clears the cache.
     */
    int styleIndexAt(int pos)
    {
        int start;
        int end;

        if(fStyleCache < fStyleRuns.length())
        {
            if(pos >= stylePosAtIndex(fStyleCache))
            {
                start = (fStyleRuns.length() >> 1) - 1;
                if(fStyleCache == start || pos < stylePosAtIndex(fStyleCache + 1))
                    return(fStyleCache);
                start = fStyleCache;
                end = fStyleRuns.length() >> 1;
            }
            else
            {
                start = 0;
                end = fStyleCache;
            }
        }
        else
        {
            start = 0;
            end = fStyleRuns.length() >> 1;
        }
        
        // mid stays -1 only when there are no runs.
        int mid = -1,top = end - 1;
        
        while(start < end)
        {
            mid = (start + end) >> 1;
            if(pos < stylePosAtIndex(mid))
                end = mid;
            else if(mid == top || pos < stylePosAtIndex(mid + 1))
                break;
            else
                start = mid + 1;
        }
        fStyleCache = mid;
        
        return mid;
    }
    
    /**
     * An out-of-range slot is reported and clamped instead of throwing. The clamp keeps the slot
     * parity, so a position slot stays a position and a style slot stays a style.
     */
    private int checkStyleRun(int ix)
    {
        if(ix < 0 || ix >= fStyleRuns.length())
        {
            System.out.println("MLStyleTextLabel: " +
                "Style run index out of range, " + (ix >> 1) + " must be >= 0 and < " +
                (fStyleRuns.length() >> 1));
            Thread.dumpStack();
            // Example: with 8 ints, slot 9 becomes 7 (last style) and slot 10 becomes 6 (last
            // start).
            ix = ix < 0 ?
            	(-ix & 1) != 0 ?
                	1 : 0
                :
                    (ix & 1) != 0 ?
                        	fStyleRuns.length() - 1:
                            	fStyleRuns.length() -2;
        }
        return ix;
    }
    
    private int checkStyleIndex(int ix)
    {
        if(ix < 0 || ix >= sStyleTable.length())
        {
            System.out.println("MLStyleTextLabel: " +
                    "Style index out of range, " + ix + " must be >= 0 and < " +
                    sStyleTable.length());
            Thread.dumpStack();
            ix = ix < 0 ? 0 : sStyleTable.length() - 1;
        }
        return ix;
    }
    
    /**
     * Gets the character index at which the specified line starts.
     * @param line The line number.
     * @return The character index of the start of the line.
     */
    private int getLineStart(int line)
    {
        return fLineBreaks.getAt(checkLine(line));
    }

    private int getLineEnd(int line)
    {
        line = checkLine(line);
        // The last line runs to the end of the text.
        if(line < fLineBreaks.length() - 1)
            return getLineStart(line + 1);
        else
            return fText.length;
    }
        
    /**
     * Line end with a trailing "\n", "\r" or "\r\n" excluded. Example: a line "ab\r\n" starting at
     * 0 gives 2.
     */
    private int getLineEndNoEOL(int line)
    {
        int ix = getLineEnd(line) - 1;
        if(ix >= 0 && fText[ix] == '\n')
            --ix;
        if(ix >= 0 && fText[ix] == '\r')
            --ix;
        return ix + 1;
    }
    
    
    /**
     * Internal method that gets the line number for the specified pixel y coordinate,
     * taking the vertical scroll offset into account.
     */
    private int lineFromPixel(int y)
    {
        // Integer division. Since fVOffset is a multiple of fLineHeight, this gives the scrolled
        // line index.
        return (y + fVOffset) / fLineHeight;
    }
    
    /**
     * Same search as styleIndexAt, over line starts, with fLineCache as the remembered line.
     */
    private int lineFromPos(int pos)
    {   
        int start;
        int end;
        int mid = -1;

        if(fLineCache < fLineBreaks.length())
        {
            if (pos >= getLineStart(fLineCache))
            {
                start = fLineBreaks.length() - 1;
                if(fLineCache == start || pos < getLineStart(fLineCache + 1))
                    return(fLineCache);

                start = fLineCache;
                end = fLineBreaks.length();
            }
            else
            {
                start = 0;
                end = fLineCache;
            }
        }
        else
        {
            start = 0;
            end = fLineBreaks.length();
        }
        
        int top = end - 1;
        
        while(start < end)
        {
            mid = (start + end) >> 1;
            if(pos < getLineStart(mid))
                end = mid;
            else if (mid == top || pos < getLineStart(mid + 1))
                break;
            else
                start = mid + 1;
        }

        fLineCache = mid;
        return mid;
    }

    /**
     * Internal method used to handle errors when attempting to specify a line number that is
     * invalid for the currently wrapped text. If the line number is invalid, this method fixes
     * it then returns.
     * @param line The line number to range check. If it does not represent a valid line, it is
     * coerced into a valid value, which is then returned by this method.
     * @return The valid line number.
     */
    private int checkLine(int line)
    {
        // A bad line number is reported and clamped to the first or last line rather than
        // throwing.
        if(line < 0 || line >= fLineBreaks.length())
        {
            System.out.println("MLStyleTextLabel: " +
                "Line number out of range, " + line + " must be >= 0 and < " +
                fLineBreaks.length());
            Thread.dumpStack();
            line = line < 0 ? 0 : fLineBreaks.length() - 1;
        }
        return line;
    }
    
    private void dumpLineBreaks()
    {
        if(fLineBreaks != null)
        {
            System.out.println("fLineBreaks.length:" + fLineBreaks.length());
            System.out.print("[");
            for(int i = 0; i < fLineBreaks.length(); i++)
            {
                if(i > 0)
                    System.out.print(" ");
                System.out.print(fLineBreaks.getAt(i));
            }
            System.out.println("]");
        }
        else
            System.out.println("fLineBreaks is null");
    }

    private void createContextMenu()
    {
        fContextMenu = new PopupMenu();
        MenuItem copy = new MenuItem("Copy");
        copy.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doCopy(false);
            }
        });
        fContextMenu.add(copy);
    
        // "SelectAll" selects everything and also copies it.
        MenuItem selectAll = new MenuItem("SelectAll");
        selectAll.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doCopy(true);
            }
        });
        fContextMenu.add(selectAll);
    }

    /**
     * Displays the context menu.
     * @param e The mouse event that triggered the context menu.
     */
    private void doContextMenu(MouseEvent e)
    {
        fContextMenu.show(this, e.getX(), e.getY());
    }
    
    /**
     * Copies the selection, first selecting everything when asked. Nothing is copied when the
     * selection is empty. On Unix other than macOS the text goes to the X selection, elsewhere to
     * the system clipboard.
     */
    private void doCopy(boolean selectAll)
    {
        if(selectAll)
            selectAll();
        String txt = getSelectedText();
        if(txt != null)
        {
            if (PlatformInfo.isUnix() && !PlatformInfo.isMacintosh()){
            	MWClipboard.getMWClipboard().setXSelectionContents(txt);
    		}else{
    			StringSelection sel = new StringSelection(txt);
    			getToolkit().getSystemClipboard().setContents(sel, null);
    		}
        }
    }
    
    /**
     * Debug output of (start, style in hex) pairs.
     */
    private void dumpStyleRuns()
    {
        if(fStyleRuns != null)
        {
            System.out.println("fStyleRuns.length:" + (fStyleRuns.length() >> 1));
            for(int i = 0; i < fStyleRuns.length(); i += 2)
                System.out.print("[" + fStyleRuns.getAt(i) + " " +
                    Integer.toHexString(fStyleRuns.getAt(i + 1)) + "] ");
            System.out.println();
        }
        else
            System.out.println("fStyleRuns is null");
    }

}
