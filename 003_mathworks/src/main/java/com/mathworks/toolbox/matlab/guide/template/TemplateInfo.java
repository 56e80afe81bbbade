package com.mathworks.toolbox.matlab.guide.template;

import java.awt.Image;

/**
 * Read-only view of one template: its display name, its full file path and a preview image, which
 * may be null.
 */
public interface TemplateInfo {
    /**
     * This method will retrieve the name of the template.
     * @return
     */
    public String getName();

    /**
     * This method will retrieve the filename of the template.
     * @return
     */
    public String getFilename();

    /**
     * This method will retrieve the preview image of a template.
     * @return
     */
    public Image getPreview();
}
