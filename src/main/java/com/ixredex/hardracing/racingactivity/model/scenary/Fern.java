/*
 * Builds one upright, leaning, textured quad for each input ground point and draws all of them
 * with a single GL call. The constructor turns each point into a quad of random size in world
 * coordinates, packs the six vertices of its two triangles and their texture coordinates into
 * direct float buffers, and sets the model matrix to identity. drawSurface then binds both buffers
 * to the caller's attribute handles, builds the modelview and MVP matrices from the caller's view
 * and projection, and draws. The number of vertices drawn comes from the point count fixed at
 * construction.
 */
package com.ixredex.hardracing.racingactivity.model.scenary;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ixredex.hardracing.racingactivity.model.basic.three.Point3D;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class Fern {
    private final int mPositionDataSize = 3;
    /**
     * Size of a Java float in bytes, used to size the direct buffers; 10 points give 180 position
     * floats, so 720 bytes.
     */
    private int mBytesPerFloat = 4;
    private final FloatBuffer mTrapezoidPositions;
    private final FloatBuffer mTriangleTextureCoordinates;
    /**
     * Number of input points; each one yields six vertices, so drawSurface draws pointCount * 6.
     */
    private int pointCount = 0;

    private float[] mModelMatrix = new float[16];

    public Fern(ArrayList<Point3D> points) {
        pointCount = points.size();

        final float leafWidth = 1;
        // Eighteen floats per point: two triangles of three vertices, with three coordinates each.
        float[] trapezoidPositionData = new float[18 * points.size()];
        int count = 0;

        for(int i = 0; i < points.size(); i ++){
            // Runs once per point, which keeps the writes below in step with the 18 position
            // floats and 12 texture floats sized per point.
            for (int j = 0; j < 1; j++) {
                // Scale of the base half-width vector, in [1, 4).
                float leafWidth3 = (float) (Math.random() * 3 + 1);
                // X and Z each use their own random angle.
                float widthX = (float) (leafWidth3 * Math.cos(Math.toRadians(Math.random() * 360)));
                float widthZ = (float) (leafWidth3 * Math.sin(Math.toRadians(Math.random() * 360)));
                Point3D width = new Point3D(widthX, 0, widthZ);
                // The base edge runs from point + width to point - width at the point's own
                // height, so the input point sits at its middle.
                Point3D OpointL = new Point3D(points.get(i).x + width.x, points.get(i).y,
                        points.get(i).z + width.z);
                Point3D OpointR = new Point3D(points.get(i).x - width.x, points.get(i).y,
                        points.get(i).z - width.z);

                // Height of the quad above the point, in [2, 8); each top corner then gets its own
                // extra jitter in [-0.1, 0.1).
                float leafHeight = (float) (Math.random() * 6 + 2);
                // (-z, 0, x) is the width vector turned 90 degrees in the XZ plane, so adding it
                // to both top corners shifts the top edge sideways and the quad leans; with width
                // (2, 0, 0) the shift is (0, 0, 2).
                Point3D widthL = new Point3D(-1 * leafWidth * width.z, 0, leafWidth * width.x);
                Point3D pointL = new Point3D(OpointL.x + widthL.x, points.get(i).y + leafHeight + (float) (Math.random() * 0.2 - 0.1),
                        OpointL.z + widthL.z);
                Point3D pointR = new Point3D(OpointR.x + widthL.x, points.get(i).y + leafHeight +(float) (Math.random() * 0.2 - 0.1),
                        OpointR.z + widthL.z);

                // The first triangle is left base, left top, right base; the second is right base,
                // left top, right top, matching the texture order below.
                trapezoidPositionData[count] = OpointL.x;
                count++;
                trapezoidPositionData[count] = OpointL.y;
                count++;
                trapezoidPositionData[count] = OpointL.z;
                count++;

                trapezoidPositionData[count] = pointL.x;
                count++;
                trapezoidPositionData[count] = pointL.y;
                count++;
                trapezoidPositionData[count] = pointL.z;
                count++;

                trapezoidPositionData[count] = OpointR.x;
                count++;
                trapezoidPositionData[count] = OpointR.y;
                count++;
                trapezoidPositionData[count] = OpointR.z;
                count++;

                trapezoidPositionData[count] = OpointR.x;
                count++;
                trapezoidPositionData[count] = OpointR.y;
                count++;
                trapezoidPositionData[count] = OpointR.z;
                count++;

                trapezoidPositionData[count] = pointL.x;
                count++;
                trapezoidPositionData[count] = pointL.y;
                count++;
                trapezoidPositionData[count] = pointL.z;
                count++;

                trapezoidPositionData[count] = pointR.x;
                count++;
                trapezoidPositionData[count] = pointR.y;
                count++;
                trapezoidPositionData[count] = pointR.z;
                count++;
            }
        }


        count = 0;
        // Two floats per vertex, twelve per point; base vertices get v = 1 and top vertices v = 0,
        // the left side u = 0 and the right side u = 1.
        float[] triangleTextureCoordinateData = new float[12 * pointCount];

        for (int i = 0; i < pointCount; i++) {
            triangleTextureCoordinateData[count] = 0.0f;
            count++;
            triangleTextureCoordinateData[count] = 1.0f;
            count++;

            triangleTextureCoordinateData[count] = 0.0f;
            count++;
            triangleTextureCoordinateData[count] = 0.0f;
            count++;

            triangleTextureCoordinateData[count] = 1.0f;
            count++;
            triangleTextureCoordinateData[count] = 1.0f;
            count++;

            triangleTextureCoordinateData[count] = 1.0f;
            count++;
            triangleTextureCoordinateData[count] = 1.0f;
            count++;

            triangleTextureCoordinateData[count] = 0.0f;
            count++;
            triangleTextureCoordinateData[count] = 0.0f;
            count++;

            triangleTextureCoordinateData[count] = 1.0f;
            count++;
            triangleTextureCoordinateData[count] = 0.0f;
            count++;
        }

        // Initialize the buffers.
        mTrapezoidPositions = ByteBuffer.allocateDirect(trapezoidPositionData.length
                * mBytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();

        // Resetting position to 0 after put makes GL read from the first float.
        mTrapezoidPositions.put(trapezoidPositionData).position(0);

        mTriangleTextureCoordinates = ByteBuffer.allocateDirect(triangleTextureCoordinateData.length
                * mBytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();

        mTriangleTextureCoordinates.put(triangleTextureCoordinateData).position(0);


        // Identity model matrix, since the vertices are already in world coordinates.
        Matrix.setIdentityM(mModelMatrix, 0);
    }


    /**
     * The attribute handles, matrix uniforms and light handle must belong to the program in use;
     * mMVPMatrix is caller storage that gets overwritten, first with the modelview and then with
     * the full MVP.
     */
    public void drawSurface(int mTextureCoordinateHandle, int mLightPosHandle,
                            int mMVMatrixHandle, int mMVPMatrixHandle, int mPositionHandle, float[] mMVPMatrix, float[] mViewMatrix,
                            float[] mProjectionMatrix, float[] mLightPosInEyeSpace, int mTextureCoordinateDataSize) {
        mTrapezoidPositions.position(0);
        // Three floats per vertex with stride 0, as the position data is tightly packed.
        GLES20.glVertexAttribPointer(mPositionHandle, mPositionDataSize, GLES20.GL_FLOAT, false,
                0, mTrapezoidPositions);

        GLES20.glEnableVertexAttribArray(mPositionHandle);

        GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);

        mTriangleTextureCoordinates.position(0);
        // The buffer holds two floats per vertex, so the size passed in must be 2 for each vertex
        // to pair with its own coordinates.
        GLES20.glVertexAttribPointer(mTextureCoordinateHandle, mTextureCoordinateDataSize, GLES20.GL_FLOAT, false,
                0, mTriangleTextureCoordinates);

        // View times the identity model gives the modelview, stored in mMVPMatrix so it can be
        // uploaded before the projection is applied; the later multiply passes a clone because
        // multiplyMM must not write into one of its own inputs.
        Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);

        // Pass in the modelview matrix.
        GLES20.glUniformMatrix4fv(mMVMatrixHandle, 1, false, mMVPMatrix, 0);

        // This multiplies the projection matrix by the modelview matrix, and stores the result in the MVP matrix.
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix.clone(), 0);

        // Pass in the combined matrix.
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);

        GLES20.glUniform3f(mLightPosHandle, mLightPosInEyeSpace[0], mLightPosInEyeSpace[1], mLightPosInEyeSpace[2]);

        // Six vertices per point; with no points this draws nothing.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, pointCount * 6);
    }
}
