/*
 * Mutable 2D point that also serves as a vector: static helpers give direction angles, dot
 * products and projections, and instance methods translate, scale, normalize and measure in place.
 * Copy constructors let callers work on a duplicate rather than change a shared point.
 */
package com.ixredex.hardracing.racingactivity.model.basic.two;

import android.graphics.Point;

public class Point2D {
	
	private double x, y;

	public Point2D(Point2D p) {
		this.x = p.x;
		this.y = p.y;
	}

	public Point2D(Point p) {
		this.x = p.x;
		this.y = p.y;
	}

	public Point2D(double X, double Y) {
		this.x = X;
		this.y = Y;
	}

	/**
	 * Angle in degrees, 0 to 360, of the direction from A to B with y growing downward: from A at
	 * (0,0), B at (1,-1) gives 45, (-1,-1) gives 135, (-1,1) gives 225 and (1,1) gives 315. Equal
	 * points make hyp zero and the result NaN.
	 */
	public static double getAngle(Point2D A, Point2D B) {
		double toReturn = 0;
		double hyp = Math.sqrt(Math.pow((Math.abs(A.getX() - B.getX())), 2)
				+ Math.pow((Math.abs(A.getY() - B.getY())), 2));
		if (A.getX() <= B.getX() && A.getY() >= B.getY()) { // 1st quadrant
			toReturn = Math.toDegrees(Math.asin(Math.abs(A.getY() - B.getY())
					/ hyp));
		} else if (A.getX() >= B.getX() && A.getY() >= B.getY()) { // 2nd
																	// quadrant
			toReturn = 180 - Math.toDegrees(Math.asin(Math.abs(A.getY()
					- B.getY())
					/ hyp));
		} else if (A.getX() >= B.getX() && A.getY() <= B.getY()) { // 3rd
																	// quadrant
			toReturn = 180 + Math.toDegrees(Math.asin(Math.abs(A.getY()
					- B.getY())
					/ hyp));
		} else if (A.getX() <= B.getX() && A.getY() <= B.getY()) { // 4th
																	// quadrant
			toReturn = 360 - Math.toDegrees(Math.asin(Math.abs(A.getY()
					- B.getY())
					/ hyp));
		}

		return toReturn;
	}

	/**
	 * Projects B onto A's direction: A=(2,0), B=(3,4) gives coefficient 0.6 * 5 = 3 and result
	 * (3,0); the coefficient is narrowed to float.
	 */
	public static Point2D orthogonalProjection(Point2D A, Point2D B) {
		Point2D Bu = new Point2D(B);
		Bu.normalize();
		Point2D Au = new Point2D(A);
		Au.normalize();
		float coef = (float) (Point2D.dot(Au, Bu) * Math.sqrt(Point2D.dot(B, B)));
		return new Point2D(coef * Au.getX(), coef * Au.getY());
	}

	public static double dot(Point2D A, Point2D B) {
		return (A.x * B.x + A.y * B.y);
	}

	public double getX() {
		return x;
	}

	public void setX(double X) {
		this.x = X;
	}

	public double getY() {
		return y;
	}

	public void setY(double Y) {
		this.y = Y;
	}

	public double distance(Point2D Position) {
		double toReturn = Math
				.sqrt(Math.pow((Position.getX() - this.x), 2)
						+ Math.pow((Position.getY() - this.y), 2));
		return toReturn;
	}

	public void setLocation(double X, double Y) {
		this.x = X;
		this.y = Y;
	}

	public void translate(double dX, double dY) {
		this.x += dX;
		this.y += dY;
	}

	public void translate(Point2D bis) {
		this.x += bis.getX();
		this.y += bis.getY();
	}

	public void setLocation(Point2D tempPosition) {
		this.x = tempPosition.getX();
		this.y = tempPosition.getY();
	}

	/**
	 * The length is narrowed to float; a zero vector becomes NaN in both components.
	 */
	public void normalize() {
		float total = (float) Math.sqrt(Math.pow(this.x, 2)
				+ Math.pow(this.y, 2));
		this.x /= total;
		this.y /= total;
	}

	public double size() {
		return Math.sqrt(Math.pow(this.x, 2) + Math.pow(this.y, 2));
	}

	public void divideBy(double d) {
		this.x /= d;
		this.y /= d;
	}

	public void multiply(double d) {
		this.x *= d;
		this.y *= d;
	}

}
