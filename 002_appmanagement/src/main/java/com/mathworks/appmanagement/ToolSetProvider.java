/*
 * Lazily builds one TSToolSet with contents named "user_apps_toolset" on the first getToolSet call
 * and returns that same instance afterwards.
 */
package com.mathworks.appmanagement;

import com.mathworks.toolstrip.factory.TSToolSet;
import com.mathworks.toolstrip.factory.TSToolSetContents;

final class ToolSetProvider {
    
    private TSToolSet toolSet = null;

    
    TSToolSet getToolSet(){
        if(toolSet == null){
            toolSet = new TSToolSet(new TSToolSetContents("user_apps_toolset"));
        }
        return toolSet;
    }
}
