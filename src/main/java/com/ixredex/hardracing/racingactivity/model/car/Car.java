/*
 * Models the player's car with the same four-wheel body as the AI cars, steered by a turn value
 * the caller passes in. It follows exact waypoints to count progress. A frame calls update to move
 * the wheels, rebuild the base and zero the collision forces. It then calls collisionUpdate and
 * collisionUpdate2 to add forces from AI cars and barriers. Last, update2 applies those forces,
 * advances the waypoint count and places the mesh. addBonus also raises a flag when a fresh boost
 * starts.
 */
package com.ixredex.hardracing.racingactivity.model.car;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import com.ixredex.hardracing.racingactivity.model.basic.three.OBJMesh;
import com.ixredex.hardracing.racingactivity.model.basic.three.Point3D;
import com.ixredex.hardracing.racingactivity.model.basic.two.Point2D;
import com.ixredex.hardracing.racingactivity.model.basic.two.QuadSurface;
import com.ixredex.hardracing.racingactivity.model.scenary.Barriers;
import com.ixredex.hardracing.racingactivity.model.scenary.MapMaker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class Car extends CarTemplate {

	/**
	 * Set only when addBonus starts a boost that was not already running; nothing in this class
	 * clears it.
	 */
	public boolean newBoost = false;
	
	/**
	 * Builds the same layout as AICar. The front pair sits at position and at position plus width
	 * in x, and the rear pair sits length units back along -z. Each pair of wheels is linked at
	 * its starting distance.
	 */
	public Car(Context context, String meshFile, float width, float length,
			Point3D position, float weight, float speed, int id, String wayPoints) {
		
		this.id = id;
		
		resetCollisionForces();
		
		this.speed = speed;
		
		AssetManager am = context.getAssets();
		
		this.weight = weight;
		
		this.wayPoints = loadWayPoints(wayPoints, am);
		
		// If the mesh cannot be opened, no wheels are added and the error is logged under the
		// renderer tag.
		try (InputStream body = am.open(meshFile)) {
			carBody = new OBJMesh(body);
			
			wheels.add(new Wheel(position));
			wheels.add(new Wheel(new Point3D(position.x + width, position.y, position.z)));
			wheels.add(new Wheel(new Point3D(position.x, position.y, position.z - length)));
			wheels.add(new Wheel(new Point3D(position.x + width, position.y, position.z - length)));
		} catch (IOException e) {
			Log.e("renderer", "error");
			e.printStackTrace();
		}
		
		for(int i = 0; i < wheels.size(); i++) {
			wheels.get(i).moveMesh();
			wheels.get(i).resetSpeed();
		}
		
		for(int i = 0; i < wheels.size(); i++) {
			if(i < wheels.size() - 1) {
				for(int i2 = i + 1; i2 < wheels.size(); i2++) {
					wheels.get(i).addConnection(wheels.get(i2), wheels.get(i).position.distance(wheels.get(i2).position));
				}
			}
		}
	}

	/**
	 * Reads x,z pairs, one per comma-separated line, with no random offset, so progress is
	 * measured against the exact track points; an IOException returns the points read so far.
	 */
	private ArrayList<Point2D> loadWayPoints(String wayPointFile, AssetManager am) {
		ArrayList<Point2D> toReturn = new ArrayList<Point2D>();
		
		try (InputStream file = am.open(wayPointFile)) {
			InputStreamReader reader = new InputStreamReader(file);
			BufferedReader buffReader = new BufferedReader(reader);
			String line;
			StringTokenizer token;
			double x, z;
			
			while((line = buffReader.readLine()) != null) {
				token = new StringTokenizer(line, ",");
				
				x = Double.parseDouble(token.nextToken());
				z = Double.parseDouble(token.nextToken());
				
				toReturn.add(new Point2D(x, z));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return toReturn;
	}
	
	/**
	 * Pushes only this car, using the first force list for each barrier whose bounds overlap the
	 * base.
	 */
	public void collisionUpdate2(Barriers c) {
		ArrayList<ArrayList<Point2D>> force;
		
		for(int i = 0; i < c.colissionObjects.size(); ++i) {
			if(base.isWithinBoundsFast(c.colissionObjects.get(i))) {
				force = base.getCollisionForces(c.colissionObjects.get(i));
				
				for(int i2 = 0; i2 < 4; ++i2) {
					collisionForces.get(i2).setLocation(collisionForces.get(i2).getX() + force.get(0).get(i2).getX(), collisionForces.get(i2).getY() + force.get(0).get(i2).getY());
				}
			}
		}
	}
	
	/**
	 * Checks this car against every AI car. List 0 of each result pushes this car and list 1
	 * pushes the AI car, adding to whatever that car has already gathered this frame.
	 */
	public void collisionUpdate(ArrayList<AICar> cars) {
		ArrayList<ArrayList<Point2D>> force;
		
		for(int i3 = 0; i3 < cars.size(); ++i3) {
			if(cars.get(i3).base.isWithinBoundsFast(base)) {
				force = base.getCollisionForces(cars.get(i3).base);
				
				for(int i = 0; i < 4; ++i) {
					collisionForces.get(i).setLocation(collisionForces.get(i).getX() + force.get(0).get(i).getX(), collisionForces.get(i).getY() + force.get(0).get(i).getY());
					cars.get(i3).collisionForces.get(i).setLocation(cars.get(i3).collisionForces.get(i).getX() + force.get(1).get(i).getX(), cars.get(i3).collisionForces.get(i).getY() + force.get(1).get(i).getY());
				}
			}
		}
	}
	
	public void update(float turn, float accel, MapMaker map) {
		// The player's boost runs 101 calls before the 3.0 speed is taken back, about twice as
		// long as an AI boost.
		if(boost) {
			boostCount++;
			if(boostCount > 100) {
				boost = false;

				speed -= 3.0F;
			} 			
		}
		
		for(int i = 0; i < wheels.size(); i++) {
			wheels.get(i).accel(map, speed);
		}
		// Five link-solving passes per frame hold the wheel frame more tightly than the single
		// pass AI cars use.
		for(int i1 = 0; i1 < 5; i1++) {
			for(int i = 0; i < wheels.size(); i++) {
				wheels.get(i).solveLinks();
			}
		}
		
		for(int i = 0; i < wheels.size(); i++) {
			wheels.get(i).addSpeed();
		}
		
		wheels.get(0).adjustABack(wheels.get(2), turn);
		wheels.get(1).adjustABack(wheels.get(3), turn);
		
		wheels.get(0).adjustTilt(wheels.get(1), 3.8F);
		wheels.get(2).adjustTilt(wheels.get(3), 3.8F);
		
		// Corner i comes from wheel i, matching the collisionForces index. That list is cleared
		// next, so collision calls must follow update and come before update2.
		base = new QuadSurface(new Point2D(wheels.get(0).position.x, wheels.get(0).position.z), new Point2D(wheels.get(1).position.x, wheels.get(1).position.z), new Point2D(wheels.get(2).position.x, wheels.get(2).position.z), new Point2D(wheels.get(3).position.x, wheels.get(3).position.z), weight);
	
		resetCollisionForces();
	}
	
	public void update2(ArrayList<AICar> cars) {
		for(int i = 0; i < wheels.size(); i++) {
			wheels.get(i).position.add(new Point3D((float)collisionForces.get(i).getX(), 0, (float)collisionForces.get(i).getY()));
		}
		
		for(int i = 0; i < wheels.size(); i++) {
			wheels.get(i).moveMesh();
		}
		
		Point3D middle = new Point3D(0, 0, 0);
		for(int i = 0; i < wheels.size(); i++) {
			middle.add(wheels.get(i).position);
		}
		middle.x /= wheels.size();
		middle.y /= wheels.size();
		middle.z /= wheels.size();
		
		Point2D position2D = new Point2D(middle.x, middle.z);
		float distToWayPoint = (float)wayPoints.get(wayPointIndex).distance(position2D);
		float distToWayPointB = (float)wayPoints.get(nextWayPointIndex).distance(position2D);
		
		// The player advances only one waypoint at a time, and only within 25 units of it, so the
		// count grows by one per point reached; the index wraps to 0 after the last point.
		if(distToWayPoint < 25) {
			wayPointIndex = (wayPointIndex + 1) % wayPoints.size();
			nextWayPointIndex = (nextWayPointIndex + 1) % wayPoints.size();
			numberOfWayPointsPassed++;
		}
		
		// Builds the same model matrix as AICar: a translation to the centroid, then pitch, tilt
		// about the heading, and a yaw whose sign comes from wheel 0's z orientation.
		android.opengl.Matrix.setIdentityM(carBody.mModelMatrix, 0);
		android.opengl.Matrix.translateM(carBody.mModelMatrix, 0, middle.x, middle.y, middle.z);
		Point3D orientation = new Point3D(wheels.get(0).orientation.x + wheels.get(1).orientation.x, 0, wheels.get(0).orientation.z + wheels.get(1).orientation.z);
		orientation.normalize();
		float tiltunit = (wheels.get(0).orientation.y + wheels.get(1).orientation.y)/2;
		float pitchAngle = (float)Math.toDegrees(Math.asin(tiltunit));
		android.opengl.Matrix.rotateM(carBody.mModelMatrix, 0, pitchAngle, -orientation.z, 0, orientation.x);
		float tilt = (wheels.get(0).tilt + wheels.get(2).tilt)/2;
		android.opengl.Matrix.rotateM(carBody.mModelMatrix, 0, tilt, orientation.x, orientation.y, orientation.z);
		Point3D st = new Point3D(1, 0, 0);
		float angle = (float)Math.toDegrees(Math.acos(dotProduct(st, orientation)));
		
		if(wheels.get(0).orientation.z > 0)
			android.opengl.Matrix.rotateM(carBody.mModelMatrix, 0, -angle, 0, 1, 0);
		else
			android.opengl.Matrix.rotateM(carBody.mModelMatrix, 0, angle, 0, 1, 0);
	}
	
	/**
	 * Same draw as CarTemplate, with each outcome taking a quarter of [0, 1); the difference is
	 * that newBoost is set when a boost starts fresh.
	 */
	@Override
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
			// Renewing an active boost only resets boostCount, so the 3.0 speed is added once and
			// removed once however many boosts are collected.
			if(!boost) {
				bonus = false;
				boost = true;
				boostCount = 0;
				speed += 3.0F;
				
				bonusType = 3;
				
				newBoost = true;
			} else {
				bonus = false;
				boost = true;
				boostCount = 0;
				
				bonusType = 3;
			}
		}
	}
}
