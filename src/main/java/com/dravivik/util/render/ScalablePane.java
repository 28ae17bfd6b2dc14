/*
 * A pane that shows one Swing component at a chosen horizontal and vertical scale. At 1.0 on both
 * axes the component is an ordinary child of this pane. At any other scale it lives in a holder
 * inside a hidden frame that has been made displayable; this pane paints that holder through a
 * scaled Graphics and sends the scaled-back mouse coordinates to the frame. setScale, setScaleX
 * and setScaleY move the component between the two homes only when the scale crosses 1.0. Each
 * validation recomputes the holder size as the pane size divided by the scale.
 */
package com.dravivik.util.render;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;

public class ScalablePane extends JPanel{
	

	private static final long serialVersionUID = -4208695786386252565L;
	
	/**
	 * The displayed component; while it is null, processEvent drops events and paintComponent
	 * paints only the background.
	 */
	private JComponent        fieldScaleComponent = null;
	private ScaleComponent    paintComponent      = new ScaleComponent();
    
    /**
     * Exactly 1.0 on both axes means unscaled, and isScaled compares exactly, so 1.0000001 already
     * routes through the holder.
     */
    private double            scaleX              = 1.0;
    private double            scaleY              = 1.0;
    
    /**
     * Protected so that ScalableRepaintManager, in the same package, can check whether a component
     * sits inside this frame.
     */
    protected JFrame          eventHandlerFrame   = new ScaleFrame();
    
    /**
     * Passed to enableEvents while scaled, so processEvent receives these kinds even when no
     * listener is registered.
     */
    public static final long  allEvents           = AWTEvent.COMPONENT_EVENT_MASK
        | AWTEvent.CONTAINER_EVENT_MASK | AWTEvent.FOCUS_EVENT_MASK | AWTEvent.KEY_EVENT_MASK
        | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
        | AWTEvent.ADJUSTMENT_EVENT_MASK | AWTEvent.TEXT_EVENT_MASK
        | AWTEvent.INPUT_METHOD_EVENT_MASK;
    
    private static final Logger logger = Logger.getLogger(ScalablePane.class.getName());
    

 	class ScaleFrame extends JFrame{
		private static final long serialVersionUID = 6334530845532131987L;

		public void setContentPane(Container c){
			System.out.println("!!!! FRAME-SET-CONTENTPANE: "+c);
			super.setContentPane(c);
		}		
	}
		
	/**
	 * Ignores both setBounds forms, so neither the frame's layout nor the renderer pane used while
	 * painting can resize it; only setScaleBounds changes its bounds.
	 */
	class ScaleComponent extends JComponent{
		
		private static final long serialVersionUID = 2736630614313239656L;
		
		public ScaleComponent(){
			super();
			// A 1x1 grid stretches the single child to the holder's full size.
			setLayout(new GridLayout(1,1));
		}
		
		public void setBounds(int x, int y, int w, int h){
			return;
		}
		
		public void setBounds(Rectangle r){
			return;
		}
		
		public void setScaleBounds(Rectangle r){
			super.setBounds(r.x, r.y, r.width, r.height);
		}

	}
	
	public ScalablePane() {
		super();
      	initialize();
	}

	private void initializeScalablePane() {
		try{	
        	setUpEventHandlerFrame();
		}catch(Throwable exception){
			handleException(exception);
		}
	}

	
	private void dispatchEventToPeer(AWTEvent peerEv){
		
		if(peerEv==null) return;
		
		// Posts to the system queue, so the event is handled later, not inside the current call.
		getToolkit().getSystemEventQueue().postEvent(peerEv);
	}

	/**
	 * Going back to 1.0 returns the component to this pane, unregisters from the repaint manager
	 * and disables the extra events. The hidden event frame is released too.
	 */
	public void dispose(){
		setScale(1.0, 1.0);
		eventHandlerFrame.dispose();
	}

	public Dimension getPreferredSize(){
		if(!isScaled()){
			return super.getPreferredSize();
		}
		
		// The holder's preferred size comes from its child, for example 200x100 at scale 0.9 gives
		// 180x90, truncated.
		Dimension pref = paintComponent.getPreferredSize();
		return new Dimension(
			(int)(pref.getWidth() * getScaleX()),
			(int)(pref.getHeight() * getScaleY()));
	}

	public JComponent getScaleComponent(){
		return fieldScaleComponent;
	}

	public double getScaleX(){
		return scaleX;
	}

	public double getScaleY(){
		return scaleY;
	}



	/**
	 * Returns the child at (x, y) if it is visible; when the child found is hidden, it falls back
	 * to the first visible child, in index order, whose contains(x, y) accepts the same point.
	 */
	static Component getVisibleComponentAt(Container container, int x, int y){
		
		if(container==null){
			return null;
		}
		
		Component comp = container.getComponentAt(x,y);
		
		// The point hit the container itself and none of its children.
		if(comp==container){
			return null;
		}
		
		if(comp!=null && comp.isVisible()){
			return comp;
		}
		
		synchronized (container.getTreeLock()){ 
			int num = container.getComponentCount();
			for(int c=0;c<num;c++){
				comp=container.getComponent(c);
				if(comp.isVisible() && comp.contains(x,y)){
					return comp;
				}
			}
			return null;
		}
	}



	private void handleComponentEvent(ComponentEvent cev, JComponent peer){
		
		// A resize of this pane changes the holder size, so validate recomputes it; the event is
		// not forwarded.
		if(cev.getID()==ComponentEvent.COMPONENT_RESIZED && cev.getSource()==this){
			validate();
			logger.fine("resized to: "+paintComponent.getBounds());
			return;
		}

		if(cev.getID()==ComponentEvent.COMPONENT_RESIZED){	
			logger.fine("resized: " + cev);
		}
		
		if(cev.getID()==ComponentEvent.COMPONENT_MOVED){
			logger.fine("moved: " + cev);
		}
		
		// Other component events are reposted with the scaled component as their source.
		dispatchEventToPeer(
			new ComponentEvent(peer, cev.getID()));
	}

	private void handleException(Throwable exception) {
		logger.fine("--------- UNCAUGHT EXCEPTION ---------");
        logger.log(Level.SEVERE, exception.getMessage(), exception);
	}

	private void handleMouseEvent(MouseEvent mev, JComponent peer){

		// Pane coordinates are divided by the scale, for example (45, 90) at scale 0.5 becomes
		// (90, 180) in holder coordinates.
		int x = (int)(mev.getX() / getScaleX());
		int y = (int)(mev.getY() / getScaleY());

		// SwingUtilities.paintComponent in paintComponent moves the holder under a renderer pane
		// inside this pane, so it is put back into the frame before the frame resolves the mouse
		// target.
		eventHandlerFrame.getContentPane().add(paintComponent);
		
		// The frame's coordinates include its border, so the insets are added to reach the content
		// area.
		Insets insets = eventHandlerFrame.getInsets();
		
		MouseEvent newEv =
			new MouseEvent(eventHandlerFrame, mev.getID(), mev.getWhen(),
				mev.getModifiersEx(), 
				insets.left + x, insets.top + y,
				mev.getClickCount(), mev.isPopupTrigger(), mev.getButton());
	
		eventHandlerFrame.dispatchEvent(newEv);
		
	}

	private void initConnections() throws Exception {
	}

	private void initialize() {
		try{	
			// Default name and size; exceptions during setup are logged and the pane stays usable.
			setName("ProjectUI");
			setBounds(new Rectangle(0,0,339,149));
			setLayout(new GridLayout());
			setMaximumSize(new Dimension(Integer.MAX_VALUE,Integer.MAX_VALUE));
			setMinimumSize(new Dimension(0,0));
			setSize(339,149);
			initConnections();
			initializeScalablePane();
		}catch(Throwable exception){
			handleException(exception);
		}
	}

	public boolean isScaled(){
		return scaleX!=1.0 || scaleY!=1.0;
	}

	/**
	 * Demo that shows a JTree at 90% in a frame.
	 */
	public static void main(String [] args){
		try{
			JFrame frame = new JFrame();
			ScalablePane aScalablePane = new ScalablePane();
			JComponent comp = new JTree();
			aScalablePane.setScaleComponent(comp);
			aScalablePane.setScaleX(.90);
			aScalablePane.setScaleY(.90);
			
			frame.setContentPane(aScalablePane);
			frame.setSize(aScalablePane.getSize());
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
			System.err.println("Exception occurred in main() of com.dravivik.conv.ProjectUI");
			logger.log(Level.SEVERE, exception.getMessage(), exception);
		}
	}



	public void paintComponent(Graphics g){
		
		if(!isScaled()){
			super.paintComponent(g);
			return;
		}
		
		// Only the clip area is cleared before the holder is painted over it.
		Rectangle bounds = g.getClipBounds();
		
		if(isOpaque()){
			g.setColor(getBackground());
			g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		}
		
		if(g instanceof Graphics2D){
			Graphics2D g2 = (Graphics2D)g;
			// With a Graphics2D, the holder paints in its own unscaled coordinates and the drawing
			// lands scaled on the pane.
			g2.scale(getScaleX(), getScaleY());
		}
		
		Component comp = paintComponent;
		if(comp != null && getScaleComponent()!=null){
			// The holder is validated first, so its child lays out at the size set by
			// validateScaleComponent.
			comp.validate();
			SwingUtilities.paintComponent(g, comp, this, comp.getBounds());
		}
	}

	protected void processEvent(AWTEvent ev){
	
		if(!isScaled()){
			super.processEvent(ev);
			return;
		}
		
		JComponent peer = getScaleComponent();
		// Scaled with no component: every event is discarded.
		if(peer==null) return;
		
		if(ev instanceof MouseEvent){
			handleMouseEvent((MouseEvent)ev, peer);
			return;
		}
		
		if(ev instanceof ComponentEvent){
			handleComponentEvent((ComponentEvent)ev, peer);
			return;
		}
		
		// Other kinds, such as key and focus events enabled by allEvents, are only logged.
		logger.fine("unknown event: " + ev);
	}

	
	private void setUpEventHandlerFrame() {

		// Showing and then hiding the frame at negative coordinates makes it displayable without
		// leaving it visible.
		eventHandlerFrame.setBounds(-2500,-2500, 2000, 2000);
		eventHandlerFrame.setVisible(true);
		eventHandlerFrame.setVisible(false);
	}

	private void scaleScaleComponent(){

		JComponent scaleComponent = getScaleComponent();
			
		if(isScaled()){
			// The first call also installs the scalable repaint manager as the current Swing
			// RepaintManager.
			ScalableRepaintManager.getDefaultScalableRepaintManager().addScalablePane(this);
			enableEvents(allEvents);
			// The component moves out of this pane into the holder, and the holder moves into the
			// frame.
			paintComponent.removeAll();
			if(scaleComponent!=null){
				paintComponent.add(scaleComponent);
			}
			// The frame is displayable, so the holder lays out there before its first paint.
			eventHandlerFrame.getContentPane().add(paintComponent);
		}else{
			disableEvents(allEvents);
			ScalableRepaintManager.getDefaultScalableRepaintManager().removeScalablePane(this);
			// Removes every child of this pane, the renderer pane left by painting included,
			// before the component is added back directly.
			removeAll();
			if(scaleComponent!=null){
				add(scaleComponent);
			}
		}
	}

	public void setScale(double newScaleX, double newScaleY){
		
		boolean wasScaled = isScaled();

		scaleY = newScaleY;
		scaleX = newScaleX;

		boolean scaled = isScaled();
		// Only crossing 1.0 moves the component: 1.0 to 0.9 moves it into the holder, while 0.9 to
		// 0.5 only resizes the holder.
		if(scaled!=wasScaled){
			scaleScaleComponent();
		}
		
		// Runs on every call, so the holder always matches the new scale.
		validateScaleComponent();
	}

	public void setScaleComponent(JComponent scaleComponent){
		
		fieldScaleComponent = scaleComponent;
		scaleScaleComponent();		
		validateScaleComponent();
	}


	public void setScaleX(double newScaleX){
		
		boolean wasScaled = isScaled();

		scaleX = newScaleX;

		boolean scaled = isScaled();
		if(scaled!=wasScaled){
			scaleScaleComponent();
		}

		validateScaleComponent();
	}



	public void setScaleY(double newScaleY){
		
		boolean wasScaled = isScaled();

		scaleY = newScaleY;
		
		boolean scaled = isScaled();
		if(scaled!=wasScaled){
			scaleScaleComponent();
		}
		
		validateScaleComponent();
	}



	public void validate(){
		super.validate();
		validateScaleComponent();
	}

	
	private void validateScaleComponent(){
		
		// For example, a 339x149 pane at 0.9 gives a 376x165 holder, each value truncated.
		int width = (int)(getWidth()/getScaleX());
		int height = (int)(getHeight()/getScaleY());
		
		paintComponent.setScaleBounds(new Rectangle(0, 0, width, height));
		
		paintComponent.validate();
	}

	protected void validateTree(){
		super.validateTree();
		validateScaleComponent();
	}
}
