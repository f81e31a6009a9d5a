/*
 * Loads a mesh from an app asset, then on each update rebuilds its model matrix so it follows a
 * point across x and z at a fixed 700 scale.
 */
package com.ixredex.hardracing.racingactivity.model.scenary;

import android.content.Context;
import android.content.res.AssetManager;
import android.opengl.Matrix;

import com.ixredex.hardracing.racingactivity.model.basic.three.OBJMesh;
import com.ixredex.hardracing.racingactivity.model.basic.three.Point3D;

import java.io.IOException;

public class SkyDome {

	public OBJMesh structure;

	public SkyDome(Context current, String name) {
		AssetManager mngr = current.getAssets();

		try {
			structure = new OBJMesh(mngr.open(name));
			
		} catch (IOException e) {
			// On an IOException structure stays null.
			e.printStackTrace();
		}
	}

	/**
	 * The matrix becomes T * S, so the vertices are scaled before they are moved and the offset is
	 * not scaled; y is held at zero.
	 */
	public void update(Point3D skyPos) {
		Matrix.setIdentityM(structure.mModelMatrix, 0);

		Matrix.translateM(structure.mModelMatrix, 0, skyPos.x, 0.0f, skyPos.z);
		Matrix.scaleM(structure.mModelMatrix, 0, 700.0f, 700.0f, 700.0f);

	}
}
