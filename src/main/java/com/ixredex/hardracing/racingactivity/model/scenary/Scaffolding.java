/*
 * Loads a mesh from assets and places it once in the world. Each Matrix call post-multiplies the
 * mesh's model matrix, so the vertices are turned by angle degrees about the y axis through the
 * mesh origin and then moved to pos.
 */
package com.ixredex.hardracing.racingactivity.model.scenary;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.Matrix;

import com.ixredex.hardracing.racingactivity.model.basic.three.OBJMesh;
import com.ixredex.hardracing.racingactivity.model.basic.three.Point3D;

import java.io.IOException;

public class Scaffolding {
	public OBJMesh structure;
	public Scaffolding(Context context, String model, Point3D pos, float angle){
		AssetManager am = context.getAssets();
		try {
			structure = new OBJMesh(am.open(model));
		} catch (IOException e) {
			e.printStackTrace();
		}
		Matrix.translateM(
				structure.mModelMatrix, 
				0, 
			    pos.x, 
			    pos.y,
			    pos.z);
		Matrix.rotateM(
				structure.mModelMatrix, 
				0, 
			    angle, 
			    0, 1, 0);
	}
}
