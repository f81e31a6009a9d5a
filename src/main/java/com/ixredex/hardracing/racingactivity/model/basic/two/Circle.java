/*
 * Circle with a copied center and a radius; two circles collide only when their centers are
 * strictly closer than the summed radii.
 */
package com.ixredex.hardracing.racingactivity.model.basic.two;

public class Circle {
	public Point2D position;
	public float r;

	public Circle(Point2D p, float r) {
		this.position = new Point2D(p);
		this.r = r;
	}

	public boolean colides(Circle c) {
		boolean toReturn = false;
		if (position.distance(c.position) < this.r + c.r)
			toReturn = true;
		return toReturn;
	}
}
