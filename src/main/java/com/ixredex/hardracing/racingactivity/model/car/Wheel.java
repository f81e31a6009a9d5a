package com.ixredex.hardracing.racingactivity.model.car;

import android.opengl.Matrix;

import com.ixredex.hardracing.racingactivity.model.basic.three.Point3D;
import com.ixredex.hardracing.racingactivity.model.scenary.MapMaker;

import java.util.ArrayList;

/**
 * One wheel of a car: a point mass held to the car's other wheels by links of fixed rest length,
 * so the four wheels move as a soft body.
 */
public class Wheel {

	/**
	 * A garage speed of 6.7 gives a top speed of about 0.95 units per update on flat ground.
	 */
	private static final float SPEED_SCALE = 0.15f;
	private static final float DRAG = 0.05f;
	private static final float GRAVITY = 0.02f;
	/**
	 * Share of the sideways velocity taken away on each move.
	 */
	private static final float GRIP = 0.8f;
	private static final float STEERING_LOCK = 35;

	public Point3D position;
	/**
	 * Unit heading; its y is the sine of the slope between the back and front wheels.
	 */
	public Point3D orientation = new Point3D(0, 0, 1);
	/**
	 * Roll in degrees, positive when the wheel at +x of the pair (to the left when facing +z)
	 * stands higher.
	 */
	public float tilt = 0;
	public float[] mModelMatrix = new float[16];

	private Point3D velocity = new Point3D(0, 0, 0);
	private ArrayList<Wheel> links = new ArrayList<Wheel>();
	private ArrayList<Float> restLengths = new ArrayList<Float>();

	public Wheel(Point3D position) {
		this.position = new Point3D(position);
	}

	public void resetSpeed() {
		velocity = new Point3D(0, 0, 0);
	}

	public void addConnection(Wheel wheel, float restLength) {
		links.add(wheel);
		restLengths.add(restLength);
	}

	/**
	 * Pushes along the heading toward a top speed of speed * SPEED_SCALE, lets the slope pull
	 * downhill, and sets the wheel on the ground. The normal's horizontal part points downhill.
	 */
	public void accel(MapMaker map, float speed) {
		Point3D normal = map.terrain.getNormal(position.x, position.z).normalize();
		velocity.add(new Point3D(orientation.x, 0, orientation.z).multiply(speed * SPEED_SCALE * DRAG / (1 - DRAG)))
				.add(new Point3D(normal.x, 0, normal.z).multiply(GRAVITY))
				.multiply(1 - DRAG);
		position.y = map.terrain.getHeight(position.x, position.z);
	}

	/**
	 * Moves this wheel and each linked one half the way back to their rest distance, in x and z.
	 */
	public void solveLinks() {
		for (int i = 0; i < links.size(); i++) {
			Wheel other = links.get(i);
			Point3D delta = new Point3D(other.position.x - position.x, 0, other.position.z - position.z);
			float length = (float) Math.sqrt(delta.x * delta.x + delta.z * delta.z);
			delta.multiply((length - restLengths.get(i)) / length / 2);
			position.add(delta);
			other.position.substract(delta);
		}
	}

	/**
	 * Grip takes most of the sideways velocity away, so the wheel rolls where it points.
	 */
	public void addSpeed() {
		Point3D side = new Point3D(orientation.z, 0, -orientation.x).normalize();
		float sideways = velocity.x * side.x + velocity.z * side.z;
		velocity.substract(side.multiply(sideways * GRIP));
		position.add(new Point3D(velocity.x, 0, velocity.z));
	}

	/**
	 * This front wheel and the back wheel behind it head from back to front, then this wheel's
	 * heading turns by turn degrees; positive turns from +z toward +x.
	 */
	public void adjustABack(Wheel back, float turn) {
		Point3D heading = new Point3D(position).substract(back.position).normalize();
		back.orientation = new Point3D(heading);
		double angle = Math.toRadians(turn);
		orientation = new Point3D((float) (heading.x * Math.cos(angle) + heading.z * Math.sin(angle)), heading.y,
				(float) (heading.z * Math.cos(angle) - heading.x * Math.sin(angle)));
	}

	/**
	 * As adjustABack, with the bearing error held to the steering lock.
	 */
	public void adjustABackAI(Wheel back, float turnAngle) {
		adjustABack(back, Math.max(-STEERING_LOCK, Math.min(STEERING_LOCK, turnAngle)));
	}

	/**
	 * Both wheels of a left/right pair take the roll that their height difference gives across
	 * width.
	 */
	public void adjustTilt(Wheel other, float width) {
		tilt = (float) Math.toDegrees(Math.atan2(other.position.y - position.y, width));
		other.tilt = tilt;
	}

	/**
	 * Places the model matrix at the wheel, with the mesh's +x along the heading, as the car body.
	 */
	public void moveMesh() {
		Matrix.setIdentityM(mModelMatrix, 0);
		Matrix.translateM(mModelMatrix, 0, position.x, position.y, position.z);
		Matrix.rotateM(mModelMatrix, 0, (float) Math.toDegrees(Math.atan2(-orientation.z, orientation.x)), 0, 1, 0);
	}
}
