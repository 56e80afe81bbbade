/*
 * Contract for an app entry that supplies an id, a Swing action and search keywords.
 */
package com.mathworks.appmanagement;

import java.util.List;

import javax.swing.Action;

interface MatlabApp{
    
    String getId();
    Action getAction();
    List<String> getKeyWords();
    
}
