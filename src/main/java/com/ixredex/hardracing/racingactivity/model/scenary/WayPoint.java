/*
 * Loads an OBJ mesh from the app assets to mark a way point and places it at a given point by
 * rewriting that mesh's model matrix.
 */
package com.ixredex.hardracing.racingactivity.model.scenary;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.Matrix;

import com.ixredex.hardracing.racingactivity.model.basic.three.OBJMesh;
import com.ixredex.hardracing.racingactivity.model.basic.three.Point3D;

import java.io.IOException;

public class WayPoint {
	public OBJMesh structure ;	
	public WayPoint(Context context, String model) {
		AssetManager assets = context.getAssets();
	    try {
	    	// Init structure
			// An IOException is only printed, which leaves structure null; moveTo would then
			// throw.
	        structure = new OBJMesh(assets.open(model));
	    	
		} catch (IOException e) {
			e.printStackTrace();
		}	    	
	}		
	
	public void moveTo(Point3D point) {
		// Resetting to identity first makes each move absolute rather than adding to the previous
		// translation.
		Matrix.setIdentityM(structure.mModelMatrix, 0);
        Matrix.translateM(structure.mModelMatrix, 0, point.x, point.y, point.z);
	}
}
