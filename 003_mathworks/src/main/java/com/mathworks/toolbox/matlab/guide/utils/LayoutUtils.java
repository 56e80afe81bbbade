package com.mathworks.toolbox.matlab.guide.utils;

import com.mathworks.util.PlatformInfo;

import java.awt.event.InputEvent;

/** Utilities used throughout the Layout Editor. */
public class LayoutUtils
{
    /* Prevent instantiation */
    private LayoutUtils()
    {
    }

    /**
     * Convenience method to determine if the 'command' key is down. On the PC,
     * this will return true if the control key is down. On the Mac, this will
     * return true if the meta key is down.
     * @param e the {@link InputEvent}
     * @return boolean, true if platform-appropriate 'command' key is down
     */
    public static boolean isCommandDown(InputEvent e)
    {
        // The Mac shortcut modifier is Meta (Command), while other platforms use Control, so
        // callers test this one method rather than either modifier.
        if(PlatformInfo.isMacintosh())
            return e.isMetaDown();
        else
            return e.isControlDown();
    }
}
