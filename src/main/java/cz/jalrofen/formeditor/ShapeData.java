package cz.jalrofen.formeditor;

final class ShapeData {
	String name;

	boolean visible;

	double angle;

	double scaleX;

	double scaleY;

	double offsetX;

	double opacity;

	double weight;

	double tension;

	double[] points = null;

	double minValue;

	double maxValue;

	String unitText;

	String caption;

	/**
	 * The flag argument is not read; this constructor always sets visible to true.
	 */
	public ShapeData(String s, boolean visibleFlag) {
		name = s;
		visible = true;
		if (visible)
			angle = 0.0;
		opacity = 0.0;
	}

	public ShapeData(String s) {
		name = s;
		visible = false;
		opacity = 0.0;
	}
}
