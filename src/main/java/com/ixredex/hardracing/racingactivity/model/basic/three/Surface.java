/*
 * Holds one quad's vertex positions and texture coordinates in direct, native-order float buffers
 * that GL reads at draw time, plus a model matrix that callers may set. The constructor fills the
 * texture coordinates once and the positions through setNewCoords, which can be called again to
 * move the corners. drawSurface points the position and texture attributes at the buffers, uploads
 * the model-view and model-view-projection matrices, and draws six vertices.
 */
package com.ixredex.hardracing.racingactivity.model.basic.three;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A textured quad drawn as the triangles (a, b, c) and (c, b, d), like Sky, with the texture
 * spanning 0..1 once.
 */
public class Surface {

    public float[] mModelMatrix = new float[16];

    private int mBytesPerFloat = 4;
    /**
     * Eighteen floats: six vertices of three coordinates each, because the two triangles repeat
     * corners b and c.
     */
    private final FloatBuffer mPositions = ByteBuffer.allocateDirect(18 * mBytesPerFloat)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();
    /**
     * Twelve floats: two texture coordinates for each of the six vertices.
     */
    private final FloatBuffer mTextureCoordinates = ByteBuffer.allocateDirect(12 * mBytesPerFloat)
            .order(ByteOrder.nativeOrder()).asFloatBuffer();

    public Surface(Point3D a, Point3D b, Point3D c, Point3D d) {
        // Pairs follow the vertex order a, b, c, c, b, d, so a gets (0,1), b (1,1), c (0,0) and d
        // (1,0); position(0) rewinds the buffer after the put so GL reads from its start.
        mTextureCoordinates.put(new float[]{0, 1, 1, 1, 0, 0, 0, 0, 1, 1, 1, 0}).position(0);
        setNewCoords(a, b, c, d);
        Matrix.setIdentityM(mModelMatrix, 0);
    }

    public void setNewCoords(Point3D a, Point3D b, Point3D c, Point3D d) {
        // Same vertex order as the texture coordinates; the rewind lets the next draw start at the
        // first float.
        mPositions.put(new float[]{a.x, a.y, a.z, b.x, b.y, b.z, c.x, c.y, c.z,
                c.x, c.y, c.z, b.x, b.y, b.z, d.x, d.y, d.z}).position(0);
    }

    /**
     * Takes the handles of a program with a_Position and a_TexCoordinate, as the sky shaders of
     * OBJMesh. mMVPMatrix is overwritten as scratch space.
     */
    public void drawSurface(int mTextureCoordinateHandle, int mMVMatrixHandle, int mMVPMatrixHandle, int mPositionHandle,
                            float[] mMVPMatrix, float[] mViewMatrix, float[] mProjectionMatrix) {
        mPositions.position(0);
        GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, 0, mPositions);
        GLES20.glEnableVertexAttribArray(mPositionHandle);

        mTextureCoordinates.position(0);
        GLES20.glVertexAttribPointer(mTextureCoordinateHandle, 2, GLES20.GL_FLOAT, false, 0, mTextureCoordinates);
        GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);

        // The model-view product is uploaded before the projection is applied; cloning on the next
        // line keeps multiplyMM from reading the array it is writing into.
        Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
        GLES20.glUniformMatrix4fv(mMVMatrixHandle, 1, false, mMVPMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix.clone(), 0);
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
    }
}
