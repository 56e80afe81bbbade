/*
 * Sends menu editor requests to MATLAB by calling menueditfunc, or delete, through
 * LayoutWorker.fevalConsoleOutput, with each sub-command name as the first argument and the number
 * of wanted outputs alongside. Every entry point does nothing unless MATLAB was available when the
 * class loaded, so in standalone mode no request is sent and no completion runs. The private
 * handlers finish new, move and open operations on the MenuEditor, and only when the call
 * succeeded. Property, view and tag requests pass the caller's own observer straight through.
 */
package com.mathworks.toolbox.matlab.guide.menueditor;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.toolbox.matlab.guide.utils.LayoutWorker;

import java.awt.EventQueue;

public class MenuEditorLooper
{
    // True if the tool is run inside Matlab
    // false if the tool is tested in standalone mode
    private static boolean sMatlabAvailable = false;

    /**
     * Checked once when the class loads; a later change in MATLAB availability is not seen.
     */
    static
    {
        if( Matlab.isMatlabAvailable() ){
            sMatlabAvailable = true;
        }
    }

    static void doDelete(MenuNode obj)
    {
        if( sMatlabAvailable){
            // remove from layout object registry
            ObjectRegistry.getLayoutRegistry().unregister(obj.getUDDNode());

            // The node is removed from the layout registry before MATLAB is asked to delete its
            // handle. No outputs are requested and no observer is given, so a failure is not
            // reported back here.
            LayoutWorker.fevalConsoleOutput("delete", new Object[] {obj.getHandle()}, 0, null);
        }
    }

    static void doNew(MenuEditor theEditor, int itemType, double parentHandle, String menuName, boolean wasTopLevel, int whichTree)
    {
        if( sMatlabAvailable ){
            int index = 0;
            Object[] anInArgs = new Object[4];
            // Context menus use the doNewContextMenu sub-command, and every other item type uses
            // doNewMenu.
            if(itemType == MenuNode.UICONTEXTMENU){
                anInArgs[index++] = "doNewContextMenu";
            }
            else{
                anInArgs[index++] = "doNewMenu";
            }
            anInArgs[index++] = parentHandle;
            anInArgs[index++] = menuName; // name
            anInArgs[index++] = theEditor;

            // Three outputs are requested because NewRequestHandler reads the new MenuNode from
            // slot 0 and the object and parent to register from slots 1 and 2.
            LayoutWorker.fevalConsoleOutput("menueditfunc", anInArgs, 3, new NewRequestHandler(theEditor, wasTopLevel, whichTree));
        }
    }

    /**
     * Carries the caller's top-level flag and tree index across the asynchronous call so
     * completeNew can place the new node.
     */
    private static class NewRequestHandler implements CompletionObserver
    {
        private MenuEditor fEditor = null;
        private boolean fIsTopLevel = false;
        private int fWhichTree;

        NewRequestHandler(MenuEditor theEditor, boolean anIsTopLevel, int whichTree)
        {
            fEditor = theEditor;
            fIsTopLevel = anIsTopLevel;
            fWhichTree = whichTree;
        }

        public void completed(final int response, final Object result)
        {
            if (LayoutWorker.isRunOnMatlabThreadSuccessful(response))
            {
                // An unsuccessful call, or a result that is not an Object array, is ignored, so
                // the editor gets no completeNew and nothing is registered.
                if ( (result != null) && (result instanceof Object[]) )
                {
                    Object[] outAry = (Object[]) result;

                    // The tree node is completed before the registration below. Registration
                    // always passes index -1 and top-level true, whatever fIsTopLevel holds.
                    fEditor.completeNew(fIsTopLevel, (MenuNode)outAry[0], fWhichTree);

                    // add new jControl into layout object registry
                    ObjectRegistry.getLayoutRegistry().register(outAry[1], outAry[2], -1, fEditor.getLayoutOwner(), true);
                }
            }
        }
    }

    static void doSetProperty(double obj, String prop, Object val, CompletionObserver observer)
    {
        if( sMatlabAvailable ){
            int index = 0;
            Object[] anInArgs = new Object[4];
            anInArgs[index++] = "doSetProperty";
            anInArgs[index++] = obj;
            anInArgs[index++] = prop;
            anInArgs[index] = val;

            // Zero outputs are requested, and completion goes to the caller's observer as given.
            LayoutWorker.fevalConsoleOutput("menueditfunc", anInArgs, 0, observer);
        }
    }

    static void doGetProperty(double obj, CompletionObserver observer)
    {
        if( sMatlabAvailable ){
            int index = 0;
            Object[] anInArgs = new Object[2];
            anInArgs[index++] = "doGetProperty";
            anInArgs[index] = obj;
            // Requests one output, which is delivered to the caller's observer.
            LayoutWorker.fevalConsoleOutput("menueditfunc", anInArgs, 1, observer);
        }
    }

    static void doMoveUp(MenuEditor theEditor, double rootHandle, double handle, MenuTreeNode aSelectedNode, int whichTree)
    {
        if( sMatlabAvailable ){
            Object[] inArgs = { "doMoveUp", rootHandle, handle };
            // Each move sub-command takes the root and item handles and requests one output. The
            // handlers ignore the result and only check for success before calling completeMove
            // with their direction, and the down, forward and backward variants follow the same
            // pattern.
            LayoutWorker.fevalConsoleOutput("menueditfunc", inArgs, 1, new MoveUpHandler(theEditor, aSelectedNode, whichTree ));
        }
    }

    /**
     * On failure completeMove is not called, so the editor is not told of the move.
     */
    private static class MoveUpHandler implements CompletionObserver
    {
        private MenuEditor fEditor = null;
        private MenuTreeNode fSelectedNode = null;
        private int fWhichTree;

        MoveUpHandler(MenuEditor theEditor, MenuTreeNode aSelectedNode, int whichTree)
        {
            fEditor = theEditor;
            fSelectedNode = aSelectedNode;
            fWhichTree = whichTree;
        }

        public void completed(final int response, final Object result)
        {
            if (LayoutWorker.isRunOnMatlabThreadSuccessful(response))
            {
                fEditor.completeMove(fSelectedNode, fWhichTree, MenuEditor.MenuMovement.MOVE_UP);
            }
        }
    }

    static void doMoveDown(MenuEditor theEditor, double rootHandle, double handle, MenuTreeNode aSelectedNode, int whichTree)
    {
        if( sMatlabAvailable ){
            Object[] inArgs = { "doMoveDown", rootHandle, handle };
            LayoutWorker.fevalConsoleOutput("menueditfunc", inArgs, 1, new MoveDownHandler(theEditor, aSelectedNode, whichTree));
        }
    }

    private static class MoveDownHandler implements CompletionObserver
    {
        private MenuEditor fEditor = null;
        private MenuTreeNode fSelectedNode = null;
        private int fWhichTree;

        MoveDownHandler(MenuEditor theEditor, MenuTreeNode aSelectedNode, int whichTree)
        {
            fEditor = theEditor;
            fSelectedNode = aSelectedNode;
            fWhichTree = whichTree;
        }

        public void completed(final int response, final Object result)
        {
            if (LayoutWorker.isRunOnMatlabThreadSuccessful(response))
            {
                fEditor.completeMove(fSelectedNode, fWhichTree, MenuEditor.MenuMovement.MOVE_DOWN);
            }
        }
    }

    static void doMoveForward(MenuEditor theEditor, double rootHandle, double handle, MenuTreeNode aSelectedNode, int whichTree)
    {
        if( sMatlabAvailable ){
            Object[] inArgs = { "doMoveForward", rootHandle, handle };
            LayoutWorker.fevalConsoleOutput("menueditfunc", inArgs, 1, new MoveForwardHandler(theEditor, aSelectedNode, whichTree));
        }
    }

    private static class MoveForwardHandler implements CompletionObserver
    {
        private MenuEditor fEditor = null;
        private MenuTreeNode fSelectedNode = null;
        private int fWhichTree;

        MoveForwardHandler(MenuEditor theEditor, MenuTreeNode aSelectedNode, int whichTree)
        {
            fEditor = theEditor;
            fSelectedNode = aSelectedNode;
            fWhichTree = whichTree;
        }

        public void completed(final int response, final Object result)
        {
            if (LayoutWorker.isRunOnMatlabThreadSuccessful(response))
            {
                fEditor.completeMove(fSelectedNode, fWhichTree, MenuEditor.MenuMovement.MOVE_FORWARD);
            }
        }
    }

    static void doMoveBackward(MenuEditor theEditor, double rootHandle, double handle, MenuTreeNode aSelectedNode, int whichTree)
    {
        if( sMatlabAvailable ){
            Object[] inArgs = { "doMoveBackward", rootHandle, handle };
            LayoutWorker.fevalConsoleOutput("menueditfunc", inArgs, 1, new MoveBackwardHandler(theEditor, aSelectedNode, whichTree));
        }
    }

    private static class MoveBackwardHandler implements CompletionObserver
    {
        private MenuEditor fEditor = null;
        private MenuTreeNode fSelectedNode = null;
        private int fWhichTree;

        MoveBackwardHandler(MenuEditor theEditor, MenuTreeNode aSelectedNode, int whichTree)
        {
            fEditor = theEditor;
            fSelectedNode = aSelectedNode;
            fWhichTree = whichTree;
        }

        public void completed(final int response, final Object result)
        {
            if (LayoutWorker.isRunOnMatlabThreadSuccessful(response))
            {
                fEditor.completeMove(fSelectedNode, fWhichTree, MenuEditor.MenuMovement.MOVE_BACKWARD);
            }
        }
    }

    static void viewCallback(Object aSource, Object[] topLevelHandles, String currFile, CompletionObserver aHandler)
    {
        if( sMatlabAvailable )
        {
            int index = 0;
            Object[] anInArgs = new Object[4];
            anInArgs[index++] = "viewCallback";
            anInArgs[index++] = aSource;
            anInArgs[index++] = topLevelHandles;
            anInArgs[index] = currFile;

            // viewCallback and updateTag request no outputs and pass the caller's handler through
            // unchanged.
            LayoutWorker.fevalConsoleOutput("menueditfunc", anInArgs, 0, aHandler);
        }
    }

    static void updateTag(Object[] topLevelHandles, String currFile, CompletionObserver aHandler)
    {
        if( sMatlabAvailable )
        {
            int index = 0;
            Object[] anInArgs = new Object[3];
            anInArgs[index++] = "updateTag";
            anInArgs[index++] = topLevelHandles;
            anInArgs[index] = currFile;

            LayoutWorker.fevalConsoleOutput("menueditfunc", anInArgs, 0, aHandler);
        }
    }

    /**
     * Opens the editor by asking MATLAB for the menu structure of the editor's figure, with the
     * editor passed along as the last argument.
     */
    static void invoke(MenuEditor theEditor)
    {
        if( sMatlabAvailable )
        {
            int i = 0;
            Object[] anInArgs = new Object[3];
            anInArgs[i++] = "getMenuStructure";
            anInArgs[i++] = theEditor.getFigHandle();
            anInArgs[i]   = theEditor;
            // Four outputs are requested because InvokeRequestHandler reads slots 0 to 3: a value
            // passed on as given, two MenuNode objects and a String holding an integer.
            LayoutWorker.fevalConsoleOutput("menueditfunc", anInArgs, 4, new InvokeRequestHandler(theEditor));
        }
    }

    private static class InvokeRequestHandler implements CompletionObserver
    {
        private MenuEditor fEditor = null;

        InvokeRequestHandler(MenuEditor theEditor)
        {
            fEditor = theEditor;
        }

        public void completed(final int response, final Object result)
        {
            if (LayoutWorker.isRunOnMatlabThreadSuccessful(response))
            {
                try
                {
                    // completeInvoke is posted to the Swing event thread. The try covers only
                    // creating and posting the Runnable, so the casts and the Integer parse run
                    // later on that thread, outside this catch.
                    Runnable showEdtMenuEditorDialog = new Runnable() {
                        public void run() {
                            Object[] outArgs = (Object[]) result;
                            // outArgs[3] must be a String of decimal digits such as "2", which new
                            // Integer turns into 2; any other text throws NumberFormatException.
                            fEditor.completeInvoke(outArgs[0], (MenuNode)outArgs[1], (MenuNode)outArgs[2], new Integer( (String) outArgs[3] ));
                        }
                    };

                    EventQueue.invokeLater(showEdtMenuEditorDialog);
                }
                catch(Throwable e)
                {
                    System.out.println("InvokeRequestHandler error: " + e.getMessage());
                }
            }
            else
            {
               // An unsuccessful call closes the editor window instead of showing it.
               fEditor.closeWindow();
            }
        }
    }
}
