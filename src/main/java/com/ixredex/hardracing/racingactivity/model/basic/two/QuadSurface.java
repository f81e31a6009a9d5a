/*
 * Models a quadrilateral body with a weight and works out a push-apart response between two of
 * them by projecting both onto separating axes. getCollisionForces runs the chain: unit normals of
 * both quads' sides, each quad's width along each normal, the center gap along each normal, then
 * the axis with the smallest overlap, which yields the ejection vector. That vector is split by
 * weight into opposite pushes and shared among each quad's four corners. isWithinBoundsFast gives
 * a cheaper bounding-circle check.
 */
package com.ixredex.hardracing.racingactivity.model.basic.two;

import java.util.ArrayList;

/**
 * An entity that models a surface with a quadrilateral hitbox.
 */
public class QuadSurface {

	/**
	 * Holds the corner objects as passed in; getNormalVectors takes the sides as a-b, b-d, d-c and
	 * c-a, so c and d sit opposite a and b rather than following perimeter order.
	 */
	public ArrayList<Point2D> points;
	/**
	 * Mean of the four corners, computed once in the constructor; moving the corners later does
	 * not update it.
	 */
	public Point2D Center;

	private double weight;

	public QuadSurface(Point2D a, Point2D b, Point2D c, Point2D d, float weight) {
		points = new ArrayList<Point2D>();

		this.weight = weight;

		points.add(a);
		points.add(b);
		points.add(c);
		points.add(d);

		this.Center = new Point2D(
				(a.getX() + b.getX() + c.getX() + d.getX()) / 4,
				(a.getY() + b.getY() + c.getY() + d.getY()) / 4);

	}

	/**
	 * Returns two lists of four corner forces, the first for this quad's points and the second for
	 * quad's, each in points order. forceA pushes this quad away from quad and forceB is its
	 * opposite. With weights 1 for this and 3 for quad, forceA is scaled by 2*3/4 = 1.5 and forceB
	 * by 2*1/4 = 0.5, so the lighter body moves more.
	 */
	public ArrayList<ArrayList<Point2D>> getCollisionForces(QuadSurface quad) {

		ArrayList<Point2D> normalVectors = getNormalVectors(quad);
		ArrayList<ArrayList<Double>> lengthAlongVectors = getSizesAlongNormals(
				normalVectors, quad);
		ArrayList<Float> distAlongVectors = getDistAlongVectors(normalVectors,
				quad);
		Point2D forceA = getEjectionVector(normalVectors, lengthAlongVectors,
				distAlongVectors, quad);
		Point2D forceB = new Point2D(-forceA.getX(), -forceA.getY());

		forceA.divideBy(this.weight + quad.weight);
		forceB.divideBy(this.weight + quad.weight);

		forceA.multiply(2 * quad.weight);
		forceB.multiply(2 * this.weight);

		ArrayList<Point2D> forcesA = new ArrayList<Point2D>();
		ArrayList<Point2D> forcesB = new ArrayList<Point2D>();

		double distanceA = quad.Center.distance(this.points.get(0));
		double distanceB = quad.Center.distance(this.points.get(1));
		double distanceC = quad.Center.distance(this.points.get(2));
		double distanceD = quad.Center.distance(this.points.get(3));
		double distTotal = (distanceA + distanceB + distanceC + distanceD);

		// Each corner's share is inverse to its distance from the other center, then normalised to
		// sum to 1: distances 1, 1, 2, 4 give ratios 8, 8, 4, 2 out of 22, so the four corner
		// forces add up to forceA. A corner lying exactly on the other center gives an infinite
		// ratio and NaN forces.
		distanceA = distTotal / distanceA;
		distanceB = distTotal / distanceB;
		distanceC = distTotal / distanceC;
		distanceD = distTotal / distanceD;
		distTotal = (distanceA + distanceB + distanceC + distanceD);

		forcesA.add(new Point2D(forceA.getX() * (distanceA / distTotal),
				forceA.getY() * (distanceA / distTotal)));
		forcesA.add(new Point2D(forceA.getX() * (distanceB / distTotal),
				forceA.getY() * (distanceB / distTotal)));
		forcesA.add(new Point2D(forceA.getX() * (distanceC / distTotal),
				forceA.getY() * (distanceC / distTotal)));
		forcesA.add(new Point2D(forceA.getX() * (distanceD / distTotal),
				forceA.getY() * (distanceD / distTotal)));

		distanceA = this.Center.distance(quad.points.get(0));
		distanceB = this.Center.distance(quad.points.get(1));
		distanceC = this.Center.distance(quad.points.get(2));
		distanceD = this.Center.distance(quad.points.get(3));
		distTotal = (distanceA + distanceB + distanceC + distanceD);

		distanceA = distTotal / distanceA;
		distanceB = distTotal / distanceB;
		distanceC = distTotal / distanceC;
		distanceD = distTotal / distanceD;
		distTotal = (distanceA + distanceB + distanceC + distanceD);

		forcesB.add(new Point2D(forceB.getX() * (distanceA / distTotal),
				forceB.getY() * (distanceA / distTotal)));
		forcesB.add(new Point2D(forceB.getX() * (distanceB / distTotal),
				forceB.getY() * (distanceB / distTotal)));
		forcesB.add(new Point2D(forceB.getX() * (distanceC / distTotal),
				forceB.getY() * (distanceC / distTotal)));
		forcesB.add(new Point2D(forceB.getX() * (distanceD / distTotal),
				forceB.getY() * (distanceD / distTotal)));

		ArrayList<ArrayList<Point2D>> toReturn = new ArrayList<ArrayList<Point2D>>();
		toReturn.add(forcesA);
		toReturn.add(forcesB);

		return toReturn;
	}
	
	/**
	 * Treats each quad as a circle whose radius is the distance from center to first corner, and
	 * returns true unless the centers are farther apart than the two radii summed; touching counts
	 * as within. For a rectangle every corner is equally far from the center.
	 */
	public boolean isWithinBoundsFast (QuadSurface q){
		return !(q.Center.distance(this.Center)>this.points.get(0).distance(this.Center)+q.points.get(0).distance(q.Center));
	}

	/**
	 * Each side vector P to Q is turned a quarter turn to (-(Qy-Py), Qx-Px) and normalised; four
	 * come from this quad, then four from quad, giving eight axes. A repeated corner gives a zero
	 * side and a NaN normal.
	 */
	public ArrayList<Point2D> getNormalVectors(QuadSurface quad) {

		ArrayList<Point2D> vectors = new ArrayList<Point2D>();

		vectors.add(new Point2D(-(this.points.get(1).getY() - this.points.get(0)
				.getY()), (this.points.get(1).getX() - this.points.get(0)
				.getX())));
		vectors.add(new Point2D(-(this.points.get(0).getY() - this.points.get(2)
				.getY()), (this.points.get(0).getX() - this.points.get(2)
				.getX())));
		vectors.add(new Point2D(-(this.points.get(2).getY() - this.points.get(3)
				.getY()), (this.points.get(2).getX() - this.points.get(3)
				.getX())));
		vectors.add(new Point2D(-(this.points.get(3).getY() - this.points.get(1)
				.getY()), (this.points.get(3).getX() - this.points.get(1)
				.getX())));

		vectors.add(new Point2D(-(quad.points.get(1).getY() - quad.points
				.get(0).getY()), (quad.points.get(1).getX() - quad.points
				.get(0).getX())));
		vectors.add(new Point2D(-(quad.points.get(0).getY() - quad.points
				.get(2).getY()), (quad.points.get(0).getX() - quad.points
				.get(2).getX())));
		vectors.add(new Point2D(-(quad.points.get(2).getY() - quad.points
				.get(3).getY()), (quad.points.get(2).getX() - quad.points
				.get(3).getX())));
		vectors.add(new Point2D(-(quad.points.get(3).getY() - quad.points
				.get(1).getY()), (quad.points.get(3).getX() - quad.points
				.get(1).getX())));

		for (int i = 0; i < vectors.size(); i++) {
			vectors.get(i).normalize();
		}

		return vectors;
	}

	/**
	 * The six vectors per quad join every pair of corners (four sides and two diagonals), so the
	 * largest absolute projection onto a normal is the quad's full width along it. Each result
	 * entry is [this width, quad width], in the order of normals. A zero-length pair projects to
	 * NaN, which never beats the running maximum.
	 */
	public ArrayList<ArrayList<Double>> getSizesAlongNormals(
			ArrayList<Point2D> normals, QuadSurface quad) {
		ArrayList<Point2D> lengthVectorsA = new ArrayList<Point2D>();
		ArrayList<Point2D> lengthVectorsB = new ArrayList<Point2D>();
		lengthVectorsA.add(new Point2D(this.points.get(3).getX()
				- this.points.get(0).getX(), this.points.get(3).getY()
				- this.points.get(0).getY()));
		lengthVectorsA.add(new Point2D(this.points.get(2).getX()
				- this.points.get(1).getX(), this.points.get(2).getY()
				- this.points.get(1).getY()));
		lengthVectorsA.add(new Point2D(this.points.get(1).getX()
				- this.points.get(0).getX(), this.points.get(1).getY()
				- this.points.get(0).getY()));
		lengthVectorsA.add(new Point2D(this.points.get(0).getX()
				- this.points.get(2).getX(), this.points.get(0).getY()
				- this.points.get(2).getY()));
		lengthVectorsA.add(new Point2D(this.points.get(2).getX()
				- this.points.get(3).getX(), this.points.get(2).getY()
				- this.points.get(3).getY()));
		lengthVectorsA.add(new Point2D(this.points.get(3).getX()
				- this.points.get(1).getX(), this.points.get(3).getY()
				- this.points.get(1).getY()));

		lengthVectorsB.add(new Point2D(quad.points.get(3).getX()
				- quad.points.get(0).getX(), quad.points.get(3).getY()
				- quad.points.get(0).getY()));
		lengthVectorsB.add(new Point2D(quad.points.get(2).getX()
				- quad.points.get(1).getX(), quad.points.get(2).getY()
				- quad.points.get(1).getY()));
		lengthVectorsB.add(new Point2D(quad.points.get(1).getX()
				- quad.points.get(0).getX(), quad.points.get(1).getY()
				- quad.points.get(0).getY()));
		lengthVectorsB.add(new Point2D(quad.points.get(0).getX()
				- quad.points.get(2).getX(), quad.points.get(0).getY()
				- quad.points.get(2).getY()));
		lengthVectorsB.add(new Point2D(quad.points.get(2).getX()
				- quad.points.get(3).getX(), quad.points.get(2).getY()
				- quad.points.get(3).getY()));
		lengthVectorsB.add(new Point2D(quad.points.get(3).getX()
				- quad.points.get(1).getX(), quad.points.get(3).getY()
				- quad.points.get(1).getY()));

		ArrayList<ArrayList<Double>> LengthAlongVectors = new ArrayList<ArrayList<Double>>();
		double dot, maxLengthA, maxLengthB;
		float tempLength;
		for (int i = 0; i < normals.size(); i++) {
			maxLengthA = 0;
			maxLengthB = 0;
			for (int j = 0; j < lengthVectorsA.size(); j++) {
				Point2D Bu = new Point2D(lengthVectorsA.get(j));
				Bu.normalize();
				Point2D Au = new Point2D(normals.get(i));
				Au.normalize();
				dot = Point2D.dot(Au, Bu);
				tempLength = (float) Math.abs(Math.sqrt(Point2D.dot(
						lengthVectorsA.get(j), lengthVectorsA.get(j)))
						* dot);
				if (tempLength > maxLengthA) {
					maxLengthA = tempLength;
				}
			}
			for (int j = 0; j < lengthVectorsB.size(); j++) {
				Point2D Bu = new Point2D(lengthVectorsB.get(j));
				Bu.normalize();
				Point2D Au = new Point2D(normals.get(i));
				Au.normalize();
				dot = Point2D.dot(Au, Bu);
				tempLength = (float) Math.abs(Math.sqrt(Point2D.dot(
						lengthVectorsB.get(j), lengthVectorsB.get(j)))
						* dot);
				if (tempLength > maxLengthB) {
					maxLengthB = tempLength;
				}
			}
			LengthAlongVectors.add(new ArrayList<Double>());
			LengthAlongVectors.get(LengthAlongVectors.size() - 1).add(
					maxLengthA);
			LengthAlongVectors.get(LengthAlongVectors.size() - 1).add(
					maxLengthB);
		}
		return LengthAlongVectors;
	}

	/**
	 * Absolute projection of the center-to-center vector onto each normal, in the same order as
	 * normalVectors. Coincident centers normalise a zero vector and give NaN on every axis.
	 */
	private ArrayList<Float> getDistAlongVectors(
			ArrayList<Point2D> normalVectors, QuadSurface quad) {

		Point2D dist = new Point2D(quad.Center.getX() - this.Center.getX(),
				quad.Center.getY() - this.Center.getY());

		float length;
		ArrayList<Float> distAlongNormals = new ArrayList<Float>();
		for (int i = 0; i < normalVectors.size(); i++) {
			Point2D Bu = new Point2D(dist);
			Bu.normalize();
			Point2D Au = new Point2D(normalVectors.get(i));
			Au.normalize();
			length = (float) Math.abs(Point2D.dot(Au, Bu)
							* Math.sqrt(Point2D.dot(dist, dist)));
			distAlongNormals.add(length);
		}

		return distAlongNormals;
	}

	/**
	 * Each overlap is the two widths summed minus twice the gap, that is twice the half-widths
	 * minus the gap; the smallest over all axes wins and is halved below. Two unit squares with
	 * centers 0.8 apart along x give 2 - 1.6 = 0.4 on the x axis and 2 on the y axis, so x wins
	 * with a push of 0.2.
	 */
	private Point2D getEjectionVector(ArrayList<Point2D> normalVectors,
			ArrayList<ArrayList<Double>> lengthAlongVectors,
			ArrayList<Float> distAlongVectors, QuadSurface quad) {

		// Sentinel larger than any expected overlap; if every overlap is NaN it stays in place
		// with a zero directing vector, so the result is zero.
		double smallestOverlap = 999999999.0;
		double overlap;
		Point2D directingVector = new Point2D(0, 0);
		for (int i = 0; i < distAlongVectors.size(); i++) {
			overlap = lengthAlongVectors.get(i).get(0)
					+ lengthAlongVectors.get(i).get(1)
					- distAlongVectors.get(i) * 2;
			if (overlap < smallestOverlap) {
				smallestOverlap = overlap;
				directingVector = new Point2D(normalVectors.get(i));
			}
		}

		Point2D toReturn;
		smallestOverlap /= 2.0;
		// A negative overlap means some axis separates the quads, so no push is applied.
		if (smallestOverlap < 0) {
			toReturn = new Point2D(0, 0);
		} else {
			Point2D dist = new Point2D(quad.Center.getX() - this.Center.getX(),
					quad.Center.getY() - this.Center.getY());
			// Flips the normal when needed so the push always points away from quad's center.
			if (Point2D.dot(directingVector, dist) < 0) {
				toReturn = new Point2D(directingVector.getX() * smallestOverlap,
						directingVector.getY() * smallestOverlap);
			} else {
				toReturn = new Point2D(-directingVector.getX()
						* smallestOverlap, -directingVector.getY()
						* smallestOverlap);
			}
		}

		return toReturn;
	}

}
