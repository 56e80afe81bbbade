/*
 * Prints one component on a single page after the user accepts the system print dialog, shrinking
 * it to fit but never enlarging it. setComponentToPrint must be called before print, which does
 * nothing until then. The printer job calls back the three-argument print with this object as its
 * Printable. The owner is used only as the parent of the error dialog, and cleanup drops both
 * references.
 */
package com.mathworks.toolbox.testmeas.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JOptionPane;

/**
 * Prints a component of a browser, scaled to fit one page, after the print dialog.
 */
public class Print implements Printable {

    private Component owner;
    private Component component;

    public Print(Component owner) {
        this.owner = owner;
    }

    public void setComponentToPrint(Component component) {
        this.component = component;
    }

    public void print() {
        if (component == null) {
            return;
        }
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintable(this);
        try {
            if (job.printDialog()) {
                job.print();
            }
        } catch (PrinterException | java.awt.HeadlessException e) {
            JOptionPane.showMessageDialog(owner, "Printing failed: " + e.getMessage(), "Print",
                JOptionPane.ERROR_MESSAGE);
        }
    }

    public int print(Graphics g, PageFormat format, int page) {
        // Only page 0 exists, so the job stops after one page; a missing component yields no page
        // at all.
        if (page > 0 || component == null) {
            return NO_SUCH_PAGE;
        }
        Graphics2D g2 = (Graphics2D) g;
        g2.translate(format.getImageableX(), format.getImageableY());
        // The scale is the smaller of the width and height ratios, capped at 1: a 1200×800
        // component on a 600×700 imageable area gives min(0.5, 0.875) = 0.5. Math.max(1, ...)
        // keeps a zero-sized component from dividing by zero.
        double scale = Math.min(1.0, Math.min(format.getImageableWidth() / Math.max(1, component.getWidth()),
            format.getImageableHeight() / Math.max(1, component.getHeight())));
        g2.scale(scale, scale);
        component.printAll(g2);
        return PAGE_EXISTS;
    }

    public void cleanup() {
        owner = null;
        component = null;
    }
}
