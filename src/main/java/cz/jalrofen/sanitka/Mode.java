package cz.jalrofen.sanitka;

/**
 * Pointer modes of the map view (MapView.mode). The values start at 1: SwitchMap.caseIndexes is
 * indexed by mode - 1 and gives 1 for MOVE, 2 for ZOOM_IN and 3 for ZOOM_OUT; NONE and ROUTE (the
 * route dialog's view) start no drag action.
 */
public final class Mode {
	/**
	 * Changing a value shifts which SwitchMap.caseIndexes entry the mode reads.
	 */
	public static final int NONE = 1, MOVE = 2, ZOOM_IN = 3, ZOOM_OUT = 4, ROUTE = 5;

	public static int[] values() {
		return new int[] { NONE, MOVE, ZOOM_IN, ZOOM_OUT, ROUTE };
	}

	private Mode() {
	}
}
