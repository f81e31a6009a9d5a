package com.ixredex.hardracing.racingactivity.model.scenary;

import com.ixredex.hardracing.racingactivity.model.basic.two.Point2D;
import com.ixredex.hardracing.racingactivity.model.basic.two.QuadSurface;

import java.util.ArrayList;

/**
 * Four walls along the edges of the 1024 x 1024 height grid, so that no car leaves the part where
 * the terrain can give a height. A wall is heavy, so a car takes the whole push.
 */
public class Barriers {

	private static final float SIZE = 1024;
	private static final float THICKNESS = 40;
	private static final float WEIGHT = 1000;

	public ArrayList<QuadSurface> colissionObjects = new ArrayList<QuadSurface>();

	public Barriers() {
		colissionObjects.add(wall(0, 0, THICKNESS, SIZE));
		colissionObjects.add(wall(SIZE - THICKNESS, 0, SIZE, SIZE));
		colissionObjects.add(wall(0, 0, SIZE, THICKNESS));
		colissionObjects.add(wall(0, SIZE - THICKNESS, SIZE, SIZE));
	}

	/**
	 * Corners go in the order that QuadSurface outlines as 0-1-3-2.
	 */
	private QuadSurface wall(float x1, float z1, float x2, float z2) {
		return new QuadSurface(new Point2D(x1, z1), new Point2D(x2, z1), new Point2D(x1, z2), new Point2D(x2, z2), WEIGHT);
	}
}
