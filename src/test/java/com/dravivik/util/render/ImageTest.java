/*
 * Checks ImageLabel, ImageUtil, BufferedImagePool and the rotating icon classes on small
 * solid-colour images from filled, reading single pixels back. ImageLabel lays a range of an image
 * array side by side or stacked. ImageUtil builds normalised blur kernels, blurs through pooled
 * buffers and makes sub-images that share pixels. The pool hands out the newest stored image of
 * the asked type that is large enough, and RotatingIconLabel turns a RotatingIcon on a timer.
 */
package com.dravivik.util.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.Kernel;

import javax.swing.ImageIcon;
import javax.swing.SwingConstants;

import org.junit.Test;

public class ImageTest {

	static BufferedImage filled(int w, int h, Color c) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, w, h);
		g.dispose();
		return img;
	}

	@Test
	public void imageStripPaintsRangeSideBySideOrStackedSkippingNulls() {
		Image[] images = { filled(10, 5, Color.RED), null, filled(20, 8, Color.BLUE), filled(7, 7, Color.GREEN) };
		// Offset 0 and count 3 cover red, the null and blue; the null adds nothing, so the width
		// is 10 + 20 and the height is the taller 8.
		ImageLabel strip = new ImageLabel(images, 0, 3);
		assertEquals(new Dimension(30, 8), strip.getPreferredSize());
		BufferedImage img = Images.paint(strip, 30, 8);
		assertEquals(Color.RED.getRGB(), img.getRGB(9, 4));
		assertEquals(Color.BLUE.getRGB(), img.getRGB(10, 0));
		// (9, 4) is the last column of red, blue starts at x 10, and below the five rows of red
		// the strip stays transparent.
		assertEquals(0, img.getRGB(9, 5));

		strip.setOrientation(SwingConstants.VERTICAL);
		// Stacked, the width is the widest 20 and the height 5 + 8; blue begins at y 5, and right
		// of the ten columns of red nothing is drawn.
		assertEquals(new Dimension(20, 13), strip.getPreferredSize());
		img = Images.paint(strip, 20, 13);
		assertEquals(Color.BLUE.getRGB(), img.getRGB(0, 5));
		assertEquals(0, img.getRGB(10, 4));

		strip = new ImageLabel(images, 2, 2);
		// From index 2, blue and green: 20 + 7 wide, with green starting at x 20.
		assertEquals(new Dimension(27, 8), strip.getPreferredSize());
		assertEquals(Color.GREEN.getRGB(), Images.paint(strip, 27, 8).getRGB(20, 0));
	}

	@Test
	public void stringImageIsTransparentArgbWithTheTextInForeground() {
		ImageLabel label = new ImageLabel();
		label.setFont(FontTextTest.BIG);
		label.setForeground(Color.BLACK);
		BufferedImage img = (BufferedImage) label.createStringImage(null, "Hi");
		assertEquals(BufferedImage.TYPE_INT_ARGB, img.getType());
		assertEquals(label.getFontMetrics(FontTextTest.BIG).stringWidth("Hi"), img.getWidth());
		assertEquals(label.getFontMetrics(FontTextTest.BIG).getHeight(), img.getHeight());
		assertEquals(0, img.getRGB(0, 0));
		assertTrue(Images.count(img, p -> p == Color.BLACK.getRGB()) > 50);
		// An empty string still yields an image one pixel wide.
		assertEquals(1, label.createStringImage(null, "").getWidth(null));
	}

	@Test
	public void blurKernelIsNormalisedInverseDistance() {
		Kernel kernel = ImageUtil.getInstance().createBlurKernel(2, 1);
		assertEquals(5, kernel.getWidth());
		// Radii 2 and 1 give a 5 by 3 kernel, 2r + 1 on each axis.
		assertEquals(3, kernel.getHeight());
		float[] k = kernel.getKernelData(null);
		double sum = 0;
		for (float v : k) {
			sum += v;
		}
		assertEquals(1.0, sum, 1e-5);
		// Weights go as 1 / distance from the centre shifted by 0.25 on each axis.
		double centre = 1 / Math.hypot(0.25, 0.25);
		double corner = 1 / Math.hypot(2.25, 1.25);
		// k[7] is the centre of the row-major 5 by 3 array and k[0] the corner at offset (-2, -1);
		// k[14], the opposite corner, weighs the same.
		assertEquals(centre / corner, k[7] / k[0], 1e-4);
		assertEquals(k[0], k[14], 0);
	}

	@Test
	public void blurCropsToImageOrKeepsHaloAndReusesPooledBuffers() {
		BufferedImagePool pool = new BufferedImagePool();
		// A larger pooled buffer is used through a child of the blur size.
		pool.putBufferedImage(filled(100, 100, Color.BLUE));
		ImageUtil util = new ImageUtil(pool);
		BufferedImage src = new BufferedImage(10, 6, BufferedImage.TYPE_INT_ARGB);
		src.setRGB(0, 0, Color.WHITE.getRGB());

		BufferedImage halo = util.createBlurImage(src, 2, 2, false);
		// The pool starts with one buffer and holds two after the first blur; the second blur
		// reuses them, so the count stays 2.
		assertEquals(2, pool.size());
		BufferedImage cropped = util.createBlurImage(src, 2, 2, true);
		assertEquals(2, pool.size());
		// The halo adds the blur size 2 on each side: 10 + 4 by 6 + 4.
		assertEquals(14, halo.getWidth());
		assertEquals(10, halo.getHeight());
		assertEquals(10, cropped.getWidth());
		assertEquals(6, cropped.getHeight());

		// The blur spreads the corner pixel into the halo; the crop starts at the image's corner.
		assertTrue(halo.getRGB(0, 0) >>> 24 > 0);
		assertTrue(halo.getRGB(2, 2) >>> 24 < 255);
		// The crop is the halo image shifted by (2, 2).
		assertEquals(halo.getRGB(2, 2), cropped.getRGB(0, 0));
		assertEquals(halo.getRGB(5, 4), cropped.getRGB(3, 2));
		assertEquals(0, halo.getRGB(13, 9));

		// A blur through a fresh pool must match pixel for pixel, so the blue left in the reused
		// 100 by 100 buffer never shows through.
		BufferedImage fresh = new ImageUtil(new BufferedImagePool()).createBlurImage(src, 2, 2, false);
		for (int y = 0; y < 10; ++y) {
			for (int x = 0; x < 14; ++x) {
				assertEquals(fresh.getRGB(x, y), halo.getRGB(x, y));
			}
		}

		util.flush();
		assertEquals(0, pool.size());
	}

	@Test
	public void imageChildSharesPixelsWithItsParent() {
		BufferedImage parent = filled(10, 10, Color.RED);
		// A 4 by 4 child at (2, 3): child pixel (x, y) is parent pixel (x + 2, y + 3), in both
		// directions.
		BufferedImage child = ImageUtil.getInstance().createImageChild(parent, 2, 3, 4, 4);
		assertEquals(4, child.getWidth());
		child.setRGB(0, 0, Color.BLUE.getRGB());
		assertEquals(Color.BLUE.getRGB(), parent.getRGB(2, 3));
		parent.setRGB(5, 6, Color.GREEN.getRGB());
		assertEquals(Color.GREEN.getRGB(), child.getRGB(3, 3));
	}

	@Test
	public void poolHandsOutNewestLargeEnoughImageOfTheType() {
		BufferedImagePool pool = new BufferedImagePool();
		BufferedImage small = filled(10, 10, Color.RED);
		BufferedImage large = filled(20, 20, Color.RED);
		BufferedImage rgb = new BufferedImage(30, 30, BufferedImage.TYPE_INT_RGB);
		pool.putBufferedImage(small);
		pool.putBufferedImage(large);
		pool.putBufferedImage(rgb);
		assertEquals(3, pool.size());

		// The RGB image is newest but of another type, so the newest ARGB image large enough,
		// large, is returned and removed.
		assertSame(large, pool.getBufferedImage(5, 5, BufferedImage.TYPE_INT_ARGB));
		assertEquals(2, pool.size());
		assertNull(pool.getBufferedImage(11, 5, BufferedImage.TYPE_INT_ARGB));
		assertSame(small, pool.getBufferedImage(10, 10, BufferedImage.TYPE_INT_ARGB));
		// small was just taken, so no ARGB image is left; rgb, at 30 wide, is too narrow for 31.
		assertNull(pool.getBufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB));
		assertNull(pool.getBufferedImage(31, 1, BufferedImage.TYPE_INT_RGB));

		pool.putBufferedImage(small);
		pool.clear();
		assertEquals(0, pool.size());
		assertNull(pool.getBufferedImage(1, 1, BufferedImage.TYPE_INT_RGB));
	}

	@Test
	public void rotatingIconTurnsAboutItsCentreInsideItsDiagonal() {
		// The side is the diagonal: 30 by 40 gives 50.
		assertEquals(50, new RotatingIcon(new ImageIcon(filled(30, 40, Color.RED))).getIconWidth());

		RotatingIcon icon = new RotatingIcon(new ImageIcon(filled(40, 10, Color.RED)));
		// 40 by 10 has a diagonal of about 41.2, giving 41.
		assertEquals(41, icon.getIconWidth());
		assertEquals(41, icon.getIconHeight());
		BufferedImage img = new BufferedImage(41, 41, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		icon.paintIcon(null, g, 0, 0);
		// At angle 0 the bar lies across the middle row; a quarter turn stands it upright.
		assertEquals(Color.RED.getRGB(), img.getRGB(2, 20));
		assertEquals(0, img.getRGB(20, 2));

		img = new BufferedImage(41, 41, BufferedImage.TYPE_INT_ARGB);
		g = img.createGraphics();
		icon.setTheta(Math.PI / 2);
		icon.paintIcon(null, g, 0, 0);
		assertEquals(0, img.getRGB(2, 20));
		assertEquals(Color.RED.getRGB(), img.getRGB(20, 2));
	}

	@Test
	public void spinningLabelTurnsItsIconUntilStopped() throws Exception {
		RotatingIconLabel label = new RotatingIconLabel(new ImageIcon(filled(10, 10, Color.RED)));
		RotatingIcon icon = (RotatingIcon) label.getIcon();
		// getIcon gives the RotatingIcon that wraps the image, and setting it back keeps that same
		// object.
		label.setIcon(icon);
		assertSame(icon, label.getIcon());
		label.setDelay(10);
		label.setThetaIncrement(0.01);
		label.start();
		Thread.sleep(300);
		label.stop();
		// The pause lets a step still pending at stop run before theta is read.
		Thread.sleep(50);
		double theta = icon.getTheta();
		assertTrue(theta > 0.05);
		double steps = theta / 0.01;
		// theta must be a whole number of 0.01 steps, and it must not change after stop.
		assertEquals(Math.round(steps), steps, 1e-6);
		Thread.sleep(100);
		assertEquals(theta, icon.getTheta(), 0);
	}
}
