/*
 * Warps int-pixel rasters and images with a PerspectiveTransform by inverse mapping: each
 * destination pixel is taken back through the inverse transform to a source position and sampled
 * there, so the result has no holes. The forward transform serves only for bounds and point
 * mapping. filter(Raster, WritableRaster) copies the source into an int array, fills a destination
 * array with filterSpeed or filterQuality according to the KEY_RENDERING hint and writes it back;
 * the BufferedImage form makes a destination when none is given and delegates.
 */
package com.dravivik.util.render;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.Raster;
import java.awt.image.RasterOp;
import java.awt.image.WritableRaster;

public class PerspectiveOp implements RasterOp, BufferedImageOp {
	private PerspectiveTransform transform;
	private PerspectiveTransform inverse;
	private RenderingHints hints;

	public PerspectiveOp(PerspectiveTransform transform, RenderingHints hints)
			throws NoninvertibleTransformException, CloneNotSupportedException {
		if (transform == null) {
			throw new NullPointerException("transform");
		}
		this.transform = transform;
		// createInverse may throw when the transform cannot be inverted, so such a transform fails
		// here rather than during filtering.
		this.inverse = transform.createInverse();
		this.hints = hints;
	}

	/**
	 * The given inverse is used as is; it is not checked against transform.
	 */
	public PerspectiveOp(PerspectiveTransform transform,
			PerspectiveTransform inverse, RenderingHints hints) {
		if (transform == null) {
			throw new NullPointerException("transform");
		}
		if (inverse == null) {
			throw new NullPointerException("inverse");
		}
		this.transform = transform;
		this.inverse = inverse;
		this.hints = hints;
	}

	public Rectangle2D getBounds2D(final BufferedImage src) {
		return getBounds2D(src.getRaster());
	}

	/**
	 * Only the four corners are mapped, and the box around them is returned.
	 */
	public Rectangle2D getBounds2D(final Raster src) {
		final int w = src.getWidth();
		final int h = src.getHeight();
		final double pts[] = { 0, 0, w, 0, w, h, 0, h };
		transform.transform(pts, 0, pts, 0, 4);

		double fmaxX = pts[0];
		double fmaxY = pts[1];
		double fminX = pts[0];
		double fminY = pts[1];

		for (int i = 2; i < 8; i += 2) {
			if (pts[i] > fmaxX) {
				fmaxX = pts[i];
			} else if (pts[i] < fminX) {
				fminX = pts[i];
			}
			if (pts[i + 1] > fmaxY) {
				fmaxY = pts[i + 1];
			} else if (pts[i + 1] < fminY) {
				fminY = pts[i + 1];
			}
		}

		return new Rectangle2D.Double(fminX, fminY, fmaxX - fminX, fmaxY
				- fminY);
	}

	public BufferedImage createCompatibleDestImage(BufferedImage src,
			ColorModel destCM) {
		if (destCM != null && destCM.getTransferType() != DataBuffer.TYPE_INT) {
			throw new IllegalArgumentException(
					"Unsupported destination data type: "
							+ destCM.getTransferType() + " != "
							+ DataBuffer.TYPE_INT);
		}
		// The width runs from 0 to the right edge of the bounds, so parts at negative coordinates
		// fall outside; bounds at x -5 that are 20 wide give width 15. Sizes below 1 become 1.
		final Rectangle r = getBounds2D(src).getBounds();
		int w = r.x + r.width;
		if (w < 1) {
			w = 1;
		}
		int h = r.y + r.height;
		if (h < 1) {
			h = 1;
		}
		return new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
	}

	/**
	 * Unlike the image form, the raster keeps the bounds' origin r.x, r.y and their full size.
	 */
	public WritableRaster createCompatibleDestRaster(Raster src) {
		final Rectangle r = getBounds2D(src).getBounds();
		int w = r.width;
		if (w < 1) {
			w = 1;
		}
		int h = r.height;
		if (h < 1) {
			h = 1;
		}
		return src.createCompatibleWritableRaster(r.x, r.y, w, h);
	}

	public Point2D getPoint2D(Point2D srcPt, Point2D dstPt) {
		return transform.transform(srcPt, dstPt);
	}

	public RenderingHints getRenderingHints() {
		return hints;
	}

	public BufferedImage filter(BufferedImage src, BufferedImage dest) {
		if (src == null) {
			throw new NullPointerException("src image is null");
		}
		if (src == dest) {
			throw new IllegalArgumentException(
					"src image cannot be the same as the dst image");
		}
		if (dest == null) {
			dest = createCompatibleDestImage(src, null);
		}
		filter(src.getRaster(), dest.getRaster());
		return dest;
	}

	public WritableRaster filter(Raster src, WritableRaster dest) {
		if (src.getTransferType() != DataBuffer.TYPE_INT) {
			throw new IllegalArgumentException(
					"Unsupported source data type: " + src.getTransferType()
							+ " != " + DataBuffer.TYPE_INT);
		}

		final int sx = src.getMinX();
		final int sy = src.getMinY();
		final int sw = src.getWidth();
		final int sh = src.getHeight();

		if (dest == null) {
			dest = createCompatibleDestRaster(src);
		} else if (dest.getTransferType() != DataBuffer.TYPE_INT) {
			throw new IllegalArgumentException(
					"Unsupported destination data type: "
							+ dest.getTransferType() + " != "
							+ DataBuffer.TYPE_INT);
		}

		final int dx = dest.getMinX();
		final int dy = dest.getMinY();
		final int dw = dest.getWidth();
		final int dh = dest.getHeight();

		final int[] sa = new int[sw * sh];
		src.getDataElements(sx, sy, sw, sh, sa);

		final int[] da = new int[dw * dh];

		// Hint values are shared constants, so identity comparison works; no hint map, no key or
		// any other value selects quality.
		final Object hint = hints == null ? null : hints
				.get(RenderingHints.KEY_RENDERING);

		if (hint == RenderingHints.VALUE_RENDER_SPEED) {
			filterSpeed(sa, sw, sh, da, dw, dh);
		} else {
			// Default to Quality
			filterQuality(sa, sw, sh, da, dw, dh);
		}

		dest.setDataElements(dx, dy, dw, dh, da);

		return dest;
	}

	/**
	 * Nearest sampling: the pixel corner (x, y) is mapped and the result truncated to a source
	 * index. Destination indices run from 0 across dw and dh, row-major in da.
	 */
	public void filterSpeed(final int[] sa, final int sw, final int sh,
			final int[] da, final int dw, final int dh) {
		final double[] srcPts = new double[2];
		final double[] dstPts = new double[2];

		for (int i = 0, y = 0; y < dh; ++y) {
			srcPts[1] = y;
			for (int x = 0; x < dw; ++x) {
				srcPts[0] = x;
				inverse.transform(srcPts, 0, dstPts, 0, 1);
				da[i++] = getPix((long) dstPts[0], (long) dstPts[1], sa, sw, sh);
			}
		}
	}

	/**
	 * Any position outside the source gives 0, transparent black.
	 */
	protected int getPix(long x, long y, final int[] a, final int w, final int h) {
		return (x < 0 || y < 0 || x >= w || y >= h) ? 0 : a[(int) x
				+ ((int) y) * w];
	}

	/**
	 * Mapped points are blended from the four nearest source pixels rather than taken from one.
	 */
	public void filterQuality(final int[] sa, final int sw, final int sh,
			final int[] da, final int dw, final int dh) {
		final double[] srcPts = new double[2];
		final double[] dstPts = new double[2];

		// Each destination pixel is sampled at its centre.
		for (int i = 0, y = 0; y < dh; ++y) {
			srcPts[1] = y + 0.5;
			for (int x = 0; x < dw; ++x) {
				srcPts[0] = x + 0.5;
				inverse.transform(srcPts, 0, dstPts, 0, 1);
				da[i++] = getPix(dstPts[0], dstPts[1], sa, sw, sh);
			}
		}
	}

	/**
	 * px, py is the pixel holding the point and px2, py2 the neighbour on the nearer side; rx and
	 * ry become the distance to the edge shared with that neighbour. For x = 3.8: px 3, px2 4, rx
	 * 0.2, so mix weights pixel 3 by 0.7 and pixel 4 by 0.3 horizontally. Neighbours beyond the
	 * border read as 0, so edges blend toward transparent.
	 */
	protected int getPix(double x, double y, final int[] a, final int w,
			final int h) {
		final long px = (long) Math.floor(x);
		final long py = (long) Math.floor(y);
		double rx = x - px;
		double ry = y - py;
		long px2;
		long py2;
		if (rx < 0.5) {
			px2 = px - 1;
		} else {
			px2 = px + 1;
			rx = 1.0 - rx;
		}
		if (ry < 0.5) {
			py2 = py - 1;
		} else {
			py2 = py + 1;
			ry = 1.0 - ry;
		}

		final int v0 = getPix(px, py, a, w, h);
		final int v1 = getPix(px2, py, a, w, h);
		final int v2 = getPix(px, py2, a, w, h);
		final int v3 = getPix(px2, py2, a, w, h);

		return mix(v0, v1, v2, v3, rx, ry);
	}

	/**
	 * Bilinear weights: the sample lies 0.5 - rx from the centre of v0 toward v1, and 0.5 - ry
	 * toward v2. The four weights always sum to 2, hence the division by 2. For example,
	 * rx = ry = 0.5, a pixel's centre, gives the weights 2, 0, 0 and 0, and rx = ry = 0 gives 0.5
	 * each. Each ARGB channel is blended separately.
	 */
	protected int mix(final int v0, final int v1, final int v2, final int v3,
			final double rx, final double ry) {
		final double f0 = 2 * (0.5 + rx) * (0.5 + ry);
		final double f1 = 2 * (0.5 - rx) * (0.5 + ry);
		final double f2 = 2 * (0.5 + rx) * (0.5 - ry);
		final double f3 = 2 * (0.5 - rx) * (0.5 - ry);

		// The weights sum to 2 and each channel is at most 255, so each quotient stays within its
		// 8 bits; the cast truncates.
		int b = (int) (((v0 & 0xFF) * f0 + (v1 & 0xFF) * f1
				+ (v2 & 0xFF) * f2 + (v3 & 0xFF) * f3) / 2);
		int g = (int) ((((v0 >>> 8) & 0xFF) * f0
				+ ((v1 >>> 8) & 0xFF) * f1 + ((v2 >>> 8) & 0xFF) * f2 + ((v3 >>> 8) & 0xFF)
				* f3) / 2);
		int r = (int) ((((v0 >>> 16) & 0xFF) * f0
				+ ((v1 >>> 16) & 0xFF) * f1 + ((v2 >>> 16) & 0xFF) * f2 + ((v3 >>> 16) & 0xFF)
				* f3) / 2);
		int a = (int) ((((v0 >>> 24) & 0xFF) * f0
				+ ((v1 >>> 24) & 0xFF) * f1 + ((v2 >>> 24) & 0xFF) * f2 + ((v3 >>> 24) & 0xFF)
				* f3) / 2);
		return a << 24 | r << 16 | g << 8 | b;
	}

}
