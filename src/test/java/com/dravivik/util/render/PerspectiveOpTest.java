/*
 * Checks PerspectiveOp on small images. With the speed rendering hint each source pixel becomes a
 * block of the scaled image, and without hints neighbouring samples are blended. Bounds, single
 * points and rasters follow the mapped corners, and a singular matrix is refused.
 */
package com.dravivik.util.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Color;
import java.awt.RenderingHints;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;

import org.junit.Test;

public class PerspectiveOpTest {

	static final int RED = Color.RED.getRGB();
	/**
	 * Scales both axes by 2 with no perspective term.
	 */
	static final PerspectiveTransform DOUBLE = new PerspectiveTransform(2, 0, 0, 0, 2, 0, 0, 0, 1);

	@Test
	public void speedPathCopiesEachSourcePixelToItsScaledBlock() throws Exception {
		BufferedImage src = ImageTest.filled(10, 10, Color.BLUE);
		src.setRGB(3, 4, RED);
		RenderingHints speed = new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
		BufferedImage dst = new PerspectiveOp(DOUBLE, speed).filter(src, null);
		assertEquals(20, dst.getWidth());
		assertEquals(20, dst.getHeight());
		// Source (3, 4) becomes the 2 by 2 block from (6, 8) to (7, 9); (8, 8) already belongs to
		// source (4, 4).
		assertEquals(RED, dst.getRGB(6, 8));
		assertEquals(RED, dst.getRGB(7, 9));
		assertEquals(Color.BLUE.getRGB(), dst.getRGB(8, 8));
		assertEquals(Color.BLUE.getRGB(), dst.getRGB(19, 0));
	}

	@Test
	public void qualityPathBlendsNeighboursAndFillsTheInside() throws Exception {
		BufferedImage src = ImageTest.filled(10, 10, Color.RED);
		BufferedImage dst = new PerspectiveOp(DOUBLE, null).filter(src, null);
		// Inside a uniform source, blending changes nothing.
		assertEquals(RED, dst.getRGB(10, 10));
		assertEquals(RED, dst.getRGB(7, 9));
		// At the edge the samples outside the source blend in as transparent.
		assertNotEquals(RED, dst.getRGB(0, 0));

		// The identity reproduces every pixel, each sampled at its centre.
		src.setRGB(3, 4, Color.BLUE.getRGB());
		src.setRGB(4, 4, Color.GREEN.getRGB());
		BufferedImage same = new PerspectiveOp(new PerspectiveTransform(1, 0, 0, 0, 1, 0, 0, 0, 1), null).filter(src, null);
		for (int y = 0; y < 10; ++y) {
			for (int x = 0; x < 10; ++x) {
				assertEquals(src.getRGB(x, y), same.getRGB(x, y));
			}
		}
	}

	@Test
	public void projectiveBoundsPointsAndRasterOfTheMappedCorners() throws Exception {
		// x maps to (x + 5) / w and y to (y + 3) / w with w = 0.1 x + 1, so at x 10 the divisor is
		// 2.
		PerspectiveTransform t = new PerspectiveTransform(1, 0, 5, 0, 1, 3, 0.1, 0, 1);
		PerspectiveOp op = new PerspectiveOp(t, null);
		BufferedImage src = ImageTest.filled(10, 10, Color.RED);
		// Corners (0,0) (10,0) (10,10) (0,10) go to (5,3) (7.5,1.5) (7.5,6.5) (5,13).
		assertEquals(new Rectangle2D.Double(5, 1.5, 2.5, 11.5), op.getBounds2D(src));
		Point2D p = op.getPoint2D(new Point2D.Double(10, 10), null);
		assertEquals(7.5, p.getX(), 1e-9);
		assertEquals(6.5, p.getY(), 1e-9);

		WritableRaster raster = op.filter(src.getRaster(), null);
		assertEquals(5, raster.getMinX());
		// The raster starts at the bounds rounded down, (5, 1), and is as large as their enclosing
		// integer rectangle.
		assertEquals(1, raster.getMinY());
		assertEquals(op.getBounds2D(src).getBounds().width, raster.getWidth());
		assertEquals(op.getBounds2D(src).getBounds().height, raster.getHeight());
	}

	@Test(expected = NoninvertibleTransformException.class)
	public void singularMatrixIsRefused() throws Exception {
		// The second row is twice the first, so the determinant is 0.
		new PerspectiveOp(new PerspectiveTransform(1, 2, 0, 2, 4, 0, 0, 0, 1), null);
	}
}
