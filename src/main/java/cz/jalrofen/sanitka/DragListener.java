package cz.jalrofen.sanitka;

final class DragListener implements org.eclipse.swt.c.t {
	  private MapView view;
	
	  DragListener(MapView view) {
	    this.view = view;
	  }

	  public final void a(org.eclipse.swt.c.s event) {
	    view.a();

	    synchronized (view.loadLock) {
	      // A drag starts only when nothing is loading and the button differs from the one already
	      // dragging.
	      if (view.loadLock[0] == 0 && view.dragState != event.a) {
	        view.dragStartX = event.b;
	        view.dragStartY = event.c;

	        if (view.mode == Mode.NONE) {
	          // dragging disabled
	          view.dragState = 0;
	        } else {
	          // Only button 1 starts a drag; other buttons leave dragState at 0.
	          view.dragState = (event.a == 1) ? event.a
	                                            : 0;
	          view.j();
	        }
	      }
	    }

	    // Passes whether a drag is now active.
	    view.j((view.dragState != 0));
	  }
	
	  public final void b(org.eclipse.swt.c.s event) {
	    if (view.dragState == event.a) {
	        view.dragState = 0;

	        // Absolute extent of the dragged rectangle in pixels, used to tell a drag from a
	        // click.
	        int dx = Math.abs(view.dragStartX - event.b);
	        int dy = Math.abs(view.dragStartY - event.c);

	        org.eclipse.swt.d.t start = view.toGeo(view.dragStartX, view.dragStartY);

	        // Mode values start at 1, hence the offset; unmapped modes map to 0 and match no case.
	        switch (SwitchMap.caseIndexes[view.mode - 1]) {
	        // === global move mode ===
	        case 1: {
	            // derive geographic coordinates out of screen coordinates
	            org.eclipse.swt.d.t end = view.toGeo(event.b, event.c);

	            // Shift the centre by the geographic drag vector so the point under the cursor
	            // follows it.
	            view.centerX += (start.a - end.a);
	            view.centerY += (start.b - end.b);

	            view.redrawMap();
	          } break;

	        // === zoom in and center ===
	        case 2: {
	            org.eclipse.swt.d.t end = view.toGeo((view.dragStartX
	                                              + event.b) / 2,
	                                              (view.dragStartY
	                                              + event.c) / 2);
	            view.centerX = end.a;
	            view.centerY = end.b;

	            // Tiny rectangles of 3 px or less on either side count as a click and simply
	            // double the scale.
	            if (dx > 3 && dy > 3) {
	              // The tighter axis fits the box to the canvas: 800x600 canvas, 200x100 box gives
	              // min(4, 6) = 4.
	              double scaleReal = Math.min((double)view.canvasWidth / dx,
	                                                      (double)view.canvasHeight / dy);


	              view.setScale(view.scale * scaleReal, null, true);
	            } else {
	             
	              view.setScale(view.scale * 2, (double[])null, true);
	            }
	          } break;

	        // === zoom out and center ===
	        case 3: {
	        	   org.eclipse.swt.d.t end = view.toGeo((view.dragStartX
	                                              + event.b) / 2,
	                                              (view.dragStartY
	                                              + event.c) / 2);
	            view.centerX = end.a;
	            view.centerY = end.b;

	            if (dx > 3 && dy > 3) {
	              // The larger ratio zooms out; the same 200x100 box on 800x600 divides scale by
	              // 6.
	              double scaleReal = Math.max((double)view.canvasWidth / dx,
	                                                      (double)view.canvasHeight / dy);

	              view.setScale(view.scale / scaleReal, (double[])null, true);
	            } else {
	              view.setScale(view.scale / 2, (double[])null, true);
	            }
	          } break;
	      }
	    }

	    view.j((view.dragState != 0));
	  }
	}
