package cz.jalrofen.sanitka;

/* maps the mode values to the case indexes of the drag switch */
final class SwitchMap {
	/**
	 * Each block only records its index when the referenced Mode constant resolves; otherwise the
	 * entry stays 0 and no drag case runs.
	 */
	static final int[] caseIndexes = new int[Mode.values().length];
	static {
	    try {
	    	int mode = Mode.MOVE;
	    	caseIndexes[1] = 1;
	    } catch (NoSuchFieldError x) {
	      }

	    try {
	    	int mode = Mode.ZOOM_IN;
	    	caseIndexes[2] = 2;
	    } catch (NoSuchFieldError x) {
	      }

	    try {
	    	int mode = Mode.ZOOM_OUT;
	    	caseIndexes[3] = 3;
	    } catch (NoSuchFieldError x) {
	      }
		
		}

}
