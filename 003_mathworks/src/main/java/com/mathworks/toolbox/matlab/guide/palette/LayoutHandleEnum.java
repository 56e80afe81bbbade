/*
 * Names the eight resize handle positions, plus NO_HANDLE for a miss.
 */
package com.mathworks.toolbox.matlab.guide.palette;

public enum LayoutHandleEnum {
    NO_HANDLE, BL_HANDLE, ML_HANDLE, TL_HANDLE, MT_HANDLE, TR_HANDLE, MR_HANDLE, BR_HANDLE, MB_HANDLE
}
