/*
 * Blurs images by padding them with a transparent margin, convolving with a normalised kernel and
 * copying out either the original area or that area plus a halo. When a BufferedImagePool is
 * given, the two working images of a blur are borrowed from it and handed back once their pixels
 * have been read. A lazily created shared instance owns its own pool, which flush empties.
 */
package com.dravivik.util.render;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.WritableRaster;

/**
 * A collection of utility methods for working with {@link Image images}. This
 * class uses {@link BufferedImagePool images pools} to optimise the number of
 * image objects created by various methods.
 */
public class ImageUtil {
	/** The transparent color used when clearing reused images. */
	public static final Color TRANS_COLOR = new Color(0f, 0f, 0f, 0f);

	private static volatile ImageUtil INSTANCE;

	private BufferedImagePool pool;

	protected ImageUtil() {
		this(new BufferedImagePool());
	}

	public ImageUtil(BufferedImagePool pool) {
		setPool(pool);
	}

	/**
	 * Double-checked locking: the volatile field makes a fully built instance visible to other
	 * threads, and the second null check inside the lock keeps two threads from each creating one.
	 */
	public static ImageUtil getInstance() {
		ImageUtil inst = INSTANCE;
		if (inst == null) {
			synchronized (ImageUtil.class) {
				inst = INSTANCE;
				if (inst == null) {
					inst = new ImageUtil();
					INSTANCE = inst;
				}
			}
		}
		return inst;
	}

	protected BufferedImagePool getPool() {
		return pool;
	}

	protected void setPool(BufferedImagePool pool) {
		if (pool == null) {
			throw new NullPointerException("pool");
		}
		this.pool = pool;
	}

	public void flush() {
		pool.clear();
	}

	public BufferedImage createImageChild(BufferedImage parent, int width,
			int height) {
		return createImageChild(parent, 0, 0, width, height);
	}

	/**
	 * The child shares pixel data with the parent, so writes show in both; its own coordinates
	 * start at 0,0 at the parent's (x, y).
	 */
	public BufferedImage createImageChild(BufferedImage parent, int x, int y,
			int width, int height) {
		WritableRaster raster = parent.getRaster();
		WritableRaster child = raster
				.createWritableChild(x, y, width, height, 0, 0, null);
		return new BufferedImage(parent.getColorModel(), child,
				parent.isAlphaPremultiplied(), null);
	}

	public BufferedImage createBlurImage(Image image, int radiusX, int radiusY,
			boolean crop) {
		Kernel kernel = createBlurKernel(radiusX, radiusY);
		return createBlurImage(image, kernel, crop, pool, null);
	}

	public BufferedImage createBlurImage(Image image, Kernel kernel,
			boolean crop) {
		return createBlurImage(image, kernel, crop, pool, null);
	}

	public BufferedImage createBlurImage(Image image, Kernel kernel,
			boolean crop, BufferedImagePool pool) {
		return createBlurImage(image, kernel, crop, pool, null);
	}

	/**
	 * With a kernel k wide, radiusX2 is k - 1 and the image is drawn that far in from each side of
	 * a buffer padded twice. For width 10 and k 5 the buffer is 18 wide with the image at columns
	 * 4 to 13; crop copies back columns 4 to 13 into a 10-wide result, otherwise columns 2 to 15
	 * into 14, keeping the blur that spreads past the image.
	 */
	public BufferedImage createBlurImage(Image image, Kernel kernel,
			boolean crop, BufferedImagePool pool, BufferedImage targetImage) {
		int width = image.getWidth(null);
		int height = image.getHeight(null);
		// An empty image, or one whose size is not yet known, gives null.
		if (width < 1 || height < 1) {
			return null;
		}
		int radiusX2 = kernel.getWidth() - 1;
		int radiusY2 = kernel.getHeight() - 1;

		int targetWidth = width + radiusX2;
		int targetHeight = height + radiusY2;
		int type = BufferedImage.TYPE_INT_ARGB;

		int blurWidth = targetWidth + radiusX2;
		int blurHeight = targetHeight + radiusY2;

		BufferedImage src = pool == null ? null : pool.getBufferedImage(
				blurWidth, blurHeight, type);
		Graphics2D bg;
		if (src == null) {
			src = new BufferedImage(blurWidth, blurHeight, type);
			bg = src.createGraphics();
		} else {
			bg = src.createGraphics();
			bg.setComposite(AlphaComposite.Clear);
			bg.setColor(TRANS_COLOR);
			bg.fillRect(0, 0, blurWidth, blurHeight);
			bg.setComposite(AlphaComposite.SrcOver);
		}
		bg.drawImage(image, radiusX2, radiusY2, null);
		bg.dispose();
		BufferedImage srcPart = src;
		// If the pool hands out an image of another size, only its top-left region of the needed
		// size is used.
		if (src.getWidth() != blurWidth || src.getHeight() != blurHeight) {
			srcPart = createImageChild(src, 0, 0, blurWidth, blurHeight);
		}
		BufferedImage dst = pool == null ? null : pool.getBufferedImage(
				blurWidth, blurHeight, type);
		if (dst == null) {
			dst = new BufferedImage(blurWidth, blurHeight, type);
		}
		BufferedImage dstPart = dst;
		if (dst.getWidth() != blurWidth || dst.getHeight() != blurHeight) {
			dstPart = createImageChild(dst, 0, 0, blurWidth, blurHeight);
		}
		ConvolveOp cop = new ConvolveOp(kernel, ConvolveOp.EDGE_NO_OP, null);
		BufferedImage blurImage = cop.filter(srcPart, dstPart);
		// src can go back only now that filter has read it.
		if (pool != null) {
			pool.putBufferedImage(src);
		}
		int cropX, cropY;
		if (crop) {
			targetWidth = width;
			targetHeight = height;
			cropX = -radiusX2;
			cropY = -radiusY2;
		} else {
			cropX = -radiusX2 / 2;
			cropY = -radiusY2 / 2;
		}
		// A supplied target is drawn over without clearing, and its size is not checked.
		if (targetImage == null) {
			targetImage = new BufferedImage(targetWidth, targetHeight, type);
		}
		bg = targetImage.createGraphics();
		bg.drawImage(blurImage, cropX, cropY, null);
		bg.dispose();
		// dst goes back only after drawing, because blurImage uses dst's pixels.
		if (pool != null) {
			pool.putBufferedImage(dst);
		}
		return targetImage;
	}

	public Kernel createBlurKernel(int radiusX, int radiusY) {
		return createBlurKernel(radiusX, radiusY, null);
	}

	/**
	 * Weights fall off as one over the distance from the centre, each offset moved by 0.25 so the
	 * centre stays finite, and one quadrant is mirrored into all four; then they are scaled to sum
	 * to 1 so brightness is kept. For radius 1 the raw weights are about 2.83 at the centre, 0.78
	 * beside it and 0.57 at the corners, summing to about 8.23, so the centre ends near 0.34. A
	 * too-short data array is replaced.
	 */
	public Kernel createBlurKernel(int radiusX, int radiusY, float[] data) {
		int kernelWidth = 1 + radiusX + radiusX;
		int kernelHeight = 1 + radiusY + radiusY;
		int kernelSize = kernelWidth * kernelHeight;
		if (data == null || data.length < kernelSize) {
			data = new float[kernelSize];
		}
		for (int y = 0; y <= radiusY; ++y) {
			for (int x = 0; x <= radiusX; ++x) {
				double dx = x + 0.25;
				double dy = y + 0.25;
				float v = (float) (1.0 / Math.sqrt(dx * dx + dy * dy));
				data[(radiusY + y) * kernelWidth + (radiusX + x)] = v;
				data[(radiusY + y) * kernelWidth + (radiusX - x)] = v;
				data[(radiusY - y) * kernelWidth + (radiusX + x)] = v;
				data[(radiusY - y) * kernelWidth + (radiusX - x)] = v;
			}
		}

		double sum = 0;
		for (int i = 0; i < kernelSize; ++i) {
			sum += data[i];
		}
		double factor = 1.0 / sum;
		for (int i = 0; i < kernelSize; ++i) {
			data[i] *= factor;
		}

		return new Kernel(kernelWidth, kernelHeight, data);
	}

	// ----- Support -----

	protected String dumpMatrix(int w, int h, float[] arr) {
		// Writes each weight times 1000, rounded, row by row with " | " between columns.
		StringBuffer sb = new StringBuffer();
		for (int y = 0; y < h; ++y) {
			for (int x = 0; x < w; ++x) {
				if (x > 0) {
					sb.append(" | ");
				}
				sb.append(String.valueOf(Math.round(arr[y * w + x] * 1000.0)));
			}
			sb.append("\n");
		}
		return sb.toString();
	}

}
