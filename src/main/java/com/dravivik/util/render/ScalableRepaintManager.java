/*
 * A RepaintManager, created once and installed as Swing's current manager, that redirects repaint
 * requests from components shown in a scaled ScalablePane. ScalablePane registers and unregisters
 * itself as its scale crosses 1.0. A dirty region from the scaled component or any descendant is
 * summed into holder coordinates, scaled and queued as a repaint of the pane, while other
 * components use the normal path. A counter drops all repaint and invalidation requests raised
 * during paintDirtyRegions.
 */
package com.dravivik.util.render;

import java.awt.Component;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.RepaintManager;

public class ScalableRepaintManager extends RepaintManager {

		/**
		 * Set by the first getDefaultScalableRepaintManager call and reused afterwards.
		 */
		static ScalableRepaintManager defaultScalableRepaintManager = null; 
		
		Vector scalablePanes = new Vector();
		/**
		 * Nesting depth of paintDirtyRegions; above zero, addDirtyRegion and addInvalidComponent
		 * return at once.
		 */
		int painting = 0;
		
		private static final Logger logger = 
			Logger.getLogger(ScalableRepaintManager.class.getName());
		
		private ScalableRepaintManager(){
			super();
		}

		public void addDirtyRegion(JComponent c, int x, int y, int w, int h){
			
			// Requests raised while painting, from any component, are dropped, so a paint cannot
			// queue another.
			if(painting>0) return;
			
			if(c==null) return;
			
			if(w<1 || h<1) return;
			
			ScalablePane pane = getScalablePane(c);
			if(pane!=null){	
				Rectangle bounds = translate(c, new Rectangle(x,y,w,h), pane);
				// The pane, not the hidden child, is repainted, because only the pane is on
				// screen.
				pane.repaint(bounds.x, bounds.y, bounds.width, bounds.height);
				return;
			}
			super.addDirtyRegion(c, x, y, w, h);
		}
		
		
		public void addInvalidComponent(JComponent invalidComponent){
			
			if(painting>0) return;
			
			if(invalidComponent==null) return;
			
			ScalablePane pane = getScalablePane(invalidComponent);
			if(pane!=null){	
				Rectangle rect = translate(invalidComponent, new Rectangle(0,0,
					invalidComponent.getWidth(),
					invalidComponent.getHeight()), pane);
				logger.fine("invalid component: "+rect+" => "+invalidComponent.getName());
			}
			// Invalid components inside a scaled pane are only logged with their translated area
			// and still go to the normal validation queue.
			super.addInvalidComponent(invalidComponent);
		}
		
		public void addScalablePane(ScalablePane pane){
			// A pane is kept at most once.
			if(scalablePanes.indexOf(pane)>=0) return;
			scalablePanes.addElement(pane);
		}
		
		public static ScalableRepaintManager getDefaultScalableRepaintManager(){
			if(defaultScalableRepaintManager==null){
				defaultScalableRepaintManager = new ScalableRepaintManager();
				RepaintManager.setCurrentManager(defaultScalableRepaintManager);
			}
			return defaultScalableRepaintManager;
		}
		
		private ScalablePane getScalablePane(JComponent c){
			
			if(c==null) return null;
			
			for(Enumeration en=scalablePanes.elements();en.hasMoreElements();){
				ScalablePane pane = (ScalablePane)en.nextElement();
				
				// The first registered scaled pane whose component is c or an ancestor of c wins;
				// unscaled panes are skipped.
				if(!pane.isScaled()) continue;
				
				JComponent scaleComp = pane.getScaleComponent();
				if(scaleComp==null) continue;

				if(scaleComp==c || scaleComp.isAncestorOf(c)){
					return pane;
				}
				
				if(pane.eventHandlerFrame.isAncestorOf(c)){
					logger.fine("repaint-Anchestor is FRAME!!");
				}
			}
			return null;
		}


		public void paintDirtyRegions(){
			painting++;
			// Errors from painting are logged, so the counter is always decremented and later
			// requests are not dropped for good.
			try{
				super.paintDirtyRegions();
			}catch(Throwable e){
				logger.log(Level.SEVERE, e.getMessage(), e);
			}
			painting--;
		}


		public void removeScalablePane(ScalablePane pane){
			if(scalablePanes.indexOf(pane)<0) return;
			scalablePanes.removeElement(pane);
		}

		
		/**
		 * Sums offsets up to the holder, frame or root pane, then scales; r is changed in place.
		 * For example, with a child at offset (15,25) of size 15x15 and scale 0.5, the origin is
		 * truncated to (7,12) and the far corner rounded up to (15,20), giving 8x8.
		 */
		private Rectangle translate(JComponent c, Rectangle r, ScalablePane sp){
			
			for(Component comp=c;comp!=null;comp=comp.getParent()){
				// Summing stops at the holder, the hidden frame or a root pane, so offsets come
				// out in holder coordinates.
				if(comp instanceof ScalablePane.ScaleComponent)break;
				if(comp instanceof ScalablePane.ScaleFrame)break;
				if(comp instanceof JRootPane)break;
				r.x+=comp.getX(); 
				r.y+=comp.getY();
			}
			double scaleX = sp.getScaleX();
			double scaleY = sp.getScaleY();
				
			// The far edges are rounded up, so every pane pixel that the region touches is kept.
			r.width = (int) Math.ceil((r.x + r.width) * scaleX) - (int)(r.x * scaleX);
			r.height = (int) Math.ceil((r.y + r.height) * scaleY) - (int)(r.y * scaleY);
			
			r.x = (int)(r.x * scaleX);
			r.y = (int)(r.y * scaleY);
		
			
			return r;
		}

	
}
