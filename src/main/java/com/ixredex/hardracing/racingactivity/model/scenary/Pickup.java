/*
 * Loads jittered track waypoints and a mesh from assets and keeps ten pickups, each on a random
 * waypoint. A car that comes within 3 units of a pickup gets a bonus. The constructor fills
 * wayPoints before picking indexes, because each index is drawn from 0 to wayPoints.size() - 1.
 * check moves a collected pickup to a new random waypoint, and update only advances the shared
 * rotation angles.
 */
package com.ixredex.hardracing.racingactivity.model.scenary;

import android.content.Context;
import android.content.res.AssetManager;

import com.ixredex.hardracing.racingactivity.model.basic.three.OBJMesh;
import com.ixredex.hardracing.racingactivity.model.basic.two.Point2D;
import com.ixredex.hardracing.racingactivity.model.car.AICar;
import com.ixredex.hardracing.racingactivity.model.car.Car;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class Pickup {
	public OBJMesh structure;
	public ArrayList<Point2D> wayPoints;
	/**
	 * Waypoint indexes of the active pickups; duplicates are allowed, so two pickups can share a
	 * spot.
	 */
	public ArrayList<Integer> indexes = new ArrayList<Integer>();
	MapMaker map;
	public float xRotation = 0, yRotation = 0, zRotation = 0;
	
	public Pickup(Context context, MapMaker map, String stName, 
			String wayPointMap) {
		this.map = map;
		AssetManager am = context.getAssets();
		wayPoints = loadWayPoints(wayPointMap, am);
		for (int i = 0; i < 10; i++){
			indexes.add((int)(Math.random() * wayPoints.size()));
		}
		// If the mesh cannot be read, the IOException is only printed and structure stays null.
		try (InputStream mesh = am.open(stName)) {
			structure = new OBJMesh(mesh);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void update(){
		// The angles are never wrapped, so they grow with every call.
		xRotation += 2;
		yRotation += 5;
		zRotation += 1;
	}
	
	private ArrayList<Point2D> loadWayPoints(String wayPointFile, AssetManager am){
		
		ArrayList<Point2D> toReturn = new ArrayList<Point2D>();
		try (InputStream file = am.open(wayPointFile)) {
			InputStreamReader inputStreamReader = new InputStreamReader(file);
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			String lineA;

				while( ( lineA = bufferedReader.readLine() ) != null ){
					StringTokenizer stA = new StringTokenizer(lineA, ",");
					double x,z;
						x = Double.parseDouble(stA.nextToken());
						z = Double.parseDouble(stA.nextToken());
						// Each point is shifted by a uniform random offset in [-10, 10) on x and
						// z, so a line "100,40" can give (93.2, 47.5).
						toReturn.add(new Point2D(Math.random() * 20 - 10 + x,
								Math.random() * 20 - 10 + z));
				}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return toReturn;
	}
	
	/**
	 * Pickups are tested in list order, and the loop stops at the first one within 3 units, so a
	 * car collects at most one pickup per call.
	 */
	public void check(Car myCar){
		for (int i = 0; i < indexes.size(); i++){
			if (wayPoints.get(indexes.get(i)).distance(myCar.base.Center) < 3){
				indexes.set(i, (int)(Math.random() * wayPoints.size()));
				myCar.addBonus();
				break;
			}
		}
	}
	
	public void check(AICar aiCar){
		for (int i = 0; i < indexes.size(); i++){
			if (wayPoints.get(indexes.get(i)).distance(aiCar.base.Center) < 3){
				indexes.set(i, (int)(Math.random() * wayPoints.size()));
				aiCar.addBonus();
				break;
			}
		}
	}
	
}
