package com.dravivik.util.render;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;

/**
 * Caches the glyph shape for a char array and font, rebuilt lazily after the text, font or render
 * context changes. The stroke is applied only when drawing, so changing it does not discard the
 * shape.
 */
public class FontOutline {
    
    /**
     * Le trait par défaut pour la zone de contour.
     */
    public static final BasicStroke DEFAULT_OUTLINE_STROKE = new BasicStroke(1.0f);
    
    /**
     * Le rendu du contexte par défaut pour obtenir le GlyphVector.
     */
    private static FontRenderContext DEFAULT_FONT_RENDER_CONTEXT;
    
    private char[] text;
    private Font font;
    private Stroke outlineStroke = DEFAULT_OUTLINE_STROKE;
    private Shape textShape;
    private boolean valid;
    private FontRenderContext fontRenderContext;
    
    public FontOutline(Font font, char[] text) {
        this.setFont(font);
        this.setText(text);
        this.setFontRenderContext(getDefaultFontRenderContext());
    }
    
    /**
     * Retourne le contexte du rendu pour obtenir le GlyphVector et la forme
     * des caractères à utiliser par défaut quand traverser du texte.
     */
    public static FontRenderContext getDefaultFontRenderContext() {
        // Built on the first call with no transform, antialiasing and fractional metrics, so glyph
        // shapes do not depend on the Graphics that later draws them.
        FontRenderContext ctx = DEFAULT_FONT_RENDER_CONTEXT;
        if(ctx == null) {
            boolean isAntiAliased = true;
            boolean usesFractionalMetrics = true;
            ctx = new FontRenderContext(null, isAntiAliased,
                    usesFractionalMetrics);
            DEFAULT_FONT_RENDER_CONTEXT = ctx;
       }
       return ctx;
    }

    /**
     * Dessine le texte décrit par cet objet en utilisant le Graphique2D donné
     * à partir de la ligne de base au point donné.
     *<p>
     * Si fill ou outline est nul, alors son opération est omise.
     * <p>
     * Les traits de contour sont centrés sur le chemin de contour, ainsi
     * la moitié du trait de contour est à l'intérieur du contour et l'autre moitié
     * à l'extérieur.
     */
    public void drawText(Graphics2D g, int textX, int textY, Paint fill, Paint outline) {
        Shape shape = this.getTextShape();
        Paint oldPaint = g.getPaint();
        
        // Glyph shapes have their baseline at y = 0, so this places the baseline at textY.
        g.translate(textX, textY);
        
        // Fill goes first so the outline stroke is drawn over the glyph edges.
        if(fill != null) {
            g.setPaint(fill);
            g.fill(shape);
        }
        
        if(outline != null) {
            Stroke oldStroke = g.getStroke();
            g.setPaint(outline);
            g.setStroke(outlineStroke);
            g.draw(shape);
            g.setStroke(oldStroke);
        }
        
        // Undoes the translation and paint so the caller's Graphics is left as it was found.
        g.translate(-textX, -textY);
        g.setPaint(oldPaint);
    }
    
    /**
     * Valide de nouvelles propriétés de forme en créant un vecteur de glyph.
     */
    public void validate() {
        // font and text must both be set here, because the shape is built from them.
        GlyphVector glyphVector = font.createGlyphVector(fontRenderContext, text);
        Shape shape = glyphVector.getOutline(); 
        this.setTextShape(shape);
        this.valid = true;
    }
    
    /**
     * Retourne true si le TextShape est valide.
     */
    public boolean isValid() {
        return this.valid;
    }
    
    protected void setValid(boolean valid) {
        this.valid = valid;        
    }
    
    /**
     * Retourne le tableau de caractères en cours.
     */
    public char[] getText() {
        return text;
    }
    
    /**
     * Définit le tableau de caractères en cours.
     */
    public void setText(char[] text) {
        // The array is kept as given. Later changes to its contents are not seen until something
        // else marks the shape invalid.
        this.text = text;
        this.setValid(false);
    }
    
    /**
     * Retourne la police en cours.
     */
    public Font getFont() {
        return font;
    }
    
    /**
     * Définit la police en cours.
     */
    public void setFont(Font font) {
        // With the same instance, the cached shape stays valid.
        if(this.font == font) {
            return;
        }
        this.font = font;
        this.setValid(false);
    }
    
    /**
     * Retourne le trait en cours.
     */
    public Stroke getOutlineStroke() {
        return outlineStroke;
    }
    
    /**
     * Définit le trait en cours.
     */
    public void setOutlineStroke(Stroke outlineStroke) {
        // No invalidation is needed, because the stroke is only used when drawing.
        this.outlineStroke = outlineStroke;
    }
    
    /**
     * Retourne le contexte du rendu en cours.
     */
    public FontRenderContext getFontRenderContext() {
        return fontRenderContext;
    }

    /**
     * Définit le contexte du rendu en cours.
     */
    public void setFontRenderContext(FontRenderContext fontRenderContext) {
        this.fontRenderContext = fontRenderContext;
        this.setValid(false);
    }
    
    /**
     * Obtient la forme du contour pour la TextShape en cours.
     */
    public Shape getTextShape() {
        if(!this.valid) {
            this.validate();
        }
        
        return this.textShape;
    }
    
    protected void setTextShape(Shape textShape) {
        this.textShape = textShape;
    }
    
    /**
     * Retourne une couleur plus pâle
     */
    public static Color paler(Color color) {
        if(color == null) {
            return null;
        }
        // Halves both saturation and alpha, keeping hue and brightness. An opaque colour with
        // saturation 0.8 becomes saturation 0.4 with alpha 127. Alpha is at most 127 here, so
        // shifting it into the top byte never sets the sign bit.
        float[] hsb = new float[3];
        hsb = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), hsb);
        hsb[1] = hsb[1] / 2;
        int rgb = Color.HSBtoRGB(hsb[0], hsb[1], hsb[2]);
        int alpha = color.getAlpha() / 2;
        rgb = (rgb & 0x00FFFFFF) | (alpha << 24);
        return new Color(rgb, true);
    }
    
}
