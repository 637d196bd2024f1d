package cz.jalrofen.formeditor;

final class ShapeData {
	String text;

	boolean tag;

	double x;

	double y;

	double width;

	double lineHeight;

	double indent;

	double textHeight;

	double descent;

	double[] charOffsets = null;

	double baselineShift;

	double startNumber;

	String marker;

	String separator;

	/**
	 * The flag argument is not read; this constructor always sets tag to true.
	 */
	public ShapeData(String s, boolean visibleFlag) {
		text = s;
		tag = true;
		if (tag)
			x = 0.0;
		indent = 0.0;
	}

	public ShapeData(String s) {
		text = s;
		tag = false;
		indent = 0.0;
	}
}
