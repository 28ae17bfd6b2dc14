package com.dravivik.util.render;

import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;

/**
 * A 2D projective transform given by a 3x3 matrix. A point (x, y) maps to
 * ((m00 x + m01 y + m02) / w, (m10 x + m11 y + m12) / w) with w = m20 x + m21 y + m22.
 */
public class PerspectiveTransform {
	private final double m00, m01, m02, m10, m11, m12, m20, m21, m22;

	public PerspectiveTransform(double m00, double m01, double m02,
			double m10, double m11, double m12,
			double m20, double m21, double m22) {
		this.m00 = m00;
		this.m01 = m01;
		this.m02 = m02;
		this.m10 = m10;
		this.m11 = m11;
		this.m12 = m12;
		this.m20 = m20;
		this.m21 = m21;
		this.m22 = m22;
	}

	/**
	 * Each pair is read before it is written, so srcPts and dstPts may be the same array at the
	 * same offset.
	 */
	public void transform(double[] srcPts, int srcOff, double[] dstPts,
			int dstOff, int numPts) {
		for (int i = 0; i < numPts; ++i) {
			final double x = srcPts[srcOff++];
			final double y = srcPts[srcOff++];
			final double w = m20 * x + m21 * y + m22;
			dstPts[dstOff++] = (m00 * x + m01 * y + m02) / w;
			dstPts[dstOff++] = (m10 * x + m11 * y + m12) / w;
		}
	}

	public Point2D transform(Point2D ptSrc, Point2D ptDst) {
		final double[] pt = { ptSrc.getX(), ptSrc.getY() };
		transform(pt, 0, pt, 0, 1);
		if (ptDst == null) {
			ptDst = new Point2D.Double();
		}
		ptDst.setLocation(pt[0], pt[1]);
		return ptDst;
	}

	/**
	 * The inverse is the adjugate divided by the determinant.
	 */
	public PerspectiveTransform createInverse()
			throws NoninvertibleTransformException {
		final double c00 = m11 * m22 - m12 * m21;
		final double c01 = m02 * m21 - m01 * m22;
		final double c02 = m01 * m12 - m02 * m11;
		final double det = m00 * c00 + m10 * c01 + m20 * c02;
		if (det == 0) {
			throw new NoninvertibleTransformException("Determinant is 0");
		}
		return new PerspectiveTransform(c00 / det, c01 / det, c02 / det,
				(m12 * m20 - m10 * m22) / det, (m00 * m22 - m02 * m20) / det,
				(m02 * m10 - m00 * m12) / det,
				(m10 * m21 - m11 * m20) / det, (m01 * m20 - m00 * m21) / det,
				(m00 * m11 - m01 * m10) / det);
	}
}
