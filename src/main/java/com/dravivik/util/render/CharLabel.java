/*
 * Paints an attributed character sequence as one TextLayout whose baseline starts at a stored
 * point, with optional antialiasing. Both setters reject null, so paintComponent can read the text
 * and point without checks, and an empty text range skips drawing entirely.
 */
package com.dravivik.util.render;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

public class CharLabel extends JComponent implements SwingConstants {
    
    /**
     * <code>serialVersionUID</code>
     */
	private static final long serialVersionUID = -8654174745260697279L;

	/**
	 * Shared zero-length array that backs the default empty text.
	 */
	private static final char[] EMPTY = new char[0];
    
    /**
     * Le point où l'affichage devrait commencer.
     */
    private Point point;
    
    /**
     * Le texte à afficher.  Il n'exécutera aucun test.
     */
    private AttributedCharacterIterator text;
    
    /**
     * Détermine si l'anti-aliasing doit être utilisé ou non.
     *
     * Les valeurs par défaut sont false.
     */
    private boolean antiAliasing;

	public CharLabel() {
       	point = new Point();
        // Begin and end index are both 0, so paintComponent draws no text until setText supplies a
        // non-empty range.
        text = new CharIterator(EMPTY, 0, 0);        
    }

    public CharLabel(Point point, AttributedCharacterIterator text) {
        this.setPoint(point);
        this.setText(text);
    }

    public AttributedCharacterIterator getText() {
        return text;
    }

    /**
     * Rejects null at once, because paintComponent reads the iterator's indices without a null
     * check.
     */
    public void setText(AttributedCharacterIterator text) {
        if (text == null) {
            throw new NullPointerException();
        }

        this.text = text;
    }

    public Point getPoint() {
        return this.point;
    }

    /**
     * The Point is stored as given, so changing the caller's Point later moves the text on the
     * next repaint.
     */
    public void setPoint(Point point) {
        if (point == null) {
            throw new NullPointerException();
        }
        this.point = point;
    }
    /**
     * True ssi l'anti-aliasing est activé.
     */
    public boolean isAntiAliasing() {
        return antiAliasing;
    }

    /**
     * Active l'anti-aliasing.  Par défaut, il est désactivé.
     */
    public void setAntiAliasing(boolean antiAliasing) {
        this.antiAliasing = antiAliasing;
    }
    
    protected void paintComponent(Graphics g) {
       // After filling, the foreground is set again so that glyphs without their own color
       // attribute draw in it.
       if(this.isOpaque()) {
           g.setColor(this.getBackground());
           g.fillRect(0, 0, this.getWidth(), this.getHeight());
           g.setColor(this.getForeground());
       }
       
       // TextLayout rejects an empty range, so a zero-length text returns before one is built.
       if(text.getEndIndex() > text.getBeginIndex()) {
           Graphics2D g2 = (Graphics2D)g;
            if(antiAliasing) {
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            }

            TextLayout layout = new TextLayout(text, g2.getFontRenderContext());
            // The point's y is the baseline, not the top of the text.
            layout.draw(g2, this.point.x, this.point.y);  
       }
    }
}
