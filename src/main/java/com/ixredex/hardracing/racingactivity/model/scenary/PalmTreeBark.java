/*
 * Builds one palm trunk as a three-sided, two-segment tapered prism in world coordinates, with a
 * random lean and random widths, and draws it with OpenGL ES 2.0. The constructor computes three
 * rings of three points and expands them into 36 triangle vertices. It gives each side one flat
 * normal and fixed texture coordinates, then copies everything once into direct float buffers.
 * drawBark only binds those buffers and the matrices to the caller's handles and issues one draw
 * call, so the caller's shader program and texture must already be active.
 */
package com.ixredex.hardracing.racingactivity.model.scenary;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ixredex.hardracing.racingactivity.model.basic.three.Point3D;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class PalmTreeBark {

	/**
	 * Center of the top ring, fixed once in the constructor and public.
	 */
	public Point3D	C;

	private final int	mColorDataSize		= 4;
	private final int	mNormalDataSize		= 3;
	private final int	mPositionDataSize	= 3;

	/**
	 * Size of a Java float, used to turn float counts into byte counts for the direct buffers.
	 */
	private int			mBytesPerFloat		= 4;

	/**
	 * Stays identity because every vertex is already built in world coordinates around location.
	 */
	private float[]		mModelMatrix		= new float[16];

	/**
	 * X, Y, Z for each vertex
	 */
	private final FloatBuffer	mTrapezoidPositions;

	/**
	 * R, G, B, A for each vertex
	 */
	private final FloatBuffer	mTrapezoidColors;

	/**
	 * X, Y, Z normal for each vertex
	 */
	private final FloatBuffer	mTrapezoidNormals;

	private final FloatBuffer	mTriangleTextureCoordinates;

	public PalmTreeBark(Point3D location, float lowerHeight, float upperHeight){

		// Define the three rings of the trunk: base, middle and top.
		Point3D p = new Point3D(location.x + (float) (Math.random() * 1 - 0.5), location.y + lowerHeight, location.z + (float) (Math.random() * 1 - 0.5));
		// The middle center sits within 0.5 of location in x and z, and the top center leans up to
		// 2 further, so each trunk tilts differently.
		C = new Point3D(p.x + (float) (Math.random() * 4 - 2), p.y + upperHeight, p.z + (float) (Math.random() * 4 - 2));
		// Widths shrink per ring: base in [0.5, 1.5), middle in [0.4, 1.2), top in [0.2, 0.6).
		float lowWidth = (float) (0.5 + Math.random());
		float upperWidth = (float) (0.4 + Math.random() * 0.8);
		float topWidth = (float) (0.2 + Math.random() * 0.4);

		// Each ring puts its points at 0, 120 and 240 degrees around its center with x = cx -
		// w·sin(a) and z = cz + w·cos(a); w = 1 gives (cx, cz+1), (cx-0.866, cz-0.5) and
		// (cx+0.866, cz-0.5).
		Point3D p1a = new Point3D(location.x + (float) -(lowWidth * Math.sin(Math.toRadians(0))), location
				.y, location.z + (float) (lowWidth * Math.cos(Math.toRadians(0))));
		Point3D p1b = new Point3D(location.x + (float) -(lowWidth * Math.sin(Math.toRadians(120))), location
				.y, location.z + (float) (lowWidth * Math.cos(Math.toRadians(120))));
		Point3D p1c = new Point3D(location.x + (float) -(lowWidth * Math.sin(Math.toRadians(240))), location
				.y, location.z + (float) (lowWidth * Math.cos(Math.toRadians(240))));

		Point3D p2a = new Point3D(p.x + (float) -(upperWidth * Math.sin(Math.toRadians(0))), p.y, p.z
				+ (float) (upperWidth * Math.cos(Math.toRadians(0))));
		Point3D p2b = new Point3D(p.x + (float) -(upperWidth * Math.sin(Math.toRadians(120))), p.y, p.z
				+ (float) (upperWidth * Math.cos(Math.toRadians(120))));
		Point3D p2c = new Point3D(p.x + (float) -(upperWidth * Math.sin(Math.toRadians(240))), p.y, p.z
				+ (float) (upperWidth * Math.cos(Math.toRadians(240))));

		Point3D p3a = new Point3D(C.x + (float) -(topWidth * Math.sin(Math.toRadians(0))), C.y, C.z
				+ (float) (topWidth * Math.cos(Math.toRadians(0))));
		Point3D p3b = new Point3D(C.x + (float) -(topWidth * Math.sin(Math.toRadians(120))), C.y, C.z
				+ (float) (topWidth * Math.cos(Math.toRadians(120))));
		Point3D p3c = new Point3D(C.x + (float) -(topWidth * Math.sin(Math.toRadians(240))), C.y, C.z
				+ (float) (topWidth * Math.cos(Math.toRadians(240))));

		// Two triangles per side, three sides per segment, two segments.
		final float[] p1p2PositionData = new float[] { 
				p1a.x, p1a.y, p1a.z, 
				p2a.x, p2a.y, p2a.z, 
				p1b.x, p1b.y, p1b.z, 
				p1b.x, p1b.y, p1b.z, 
				p2a.x, p2a.y, p2a.z, 
				p2b.x, p2b.y, p2b.z, 

				p1b.x, p1b.y, p1b.z,
				p2b.x, p2b.y, p2b.z,
				p1c.x, p1c.y, p1c.z,
				p1c.x, p1c.y, p1c.z,
				p2b.x, p2b.y, p2b.z,
				p2c.x, p2c.y, p2c.z,

				p1c.x, p1c.y, p1c.z,
				p2c.x, p2c.y, p2c.z,
				p1a.x, p1a.y, p1a.z,
				p1a.x, p1a.y, p1a.z,
				p2c.x, p2c.y, p2c.z,
				p2a.x, p2a.y, p2a.z,

				p2a.x, p2a.y, p2a.z,
				p3a.x, p3a.y, p3a.z,
				p2b.x, p2b.y, p2b.z,
				p2b.x, p2b.y, p2b.z,
				p3a.x, p3a.y, p3a.z,
				p3b.x, p3b.y, p3b.z,

				p2b.x, p2b.y, p2b.z,
				p3b.x, p3b.y, p3b.z,
				p2c.x, p2c.y, p2c.z,
				p2c.x, p2c.y, p2c.z,
				p3b.x, p3b.y, p3b.z,
				p3c.x, p3c.y, p3c.z,

				p2c.x, p2c.y, p2c.z,
				p3c.x, p3c.y, p3c.z,
				p2a.x, p2a.y, p2a.z,
				p2a.x, p2a.y, p2a.z,
				p3c.x, p3c.y, p3c.z,
				p3a.x, p3a.y, p3a.z
				};

		// The array above holds 6 sides × 2 triangles × 3 vertices = 36 vertices, 108 floats:
		// lower-left, upper-left, lower-right, then lower-right, upper-left, upper-right, first
		// for ring 1 to 2, then for ring 2 to 3.
		float [] trapezoidPositionData = new float[p1p2PositionData.length];
		
		int index = 0;
		for (int i = 0; i < p1p2PositionData.length; i++) {
			trapezoidPositionData[index] = p1p2PositionData[i];
			index++;
		}
		
		float r = 1f, g = 1.0f, b = 1f;
		// One opaque white RGBA per vertex, 36 × 4 = 144 floats.
		final float[] trapezoidColorData = new float[36 * mColorDataSize];
		index = 0;
		for (int i = 0; i < 36; i++) {
			trapezoidColorData[index] = r;
			index++;
			trapezoidColorData[index] = g;
			index++;
			trapezoidColorData[index] = b;
			index++;
			trapezoidColorData[index] = 1.0f;
			index++;
		}


		float[] trapezoidNormalData = new float[p1p2PositionData.length];
		
		index = 0;
		
		// Each side gets one flat normal cross(V, U), with U along its lower edge and V up its
		// left edge, written for all 6 of its vertices in the same side order as the positions.
		// For an upright trunk with p1a = (0,0,w), p1b = (-0.866w,0,-0.5w) and p2a straight above
		// at height h, this gives (-1.5wh, 0, 0.866wh), which points away from the axis; its
		// length is not scaled to 1.
		Point3D vectorU = new Point3D(p1b.x - p1a.x, p1b.y - p1a.y, p1b.z - p1a.z);
		Point3D vectorV = new Point3D(p2a.x - p1a.x, p2a.y - p1a.y, p2a.z - p1a.z);
		Point3D n = crossProduct(vectorV, vectorU);
		
		
		for(int i=0;i <6;i++){
			trapezoidNormalData[index] = n.x;
			index++;
			trapezoidNormalData[index] = n.y;
			index++;
			trapezoidNormalData[index] = n.z;
			index++;
		}
		
		vectorU = new Point3D(p1c.x - p1b.x, p1c.y - p1b.y, p1c.z - p1b.z);
		vectorV = new Point3D(p2b.x - p1b.x, p2b.y - p1b.y, p2b.z - p1b.z);
		n = crossProduct(vectorV, vectorU);
		
		for(int i=0;i <6;i++){
			trapezoidNormalData[index] = n.x;
			index++;
			trapezoidNormalData[index] = n.y;
			index++;
			trapezoidNormalData[index] = n.z;
			index++;
		}
		vectorU = new Point3D(p1a.x - p1c.x, p1a.y - p1c.y, p1a.z - p1c.z);
		vectorV = new Point3D(p2c.x - p1c.x, p2c.y - p1c.y, p2c.z - p1c.z);
		n = crossProduct(vectorV, vectorU);
		
		for(int i=0;i <6;i++){
			trapezoidNormalData[index] = n.x;
			index++;
			trapezoidNormalData[index] = n.y;
			index++;
			trapezoidNormalData[index] = n.z;
			index++;
		}
		
		
		// The upper segment repeats the pattern with ring 2 as the lower edge and ring 3 as the
		// upper edge, filling floats 54 to 107.
		vectorU = new Point3D(p2b.x - p2a.x, p2b.y - p2a.y, p2b.z - p2a.z);
		vectorV = new Point3D(p3a.x - p2a.x, p3a.y - p2a.y, p3a.z - p2a.z);
		n = crossProduct(vectorV, vectorU);
		
		for(int i=0;i <6;i++){
			trapezoidNormalData[index] = n.x;
			index++;
			trapezoidNormalData[index] = n.y;
			index++;
			trapezoidNormalData[index] = n.z;
			index++;
		}
		vectorU = new Point3D(p2c.x - p2b.x, p2c.y - p2b.y, p2c.z - p2b.z);
		vectorV = new Point3D(p3b.x - p2b.x, p3b.y - p2b.y, p3b.z - p2b.z);
		n = crossProduct(vectorV, vectorU);
		
		for(int i=0;i <6;i++){
			trapezoidNormalData[index] = n.x;
			index++;
			trapezoidNormalData[index] = n.y;
			index++;
			trapezoidNormalData[index] = n.z;
			index++;
		}
		vectorU = new Point3D(p2a.x - p2c.x, p2a.y - p2c.y, p2a.z - p2c.z);
		vectorV = new Point3D(p3c.x - p2c.x, p3c.y - p2c.y, p3c.z - p2c.z);
		n = crossProduct(vectorV, vectorU);
		
		for(int i=0;i <6;i++){
			trapezoidNormalData[index] = n.x;
			index++;
			trapezoidNormalData[index] = n.y;
			index++;
			trapezoidNormalData[index] = n.z;
			index++;
		}
		
		
		// Two floats per vertex, 36 × 2 = 72, with the same pattern on every side: left edge s =
		// 0, right edge s = 2, lower ring t = 2, upper ring t = 0. The caller must pass 2 as
		// mTextureCoordinateDataSize to match this layout.
		final float[] triangleTextureCoordinateData = new float[72];
		index = 0;
		for(int i =0;i<6;i++){
			triangleTextureCoordinateData[index] = 0.f; index++;
			triangleTextureCoordinateData[index] = 2.f; index++;
			triangleTextureCoordinateData[index] = 0.f; index++;
			triangleTextureCoordinateData[index] = 0.f; index++;
			triangleTextureCoordinateData[index] = 2.f; index++;
			triangleTextureCoordinateData[index] = 2.f; index++;
			triangleTextureCoordinateData[index] = 2.f; index++;
			triangleTextureCoordinateData[index] = 2.f; index++;
			triangleTextureCoordinateData[index] = 0.f; index++;
			triangleTextureCoordinateData[index] = 0.f; index++;
			triangleTextureCoordinateData[index] = 2.f; index++;
			triangleTextureCoordinateData[index] = 0.f; index++;
		}
		

		// Direct, native-order buffers let GL read the data outside the Java heap; position(0)
		// after put rewinds each buffer so the attribute pointer starts at the first vertex.
		mTrapezoidPositions = ByteBuffer.allocateDirect(trapezoidPositionData.length * mBytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mTrapezoidPositions.put(trapezoidPositionData).position(0);

		mTrapezoidColors = ByteBuffer.allocateDirect(trapezoidColorData.length * mBytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mTrapezoidColors.put(trapezoidColorData).position(0);

		mTrapezoidNormals = ByteBuffer.allocateDirect(trapezoidNormalData.length * mBytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
		mTrapezoidNormals.put(trapezoidNormalData).position(0);
		
		mTriangleTextureCoordinates = ByteBuffer.allocateDirect(triangleTextureCoordinateData.length * mBytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();		
		mTriangleTextureCoordinates.put(triangleTextureCoordinateData).position(0);
		
		Matrix.setIdentityM(mModelMatrix, 0);
	}
	
	/**
	 * Standard u × v; swapping the arguments would flip every side normal toward the trunk axis.
	 */
	private Point3D crossProduct(Point3D u, Point3D v){
		float x = u.y*v.z - v.y * u.z;
		float y = u.z*v.x - v.z * u.x;
		float z = u.x*v.y - v.x * u.y;
		
		return new Point3D(x, y, z);
	}
	
	/**
	 * Overwrites the caller's mMVPMatrix, first with view × model, which is uploaded as the
	 * modelview, then with projection × that, which is uploaded as the MVP.
	 */
	public void drawBark(int mTextureCoordinateHandle, int mLightPosHandle, int mMVMatrixHandle, int mMVPMatrixHandle, int mPositionHandle, int mNormalHandle, float[] mMVPMatrix, float[] mViewMatrix, float[] mProjectionMatrix, float[] mLightPosInEyeSpace, int mTextureCoordinateDataSize) {

		// Rewinding before each bind keeps GL reading from the first float whatever the buffer's
		// current position is.
		mTrapezoidPositions.position(0);
		GLES20.glVertexAttribPointer(mPositionHandle, mPositionDataSize, GLES20.GL_FLOAT, false, 0, mTrapezoidPositions);
		GLES20.glEnableVertexAttribArray(mPositionHandle);

		mTrapezoidNormals.position(0);
		GLES20.glVertexAttribPointer(mNormalHandle, mNormalDataSize, GLES20.GL_FLOAT, false, 0, mTrapezoidNormals);
		GLES20.glEnableVertexAttribArray(mNormalHandle);
		
		// Pass in the texture coordinate information
		GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);
		mTriangleTextureCoordinates.position(0);
		GLES20.glVertexAttribPointer(mTextureCoordinateHandle, mTextureCoordinateDataSize, GLES20.GL_FLOAT, false, 0, mTriangleTextureCoordinates);		
		
		// Pass in the modelview matrix.
		Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
		GLES20.glUniformMatrix4fv(mMVMatrixHandle, 1, false, mMVPMatrix, 0);

		// The clone gives multiplyMM a separate right operand, because its result array must not
		// overlap its inputs.
		Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix.clone(), 0);
		GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);

		// Pass in the light position in eye space.
		GLES20.glUniform3f(mLightPosHandle, mLightPosInEyeSpace[0], mLightPosInEyeSpace[1], mLightPosInEyeSpace[2]);
		
		
		// Draw the trunk.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 36);
	}

}
