/*
 * Paints a slice of an image array, from index ofs up to but not including end, as one strip: left
 * to right when orientation is HORIZONTAL, otherwise top to bottom. Null entries are skipped and
 * take no space. getPreferredSize measures the same slice the same way, and createStringImage
 * renders text into an image that can be put into the array.
 */
package com.dravivik.util.render;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

public class ImageLabel extends JComponent implements SwingConstants {
	private static final long serialVersionUID = 3576077139798357335L;
	private static final Image[] EMPTY = new Image[0];

	private Image[] arr;
	private int ofs;
	private int end;
	private int orientation = HORIZONTAL;

	public ImageLabel() {
		arr = EMPTY;
		ofs = 0;
		end = 0;
	}

	/**
	 * end is exclusive: ofs 2 and len 3 give end 5, showing indices 2, 3 and 4.
	 */
	public ImageLabel(Image[] arr, int ofs, int len) {
		this.arr = arr;
		this.ofs = ofs;
		this.end = ofs + len;
	}

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public Image[] getImages() {
		return arr;
	}

	public void setImages(Image[] arr) {
		this.arr = arr;
	}

	public int getOffset() {
		return ofs;
	}

	public void setOffset(int ofs) {
		this.ofs = ofs;
	}

	public int getEnd() {
		return end;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	protected void paintComponent(Graphics g) {
		if (isOpaque()) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		// Each image starts where the previous one ended; the component is the observer for images
		// still loading.
		if (orientation == HORIZONTAL) {
			int x = 0;
			for (int i = ofs; i < end; ++i) {
				Image img = arr[i];
				if (img != null) {
					g.drawImage(img, x, 0, this);
					x += img.getWidth(this);
				}
			}
		} else {
			int y = 0;
			for (int i = ofs; i < end; ++i) {
				Image img = arr[i];
				if (img != null) {
					g.drawImage(img, 0, y, this);
					y += img.getHeight(this);
				}
			}
		}
	}

	/**
	 * An explicit preferred size wins. Otherwise horizontal gives the summed widths by the tallest
	 * height, so images of 16×16 and 24×8 give 40×16; vertical gives the widest width by the
	 * summed heights, 24×24 for the same pair.
	 */
	public Dimension getPreferredSize() {
		if (isPreferredSizeSet()) {
			return super.getPreferredSize();
		}
		int w = 0, h = 0;
		if (orientation == HORIZONTAL) {
			for (int i = ofs; i < end; ++i) {
				Image img = arr[i];
				if (img != null) {
					w += img.getWidth(this);
					h = Math.max(h, img.getHeight(this));
				}
			}
		} else {
			for (int i = ofs; i < end; ++i) {
				Image img = arr[i];
				if (img != null) {
					w = Math.max(w, img.getWidth(this));
					h += img.getHeight(this);
				}
			}
		}
		return new Dimension(w, h);
	}

	public Image createStringImage(GraphicsConfiguration gc, String text) {
		Font font = getFont();
		FontMetrics fm = getFontMetrics(font);
		// An empty text still gives an image, one pixel wide.
		int width = Math.max(1, fm.stringWidth(text));
		int height = fm.getHeight();
		int ascent = fm.getAscent();
		return createStringImage(gc, text, width, height, ascent, font);
	}

	/**
	 * The ARGB image stays transparent where nothing is drawn unless the label is opaque, when it
	 * is first filled with the background. Text sits with its baseline at ascent, so the tallest
	 * glyphs reach the top row.
	 */
	public Image createStringImage(GraphicsConfiguration gc, String text,
			int width, int height, int ascent, Font font) {
		Image img = new BufferedImage(width, height,
				BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = (Graphics2D) img.getGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		if (isOpaque()) {
			g.setColor(getBackground());
			g.fillRect(0, 0, width, height);
		}
		g.setFont(font);
		g.setColor(getForeground());
		g.drawString(text, 0, ascent);
		g.dispose();
		return img;
	}
}
