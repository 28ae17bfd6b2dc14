/*
 * Checks ScalablePane on the event thread. The cases cover its main window, painting, preferred
 * size and child layout through the scale, and mouse clicks mapped back to the unscaled component.
 * They also cover repaint rectangles scaled into pane coordinates and dispose undoing the scaling.
 * Windows that a test shows are kept in frame, so tearDown disposes them.
 */
package com.dravivik.util.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.plaf.basic.BasicTreeUI;

import org.junit.After;
import org.junit.Test;

public class ScalablePaneTest {

	private JFrame frame;

	@After
	public void tearDown() throws Exception {
		if (frame != null) {
			Images.onEdt(frame::dispose);
		}
	}

	/** Presses, releases and clicks the left button at (x, y) of the component. */
	static void click(Component c, int x, int y) throws Exception {
		// Only the press carries the button-down mask, as in a real click.
		int[] ids = { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED };
		for (int id : ids) {
			int mods = id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0;
			MouseEvent ev = new MouseEvent(c, id, System.currentTimeMillis(), mods, x, y, 1, false,
					MouseEvent.BUTTON1);
			Images.onEdt(() -> c.dispatchEvent(ev));
		}
	}

	@Test
	public void mainShowsTreeAt90PercentAndClicksReachIt() throws Exception {
		Images.onEdt(() -> ScalablePane.main(new String[0]));
		ScalablePane pane = null;
		for (Frame f : Frame.getFrames()) {
			// Picks the showing window whose content pane is the ScalablePane that main built.
			if (f.isShowing() && f instanceof JFrame && ((JFrame) f).getContentPane() instanceof ScalablePane) {
				frame = (JFrame) f;
				pane = (ScalablePane) frame.getContentPane();
			}
		}
		assertNotNull(pane);
		assertEquals(0.9, pane.getScaleX(), 0);
		assertEquals(0.9, pane.getScaleY(), 0);
		JTree tree = (JTree) pane.getScaleComponent();
		assertTrue(tree.isCollapsed(1));

		// The handle of row 1 sits left of the row, one child indent back.
		Rectangle row = tree.getRowBounds(1);
		// Tree coordinates are unscaled, so the click position is multiplied by the 0.9 scale to
		// land on the handle in pane coordinates.
		int hx = row.x - ((BasicTreeUI) tree.getUI()).getRightChildIndent() + 1;
		click(pane, (int) Math.round(hx * 0.9), (int) Math.round(row.getCenterY() * 0.9));
		assertTrue(tree.isExpanded(1));
	}

	/** Fills its left-upper 100x100 red. */
	static class RedSquare extends JPanel {
		RedSquare() {
			super(null);
			// Null layout and a preferred size of 200 by 100, so only half its width is red.
			setPreferredSize(new Dimension(200, 100));
			setBackground(Color.WHITE);
		}

		protected void paintComponent(Graphics g) {
			super.paintComponent(g);
			g.setColor(Color.RED);
			g.fillRect(0, 0, 100, 100);
		}
	}

	@Test
	public void scaledPanePaintsSizesAndLaysOutThroughTheScale() throws Exception {
		Images.onEdt(ScalablePaneTest::scaledPaneSizes);
	}

	private static void scaledPaneSizes() {
		ScalablePane pane = new ScalablePane();
		RedSquare comp = new RedSquare();
		pane.setScaleComponent(comp);
		assertSame(pane, comp.getParent());

		pane.setScale(0.5, 0.5);
		// Half of the preferred 200 by 100.
		assertEquals(new Dimension(100, 50), pane.getPreferredSize());
		pane.setSize(200, 200);
		pane.validate();
		BufferedImage img = Images.paint(pane, 200, 200);
		// Laid out through the scale, the component fills the 200 by 200 pane as 400 by 400.
		assertEquals(new Dimension(400, 400), comp.getSize());
		assertEquals(Color.RED.getRGB(), img.getRGB(45, 45));
		// The 100-pixel red square shrinks to 50: x 45 is inside it, x 55 outside.
		assertEquals(Color.WHITE.getRGB(), img.getRGB(55, 45));
		assertEquals(Color.WHITE.getRGB(), img.getRGB(195, 195));

		pane.setScaleY(0.25);
		// Only the height follows the new factor: 100 times 0.25.
		assertEquals(new Dimension(100, 25), pane.getPreferredSize());

		pane.dispose();
		assertFalse(pane.isScaled());
		assertSame(pane, comp.getParent());
		// After dispose the component keeps its parent but sizes at its own 200 by 100, and the
		// event frame is released.
		assertEquals(new Dimension(200, 100), pane.getPreferredSize());
		assertFalse(pane.eventHandlerFrame.isDisplayable());
	}

	@Test
	public void clickOnScaledPaneFiresTheButtonUnderTheUnscaledPoint() throws Exception {
		AtomicInteger fired = new AtomicInteger();
		ScalablePane[] pane = new ScalablePane[1];
		JButton button = new JButton("Go");
		button.addActionListener(e -> fired.incrementAndGet());
		Images.onEdt(() -> {
			JPanel panel = new JPanel(null);
			panel.add(button);
			// At half scale the button appears from (50, 30) to (90, 50).
			button.setBounds(100, 60, 80, 40);
			pane[0] = new ScalablePane();
			pane[0].setScaleComponent(panel);
			frame = new JFrame();
			frame.setContentPane(pane[0]);
			frame.setSize(300, 200);
			frame.setVisible(true);
			pane[0].setScale(0.5, 0.5);
		});
		// A click on the unscaled place of the button misses it.
		click(pane[0], 140, 80);
		assertEquals(0, fired.get());
		// (70, 40) divided by 0.5 is (140, 80), inside the button.
		click(pane[0], 70, 40);
		assertEquals(1, fired.get());
	}

	@Test
	public void repaintInsideScaledComponentRepaintsScaledRectangleOfPane() {
		Images.onEdt(ScalablePaneTest::scaledRepaint);
	}

	private static void scaledRepaint() {
		Rectangle[] repainted = new Rectangle[1];
		ScalablePane pane = new ScalablePane() {
			// Records the requested rectangle instead of scheduling a repaint.
			public void repaint(long tm, int x, int y, int w, int h) {
				repainted[0] = new Rectangle(x, y, w, h);
			}
		};
		JPanel panel = new JPanel(null);
		JComponent child = new JPanel();
		panel.add(child);
		child.setBounds(15, 25, 15, 15);
		pane.setScaleComponent(panel);
		pane.setScale(0.5, 0.5);
		child.repaint();
		// The child at (15, 25), 15 square, scales to (7.5, 12.5) through (15, 20); rounding
		// outward gives x 7 to 15 and y 12 to 20, so 8 by 8.
		assertEquals(new Rectangle(7, 12, 8, 8), repainted[0]);
		// From (7.5,12.5) to (8.5,13.5): the pixels that it touches are 7 to 8 and 12 to 13.
		child.repaint(0, 0, 2, 2);
		assertEquals(new Rectangle(7, 12, 2, 2), repainted[0]);
		pane.dispose();
	}
}
