package com.ixredex.hardracing.racingactivity.model.scenary;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ixredex.hardracing.racingactivity.model.basic.three.Point3D;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A flat quad drawn as two triangles with a texture that drifts every frame. Every per-vertex
 * array holds six vertices in the same order.
 */
public class Sky {

	private final FloatBuffer mTrapezoidPositions;
	private final FloatBuffer mTrapezoidColors;
	private final FloatBuffer mTrapezoidNormals;
	private FloatBuffer mTriangleTextureCoordinates;
	private float[] triangleTextureCoordinateData;
	private final int mColorDataSize = 4;
	private final int mNormalDataSize = 3;
	private final int mPositionDataSize = 3;
	private int mBytesPerFloat = 4;

	private float[] mModelMatrix = new float[16];

	public Sky(Point3D P1, Point3D P2, Point3D P3, Point3D P4) {

		// The triangles are (P1, P2, P3) and (P3, P2, P4), sharing the P2-P3 diagonal. This
		// winding is the opposite of Sea's for the same corner order.
		final float[] trapezoidPositionData = { P1.x, P1.y, P1.z, P2.x, P2.y,
				P2.z, P3.x, P3.y, P3.z, P3.x, P3.y, P3.z, P2.x, P2.y, P2.z,
				P4.x, P4.y, P4.z };

		final float[] trapezoidColorData = { 1.0f, 1.0f, 0.0f, 1.0f, 1.0f,
				1.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f,
				1.0f, 1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 1.0f, 0.0f, 1.0f };

		// The normal is used in light calculations and is a vector which points
		// orthogonal to the plane of the surface. Each of the two triangles
		// gets its own face normal.

		final Point3D Em = new Point3D(P2.x - P1.x, P2.y - P1.y, P2.z - P1.z);

		final Point3D En = new Point3D(P3.x - P1.x, P3.y - P1.y, P3.z - P1.z);

		// (P2 - P1) x (P3 - P1) follows the first triangle's winding. It is not normalized; its
		// length is twice the triangle's area.
		final Point3D Eo = crossProduct(Em, En);

		final Point3D Ek = new Point3D(P3.x - P4.x, P3.y - P4.y, P3.z - P4.z);

		final Point3D El = new Point3D(P2.x - P4.x, P2.y - P4.y, P2.z - P4.z);

		// (P3 - P4) x (P2 - P4) follows the winding of the second triangle (P3, P2, P4).
		final Point3D Ep = crossProduct(Ek, El);

		// The first three vertices carry the first triangle's normal and the last three carry the
		// second's.
		final float[] trapezoidNormalData = { Eo.x, Eo.y, Eo.z, Eo.x, Eo.y,
				Eo.z, Eo.x, Eo.y, Eo.z, Ep.x, Ep.y, Ep.z, Ep.x, Ep.y, Ep.z,
				Ep.x, Ep.y, Ep.z };
		triangleTextureCoordinateData = new float[6 * 2];

		// Coordinates span 0..5, so with a repeating wrap mode the texture tiles about five times
		// per side. P2 and P3 keep the same values in both triangles, so the diagonal has no seam.
		triangleTextureCoordinateData[0] = 0.0f;
		triangleTextureCoordinateData[1] = 5.0f;
		triangleTextureCoordinateData[2] = 0.0f;
		triangleTextureCoordinateData[3] = 0.0f;
		triangleTextureCoordinateData[4] = 5.0f;
		triangleTextureCoordinateData[5] = 5.0f;

		triangleTextureCoordinateData[6] = 5.0f;
		triangleTextureCoordinateData[7] = 5.0f;
		triangleTextureCoordinateData[8] = 0.0f;
		triangleTextureCoordinateData[9] = 0.0f;
		triangleTextureCoordinateData[10] = 5.0f;
		triangleTextureCoordinateData[11] = 0.0f;

		// GL reads these buffers directly, so they use native byte order. position(0) makes
		// reading start at the first float.
		mTrapezoidPositions = ByteBuffer
				.allocateDirect(
						trapezoidPositionData.length * mBytesPerFloat)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		mTrapezoidPositions.put(trapezoidPositionData).position(0);

		mTrapezoidColors = ByteBuffer
				.allocateDirect(trapezoidColorData.length * mBytesPerFloat)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		mTrapezoidColors.put(trapezoidColorData).position(0);

		mTrapezoidNormals = ByteBuffer
				.allocateDirect(trapezoidNormalData.length * mBytesPerFloat)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		mTrapezoidNormals.put(trapezoidNormalData).position(0);

		mTriangleTextureCoordinates = ByteBuffer
				.allocateDirect(
						triangleTextureCoordinateData.length * mBytesPerFloat)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		mTriangleTextureCoordinates.put(triangleTextureCoordinateData)
				.position(0);

		// With the identity matrix, the corner points are drawn where they are given.
		Matrix.setIdentityM(mModelMatrix, 0);
	}

	/**
	 * No precision line is needed, because vertex shaders have a default float precision. The
	 * handles passed to drawSurface must be looked up by these names.
	 */
	public static String getVertexShader() {
		final String vertexShader =

		"uniform mat4 u_MVPMatrix;      \n"
				+ // A constant representing the combined model/view/projection
					// matrix.
				"uniform mat4 u_MVMatrix;       \n" + // A constant representing
														// the combined
														// model/view matrix.

				"attribute vec4 a_Position;     \n"
				+ // Per-vertex position information we will pass in.
				"attribute vec2 a_TexCoordinate;\n"
				+ // Per-vertex texture coordinate information we will pass in.

				"varying vec3 v_Position;       \n" + // This will be passed
														// into the fragment
														// shader.
				"varying vec2 v_TexCoordinate;  \n" +

		// The entry point for our vertex shader.
				"void main()                                                \n"
				+ "{                                                          \n"
				+
				// Transform the vertex into eye space.
				"   v_Position = vec3(u_MVMatrix * a_Position);             \n"
				+
				"v_TexCoordinate = a_TexCoordinate; \n" +
				// gl_Position is a special variable used to store the final
				// position.
				// Multiply the vertex by the matrix to get the final point in
				// normalized screen coordinates.
				"   gl_Position = u_MVPMatrix * a_Position;                 \n"
				+ "}                                                          \n";

		return vertexShader;

	}

	public static String getFragmentShader() {
		final String fragmentShader =

		"precision mediump float;       \n" +
				"uniform vec3 u_LightPos;       \n" + // The position of the
														// light in eye space.
				"uniform sampler2D u_Texture; \n"
				+
				// The input texture.

				"varying vec3 v_Position;\t\t\n" + // Interpolated position
														// for this fragment.
				"varying vec2 v_TexCoordinate; \n"
				+ // Interpolated texture coordinate per fragment.

				// The entry point for our fragment shader.
				"void main()                    \n"
				+ "{                              \n"
				+
				// Will be used for attenuation.
				"   float distance = length(u_LightPos - v_Position);                  \n"
				+ "   vec3 lightVector = normalize(u_LightPos - v_Position);             \n"
				+
				// Attenuate the light based on distance.
				"   float diffuse = 1.0 * (1.0 / (1.0 + (0.002 * distance)));  \n"
				+ "diffuse = diffuse+0.1; \n"
				+ "  vec4 base = texture2D(u_Texture, v_TexCoordinate);\n"
				+
				// The output color is the plain texture value.
				"       gl_FragColor = (base);                                  \n"
				+ "}                                                                     \n";

		return fragmentShader;

	}

	private Point3D crossProduct(Point3D v1, Point3D v2) {
		float x = v1.y * v2.z - v2.y * v1.z;
		float y = v1.z * v2.x - v2.z * v1.x;
		float z = v1.x * v2.y - v2.x * v1.y;

		return new Point3D(x, y, z);
	}

	/**
	 * The program built from this class's shaders must be current. mMVPMatrix is overwritten as
	 * scratch space. mTextureCoordinateDataSize must be 2 to fit the tightly packed coordinate
	 * array.
	 */
	public void drawSurface(int mTextureCoordinateHandle, int mLightPosHandle, int mMVMatrixHandle, int mMVPMatrixHandle,
			int mPositionHandle,
			int mNormalHandle, float[] mMVPMatrix, float[] mViewMatrix, float[] mProjectionMatrix,
			float[] mLightPosInEyeSpace,int mTextureCoordinateDataSize) {

		// Scroll the texture coordinates a little every frame.
		// Once u has grown by a whole tile, every coordinate moves back by one; the repeating
		// texture looks the same, and the values stay small enough for the shader's precision.
		float wrap = triangleTextureCoordinateData[0] >= 1 ? 1 : 0;
		for(int i =0; i<triangleTextureCoordinateData.length;i++){
			// u grows and v shrinks by 0.001 per call, so the texture drifts diagonally by one
			// full tile every 1000 frames.
			if(i%2 == 0){
				triangleTextureCoordinateData[i] += 0.001 - wrap;
			}else{
				triangleTextureCoordinateData[i] -= 0.001 - wrap;
			}
		}
		
		// A new buffer is filled each frame. GL reads the buffer, so changing only the array would
		// have no visible effect.
		mTriangleTextureCoordinates = ByteBuffer
				.allocateDirect(
						triangleTextureCoordinateData.length * mBytesPerFloat)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		mTriangleTextureCoordinates.put(triangleTextureCoordinateData)
				.position(0);
		
		// Pass in the position information
		mTrapezoidPositions.position(0);
		// Stride 0 means the data is tightly packed. The pointer starts at the buffer's current
		// position, which is why the position is reset first.
		GLES20.glVertexAttribPointer(mPositionHandle, mPositionDataSize, 
				GLES20.GL_FLOAT, false, 0,
				mTrapezoidPositions);

		GLES20.glEnableVertexAttribArray(mPositionHandle);

		// Pass in the normal information
		mTrapezoidNormals.position(0);
		GLES20.glVertexAttribPointer(mNormalHandle, mNormalDataSize,
				GLES20.GL_FLOAT, false, 0, mTrapezoidNormals);

		GLES20.glEnableVertexAttribArray(mNormalHandle);

		GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);

		mTriangleTextureCoordinates.position(0);
		GLES20.glVertexAttribPointer(mTextureCoordinateHandle, mTextureCoordinateDataSize,
				GLES20.GL_FLOAT, false,
				0, mTriangleTextureCoordinates);

		// This multiplies the view matrix by the model matrix, and stores the
		// result in the MVP matrix
		// (which currently contains model * view).
		Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);

		// Pass in the modelview matrix.
		GLES20.glUniformMatrix4fv(mMVMatrixHandle, 1, false, mMVPMatrix, 0);

		// This multiplies the modelview matrix by the projection matrix, and
		// stores the result in the MVP matrix
		// (which now contains model * view * projection).
		Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix.clone(), 0);

		// Pass in the combined matrix.
		GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);

		// Pass in the light position in eye space.
		GLES20.glUniform3f(mLightPosHandle, mLightPosInEyeSpace[0], mLightPosInEyeSpace[1],
				mLightPosInEyeSpace[2]);

		// Draw the two triangles that makeup the trapezoid.
		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, 6);
	}
}
