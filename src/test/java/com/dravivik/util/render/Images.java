package com.dravivik.util.render;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.lang.reflect.InvocationTargetException;
import java.util.function.IntPredicate;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/** Test helper: paints components into images, counts pixels and runs code on the event thread. */
final class Images {

	static BufferedImage paint(JComponent c, int w, int h) {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		onEdt(() -> {
			c.setSize(w, h);
			c.doLayout();
			Graphics2D g = img.createGraphics();
			c.paint(g);
			g.dispose();
		});
		return img;
	}

	static int count(BufferedImage img, IntPredicate argb) {
		int n = 0;
		for (int y = 0; y < img.getHeight(); ++y) {
			for (int x = 0; x < img.getWidth(); ++x) {
				if (argb.test(img.getRGB(x, y))) {
					++n;
				}
			}
		}
		return n;
	}

	/** Runs r on the event thread and rethrows what it threw, failed assertions included. */
	static void onEdt(Runnable r) {
		if (SwingUtilities.isEventDispatchThread()) {
			r.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(r);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			throw (RuntimeException) e.getCause();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}
}
