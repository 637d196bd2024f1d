/*
 * Turns left-button drags on the map view into one of three actions chosen by the view's mode: pan
 * by the drag distance, zoom in on the dragged box, or zoom out from it. mouseDown stores the
 * press point and drag state on the view, and mouseUp reads them back, clears the state and
 * applies the action.
 */
package cz.jalrofen.sanitka;

final class DragListener extends org.eclipse.swt.events.MouseAdapter {
	  private MapView view;
	
	  DragListener(MapView view) {
	    this.view = view;
	  }

	  public final void mouseDown(org.eclipse.swt.events.MouseEvent event) {
	    view.setFocus();

	    synchronized (view.loadLock) {
	      // A press starts a drag only while loadLock[0] is 0 and no drag with this button is
	      // already active; otherwise the stored start point stays as it was.
	      if (view.loadLock[0] == 0 && view.dragState != event.button) {
	        view.dragStartX = event.x;
	        view.dragStartY = event.y;

	        if (view.mode == Mode.NONE) {
	          // dragging disabled
	          view.dragState = 0;
	        } else {
	          // Only the left button (1) starts a drag; any other button leaves dragState at 0, so
	          // mouseUp ignores its release.
	          view.dragState = (event.button == 1) ? event.button
	                                            : 0;
	          view.redraw();
	        }
	      }
	    }

	    // Capture keeps mouse events going to the view if the pointer leaves it during a drag.
	    view.setCapture((view.dragState != 0));
	  }
	
	  public final void mouseUp(org.eclipse.swt.events.MouseEvent event) {
	    if (view.dragState == event.button) {
	        view.dragState = 0;

	        int dx = Math.abs(view.dragStartX - event.x);
	        int dy = Math.abs(view.dragStartY - event.y);

	        org.eclipse.swt.graphics.Point start = view.toGeo(view.dragStartX, view.dragStartY);

	        switch (SwitchMap.caseIndexes[view.mode - 1]) {
	        // === global move mode ===
	        case 1: {
	            // derive geographic coordinates out of screen coordinates
	            org.eclipse.swt.graphics.Point end = view.toGeo(event.x, event.y);

	            // The center moves by the press point minus the release point in geographic units;
	            // for example, press at x 100 and release at x 120 lowers centerX by 20.
	            view.centerX += (start.x - end.x);
	            view.centerY += (start.y - end.y);

	            view.updateMap();
	          } break;

	        // === zoom in and center ===
	        case 2: {
	            org.eclipse.swt.graphics.Point end = view.toGeo((view.dragStartX
	                                              + event.x) / 2,
	                                              (view.dragStartY
	                                              + event.y) / 2);
	            view.centerX = end.x;
	            view.centerY = end.y;

	            // A box of 3 pixels or less on either side counts as a click and zooms by a fixed
	            // factor of 2.
	            if (dx > 3 && dy > 3) {
	              // The smaller ratio keeps the whole box visible: on an 800x600 canvas a 200x100
	              // box gives min(4, 6) = 4, so the scale is multiplied by 4.
	              double scaleReal = Math.min((double)view.canvasWidth / dx,
	                                                      (double)view.canvasHeight / dy);


	              view.setScale(view.scale * scaleReal, null, true);
	            } else {
	             
	              view.setScale(view.scale * 2, null, true);
	            }
	          } break;

	        // === zoom out and center ===
	        case 3: {
	        	   org.eclipse.swt.graphics.Point end = view.toGeo((view.dragStartX
	                                              + event.x) / 2,
	                                              (view.dragStartY
	                                              + event.y) / 2);
	            view.centerX = end.x;
	            view.centerY = end.y;

	            if (dx > 3 && dy > 3) {
	              // The larger ratio is used here, so the same 200x100 box on 800x600 divides the
	              // scale by 6.
	              double scaleReal = Math.max((double)view.canvasWidth / dx,
	                                                      (double)view.canvasHeight / dy);

	              view.setScale(view.scale / scaleReal, null, true);
	            } else {
	              view.setScale(view.scale / 2, null, true);
	            }
	          } break;
	      }
	    }

	    view.setCapture((view.dragState != 0));
	  }
	}
