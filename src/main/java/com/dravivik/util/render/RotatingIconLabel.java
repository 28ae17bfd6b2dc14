/*
 * Spins a label's icon: setIcon wraps any plain icon in a RotatingIcon, and a Swing Timer created
 * by start calls rotate every delay milliseconds to advance the angle and repaint, until stop.
 * With the defaults of 50 ms and π/32, a full turn takes 64 ticks, about 3.2 seconds.
 */
package com.dravivik.util.render;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * A JLabel that post-processes the icon set by painting its rotated version. 
 */
public class RotatingIconLabel extends JLabel {
	private static final long serialVersionUID = 47592326997147750L;

	private Timer timer;
	private int delay = 50;
	private double thetaIncrement = Math.PI / 32.0;

	public RotatingIconLabel() {
	}

	public RotatingIconLabel(Icon image, int horizontalAlignment) {
		super(image, horizontalAlignment);
	}

	public RotatingIconLabel(Icon image) {
		super(image);
	}

	public RotatingIconLabel(String text, Icon icon, int horizontalAlignment) {
		super(text, icon, horizontalAlignment);
	}

	public RotatingIconLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
	}

	public RotatingIconLabel(String text) {
		super(text);
	}

	public void setIcon(Icon icon) {
		if (icon == null) {
			super.setIcon(icon);
			return;
		}
		if (icon instanceof RotatingIcon) {
			super.setIcon(icon);
			return;
		}
		RotatingIcon rot = new RotatingIcon(icon);
		super.setIcon(rot);
	}

	/**
	 * A running timer is kept, and delay is read only when a timer is made, so a changed delay
	 * takes effect after stop and start.
	 */
	public void start() {
		if (timer != null && timer.isRunning()) {
			return;
		}
		timer = new Timer(delay, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				rotate();
			}
		});
		timer.setRepeats(true);
		timer.start();
	}

	public void stop() {
		if (timer != null) {
			timer.stop();
			timer = null;
		}
	}

	protected void rotate() {
		Icon icon = getIcon();
		// Null and icons that are not RotatingIcon are left alone.
		if (!(icon instanceof RotatingIcon)) {
			return;
		}
		RotatingIcon rot = (RotatingIcon) icon;
		// Java's % keeps the sign, so a negative increment gives angles between -2π and 0.
		double theta = (rot.getTheta() + thetaIncrement) % (2.0 * Math.PI);
		rot.setTheta(theta);
		repaint();
	}

	public int getDelay() {
		return delay;
	}

	public void setDelay(int delay) {
		this.delay = delay;
	}

	public double getThetaIncrement() {
		return thetaIncrement;
	}

	public void setThetaIncrement(double thetaIncrement) {
		this.thetaIncrement = thetaIncrement;
	}

}
