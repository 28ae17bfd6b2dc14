/*
 * Button UI that draws label text as filled and stroked glyph shapes from the button's
 * FontOutline. It chooses the normal or disabled fill and outline paints. It falls back to
 * BasicButtonUI drawing when the Graphics is not a Graphics2D. It keeps no per-button state.
 */
package com.dravivik.util.render;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.plaf.basic.BasicButtonUI;

public class FontButtonUI extends BasicButtonUI {

    protected void paintText(
        Graphics g,
        AbstractButton b,
        Rectangle textRect,
        String text) {
        if(g instanceof Graphics2D) {
            FontMetrics fm = g.getFontMetrics(b.getFont());
            int x = textRect.x + getTextShiftOffset();
            // textRect.y is the top of the text box, so adding the ascent gives the baseline: y 4
            // with ascent 12 gives 16, plus the pressed-button shift.
            int y = textRect.y + fm.getAscent() + getTextShiftOffset();
            
            if(b.isEnabled()) {
                paintEnabledText(b, (Graphics2D)g, text, x, y);
            } else {
                paintDisabledText(b, (Graphics2D)g, text, x, y);
            }
        } else {
            super.paintText(g, b, textRect, text);
        }
    }

    protected void paintEnabledText(AbstractButton b, Graphics2D g,
      String s, int textX, int textY) {
        // The cast assumes this UI is installed only on a FontButton, and throws
        // ClassCastException otherwise.
        FontButton fb = (FontButton)b;
        Paint fill = fb.getFillPaint();
        Paint outline = fb.getOutlinePaint();
        
        // A null fill or outline paint skips that pass inside drawText.
        this.paintOutlineText(fb, g, s, textX, textY, fill, outline);
    }

    protected void paintDisabledText(AbstractButton b, Graphics2D g,
      String s, int textX, int textY) {
        FontButton fb = (FontButton)b;
        Paint fill = fb.getDisabledFillPaint();
        Paint outline = fb.getDisabledOutlinePaint();
        
        this.paintOutlineText(fb, g, s, textX, textY, fill, outline);
    }
    
    /**
     * Dessine le texte
     */
    protected void paintOutlineText(FontButton fb, Graphics2D g,
      String s, int textX, int textY, Paint fill, Paint outline) {
        FontOutline fontOutline = fb.getFontOutline();

        // The hints are saved and put back after drawing, so the antialias and quality settings do
        // not carry over to later painting on this Graphics.
        RenderingHints hints = g.getRenderingHints();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_RENDERING,
            RenderingHints.VALUE_RENDER_QUALITY);
        
        // Draws the glyphs cached in the FontOutline, not the string s, so characters given
        // through setChars appear instead of getText.
        fontOutline.drawText(g, textX, textY, fill, outline);
        
        g.setRenderingHints(hints);
    }

}
