/*
 * Drives a computer-controlled car around a looping list of waypoints read from an asset, using
 * four wheels linked into one body. A frame runs in three stages. First, update steers toward the
 * current waypoint, moves the wheels, rebuilds the base footprint and zeroes the per-wheel
 * collision forces. Next, collisionUpdate and collisionUpdate2 add forces from other cars and from
 * barriers. Last, update2 applies those forces and rebuilds the body mesh's model matrix. Because
 * update clears the forces, collision calls made outside this order have no effect.
 */
package com.ixredex.hardracing.racingactivity.model.car;

import android.content.Context;
import android.content.res.AssetManager;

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

public class AICar extends CarTemplate {
	
	public AICar(Context context, String meshFile, float width, float length,
			Point3D position, float weight, float speed, int id, String wayPoints) {
		
		this.id = id;
		
		resetCollisionForces();
		
		this.speed = speed;
		this.weight = weight;
		
		AssetManager am = context.getAssets();
		
		this.wayPoints = loadWayPoints(wayPoints, am);
		
		this.wayPointIndex = 0;
		// nextWayPointIndex stays one step ahead of wayPointIndex, modulo the list size, so the
		// waypoint file must yield at least one point or this modulo throws ArithmeticException.
		this.nextWayPointIndex = (this.wayPointIndex + 1) % this.wayPoints.size();
		
		try (InputStream body = am.open(meshFile)) {
			carBody = new OBJMesh(body);
			
			// The wheels are added only after the mesh opens, so an IOException leaves the wheel
			// list empty and the loops below do nothing. Wheels 0 and 1 are the front pair at
			// position and position plus width in x; wheels 2 and 3 sit length units back along
			// negative z.
			wheels.add(new Wheel(position));
			wheels.add(new Wheel(new Point3D(position.x + width, position.y, position.z)));
			wheels.add(new Wheel(new Point3D(position.x, position.y, position.z - length)));
			wheels.add(new Wheel(new Point3D(position.x + width, position.y, position.z - length)));
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		for(int i = 0; i < wheels.size(); i++) {
			wheels.get(i).moveMesh();
			wheels.get(i).resetSpeed();
		}
		
		// Links every pair of wheels once, six links for four wheels, each stored on the
		// lower-index wheel with their starting distance as its length.
		for(int i = 0; i < wheels.size(); i++) {
			if(i < wheels.size() - 1) {
				for(int i2 = i + 1; i2 < wheels.size(); i2++) {
					wheels.get(i).addConnection(wheels.get(i2), wheels.get(i).position.distance(wheels.get(i2).position));
				}
			}
		}
	}
	
	/**
	 * Reads one x,z pair per comma-separated line and shifts each coordinate by a random amount in
	 * [-5, 5), so each AI car follows a slightly different line. Only IOException is caught, which
	 * returns the points read so far; a line with fewer than two fields or a non-number throws
	 * from nextToken or parseDouble.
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
				
				toReturn.add(new Point2D(x + Math.random()*10 - 5, z + Math.random()*10 - 5));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return toReturn;
	}
	
	/**
	 * For each barrier whose bounds overlap this car's base, adds the first force list from
	 * getCollisionForces to the matching corner's accumulated force; only this car is pushed, and
	 * the push takes effect in update2.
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
	 * Force list 0 goes to this car's corners and list 1 to the other car's, so one call handles
	 * both cars of a pair.
	 */
	public void collisionUpdate(AICar car) {
		ArrayList<ArrayList<Point2D>> force;
		
		if(car.base.isWithinBoundsFast(base)) {
			force = base.getCollisionForces(car.base);
			
			for(int i = 0; i < 4; ++i) {
				collisionForces.get(i).setLocation(collisionForces.get(i).getX() + force.get(0).get(i).getX(), collisionForces.get(i).getY() + force.get(0).get(i).getY());
				car.collisionForces.get(i).setLocation(car.collisionForces.get(i).getX() + force.get(1).get(i).getX(), car.collisionForces.get(i).getY() + force.get(1).get(i).getY());
			}
		}
	}
	
	public void update(MapMaker map) {
		// addBonus sets boostCount to 0, so a boost lasts 51 calls; once the count exceeds 50, the
		// 3.0 speed the boost added is taken back.
		if(boost) {
			boostCount++;
			if(boostCount > 50) {
				boost = false;

				speed -= 3.0F;
			} 			
		}
		
		// midpoint of the rear wheels
		Point3D middle = new Point3D(0, 0, 0);
		for(int i = 2; i < wheels.size(); i++) {
			middle.add(wheels.get(i).position);
		}
		middle.x /= 2;
		middle.y /= 2;
		middle.z /= 2;
		Point2D position2D = new Point2D(middle.x, middle.z);
		// Distances are measured in the ground plane, with z as the second 2D coordinate.
		float distToWayPoint = (float)wayPoints.get(wayPointIndex).distance(position2D);
		float distToWayPointB = (float)wayPoints.get(nextWayPointIndex).distance(position2D);
		
		// Within 25 units of the target, the car randomly aims 1 or 2 waypoints further on. If it
		// is already nearer the following waypoint, it advances 1 and then another 1 or 2, so 2 or
		// 3 in total. Each step is also added to numberOfWayPointsPassed.
		if(distToWayPoint < 25) {
			if(Math.random() < 0.5) {
				wayPointIndex = (wayPointIndex + 1) % wayPoints.size();
				nextWayPointIndex = (nextWayPointIndex + 1) % wayPoints.size();
				numberOfWayPointsPassed++;
			} else {
				wayPointIndex = (wayPointIndex + 2) % wayPoints.size();
				nextWayPointIndex = (nextWayPointIndex + 2) % wayPoints.size();
				numberOfWayPointsPassed = numberOfWayPointsPassed + 2;
			}
		} else if(distToWayPointB < distToWayPoint) {
			wayPointIndex = (wayPointIndex + 1) % wayPoints.size();
			nextWayPointIndex = (nextWayPointIndex + 1) % wayPoints.size();
			numberOfWayPointsPassed++;
			
			if(Math.random() < 0.5) {
				wayPointIndex = (wayPointIndex + 1) % wayPoints.size();
				nextWayPointIndex = (nextWayPointIndex + 1) % wayPoints.size();
				numberOfWayPointsPassed++;
			} else {
				wayPointIndex = (wayPointIndex + 2) % wayPoints.size();
				nextWayPointIndex = (nextWayPointIndex + 2) % wayPoints.size();
				numberOfWayPointsPassed = numberOfWayPointsPassed + 2;
			}
		}
		
		// Heading to the target in degrees, measured from +z toward +x by atan2(dx, dz); the
		// wheel-0 heading below uses the same convention, so the two can be subtracted.
		float optimalDirection = (float)Math.toDegrees(Math.atan2(wayPoints.get(wayPointIndex).getX() - middle.x, wayPoints.get(wayPointIndex).getY() - middle.z));
		float turnAngle = (float)Math.toDegrees(Math.atan2(wheels.get(0).orientation.x, wheels.get(0).orientation.z)) - optimalDirection;
		
		// Wraps the difference into [-180, 180]. For a heading of 170 and a target of -170, 340
		// becomes -(360 - 340) = -20, and the negation below gives 20.
		if(turnAngle < -180) {
			turnAngle += 360;
		} else if(turnAngle > 180) {
			turnAngle = -(360 - turnAngle);
		}
		
		turnAngle = - turnAngle;
		
		// Runs one solveLinks pass per frame, against the five passes the player's car uses.
		for(int i = 0; i < wheels.size(); i++) {
			wheels.get(i).accel(map, speed);
		}
		for(int i1 = 0; i1 < 1; i1++) {
			for(int i = 0; i < wheels.size(); i++) {
				wheels.get(i).solveLinks();
			}
		}
		
		for(int i = 0; i < wheels.size(); i++) {
			wheels.get(i).addSpeed();
		}
		
		// Steering acts on the front wheels, each paired with the rear wheel on its side.
		wheels.get(0).adjustABackAI(wheels.get(2), turnAngle);
		wheels.get(1).adjustABackAI(wheels.get(3), turnAngle);
		
		wheels.get(0).adjustTilt(wheels.get(1), 3.8F);
		wheels.get(2).adjustTilt(wheels.get(3), 3.8F);
		
		// Corner i of the rebuilt footprint comes from wheel i, which is why collisionForces is
		// indexed the same way.
		base = new QuadSurface(new Point2D(wheels.get(0).position.x, wheels.get(0).position.z), new Point2D(wheels.get(1).position.x, wheels.get(1).position.z), new Point2D(wheels.get(2).position.x, wheels.get(2).position.z), new Point2D(wheels.get(3).position.x, wheels.get(3).position.z), weight);
		
		// Clearing the forces here means collision calls must come after update and before
		// update2.
		resetCollisionForces();
	}
	
	/**
	 * Moves each wheel by its corner's accumulated collision force in x and z only; y is left
	 * unchanged.
	 */
	public void update2() {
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
		
		// rotateM multiplies on the right, so the yaw added last turns the mesh first. Then comes
		// the tilt about the heading, then the pitch about the horizontal axis (-z, 0, x)
		// perpendicular to the heading, and finally the translation to the centroid of the four
		// wheels.
		android.opengl.Matrix.setIdentityM(carBody.mModelMatrix, 0);
		android.opengl.Matrix.translateM(carBody.mModelMatrix, 0, middle.x, middle.y, middle.z);
		Point3D orientation = new Point3D(wheels.get(0).orientation.x + wheels.get(1).orientation.x, 0, wheels.get(0).orientation.z + wheels.get(1).orientation.z);
		orientation.normalize();
		float tiltunit = (wheels.get(0).orientation.y + wheels.get(1).orientation.y)/2;
		// Pitch comes from the average vertical part of the front wheels' orientation, which asin
		// expects to lie in [-1, 1].
		float pitchAngle = (float)Math.toDegrees(Math.asin(tiltunit));
		android.opengl.Matrix.rotateM(carBody.mModelMatrix, 0, pitchAngle, -orientation.z, 0, orientation.x);
		float tilt = (wheels.get(0).tilt + wheels.get(2).tilt)/2;
		android.opengl.Matrix.rotateM(carBody.mModelMatrix, 0, tilt, orientation.x, orientation.y, orientation.z);
		Point3D st = new Point3D(1, 0, 0);
		// acos gives only 0 to 180 degrees from +x, so the sign of wheel 0's z orientation chooses
		// the direction of the yaw.
		float angle = (float)Math.toDegrees(Math.acos(dotProduct(st, orientation)));
		
		if(wheels.get(0).orientation.z > 0)
			android.opengl.Matrix.rotateM(carBody.mModelMatrix, 0, -angle, 0, 1, 0);
		else
			android.opengl.Matrix.rotateM(carBody.mModelMatrix, 0, angle, 0, 1, 0);
	}
}
