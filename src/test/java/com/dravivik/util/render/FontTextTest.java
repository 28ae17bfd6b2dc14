/*
 * Checks FontLabel, FontButton and FontOutline by painting them at their preferred size and
 * counting pixels of chosen colours. Enabled text must show the fill and outline colours. Disabled
 * text must show only the paler fill that FontOutline.paler produces, which countPaleRed
 * recognises within small tolerances. Further tests cover the padding of the preferred size,
 * icon-only painting, buttons built from actions, when the cached glyph shape is rebuilt, and the
 * order of fill and stroke in drawText.
 */
package com.dravivik.util.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class FontTextTest {

	static final Font BIG = new Font(Font.SANS_SERIF, Font.BOLD, 40);
	static final int RED = Color.RED.getRGB();
	static final int BLUE = Color.BLUE.getRGB();

	/** A green 20x10 icon. */
	static ImageIcon icon() {
		BufferedImage img = new BufferedImage(20, 10, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.GREEN);
		g.fillRect(0, 0, 20, 10);
		g.dispose();
		return new ImageIcon(img);
	}

	/**
	 * Paints the component at its preferred size and counts the pixels exactly equal to argb.
	 */
	static int count(JComponent c, int argb) {
		Dimension d = c.getPreferredSize();
		return Images.count(Images.paint(c, d.width, d.height), p -> p == argb);
	}

	/** Pixels of the paler red: half alpha, half saturation. */
	static int countPaleRed(JComponent c) {
		Dimension d = c.getPreferredSize();
		return Images.count(Images.paint(c, d.width, d.height), p -> {
			Color k = new Color(p, true);
			// Red with half saturation and full brightness is about (255, 128, 128); only alpha,
			// red and green are checked, each within a few units of rounding.
			return Math.abs(k.getAlpha() - 127) < 3 && k.getRed() > 250 && Math.abs(k.getGreen() - 128) < 4;
		});
	}

	@Test
	public void labelPaintsFilledOutlinedGlyphsAndPalerWhenDisabled() {
		FontLabel label = new FontLabel("WH");
		label.setFont(BIG);
		label.setFillColor(Color.RED);
		label.setOutlineColor(Color.BLUE);
		label.setOutlineWidth(2);
		assertTrue(count(label, RED) > 50);
		assertTrue(count(label, BLUE) > 50);
		// Enabled, the fill is pure red and no pale variant appears.
		assertEquals(0, countPaleRed(label));

		label.setEnabled(false);
		assertEquals(0, count(label, RED));
		assertTrue(countPaleRed(label) > 50);
	}

	@Test
	public void labelPreferredSizeIsPaddedByTheRoundedUpOutlineWidthOnEachSide() {
		FontLabel label = new FontLabel("Text");
		JLabel plain = new JLabel("Text");
		label.setFont(BIG);
		plain.setFont(BIG);
		label.setOutlineWidth(1.5f);
		Dimension p = plain.getPreferredSize();
		// An outline width of 1.5 rounds up to 2 and pads each side, so the size of a plain JLabel
		// grows by 4 in each direction.
		assertEquals(new Dimension(p.width + 4, p.height + 4), label.getPreferredSize());
	}

	@Test
	public void labelWithoutTextPaintsItsIcon() {
		FontLabel label = new FontLabel(icon());
		// The 20 by 10 icon plus one pixel of padding on each side; 200 is every pixel of the
		// icon.
		assertEquals(new Dimension(22, 12), label.getPreferredSize());
		assertEquals(200, count(label, Color.GREEN.getRGB()));
		label.setText("x");
		// Clearing the text again must return the label to painting only its icon.
		label.setText(null);
		assertEquals(200, count(label, Color.GREEN.getRGB()));
	}

	@Test
	public void nullForegroundFillsWithTheParentsForeground() {
		JPanel panel = new JPanel();
		panel.setForeground(Color.RED);
		FontLabel label = new FontLabel("WH");
		FontButton button = styled(new FontButton("WH"));
		label.setFont(BIG);
		panel.add(label);
		panel.add(button);
		label.setForeground(null);
		button.setForeground(null);
		assertTrue(count(label, RED) > 50);
		assertTrue(count(button, RED) > 50);
		// Without a parent there is no colour to fill with.
		new FontLabel("WH").setForeground(null);
	}

	static FontButton styled(FontButton b) {
		b.setFont(BIG);
		b.setFillColor(Color.RED);
		b.setOutlineColor(Color.BLUE);
		// Not opaque, so no background pixels reach the counts.
		b.setOpaque(false);
		return b;
	}

	@Test
	public void buttonPaintsOutlinedTextEnabledAndDisabled() {
		FontButton button = styled(new FontButton("OK"));
		assertTrue(count(button, RED) > 50);
		assertTrue(count(button, BLUE) > 50);
		button.setEnabled(false);
		assertEquals(0, count(button, RED));
		assertTrue(countPaleRed(button) > 50);

		assertEquals(200, count(new FontButton(icon()), Color.GREEN.getRGB()));
	}

	@Test
	public void buttonFromActionsWithAndWithoutName() {
		Action named = new AbstractAction("Go") {
			public void actionPerformed(ActionEvent e) {
			}
		};
		FontButton button = styled(new FontButton(named));
		assertEquals("Go", button.getText());
		assertTrue(count(button, RED) > 50);
		button.setHideActionText(true);
		assertNull(button.getText());
		// With the action text hidden the button has no text, so nothing red is painted.
		assertEquals(0, count(button, RED));

		Action nameless = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
			}
		};
		nameless.putValue(Action.SMALL_ICON, icon());
		FontButton iconOnly = styled(new FontButton(nameless));
		assertEquals(200, count(iconOnly, Color.GREEN.getRGB()));
		assertEquals(0, count(iconOnly, RED));
	}

	@Test
	public void outlineCachesShapeUntilTextFontOrContextChange() {
		FontOutline outline = new FontOutline(BIG, "A".toCharArray());
		Shape shape = outline.getTextShape();
		// The same object comes back while the shape stays valid; an equal font or a new stroke
		// leaves it valid, as the stroke is not part of the glyph shape.
		assertSame(shape, outline.getTextShape());
		outline.setFont(BIG);
		outline.setOutlineStroke(new BasicStroke(3));
		assertSame(shape, outline.getTextShape());

		outline.setText("AA".toCharArray());
		Shape wide = outline.getTextShape();
		assertTrue(wide.getBounds2D().getWidth() > shape.getBounds2D().getWidth());
		outline.setFont(BIG.deriveFont(80f));
		assertTrue(outline.getTextShape().getBounds2D().getHeight() > wide.getBounds2D().getHeight());
		Shape big = outline.getTextShape();
		outline.setFontRenderContext(new FontRenderContext(null, false, false));
		// A new render context invalidates the cache, and the next call builds a new shape.
		assertFalse(outline.isValid());
		assertNotSame(big, outline.getTextShape());
	}

	@Test
	public void drawTextFillsThenStrokesAtTheBaseline() {
		FontOutline outline = new FontOutline(BIG.deriveFont(80f), "I".toCharArray());
		outline.setOutlineStroke(new BasicStroke(4));
		BufferedImage img = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		// Fills red, then strokes blue, with the baseline origin at (20, 90).
		outline.drawText(g, 20, 90, Color.RED, Color.BLUE);
		g.dispose();

		Rectangle glyph = outline.getTextShape().getBounds();
		// Glyph bounds are relative to the baseline origin, so y is the vertical middle of the
		// stem in image coordinates.
		int y = 90 + glyph.y + glyph.height / 2;
		// Just inside the left edge the stroke covers the fill; the middle of the stem is fill.
		assertEquals(BLUE, img.getRGB(20 + glyph.x + 1, y));
		assertEquals(RED, img.getRGB(20 + glyph.x + glyph.width / 2, y));
		// Nothing below the baseline but the stroke's half width.
		for (int x = 0; x < 100; ++x) {
			// Row 93 is three pixels below the baseline, past the 2-pixel half width of the
			// 4-pixel stroke.
			assertEquals(0, img.getRGB(x, 93));
		}
	}

	@Test
	public void palerHalvesSaturationAndAlpha() {
		Color pale = FontOutline.paler(new Color(255, 0, 0));
		// 255 halved in integer arithmetic gives 127.
		assertEquals(127, pale.getAlpha());
		float[] hsb = Color.RGBtoHSB(pale.getRed(), pale.getGreen(), pale.getBlue(), null);
		assertEquals(0.5f, hsb[1], 0.01f);
		// Brightness and hue stay those of pure red.
		assertEquals(1f, hsb[2], 0.01f);
		assertEquals(0f, hsb[0], 0.01f);
	}
}
