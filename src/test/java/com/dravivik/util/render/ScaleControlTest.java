/*
 * Tests ScaleControl through its combo box. The first test runs its main on the event thread,
 * finds the showing frame whose content pane is a ScaleControl, and checks the editable list of
 * percentages with 100 selected. The second attaches a control to a ScalablePane, sets text
 * through the combo and checks the pane's scale, while capturing the class's logger records to see
 * rejected input.
 */
package com.dravivik.util.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

import org.junit.Test;

public class ScaleControlTest {

	@Test
	public void mainShowsEditablePercentageCombo() {
		Images.onEdt(() -> ScaleControl.main(new String[0]));
		JFrame frame = null;
		// If several showing frames match, the loop keeps the last one found.
		for (Frame f : Frame.getFrames()) {
			if (f.isShowing() && f instanceof JFrame && ((JFrame) f).getContentPane() instanceof ScaleControl) {
				frame = (JFrame) f;
			}
		}
		assertNotNull(frame);
		JComboBox<?> combo = (JComboBox<?>) frame.getContentPane().getComponent(0);
		assertTrue(combo.isEditable());
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < combo.getItemCount(); ++i) {
			items.add(combo.getItemAt(i));
		}
		assertEquals("[25, 50, 75, 100, 150, 200]", items.toString());
		assertEquals("100", combo.getSelectedItem());
		// Disposing stops this frame from matching later Frame.getFrames lookups.
		frame.dispose();
	}

	@Test
	public void chosenOrTypedPercentageScalesThePane() {
		List<LogRecord> logged = new ArrayList<LogRecord>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				logged.add(record);
			}

			public void flush() {
			}

			public void close() {
			}
		};
		Logger logger = Logger.getLogger(ScaleControl.class.getName());
		logger.addHandler(handler);
		// Without parent handlers, the expected log records stay out of the console; both settings
		// are restored after the block runs.
		logger.setUseParentHandlers(false);
		Images.onEdt(() -> {
			ScalablePane pane = new ScalablePane();
			pane.setScaleComponent(new JPanel());
			ScaleControl control = new ScaleControl();
			@SuppressWarnings("unchecked")
			JComboBox<Object> combo = (JComboBox<Object>) control.getComponent(0);
			control.setScalable(pane);
			// Attaching applies the selected "100", so the scale starts at 1.0.
			assertEquals(1.0, pane.getScaleX(), 0);

			combo.setSelectedItem("50");
			assertEquals(0.5, pane.getScaleX(), 0);
			assertEquals(0.5, pane.getScaleY(), 0);

			// Text that is not a whole number is logged and leaves the scale.
			combo.setSelectedItem("75%");
			assertEquals(0.5, pane.getScaleX(), 0);
			assertTrue(logged.size() > 0);

			// The trimmed text parses to 0, yet the scale becomes 0.01, so zero is raised to a
			// one-percent floor.
			combo.setSelectedItem(" 0 ");
			assertEquals(0.01, pane.getScaleX(), 0);
			assertEquals(0.01, pane.getScaleY(), 0);
			pane.dispose();
		});
		logger.removeHandler(handler);
		logger.setUseParentHandlers(true);
	}
}
