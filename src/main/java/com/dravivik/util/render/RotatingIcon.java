/*
 * Wraps an icon and paints it turned by theta radians about the centre of a square whose side is
 * the wrapped icon's diagonal, so every angle fits; a 30 by 40 icon gives 50 by 50. The size is
 * fixed at construction.
 */
package com.dravivik.util.render;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

/**
 * An icon implementation which, when painted, will rotate
 * the target icon around the center of its bounds by a "theta" angle.
 */
public class RotatingIcon implements Icon {
	private Icon icon;
	private int width;
	private int height;
	private double theta;

	public RotatingIcon(Icon icon) {
		this.icon = icon;
		final double w = icon.getIconWidth();
		final double h = icon.getIconHeight();
		final double q = Math.sqrt(w * w + h * h);
		this.width = (int) Math.round(q);
		this.height = width;
	}

	public int getIconHeight() {
		return height;
	}

	public int getIconWidth() {
		return width;
	}

	public void paintIcon(Component c, Graphics g, int x, int y) {
		Graphics2D g2d = (Graphics2D) g;
		final int tx = x + width / 2;
		final int ty = y + height / 2;
		// The icon is painted centred on the origin, and rotate and translate are undone in
		// reverse order so later painting on g is not turned.
		g2d.translate(tx, ty);
		g2d.rotate(theta);
		icon.paintIcon(c, g, -icon.getIconWidth() / 2,
				-icon.getIconHeight() / 2);
		g2d.rotate(-theta);
		g2d.translate(-tx, -ty);
	}

	public double getTheta() {
		return theta;
	}

	public void setTheta(double theta) {
		this.theta = theta;
	}

	public void reset() {
		setTheta(0);
	}

}
