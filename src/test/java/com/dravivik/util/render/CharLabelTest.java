/*
 * Paints CharLabel instances into images through the Images helper and checks the drawn pixels.
 * The cases are attributed text at its baseline with and without anti-aliasing, an empty label
 * that shows only its background, and a CharIterator slice drawn exactly like the same text on its
 * own.
 */
package com.dravivik.util.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.text.AttributedString;

import org.junit.Test;

public class CharLabelTest {

	static final int WHITE = Color.WHITE.getRGB();

	@Test
	public void drawsAttributedTextAtBaselineAntiAliasedOnRequest() {
		AttributedString text = new AttributedString("Hello");
		text.addAttribute(TextAttribute.FONT, FontTextTest.BIG);
		text.addAttribute(TextAttribute.FOREGROUND, Color.RED);
		CharLabel label = new CharLabel(new Point(5, 40), text.getIterator());

		BufferedImage img = Images.paint(label, 150, 60);
		int red = Images.count(img, p -> p == Color.RED.getRGB());
		assertTrue(red > 100);
		// Without anti-aliasing every painted pixel is the exact foreground red.
		assertEquals(red, Images.count(img, p -> p != 0));
		for (int x = 0; x < 150; ++x) {
			// Row 41 lies just under the baseline at y 40, and "Hello" has no descenders.
			assertEquals(0, img.getRGB(x, 41));
		}

		label.setAntiAliasing(true);
		img = Images.paint(label, 150, 60);
		assertTrue(Images.count(img, p -> p >>> 24 > 0 && p >>> 24 < 255) > 20);
	}

	@Test
	public void labelWithoutTextPaintsOnlyItsBackground() {
		CharLabel label = new CharLabel();
		label.setOpaque(true);
		label.setBackground(Color.WHITE);
		BufferedImage img = Images.paint(label, 40, 20);
		// All 800 pixels of the 40 by 20 image are background white.
		assertEquals(40 * 20, Images.count(img, p -> p == WHITE));
	}

	/** An opaque label over part of an array, without attributes, paints in its foreground. */
	static int paintedPixels(char[] chars, int offset, int length) {
		CharLabel label = new CharLabel(new Point(2, 20), new CharIterator(chars, offset, length));
		label.setOpaque(true);
		label.setBackground(Color.WHITE);
		label.setForeground(Color.BLACK);
		BufferedImage img = Images.paint(label, 200, 30);
		return Images.count(img, p -> p != WHITE);
	}

	@Test
	public void opaqueLabelPaintsCharIteratorRangeInForeground() {
		char[] chars = "##HelloWorld##".toCharArray();
		int hello = paintedPixels(chars, 2, 5);
		assertTrue(hello > 20);
		assertTrue(paintedPixels(chars, 2, 10) > hello);
		// Equal counts show that the slice starts at offset 2 and that the '#' marks are not
		// drawn.
		assertEquals(paintedPixels("Hello".toCharArray(), 0, 5), hello);
	}
}
