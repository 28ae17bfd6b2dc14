/*
 * Label UI that paints text through the label's FontOutline with the enabled or disabled fill and
 * outline paints. It falls back to BasicLabelUI for a non-Graphics2D. Text aligned right or bottom
 * is pulled inward by the outline width. Preferred and minimum sizes grow by twice that width, so
 * stroke drawn outside the glyph edges stays inside the component.
 */
package com.dravivik.util.render;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicLabelUI;

public class FontLabelUI extends BasicLabelUI {
    
    protected void paintEnabledText(JLabel label, Graphics g, String s,
            int textX, int textY) {
        if(g instanceof Graphics2D) {
            Graphics2D g2 = (Graphics2D)g;
            // The cast assumes the label is a FontLabel, and throws ClassCastException otherwise.
            FontLabel fl = (FontLabel)label;
            Paint fill = fl.getFillPaint();
            Paint outline = fl.getOutlinePaint();

            this.paintOutlineText(fl, g2, s, textX, textY, fill, outline);
        } else {
            super.paintEnabledText(label, g, s, textX, textY);
        }
    }
    
    protected void paintDisabledText(JLabel label, Graphics g, String s,
            int textX, int textY) {
        if(g instanceof Graphics2D) {
            Graphics2D g2 = (Graphics2D)g;
            FontLabel fl = (FontLabel)label;
            Paint fill = fl.getDisabledFillPaint();
            Paint outline = fl.getDisabledOutlinePaint();
            
            this.paintOutlineText(fl, g2, s, textX, textY, fill, outline);
        } else {
            super.paintDisabledText(label, g, s, textX, textY);
        }
    }
    
    /**
     * Dessine le texte
     */
    protected void paintOutlineText(FontLabel fl, Graphics2D g,
      String s, int textX, int textY, Paint fill, Paint outline){
        switch(fl.getHorizontalAlignment()){
        case SwingConstants.RIGHT :
            // Only right alignment shifts, by the rounded-up outline width: a width of 1.5 moves
            // the text 2 pixels left.
            textX -= Math.ceil(fl.getOutlineWidth());
            break;
        }
        
        switch(fl.getVerticalAlignment()){
        case SwingConstants.BOTTOM :
            // Bottom alignment moves the baseline up by the same rounded width; other vertical
            // alignments keep textY.
            textY -= Math.ceil(fl.getOutlineWidth());
            break;
        }
        
        FontOutline fontOutline = fl.getFontOutline();

        RenderingHints hints = g.getRenderingHints();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_RENDERING,
            RenderingHints.VALUE_RENDER_QUALITY);
        
        // The glyphs come from the FontOutline, not from s, so setChars text is what gets drawn.
        fontOutline.drawText(g, textX, textY, fill, outline);
        
        g.setRenderingHints(hints);
    }
    
    public Dimension getPreferredSize(JComponent c) {
        Dimension dims = super.getPreferredSize(c);
        FontLabel fl = (FontLabel)c;
        // The cast to int happens before doubling: a width of 2.5 rounds up to 3, giving 6 extra
        // pixels in each dimension.
        int padding = (int)Math.ceil(fl.getOutlineWidth()) * 2;
        dims.width += padding;
        dims.height += padding;
        return dims;
    }
    
    public Dimension getMinimumSize(JComponent c) {
        Dimension dims = super.getMinimumSize(c);
        FontLabel fl = (FontLabel)c;
        // Uses the same padding as the preferred size, so the minimum size also leaves room for
        // the outline.
        int padding = (int)Math.ceil(fl.getOutlineWidth()) * 2;
        dims.width += padding;
        dims.height += padding;
        return dims;
    }

}
