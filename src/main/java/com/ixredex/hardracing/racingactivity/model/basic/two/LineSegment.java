/*
 * Point-to-segment distance and segment intersection, offered as static helpers on raw coordinates
 * or Point2D values; an instance keeps two endpoints and measures distance from them with the same
 * squared-distance routine.
 */
package com.ixredex.hardracing.racingactivity.model.basic.two;

public class LineSegment {

	private Point2D origin, end;

	public LineSegment(Point2D ori, Point2D end) {
		this.setOrigin(ori);
		this.setEnd(end);
	}

	/**
	 * Squared distance from (px, py) to the segment. If the point projects before the origin, the
	 * full squared distance to the origin is used. Otherwise the offset is retaken from the end:
	 * past the end gives the squared end distance, else the squared projection is subtracted. For
	 * (0,0)-(4,0) and point (2,3) that is 4 + 9 - 64/16 = 9. A zero-length segment takes the first
	 * branch, so it never divides by zero.
	 */
	public static double ptSegDistSq(double x1, double y1, double x2,
			double y2, double px, double py) {

		double segX = x2 - x1;
		double segY = y2 - y1;
		double relX = px - x1;
		double relY = py - y1;

		double projlenSq;

		if (relX * segX + relY * segY <= 0.0) {
			// Point lies before the origin of the segment.
			projlenSq = 0.0;
		} else {
			// Measure from the end of the segment instead.
			relX = segX - relX;
			relY = segY - relY;
			double dotprod = relX * segX + relY * segY;
			if (dotprod <= 0.0) {
				projlenSq = 0.0;
			} else {
				projlenSq = dotprod * dotprod / (segX * segX + segY * segY);
			}
		}

		// Rounding can make the subtraction slightly negative; clamping keeps the square root in
		// ptSegDist defined.
		double lenSq = relX * relX + relY * relY - projlenSq;
		if (lenSq < 0.0) {
			lenSq = 0.0;
		}
		return lenSq;
	}

	public static double ptSegDist(Point2D LineA, Point2D LineB, Point2D p) {
		return ptSegDist(LineA.getX(), LineA.getY(), LineB.getX(),
				LineB.getY(), p.getX(), p.getY());
	}

	public static double ptSegDist(double x1, double y1, double x2, double y2,
			double px, double py) {
		return Math.sqrt(ptSegDistSq(x1, y1, x2, y2, px, py));
	}

	public static Point2D lineSegIntersect(Point2D A, Point2D B, Point2D C,
			Point2D D) {
		return lineSegIntersect(A.getX(), A.getY(), B.getX(), B.getY(),
				C.getX(), C.getY(), D.getX(), D.getY());
	}

	/**
	 * Intersection of the segments AB and CD, or null when they do not meet or the denominator is
	 * zero (parallel or collinear lines).
	 */
	public static Point2D lineSegIntersect(double x1, double y1, double x2,
			double y2, double x3, double y3, double x4, double y4) {
		double denom = ((x1 - x2) * (y3 - y4)) - ((y1 - y2) * (x3 - x4));
		if (denom == 0)
			return null;
		// Intersection of the two infinite lines by the determinant formula, before the range
		// checks below.
		double px = ((x1 * y2 - y1 * x2) * (x3 - x4) - (x1 - x2)
				* (x3 * y4 - y3 * x4))
				/ denom;
		double py = ((x1 * y2 - y1 * x2) * (y3 - y4) - (y1 - y2)
				* (x3 * y4 - y3 * x4))
				/ denom;
		Point2D toReturn = new Point2D(px, py);
		// The point is kept only if it lies within both segments' x and y ranges.
		if (toReturn.getX() < Math.min(x1, x2)
				|| toReturn.getX() > Math.max(x1, x2)
				|| toReturn.getY() < Math.min(y1, y2)
				|| toReturn.getY() > Math.max(y1, y2)) {
			return null;
		}
		if (toReturn.getX() < Math.min(x3, x4)
				|| toReturn.getX() > Math.max(x3, x4)
				|| toReturn.getY() < Math.min(y3, y4)
				|| toReturn.getY() > Math.max(y3, y4)) {
			return null;
		}
		return toReturn;
	}

	public Point2D getOrigin() {
		return origin;
	}

	/**
	 * Stores the given point itself, so later changes to that point move the segment.
	 */
	public void setOrigin(Point2D origin) {
		this.origin = origin;
	}

	public Point2D getEnd() {
		return end;
	}

	public void setEnd(Point2D end) {
		this.end = end;
	}

	public double ptSegDist(double px, double py) {
		return Math.sqrt(ptSegDistSq(this.origin.getX(), this.origin.getY(),
				this.end.getX(), this.end.getY(), px, py));
	}

}
