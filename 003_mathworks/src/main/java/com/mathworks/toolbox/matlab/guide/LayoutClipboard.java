package com.mathworks.toolbox.matlab.guide;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.toolbox.matlab.guide.palette.LOControlWrapper;
import com.mathworks.toolbox.matlab.guide.utils.LayoutWorker;

import java.awt.Point;

/**
 * One shared clipboard holding the last copied controls. Copying is asynchronous: content and
 * buffer figure are set only when CopyCompleted runs, so canPaste stays false until then.
 */
public class LayoutClipboard {
    private static LayoutClipboard sClipboard = null;
    private Object[]   fClipboardContent;       // cut or copied content
    private LOControlWrapper fPasteParent;      // Parent of the copied or pasted controls
    private boolean[]  fSourceEnclosable;       // Whether controls in clipboard content can be enclosed
    private Object     fBufferFigure;

    // paste offset from source
    private int fPasteCount = 0;
    private Point  fPasteLocation = new Point( 0, 0 );

    // constructors
    private LayoutClipboard() {
    }

    /**
     * Created on the first call; the same instance is returned afterwards.
     */
    public static LayoutClipboard getClipboard() {
        // if clause to make sure we only create one
        if( sClipboard == null ) {
            sClipboard = new LayoutClipboard();
        }

        return sClipboard;
    }

    public boolean canPaste( final LayoutArea layout ) {
        // The layout argument is not consulted. Pasting needs both the copied content and the
        // buffer figure.
        return ( fBufferFigure != null ) && ( fClipboardContent != null );
    }

    public void clearClipboard() {
        // Leaves fBufferFigure as it is; canPaste is false anyway once the content is null.
        fSourceEnclosable = new boolean[0];
        fClipboardContent = null;
    }

    Object getBufferFigure() { 
        return fBufferFigure;
    }

    private void resetPasteCount() { 
        fPasteCount = 0;
    }

    private int getPasteStepSize() {
        return 10;
    }

    private int getPasteOffset() {
        // The first paste after a location change is offset by 10, the next by 20, then 30, so
        // repeated pastes cascade.
        return getPasteStepSize() * ( fPasteCount + 1 );
    }

    void updatePasteLocation( final Point location ) {
        // Stored one step up and left, so the first paste, offset by one step, lands exactly at
        // location: (100,50) is stored as (90,40) and pasted at (100,50).
        final Point pasteLocation = new Point( location.x - getPasteStepSize(), 
                location.y - getPasteStepSize() );
        setPasteLocation( pasteLocation );
    }

    private void setPasteLocation( final Point location ) {
        // A null location never equals the current Point, so it also resets the count and falls
        // back to (0,0).
        if( !fPasteLocation.equals( location ) ) {
            // Only reset count if the clipboard contents change location
            resetPasteCount();
            if( location != null ) {
                fPasteLocation = location;
            } else {
                fPasteLocation.setLocation( 0,0 );
            }
        }
    }

    public void copy( final LayoutArea layout,
                      final Object contents) {

        clearClipboard();
        Point pasteLocation = new Point(0, 0);

        Object [] controls = (Object []) contents;

        if( controls != null && controls.length > 0 ) {
            fSourceEnclosable = new boolean[controls.length];
            for( int i = 0; i < controls.length; i++ ) {
                final LOControlWrapper control = (LOControlWrapper) controls[i];
                fSourceEnclosable[i] = control.isEnclosable();

                if( i == 0 ) {
                    // Set location to 1st selected object
                    fPasteParent = control.getParent();
                    // The first control's location seeds the minimum, and its parent is the one
                    // used to translate into base coordinates.
                    pasteLocation = control.getControl().getLocation();
                }

                // Find left/topmost objects
                if( pasteLocation.x > control.getControl().getLocation().x ) {
                    // x and y are minimized independently: controls at (30,50) and (20,70) give
                    // (20,50).
                    pasteLocation.x = control.getControl().getLocation().x;
                }

                if( pasteLocation.y > control.getControl().getLocation().y ) {
                    pasteLocation.y = control.getControl().getLocation().y;
                }
            }

            if( fPasteParent != null ) {
                fPasteParent.translateToBaseCoordinates( pasteLocation );
            }

            // The copied content arrives asynchronously through CopyCompleted
            LayoutLooper.copy( controls, new CopyCompleted( layout ) );
        }

        // Runs even with no controls, so an empty copy resets the paste location to (0,0).
        setPasteLocation( pasteLocation );
    }

    public void paste( final LayoutArea layout ) {
        if( canPaste( layout ) ) {
            // Find an enclosure for pasted controls
            LOControlWrapper control = layout.findControl( fPasteLocation ); 
            boolean enclosed = false;

            // We should find a parent (at least a figure)
            // ensure we have one that can enclose all of our source controls
            while( !enclosed && ( control != null ) ) {
                if( control.isEnclosure() ) {
                    enclosed = true;
                    for( final boolean canBeEnclosed :  fSourceEnclosable ) {
                        // Check that all paste candidates can be reparented to current control
                        if( !canBeEnclosed ) {
                            control = control.getParent();
                            enclosed = false;
                            break;
                        }
                    }
                } else {
                    // Work up thru parents to find enclosure
                    control = control.getParent();
                }
            }

            fPasteParent = control;

            // Default paste target to the root object at the stored paste location
            Object pasteBean = layout.getRootObject();
            final Point pasteLoc = new Point( fPasteLocation );

            if( fPasteParent != null ) {
                pasteBean = fPasteParent.getBean();
                fPasteParent.translateFromBaseCoordinates( pasteLoc );
            }

            // Increment paste Offset.
            pasteLoc.x += getPasteOffset();
            pasteLoc.y += getPasteOffset();

            final int [] treeSelectionLocation = { pasteLoc.x, pasteLoc.y };

            // The pasted controls are reported asynchronously through PasteCompleted
            LayoutLooper.paste( fClipboardContent, pasteBean, treeSelectionLocation,
                    new PasteCompleted( layout ) );

            // Counted as soon as the paste is started, whether or not it later succeeds.
            fPasteCount++;
        }
    }

    // ----- private implementation classes -----

    // Stores the copied content and buffer figure returned by the copy command
    private class CopyCompleted implements CompletionObserver {
        private LayoutArea fLayoutArea;

        CopyCompleted( final LayoutArea area ) {
            fLayoutArea = area;
        }

        public void completed( final int id, final Object result ) {
            if( LayoutWorker.isRunOnMatlabThreadSuccessful( id ) && ( result != null ) ) {
                // The result holds the copied content at index 0 and the buffer figure at index 1.
                final Object[]   returnedObjects = (Object[]) result;
                fClipboardContent = (Object[]) returnedObjects[ 0 ];
                fBufferFigure = returnedObjects[ 1 ];
                if( fLayoutArea != null ) {
                    fLayoutArea.updatePasteCmd();
                }
            } else {
                clearClipboard();
            }
        }
    }
    
    // Passes the pasted result on to the layout once the paste succeeded
    private class PasteCompleted implements CompletionObserver {
        private LayoutArea fLayout;

        PasteCompleted( final LayoutArea layout ) {
            fLayout = layout;
        }

        public void completed( final int id, final Object result ) {
            // A failed paste is dropped without notifying the layout.
            if( LayoutWorker.isRunOnMatlabThreadSuccessful( id ) ) {
                fLayout.duplicateComplete( result );
            }
        }
    }
}
