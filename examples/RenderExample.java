/*
 * Builds one window that shows several of the library's rendering components in a single-column
 * grid and lets a ScaleControl scale that grid. main configures each component in turn, puts them
 * into one panel, hands the panel to a ScalablePane and binds the control to the pane before the
 * frame is shown. The first ImageLabel serves only as a factory: its font and foreground render
 * two strings to images. Those images are blurred and warped, then shown by a second ImageLabel.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Point;
import java.awt.font.TextAttribute;
import java.awt.image.BufferedImage;
import java.text.AttributedString;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

import com.dravivik.util.render.CharLabel;
import com.dravivik.util.render.FontButton;
import com.dravivik.util.render.FontLabel;
import com.dravivik.util.render.ImageLabel;
import com.dravivik.util.render.ImageUtil;
import com.dravivik.util.render.PerspectiveOp;
import com.dravivik.util.render.PerspectiveTransform;
import com.dravivik.util.render.RotatingIconLabel;
import com.dravivik.util.render.ScalablePane;
import com.dravivik.util.render.ScaleControl;

/**
 * The library's components in one window: a ScaleControl at the top scales the pane below.
 * Run after the build with: java -cp target/classes examples/RenderExample.java
 */
public class RenderExample {

	public static void main(String[] args) throws Exception {
		Font font = new Font(Font.SANS_SERIF, Font.BOLD, 28);

		FontLabel label = new FontLabel("Outlined label");
		label.setFont(font);
		label.setFillColor(Color.YELLOW);
		label.setOutlineColor(Color.BLUE);
		label.setOutlineWidth(2);

		FontButton button = new FontButton("Outlined button");
		button.setFont(font);
		button.setFillColor(Color.WHITE);
		button.setOutlineColor(Color.RED);

		AttributedString text = new AttributedString("Attributed text");
		text.addAttribute(TextAttribute.FONT, font);
		// Only the first ten characters, the word "Attributed", turn magenta; the rest carries
		// only the font.
		text.addAttribute(TextAttribute.FOREGROUND, Color.MAGENTA, 0, 10);
		// The point is the baseline origin: glyphs start at x 5 and stand on y 30, inside the
		// 40-pixel preferred height.
		CharLabel charLabel = new CharLabel(new Point(5, 30), text.getIterator());
		charLabel.setAntiAliasing(true);
		charLabel.setPreferredSize(new Dimension(300, 40));

		ImageLabel images = new ImageLabel();
		images.setFont(font);
		images.setForeground(Color.DARK_GRAY);
		// With false the blur keeps a halo of the blur size around the text, so the image grows by
		// 4 pixels in each direction.
		Image blurred = ImageUtil.getInstance().createBlurImage(
			images.createStringImage(null, "Blurred "), 2, 2, false);
		// A point (x, y) maps to ((x + 0.3 y) / w, y / w) with w = 0.004 x + 1, a shear whose
		// right side shrinks; at x 100, y 0 the point lands at 100 / 1.4, about 71.4.
		PerspectiveOp warp = new PerspectiveOp(
			new PerspectiveTransform(1, 0.3, 0, 0, 1, 0, 0.004, 0, 1), null);
		Image warped = warp.filter((BufferedImage) images.createStringImage(null, "Warped"), null);
		// Reassigned: this label shows both images, from index 0 on, two of them.
		images = new ImageLabel(new Image[] { blurred, warped }, 0, 2);

		RotatingIconLabel spinner = new RotatingIconLabel(UIManager.getIcon("OptionPane.informationIcon"));
		spinner.start();

		JPanel panel = new JPanel(new GridLayout(0, 1));
		panel.add(label);
		panel.add(button);
		panel.add(charLabel);
		panel.add(images);
		panel.add(spinner);

		ScalablePane pane = new ScalablePane();
		pane.setScaleComponent(panel);
		ScaleControl control = new ScaleControl();
		control.setScalable(pane);

		JFrame frame = new JFrame("RenderExample");
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.getContentPane().add(control, BorderLayout.NORTH);
		frame.getContentPane().add(pane, BorderLayout.CENTER);
		frame.setSize(420, 420);
		frame.setVisible(true);
	}
}
