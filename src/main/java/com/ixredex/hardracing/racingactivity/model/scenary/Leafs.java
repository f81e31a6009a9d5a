/*
 * Builds a pair of upright textured quads that cross at right angles through a ground point, and
 * draws them. The constructor fills direct float buffers with positions, per-vertex colors and
 * texture coordinates in world space and sets an identity model matrix. drawSurface binds the
 * positions and texture coordinates to the caller's handles, builds the modelview and MVP matrices
 * and draws the twelve vertices.
 */
package com.ixredex.hardracing.racingactivity.model.scenary;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ixredex.hardracing.racingactivity.model.basic.three.Point3D;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Leafs {

    private final int mPositionDataSize = 3;
    private final int mColorDataSize = 4;
    private final int mNormalDataSize = 3;
    private final FloatBuffer mTrapezoidPositions;
    private final FloatBuffer mTrapezoidColors;
    private int mBytesPerFloat = 4;
    private final FloatBuffer mTriangleTextureCoordinates;

    private float[] mModelMatrix = new float[16];

    public Leafs(Point3D point, float leafWidth, float leafHeight) {
        // The first quad lies in the XY plane at the point's z, the second in the ZY plane at its
        // x; each spans 2 * leafWidth across and leafHeight up from point.y, so point (0, 0, 0),
        // width 1 and height 2 give x from -1 to 1 and y from 0 to 2.
        float[] trapezoidPositionData =
                {
                        point.x - leafWidth, point.y, point.z, point.x - leafWidth, point.y + leafHeight, point.z,
                        point.x + leafWidth, point.y, point.z, point.x + leafWidth, point.y, point.z,
                        point.x - leafWidth, point.y + leafHeight, point.z, point.x + leafWidth, point.y + leafHeight, point.z,

                        point.x, point.y, point.z - leafWidth, point.x, point.y + leafHeight, point.z - leafWidth,
                        point.x, point.y, point.z + leafWidth, point.x, point.y, point.z + leafWidth,
                        point.x, point.y + leafHeight, point.z - leafWidth, point.x, point.y + leafHeight, point.z + leafWidth
                };

        float r = 1;
        float g = 1;
        float b = 1;

        // One opaque white RGBA entry per vertex, twelve in all, matching the number of positions.
        final float[] trapezoidColorData =
                {
                        // White
                        r, g, b, 1,
                        r, g, b, 1,
                        r, g, b, 1,
                        r, g, b, 1,
                        r, g, b, 1,
                        r, g, b, 1,

                        r, g, b, 1,
                        r, g, b, 1,
                        r, g, b, 1,
                        r, g, b, 1,
                        r, g, b, 1,
                        r, g, b, 1
                };

        // Both quads use the same order: base vertices get v = 1 and top vertices v = 0, the
        // negative side u = 0 and the positive side u = 1.
        float[] triangleTextureCoordinateData =
                {
                        0.0f, 1.0f,
                        0.0f, 0.0f,
                        1.0f, 1.0f,
                        1.0f, 1.0f,
                        0.0f, 0.0f,
                        1.0f, 0.0f,

                        0.0f, 1.0f,
                        0.0f, 0.0f,
                        1.0f, 1.0f,
                        1.0f, 1.0f,
                        0.0f, 0.0f,
                        1.0f, 0.0f,
                };


        // Initialize the buffers.
        mTrapezoidPositions = ByteBuffer.allocateDirect(trapezoidPositionData.length
                * mBytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();

        // Resetting position after put lets GL read from the first float.
        mTrapezoidPositions.put(trapezoidPositionData).position(0);

        mTrapezoidColors = ByteBuffer.allocateDirect(trapezoidColorData.length
                * mBytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTrapezoidColors.put(trapezoidColorData).position(0);


        mTriangleTextureCoordinates = ByteBuffer.allocateDirect(triangleTextureCoordinateData.length
                * mBytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();

        mTriangleTextureCoordinates.put(triangleTextureCoordinateData).position(0);


        // Identity, as the positions are already in world coordinates.
        Matrix.setIdentityM(mModelMatrix, 0);
    }


    /**
     * mMVPMatrix is overwritten, first with the modelview and then with the MVP; the handles must
     * belong to the program in use.
     */
    public void drawSurface(int mTextureCoordinateHandle, int mLightPosHandle,
                            int mMVMatrixHandle, int mMVPMatrixHandle, int mPositionHandle, float[] mMVPMatrix, float[] mViewMatrix,
                            float[] mProjectionMatrix, float[] mLightPosInEyeSpace, int mTextureCoordinateDataSize) {
        mTrapezoidPositions.position(0);
        GLES20.glVertexAttribPointer(mPositionHandle, mPositionDataSize, GLES20.GL_FLOAT, false,
                0, mTrapezoidPositions);

        GLES20.glEnableVertexAttribArray(mPositionHandle);

        GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);

        mTriangleTextureCoordinates.position(0);
        // The texture data has two floats per vertex, so the size passed in must be 2.
        GLES20.glVertexAttribPointer(mTextureCoordinateHandle, mTextureCoordinateDataSize, GLES20.GL_FLOAT, false,
                0, mTriangleTextureCoordinates);

        // The modelview is uploaded before the projection multiply, which passes a clone because
        // multiplyMM must not write into its own input.
        Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);

        // Pass in the modelview matrix.
        GLES20.glUniformMatrix4fv(mMVMatrixHandle, 1, false, mMVPMatrix, 0);

        // This multiplies the projection matrix by the modelview matrix, and stores the result in the MVP matrix.
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix.clone(), 0);

        // Pass in the combined matrix.
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);

        GLES20.glUniform3f(mLightPosHandle, mLightPosInEyeSpace[0], mLightPosInEyeSpace[1], mLightPosInEyeSpace[2]);

        // Two quads of six vertices each.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6 * 2);
    }
}
