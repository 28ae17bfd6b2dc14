/*
 * A panel with an editable combo box of percentages that sets the scale of one assigned
 * ScalablePane. A selection in the combo box, or assigning a pane through setScalable, calls
 * action_Scale. action_Scale parses the selected text as an integer percent and applies it to both
 * axes. setScalable fires a "scalable" property change that the control's own listener receives.
 * Parse and other errors in these handlers are logged, not thrown.
 */
package com.dravivik.util.render;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ScaleControl extends JPanel{
	
	/**
	 * Receives item events from the combo box and the control's own property changes.
	 */
	class EventHandler implements ItemListener, PropertyChangeListener{
		
		public void itemStateChanged(ItemEvent e){
			// A selection change fires both a deselect and a select event, so action_Scale runs
			// twice; applying the same scale twice gives the same result.
			if(e.getSource()==ScaleControl.this.getComboBox()){
				ScaleControl.this.onItemChanged(e);
			}
		}
		
		public void propertyChange(PropertyChangeEvent evt){
			if(evt.getSource()==ScaleControl.this){
				// Only the "scalable" property reapplies the selected scale to the newly assigned
				// pane.
				if(evt.getPropertyName().equals("scalable")) 
					ScaleControl.this.onScalableChanged(evt);
			}
		}
		
	}
	
	private static final long serialVersionUID = 735406505943926922L;
	
	EventHandler       eventHandler       = new EventHandler();
	
	private JComboBox  comboBox           = null;
	private ScalablePane        fieldScalable      = null;
	
	private static final Logger logger = Logger.getLogger(ScaleControl.class.getName());

	public ScaleControl() {
		super();
        initialize();
	}

	/**
	 * initialize() sets the GridBagLayout that the combo box needs, in place of a given layout.
	 */
	public ScaleControl(LayoutManager layout) {
		super(layout);
		initialize();
	}

	public ScaleControl(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
		initialize();
	}

	public ScaleControl(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
		initialize();
	}

	private void action_Scale() {

		ScalablePane pane = getScalable();

		if(pane==null) return;

		// In an editable combo box this may be typed text as well as a listed item.
		Object item = getComboBox().getSelectedItem();

		if(item==null) return;

		String s = item.toString();

		// Non-integer text such as "75%" throws NumberFormatException, which onItemChanged catches
		// and logs.
		int i = Integer.parseInt(s.trim());

		// For example "150" gives 1.5 and "25" gives 0.25.
		double scale = i / 100.0;

		// Zero or negative entries are raised to 0.01, so validateScaleComponent never divides by
		// zero.
		if(scale<.01) scale = .01;

		// The X call alone may move the component into the holder; the Y call then only resizes
		// it.
		pane.setScaleX(scale);
		pane.setScaleY(scale);
		// validate and repaint make the pane lay out and redraw at the new scale at once.
		pane.validate();
		pane.repaint();
	}

	private void onItemChanged(ItemEvent e) {
		try{	
			action_Scale();
		}catch(Throwable exception){
			handleException(exception);
		}
	}
	private void onScalableChanged(PropertyChangeEvent evt) {
		try{	
			scalableChanged(getScalable());
		}catch(Throwable exception){
			handleException(exception);
		}
	}
	private void initializeScaleControl() {
		try{	
			initializeItems();
		}catch(Throwable exception){
			handleException(exception);
		}
	}
	private JComboBox getComboBox() {
		if(comboBox == null){
			try{	
				comboBox = new JComboBox();
				comboBox.setName("JComboBox1");
				comboBox.setOpaque(false);
				comboBox.setEditable(true);
			}catch(Throwable exception){
				handleException(exception);
			}
		}
		return comboBox;
	}


	public ScalablePane getScalable() {
		return fieldScalable;
	}

	private void handleException(Throwable exception) {
		logger.fine("--------- UNCAUGHT EXCEPTION ---------");
	         logger.log(Level.SEVERE, exception.getMessage(), exception);
	}

	private void initConnections() throws Exception {
		// Listeners are attached before initializeItems, so selecting "100" there reaches
		// action_Scale, which returns because no pane is set yet.
		getComboBox().addItemListener(eventHandler);
		addPropertyChangeListener(eventHandler);
	}

	private void initialize() {
		try{	
			setName("ScaleControl");
			// Replaces any layout given to a constructor, so the combo box fills the panel.
			setLayout(new GridBagLayout());
			setSize(201,46);
			
			GridBagConstraints constraintsJComboBox1 = new GridBagConstraints();
			constraintsJComboBox1.gridx = 0; constraintsJComboBox1.gridy = 0;
			constraintsJComboBox1.fill = GridBagConstraints.BOTH;
			constraintsJComboBox1.weightx = 1.0; constraintsJComboBox1.weighty = 1.0;
			add(getComboBox(), constraintsJComboBox1);

			initConnections();
			initializeScaleControl();
		}catch(Throwable exception){
			handleException(exception);
		}
	}


	/**
	 * Demo that shows the control alone in a frame.
	 */
	public static void main(String [] args){
    try{
        
        JFrame frame = new JFrame();
        ScaleControl aScaleControl = new ScaleControl();
        
        frame.setContentPane(aScaleControl);
        frame.setSize(aScaleControl.getSize());
        frame.addWindowListener(new java.awt.event.WindowAdapter(){
            public void windowClosing(java.awt.event.WindowEvent e){
                System.exit(0);
            }
        });
        frame.setVisible(true);
        Insets insets = frame.getInsets();
        frame.setSize(frame.getWidth() + insets.left + insets.right, frame.getHeight() +
                insets.top + insets.bottom);
        frame.setVisible(true);
    }catch(Throwable exception){
        System.err.println("Exception occurred in main() of javax.swing.JPanel");
         logger.log(Level.SEVERE, exception.getMessage(), exception);
    }
}

	private void initializeItems() {
		getComboBox().addItem("25");
		getComboBox().addItem("50");
		getComboBox().addItem("75");
		getComboBox().addItem("100");
		getComboBox().addItem("150");
		getComboBox().addItem("200");
		// The starting selection, 100%, leaves an assigned pane unscaled.
		getComboBox().setSelectedItem("100");
	}

	private void scalableChanged(ScalablePane scalable) {
		// Clearing the pane applies nothing and leaves the last pane at its scale.
		if(scalable==null) return;
		action_Scale();
	}

	public void setScalable(ScalablePane scalable) {
		ScalablePane oldValue = fieldScalable;
		fieldScalable = scalable;
		// firePropertyChange skips equal old and new values, so assigning the same pane again does
		// not reapply the scale.
		firePropertyChange("scalable", oldValue, scalable);
	}

}
