package com.dravivik.util.render;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Stroke;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * A JLabel whose text is painted as filled and outlined glyph shapes by FontLabelUI, which also
 * reserves room for the stroke. Enabled and disabled states have separate paints, and a null paint
 * skips that pass.
 */
public class FontLabel extends JLabel {
    
    /**
	 * <code>serialVersionUID</code>
	 */
	private static final long serialVersionUID = 2408157506219778445L;

	/**
	 * One stateless UI shared by every instance.
	 */
	private static final FontLabelUI fontLabelUI = new FontLabelUI();
    
    private FontOutline fontOutline;

    private float outlineWidth = 1.0f;

    private Paint fillPaint;

    private Paint outlinePaint;

    private Paint disabledFillPaint;

    private Paint disabledOutlinePaint;

    private boolean ignoreSetForeground;
    
    public FontLabel() {
    }

    /**
     * Crée un JLabel instance avec le type d'image spécifié
     * et l'alignement horizontal. La texte par défaut est vide.  Voir
     * <code>SwingConstants</code> pour une liste de constantes qui
     * peut spécifier le paramètre d'alignement horizontal.
     *
     * @param image L'image à être affichée.
     * @param horizontalAlignment L'une des constantes suivantes:
     * <code>SwingConstants.LEFT</code>, <code>SwingConstants.CENTER</code>
     * <code>SwingConstants.RIGHT</code>, ou <code>SwingConstants.LEADING</code>
     * ou <code>SwingConstants.TRAILING</code>.
     */
    public FontLabel(Icon image, int horizontalAlignment) {
        super(image, horizontalAlignment);
    }

    /**
     * Crée une instance avec un image du type spécifié
     * et une alignement par défaut horizontal.
     * La texte par défaut est vide.
     *
     * @param image L'image à être affichée.
     */
    public FontLabel(Icon image) {
        super(image);
    }
    
    /**
     * Constructeur qui crée une instance d'un JLabel, point d'origine
     * et texte d'alignement.
     *
     * @param text Le texte à créer une étiquette
     * @param icon L'icône de l'étiquette.
     * @param horizontalAlignment l'une des constantes suivantes:
     * <code>LEFT</code>, <code>CENTER</code>, <code>RIGHT</code>, <code>LEADING</code>
     * ou <code>TRAILING</code>.
     */
    public FontLabel(String text, Icon icon, int horizontalAlignment) {
        super(text, icon, horizontalAlignment);
    }
    
    /**
     * Crée une instance qui a la texte spécifiée avec l'alignage du texte
     * spécifié.
     *
     * @param text Le texte
     * @param horizontalAlignment l'une des constantes suivantes:
     * <code>LEFT</code>, <code>CENTER</code>, <code>RIGHT</code>, <code>LEADING</code>
     * ou <code>TRAILING</code>.
     */
    public FontLabel(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
    }
    
    /**
     * Crée une instance du texte spécifié.
     * L'alignement vertical est
     * centré par défaut.
     *
     * @param text Le texte
     */
    public FontLabel(String text) {
        super(text);
    }

    /**
     * Installe le FontLabelUI partagé.
     */
    public void updateUI() {
        // Used whatever the look and feel, so the text is always painted through the outline.
        setUI(fontLabelUI);
    }

    /**
     * Retourne le <code>FontOutline</code> objet utilisé pour décrire le texte.
     */
    public FontOutline getFontOutline() {
        // Built on first use. The field has no initializer, so an outline built while the JLabel
        // constructor runs is kept.
        if (fontOutline == null) {
            String text = this.getText();
            // JLabel accepte un texte null (constructeurs avec seulement une icône)
            fontOutline = new FontOutline(this.getFont(), text == null ? new char[0] : text.toCharArray());
        }
        
        return fontOutline;
    }

    /**
     * Spécifie le texte à afficher par cette étiquette.
     */
    public void setChars(char[] text) {
        // This changes only what is drawn. A later setText replaces these chars.
        this.getFontOutline().setText(text);
    }
    
    public void setText(String text) {
        super.setText(text);
        // Null text becomes an empty array so the outline always has chars to build from.
        this.getFontOutline().setText(text == null ? new char[0] : text.toCharArray());
    }

    public void setFont(Font font) {
        super.setFont(font);
        // FontOutline keeps its cached shape if the same Font instance is set again.
        this.getFontOutline().setFont(font);
    }
    
    /**
     * Définit la couleur du composant.
     * La couleur de remplissage est également modifiée, sauf si la
     * mise de la couleur de premier plan a été désactivée.
     * @see #setIgnoreSetForeground
     */
    public void setForeground(Color color) {
        super.setForeground(color);
        if(!this.isIgnoreSetForeground()) {
            // This also replaces the disabled fill with a paler copy. A null color fills with
            // the foreground inherited from the parent, or leaves the glyphs unfilled without one.
            this.setFillColor(this.getForeground());
        }
    }

    /**
     * Retourne la trait utilisé pour tracer le contour.
     * @see #setOutlineStroke
     */
    public Stroke getOutlineStroke() {
        return this.getFontOutline().getOutlineStroke();
    }
    
    /**
     * Spécifie le trait d'anti-alias utilisé pour tracer.
     * @see #getOutlineStroke
     */
    public void setOutlineStroke(Stroke stroke){
        this.getFontOutline().setOutlineStroke(stroke);
    }

    /**
     * Retourne la largeur du contour en points.  C'était
     * la largeur tracée lors de l'utilisation du BasicStroke.
     * @see #setOutlineStroke
     * @see #setOutlineWidth
     */
    public float getOutlineWidth() {
        return this.outlineWidth;
    }

    /**
     * Spécifie la largeur du trait du contour. @see #getOutlineWidth
     * @see #setOutlineStroke
     */
    public void setOutlineWidth(float width){
        this.outlineWidth = width;
        // outlineWidth also drives the size padding and alignment shift in FontLabelUI. A stroke
        // set only through setOutlineStroke is not counted there.
        this.setOutlineStroke(new BasicStroke(width));
    }
    
    /**
     * Retourne le Paint de remplissage par défaut ou <code>null</code> si aucun n'a été défini.
     * @see #setFillPaint
     */
    public Paint getFillPaint() {
        return fillPaint;
    }

    /**
     * Spécifie le paint d'intérieur par défaut à utiliser.
     *
     * @param paint A paint pour l'intérieur du glyph.
     * @see #setFillColor
     * @see #getFillPaint
     */
    public void setFillPaint(Paint paint) {
        this.fillPaint = paint;
    }

    /**
     * Retourne la couleur de remplissage par défaut ou <code>null</code> si pas
     * un ou ne peut pas être représenté par une couleur.
     * @see #setFillColor
     */
    public Color getFillColor() {
        Paint p = this.getFillPaint();
        // A paint that is not a Color gives null here even though getFillPaint is set.
        return p instanceof Color ? (Color)p : null;
    }
    
    /**
     * Définit la couleur du remplissage à utiliser par défaut.
     *
     * @param color Une couleur pour l'intérieur du glyphe.
     * @see #getFillColor
     */
    public void setFillColor(Color color) {
        this.setFillPaint(color);
        // A null color leaves the glyphs unfilled. Set a custom disabled fill
        // after this call, since this call replaces it.
        this.setDisabledFillColor(FontOutline.paler(color));
    }

    /**
     * Retourne la Peinture de contour par défaut ou <code>null</code> si pas un.
     */
    public Paint getOutlinePaint() {
        return outlinePaint;
    }

    /**
     * Spécifie la Peinture de contour par défaut à utiliser.
     * @see #setOutlineColor
     * @see #getOutlinePaint
     */
    public void setOutlinePaint(Paint paint) {
        this.outlinePaint = paint;
    }

    /**
     * Retourne la couleur du contour par défaut ou <code>null</code> si pas un ou 
     * ne peut pas être représenté par une couleur.
     * @see #setOutlineColor
     */
    public Color getOutlineColor() {
        Paint p = this.getOutlinePaint();
        return p instanceof Color ? (Color)p : null;
    }
    
    /**
     * Définit la couleur de contour par défaut à utiliser par défaut
     * @see #getOutlineColor
     */
    public void setOutlineColor(Color color) {
        this.setOutlinePaint(color);
        // A null color draws no outline. A custom disabled outline must be set after this call.
        this.setDisabledOutlineColor(FontOutline.paler(color));
    }

    /**
     * Retourne la Peinture de remplissage par défaut lors de la désactivation ou<code>null</code>.
     * si pas un.
     */
    public Paint getDisabledFillPaint() {
        return disabledFillPaint;
    }

    /**
     * Définit la Peinture de remplissage à utiliser par défaut lors de la désactivation.
     * @see #getDisabledFillPaint
     */
    public void setDisabledFillPaint(Paint paint) {
        this.disabledFillPaint = paint;
    }

    /**
     * Retourne la couleur de remplissage par défaut lors de la désactivation ou <code>null</code>
     * si pas un ou ne peut pas être représenté par une couleur.
     */
    public Color getDisabledFillColor() {
        Paint p = this.getDisabledFillPaint();
        return p instanceof Color ? (Color)p : null;
    }

    /**
     * Définit la couleur de remplissage par défaut à désactiver.
     * @see #getDisabledFillColor
     */
    public void setDisabledFillColor(Color color) {
        this.setDisabledFillPaint(color);
    }
    
    /**
     * Retourne la Peinture de contour par défaut lors de la désactivation
     * ou <code>null</code> si pas un.
     */
    public Paint getDisabledOutlinePaint() {
        return disabledOutlinePaint;
    }
    
    /**
     * Définit la Peinture de contour par défaut à utiliser lors de la désactivation.
     * @see #getDisabledOutlinePaint
     */
    public void setDisabledOutlinePaint(Paint paint) {
        this.disabledOutlinePaint = paint;
    }
    
    /**
     * Retourne la couleur de contour par défaut lors de la désactivation ou 
     * <code>null</code> si pas un ou ne peut pas être représenté par 
     * une couleur
     */
    public Color getDisabledOutlineColor() {
        Paint p = this.getDisabledOutlinePaint();
        return p instanceof Color ? (Color)p : null;
    }
    
    /**
     * Définit la couleur du contour par défaut à utiliser lors de la désactivation.
     * @see #getDisabledOutlineColor
     */
    public void setDisabledOutlineColor(Color color) {
        this.setDisabledOutlinePaint(color);
    }
    
    /**
     * Retourne si <code>true</code> si les demandes pour définir la couleur de premier plan
     * doivent être ignorées.  Si <code>true</code> la propriété 
     * <code>setForeground()</code> n'aura aucun effet.
     * 
     * <p>
     * Ses utilisations devraient être limités aux composants qui DOIVENT
     * appliquer une couleur de police particulière pour leur propre intérieur.
     * @see #setIgnoreSetForeground
     */
    public boolean isIgnoreSetForeground() {
        return ignoreSetForeground;
    }

    /**
     * Spécifie si <code>setForeground()</code> doit être ignoré.
     *
     * <p>
     * Ses utilisations devraient être limités aux éléments d'interface utilisateur qui DOIVENT
     * appliquer une couleur de police particulière pour leur propre intérieur.
     * @see #isIgnoreSetForeground
     */
    public void setIgnoreSetForeground(boolean ignore) {
        // Set this before any setForeground call that must leave the fill alone.
        this.ignoreSetForeground = ignore;
    }
}
