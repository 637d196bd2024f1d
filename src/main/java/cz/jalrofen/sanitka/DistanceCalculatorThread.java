package cz.jalrofen.sanitka;

import cz.jalrofen.sanitka.report.RouteDialog;

import java.util.ArrayList;

/**
 * Computes the road distance (km) between two places with the route library, off the UI thread;
 * Sanitka.calculateInThread waits for it and takes result or error. An end without coordinates
 * (hasRuian 0) is passed by its identifiers only.
 */
final class DistanceCalculatorThread extends Thread {
	private long street1, town1, district1, address1, street2, town2, district2, address2, t;
	private int hasRuian1, hasRuian2, transport;
	private double x1, y1, x2, y2;
	double result = 0.;
	Throwable error = null;

	DistanceCalculatorThread(long street1, long town1, long district1, long address1, int hasRuian1, double x1, double y1, long street2, long town2,
			long district2, long address2, int hasRuian2, double x2, double y2, long t, int transport, long tSec) {
		this.street1 = street1;
		this.town1 = town1;
		this.district1 = district1;
		this.address1 = address1;
		this.hasRuian1 = hasRuian1;
		this.x1 = x1;
		this.y1 = y1;
		this.street2 = street2;
		this.town2 = town2;
		this.district2 = district2;
		this.address2 = address2;
		this.hasRuian2 = hasRuian2;
		this.x2 = x2;
		this.y2 = y2;
		this.t = t;
		this.transport = transport;
	}

	@Override
	public final void run() {
		try {
			// One-element array the query fills with the route's cost, e.g. 12345 m becomes 12.345
			// km.
			long[] cost = new long[1];
			// AppContext.distanceMethod is a shared static, so it is set on this thread just
			// before the query.
			AppContext.distanceMethod = transport;
			// The identifiers are narrowed to int; an end with hasRuian 0 passes null coordinates.
			RouteDialog.decodeTrack((int) street1, (int) town1, (int) district1, (int) address1, hasRuian1 != 0 ? Double.valueOf(x1) : null,
					hasRuian1 != 0 ? Double.valueOf(y1) : null, (int) street2, (int) town2, (int) district2, (int) address2,
					hasRuian2 != 0 ? Double.valueOf(x2) : null, hasRuian2 != 0 ? Double.valueOf(y2) : null, t, new ArrayList(), cost);
			// the route's cost is its length in metres; a failed query gives its negative code
			result = Sanitka.pathResult < 0 ? Sanitka.pathResult : cost[0] / 1000.;
		} catch (Throwable e) {
			// Any throwable, errors included, is kept for the waiting caller instead of ending the
			// thread unseen.
			error = e;
		}
	}
}
