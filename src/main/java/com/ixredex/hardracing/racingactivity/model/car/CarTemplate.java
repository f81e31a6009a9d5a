/*
 * Holds the state shared by the player and AI cars: four wheels, the base footprint built from
 * them, one collision force per wheel, the waypoint route and progress count, and the bonus and
 * boost state that addBonus changes.
 */
package com.ixredex.hardracing.racingactivity.model.car;

import com.ixredex.hardracing.racingactivity.model.basic.three.OBJMesh;
import com.ixredex.hardracing.racingactivity.model.basic.three.Point3D;
import com.ixredex.hardracing.racingactivity.model.basic.two.Point2D;
import com.ixredex.hardracing.racingactivity.model.basic.two.QuadSurface;

import java.util.ArrayList;

public abstract class CarTemplate {

	public float weight;
	
	/**
	 * Set in each update call and null until the first one, so collision checks need update to
	 * have run.
	 */
	public QuadSurface base;
	public float speed;
	public ArrayList<Wheel> wheels = new ArrayList<Wheel>();
	public boolean bonus = false;
	public int bonusType = 0;
	public OBJMesh carBody;
	/**
	 * Entry i is the force gathered this frame for wheel i and base corner i.
	 */
	public ArrayList<Point2D> collisionForces = new ArrayList<Point2D>();
	public int id;
	
	public ArrayList<Point2D> wayPoints;
	public int wayPointIndex, nextWayPointIndex;
	protected int numberOfWayPointsPassed = 0;
	
	public boolean boost = false;
	public int boostCount = 0;
	
	/**
	 * Builds a new list of four zero points, so the collision loops, which index 0 to 3, always
	 * find every entry.
	 */
	protected void resetCollisionForces() {
		collisionForces = new ArrayList<Point2D>();
		for(int i = 0; i < 4; i++)
			collisionForces.add(new Point2D(0, 0));
	}
	
	/**
	 * One random draw picks one of four outcomes, each on a quarter of [0, 1): +0.2 speed, +1.0
	 * weight, +0.2 speed, or a boost. The boost leaves bonus false and adds 3.0 speed only when no
	 * boost is already running.
	 */
	public void addBonus() {
		double rand = Math.random();
		
		bonus = true;
		
		if(rand < 0.25) {
			speed += 0.2;
			bonusType = 0;
		} else if(rand < 0.5) {
			weight += 1.0;
			bonusType = 1;
		} else if(rand < 0.75) {
			speed += 0.2;
			bonusType = 2;
		} else {
			if(!boost) {
				bonus = false;
				boost = true;
				boostCount = 0;
				speed += 3.0F;
				
				bonusType = 3;
			} else {
				bonus = false;
				boost = true;
				boostCount = 0;
				
				bonusType = 3;
			}
		}
	}
	
	/**
	 * update2 calls this with unit vectors, so acos of the result gives the angle between them.
	 */
	public float dotProduct(Point3D a, Point3D b) {
		return a.x*b.x + a.y*b.y + a.z*b.z;
	}
	
	public int getNumberOfWayPointsPassed() {
		return numberOfWayPointsPassed;
	}
}
