package com.dravivik.util.render;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Stroke;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;

/**
 * A JButton whose label is painted as filled and outlined glyph shapes by FontButtonUI. Enabled
 * and disabled states each have a fill paint and an outline paint, and a null paint skips that
 * pass.
 */
public class FontButton extends JButton {

    /**
	 * <code>serialVersionUID</code>
	 */
	private static final long serialVersionUID = -2935761035664295289L;

	/**
	 * One stateless UI shared by every instance.
	 */
	private static final FontButtonUI fontButtonUI = new FontButtonUI();

    private FontOutline fontOutline;

    private float outlineWidth = 1.0f;

    private Paint fillPaint;
    
    private Paint outlinePaint;

    private Paint disabledFillPaint;
    
    private Paint disabledOutlinePaint;
    
    private boolean ignoreSetForeground;

    public FontButton() {
    }

    public FontButton(Action a) {
		super(a);
	}

	public FontButton(Icon icon) {
		super(icon);
	}

	public FontButton(String text, Icon icon) {
		super(text, icon);
	}

	public FontButton(String text) {
		super(text);
	}
    
    public void updateUI() {
        // Always installs the shared UI, whatever the look and feel, so the text is painted
        // through the outline.
        setUI(fontButtonUI);
    }

    /**
     * Retourne le FontOutline pour cet affichage.
     */
    public FontOutline getFontOutline() {
        // Built on first use from the current font and text. The field has no initializer, so an
        // outline built while the JButton constructor runs is kept.
        if (fontOutline == null) {
            fontOutline = new FontOutline(this.getFont(), this.getText().toCharArray());
        }

        return fontOutline;
    }

    /**
     * Spécifie les caractères pour être affiché par ce composant si
     * différent de ceux donnés par <code>getText()</code>.
     */
    public void setChars(char[] text) {
        // This changes only what is drawn. A later setText replaces these chars.
        this.getFontOutline().setText(text);
    }

    public void setText(String text) {
        // Null text (an Action without a name, or hidden action text) becomes an empty array. The
        // outline's copy keeps the painted glyphs in step with getText.
        super.setText(text);
        this.getFontOutline().setText(text == null ? new char[0] : text.toCharArray());
    }

    public void setFont(Font font) {
        super.setFont(font);
        // FontOutline keeps its cached shape if the same Font instance is set again.
        this.getFontOutline().setFont(font);
    }
    
    /**
     * Définit la couleur du composant.  
     * La couleur de remplissage sera également modifiée, à
     * moins que la mise de la couleur d'avant-plan ait été désactivée.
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
     * Retourne le trait utilisé pour tracer le contour.
     * @see #setOutlineStroke
     */
    public Stroke getOutlineStroke() {
        return this.getFontOutline().getOutlineStroke();
    }

    /**
     * Spécifie l'anti-alias trait à utiliser pour tracer le contour.
     * @see #getOutlineStroke
     */
    public void setOutlineStroke(Stroke stroke) {
        this.getFontOutline().setOutlineStroke(stroke);
    }

    /**
     * Retourne la largeur de contour en points.  Il s'agit de
     * la largeur du trait de contour.
     *
     * @see #setOutlineStroke
     * @see #setOutlineWidth
     */
    public float getOutlineWidth() {
        return this.outlineWidth;
    }

    /**
     * Spécifie la taille de le trait du contour.  Ceci est équivalent à
     * appel <code>setOutlineStroke(new BasicStroke(width))</code>.
     *
     * @see #getOutlineWidth
     * @see #setOutlineStroke
     */
    public void setOutlineWidth(float width){
        // outlineWidth only follows widths set here. Calling setOutlineStroke directly leaves it
        // unchanged.
        this.outlineWidth = width;
        this.setOutlineStroke(new BasicStroke(width));
    }
    
    /**
     * Retourne le Paint de remplissage par défaut à utiliser. 
     * @see #setFillPaint
     */
    public Paint getFillPaint() {
        return fillPaint;
    }

    /**
     * Définit le Paint de remplissage par défaut à utiliser.
     *
     * @param paint un Paint pour l'intérieur du corps.
     * @see #setFillColor
     * @see #getFillPaint
     */
    public void setFillPaint(Paint paint) {
        this.fillPaint = paint;
    }

    /**
     * Renvoie la couleur de remplissage par défaut ou <code>null</code>, si aucun
     * n'a été défini, ou si cela ne peut être représenté par une couleur.
     * @see #setFillColor
     */
    public Color getFillColor() {
        Paint p = this.getFillPaint();
        // A paint that is not a Color, such as a gradient, gives null here even though
        // getFillPaint is set.
        return p instanceof Color ? (Color)p : null;
    }
    
    /**
     * Définit la couleur de remplissage par défaut.
     *
     * @param color Une Couleur pour l'intérieur du glyphe.
     * @see #getFillColor
     */
    public void setFillColor(Color color) {
        this.setFillPaint(color);
        // A null color leaves the glyphs unfilled. Set a custom disabled fill
        // after this call, since this call replaces it.
        this.setDisabledFillColor(FontOutline.paler(color));
    }
    
    /**
     * Retourne le Paint de contour par défaut ou <code>null</code> si aucun n'a été défini.
     * @see #setOutlinePaint
     */
    public Paint getOutlinePaint() {
        return outlinePaint;
    }

    /**
     * Définit le Paint par défaut à utiliser.
     * @see #setOutlineColor
     * @see #getOutlinePaint
     */
    public void setOutlinePaint(Paint paint) {
        this.outlinePaint = paint;
    }

    /**
     * Retourne la couleur de contour par  défaut ou <code>null</code>, si aucun
     * n'a été défini, ou si cela ne peut pas être représenté par une couleur.
     * @see #setOutlineColor
     */
    public Color getOutlineColor() {
        Paint p = this.getOutlinePaint();
        return p instanceof Color ? (Color)p : null;
    }
    
    /**
     * Définit la couleur du contour utilisée par défaut.
     * @see #getOutlineColor
     */
    public void setOutlineColor(Color color) {
        this.setOutlinePaint(color);
        // A null color draws no outline. A custom disabled outline must be set after this call.
        this.setDisabledOutlineColor(FontOutline.paler(color));
    }

    /**
     * Retourne la peinture de remplissage par défaut lorsque désactivé ou <code>null</code>, 
     * si aucun n'a été défini.
     */
    public Paint getDisabledFillPaint() {
        return disabledFillPaint;
    }

    /**
     * Définit la peinture de remplissage lorsqu'elle est désactivée.
     * @see #getDisabledFillPaint
     */
    public void setDisabledFillPaint(Paint paint) {
        this.disabledFillPaint = paint;
    }

    /**
     * Retourne la couleur de remplissage lors de la désactivation par défaut ou <code>null</code>
     * si aucun n'a été défini, ou si cela ne peut pas être représenté par une couleur.
     */
    public Color getDisabledFillColor() {
        Paint p = getDisabledFillPaint();
        return p instanceof Color ? (Color)p : null;
    }

    /**
     * Définit la couleur de remplissage lors de la désactivation par défaut.
     * @see #getDisabledFillColor
     */
    public void setDisabledFillColor(Color color) {
        this.setDisabledFillPaint(color);
    }
    
    /**
     * Retourne la peinture de contour lorsque désactivé ou <code>null</code> 
     * par défaut si aucun n'a été défini.
     */
    public Paint getDisabledOutlinePaint() {
        return disabledOutlinePaint;
    }
    
    /**
     * Définit le Paint du contour lorsqu'il est désactivé.
     * @see #getDisabledOutlinePaint
     */
    public void setDisabledOutlinePaint(Paint paint) {
        this.disabledOutlinePaint = paint;
    }
    
    /**
     * Retourne la couleur de contour lors de la désactivation ou null si aucun n'a été défini.
     */
    public Color getDisabledOutlineColor() {
        Paint p = this.getDisabledOutlinePaint();
        return p instanceof Color ? (Color)p : null;
    }
    
    /**
     * Définit la couleur de contour lors de la désactivation.
     * @see #getDisabledOutlineColor
     */
    public void setDisabledOutlineColor(Color color) {
        this.setDisabledOutlinePaint(color);
    }
    
    /**
     * Retourne <code>true</code> si les appels à <code>setForeground</code> sont ignorés.
     * Si c'est vrai, alors <code>setForeground</code> n'aura aucun effet.
     * 
     * <p>Ses utilisations devraient être limités aux éléments de l'interface utilisateur qui DOIVENT
     * appliquer une couleur de police particulière de leur propre intérieur.
     * @see #setIgnoreSetForeground
     */
    public boolean isIgnoreSetForeground() {
        return ignoreSetForeground;
    }

    /**
     * Définit si l'appel <code>setForeground</code> ignore ou n'a pas d'effet.
     * Dans le cas contraire, cela fonctionnera comme si elle n'est pas défini.
     *
     * <p>Ses utilisations devraient être limités aux éléments de l'interface utilisateur qui DOIVENT
     * appliquer une couleur de police particulière de leur propre intérieur.
     * @see #isIgnoreSetForeground
     */
    public void setIgnoreSetForeground(boolean ignore) {
        // Set this before any setForeground call that must leave the fill alone.
        this.ignoreSetForeground = ignore;
    }

}
