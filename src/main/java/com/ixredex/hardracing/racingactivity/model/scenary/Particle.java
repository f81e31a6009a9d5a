/*
 * Animates one square sprite that rises through screen space, slowly grows and can burst. The
 * constructor picks a half-size r, a Surface square of side 2r at depth 3, a start position and a
 * speed. Each update rewrites the Surface corners and rebuilds its model matrix as a translation
 * to screenPosition. Setting pop switches update into an eight-step burst.
 */
package com.ixredex.hardracing.racingactivity.model.scenary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.Matrix;

import com.ixredex.hardracing.racingactivity.model.basic.three.Point3D;
import com.ixredex.hardracing.racingactivity.model.basic.three.Surface;
import com.ixredex.hardracing.racingactivity.model.basic.two.Point2D;

public class Particle {
	public Surface surface;
	public Point2D screenPosition;
	float speed;
	private float width;

	private float height;
	public boolean pop = false;
	public int popLevel = 0;
	Bitmap image;
	Canvas canvas;
	int actionIndex = -1;
	Paint paint;
	Point2D gradCenter;
	float [] poss;
	int [] colors;
	public float r;
	
	public Particle(float width, float height){
		image = Bitmap.createBitmap(256, 256, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(image);
		
		this.width = width;
		this.height = height;
		
		
		// Half-size in [0.05, 0.2); later growth is capped at 0.3.
		r = (float) Math.random() * 0.15f + 0.05f;
		
		
		paint = new Paint();
		
	    gradCenter = new Point2D(128.0, 128.0);

	    poss = new float[]{ 0.0f, 1.0f};
	    
	    
		surface = new Surface(new Point3D(-r,-r,3f),
								new Point3D(r,-r,3f),
								new Point3D(-r,r,3f),
								new Point3D(r,r,3f));
		
		// x is in [-width/2, width/2) and y in [-(height/2+0.3), height/2+0.3); speed is in
		// [0.002, 0.005) per update.
		screenPosition = new Point2D(Math.random()*width - width/2f, Math.random()*(height+.6) - (height/2f+0.3));
		speed = (float) (Math.random() * 0.003)+0.002f;
		
		
		Matrix.translateM(surface.mModelMatrix, 0, (float)screenPosition.getX(), (float)screenPosition.getY(), 0f);

	}

	public void update() {
		if(!pop){
			screenPosition.setY(screenPosition.getY() + speed);
			
			if(screenPosition.getY() > 1.3){
				screenPosition = new Point2D(Math.random()*width - width/2f, -1.3);
				
				r = (float) Math.random() * 0.15f + 0.05f;
				
				surface.setNewCoords(new Point3D(-r,-r,3f),
						new Point3D(r,-r,3f),
						new Point3D(-r,r,3f),
						new Point3D(r,r,3f));
			}else{
				r = r*1.002f;
				r = Math.min(0.3f, r);
				surface.setNewCoords(new Point3D(-r,-r,3f),
						new Point3D(r,-r,3f),
						new Point3D(-r,r,3f),
						new Point3D(r,r,3f));
			}
		}else{
			
			// For popLevel 1 to 7 the sprite drops 2·speed and grows 10% per call; at 8 it
			// respawns at y = -1.3 with a new radius and pop is cleared.
			popLevel++;
			if(popLevel<8){
				screenPosition.setY(screenPosition.getY() - speed*2);
				r = r*1.1f;
				surface.setNewCoords(new Point3D(-r,-r,3f),
						new Point3D(r,-r,3f),
						new Point3D(-r,r,3f),
						new Point3D(r,r,3f));
			}else{
				screenPosition = new Point2D(Math.random()*width - width/2f, -1.3);
				
				r = (float) Math.random() * 0.15f + 0.05f;
				
				
				surface.setNewCoords(new Point3D(-r,-r,3f),
						new Point3D(r,-r,3f),
						new Point3D(-r,r,3f),
						new Point3D(r,r,3f));
				
				pop = false;
				popLevel = 0;
			}
			
		}
		// This step runs after either branch on every call, so a normal call rises 2·speed and
		// grows r twice. A popping call nets -speed, and its 10% growth is still capped at 0.3
		// here.
		screenPosition.setY(screenPosition.getY() + speed);
		if(screenPosition.getY() > 1.3){
			screenPosition = new Point2D(Math.random()*width - width/2f, -1.3);
			
			r = (float) Math.random() * 0.15f + 0.05f;
			
			surface.setNewCoords(new Point3D(-r,-r,3f),
					new Point3D(r,-r,3f),
					new Point3D(-r,r,3f),
					new Point3D(r,r,3f));
		}else{
			r = r*1.002f;
			r = Math.min(0.3f, r);

			surface.setNewCoords(new Point3D(-r,-r,3f),
					new Point3D(r,-r,3f),
					new Point3D(-r,r,3f),
					new Point3D(r,r,3f));
		}
		// Resetting to identity first keeps the translation absolute instead of adding up each
		// frame.
		Matrix.setIdentityM(surface.mModelMatrix, 0);
		Matrix.translateM(surface.mModelMatrix, 0, (float)screenPosition.getX(), (float)screenPosition.getY(), 0f);
	}

}
