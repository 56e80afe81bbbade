/*
 * Represents the window area of a layout editor and forwards name, title and document bounds
 * changes to its owning editor, doing nothing more when there is no owner. Runtime bounds are kept
 * as a private copy. setBounds only takes effect while setRuntimeBounds is calling the owner, so
 * other callers cannot resize the panel directly.
 */
package com.mathworks.toolbox.matlab.guide;

import java.awt.Rectangle;

/**
 * This is the area onto which the layout controls are placed.
 *
 */
public class RuntimeArea extends StackingPanel
{
    private LayoutEditor fOwner;
    private String fTitle;
    private boolean fInRuntimeResize;
    private Rectangle fRuntimeBounds;

    /**
     * True iff we're in the process of programmatically setting bounds in order to reflect
     * a change in the runtime bounds.
     */
    private boolean fInSetRuntimeBounds;

    RuntimeArea(LayoutEditor owner)
    {
        super();
        
        fOwner = owner;
        fInRuntimeResize = false;
        fInSetRuntimeBounds = false;
    }

    public final LayoutEditor getLayoutEditor()
    {
        return fOwner;
    }
    
    public LayoutArea getLayoutArea()
    {
        return((fOwner != null) ? fOwner.getLayoutArea() : null);
    }
    
    @Override
    public void setName(String name)
    {
        super.setName(name);
        if(fOwner != null)
            fOwner.nameChanged();
    }
    
    public String getTitle()
    {
        return fTitle;
    }
    
    public void setTitle(String title)
    {
        fTitle = title;
        if(fOwner != null)
            fOwner.titleChanged();
    }
    
    public Rectangle getDocumentBounds()
    {
        return (fOwner != null) ? fOwner.getDocumentBounds() : null;
    }
    
    public void setDocumentBounds(Rectangle rectDocumentBounds)
    {
        if(fOwner != null)
            fOwner.setDocumentBounds(rectDocumentBounds);
    }
    
    public void setRuntimeBounds(Rectangle rectRuntimeBounds)
    {
        // The clone keeps the stored runtime bounds unaffected by the x and y overwrite below,
        // which changes the caller's rectangle.
        fRuntimeBounds = (Rectangle) rectRuntimeBounds.clone();
        
        if(fOwner != null) {
            // The passed rectangle takes the document origin, or 0,0 when there are no document
            // bounds, so only its width and height come from the caller.
            Rectangle rectDocumentBounds = getDocumentBounds();
            if(rectDocumentBounds != null) {
                rectRuntimeBounds.x = rectDocumentBounds.x;
                rectRuntimeBounds.y = rectDocumentBounds.y;
            } else {
                rectRuntimeBounds.x = 0;
                rectRuntimeBounds.y = 0;
            }
            
            // The flag lets setBounds pass through while the owner applies the new size; every
            // other setBounds call is ignored.
            fInSetRuntimeBounds = true;
            fOwner.setRuntimeBounds(rectRuntimeBounds);
            fInSetRuntimeBounds = false;
        }
    }
    
    public Rectangle getRuntimeBounds()
    {
        return fRuntimeBounds;
    }

    void setInRuntimeResize(boolean inResize)
    {
        fInRuntimeResize = inResize;
    }

    boolean isInRuntimeResize()
    {
        return fInRuntimeResize;
    }

    @Override
    public void setBounds(int x, int y, int width, int height)
    {
        if(fInSetRuntimeBounds)
            super.setBounds(x, y, width, height);
    }
}
