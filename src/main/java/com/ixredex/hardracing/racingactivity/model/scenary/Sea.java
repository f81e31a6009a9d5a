package com.ixredex.hardracing.racingactivity.model.scenary;

import android.opengl.GLES20;
import android.opengl.Matrix;

import com.ixredex.hardracing.racingactivity.model.basic.three.Point3D;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A flat quad drawn as two triangles, tinted blue and lit per fragment from a scrolling normal
 * map. Every per-vertex array holds six vertices in the same order.
 */
public class Sea {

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

	public Sea(Point3D P1, Point3D P2, Point3D P3, Point3D P4) {

		// The triangles are (P1, P3, P2) and (P2, P3, P4), sharing the P2-P3 diagonal. Changing
		// this vertex order flips the winding, and the normals below must then be changed to
		// match.
		final float[] trapezoidPositionData = { P1.x, P1.y, P1.z, P3.x, P3.y,
				P3.z, P2.x, P2.y, P2.z, P2.x, P2.y, P2.z, P3.x, P3.y, P3.z,
				P4.x, P4.y, P4.z };

		// Four floats (RGBA) for each of the six vertices; every vertex is opaque pure blue.
		final float[] trapezoidColorData = { 0.0f, 0.0f, 1.0f, 1.0f, 0.0f,
				0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f,
				1.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 1.0f, 1.0f };

		// The normal is used in light calculations and is a vector which points
		// orthogonal to the plane of the surface. Each of the two triangles
		// gets its own face normal.

		final Point3D Em = new Point3D(P2.x - P1.x, P2.y - P1.y, P2.z - P1.z);

		final Point3D En = new Point3D(P3.x - P1.x, P3.y - P1.y, P3.z - P1.z);

		// (P3 - P1) x (P2 - P1) follows the winding of the first triangle. It is not normalized;
		// its length is twice the triangle's area.
		final Point3D Eo = crossProduct(En, Em);

		final Point3D Ek = new Point3D(P3.x - P4.x, P3.y - P4.y, P3.z - P4.z);

		final Point3D El = new Point3D(P2.x - P4.x, P2.y - P4.y, P2.z - P4.z);

		// (P2 - P4) x (P3 - P4) follows the winding of the second triangle (P2, P3, P4).
		final Point3D Ep = crossProduct(El, Ek);

		// The first three vertices take the first triangle's normal and the last three take the
		// second's, matching the position order.
		final float[] trapezoidNormalData = { Eo.x, Eo.y, Eo.z, Eo.x, Eo.y,
				Eo.z, Eo.x, Eo.y, Eo.z, Ep.x, Ep.y, Ep.z, Ep.x, Ep.y, Ep.z,
				Ep.x, Ep.y, Ep.z };
		// Two floats (u, v) per vertex, in the same six-vertex order as the positions.
		triangleTextureCoordinateData = new float[6 * 2];

		// Coordinates span 0..100, so with a repeating wrap mode the map tiles about 100 times
		// along each side. P2 and P3 get the same values in both triangles, so the diagonal has no
		// seam.
		triangleTextureCoordinateData[0] = 0.0f;
		triangleTextureCoordinateData[1] = 100.0f;
		triangleTextureCoordinateData[2] = 0.0f;
		triangleTextureCoordinateData[3] = 0.0f;
		triangleTextureCoordinateData[4] = 100.0f;
		triangleTextureCoordinateData[5] = 100.0f;

		triangleTextureCoordinateData[6] = 100.0f;
		triangleTextureCoordinateData[7] = 100.0f;
		triangleTextureCoordinateData[8] = 0.0f;
		triangleTextureCoordinateData[9] = 0.0f;
		triangleTextureCoordinateData[10] = 100.0f;
		triangleTextureCoordinateData[11] = 0.0f;

		// GL reads these buffers directly, so they use native byte order. position(0) makes
		// reading start at the first float. For example, 18 floats take 72 bytes.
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

		// With the identity matrix, the corner points are drawn exactly where they are given.
		Matrix.setIdentityM(mModelMatrix, 0);
	}

	/**
	 * The handles passed to drawSurface must be looked up by the attribute and uniform names used
	 * here.
	 */
	public static String getVertexShader() {
		final String vertexShader =

		"precision mediump float;       \n" +
		 
				"uniform mat4 u_MVPMatrix;      \n" + // A constant
														// representing the
														// combined model/view/projection
														// matrix.
				"uniform mat4 u_MVMatrix;       \n" + // A constant
														// representing the
														// combined model/view
														// matrix.

				"attribute vec4 a_Position;     \n" + // Per-vertex position
														// information we will
														// pass in.
				"attribute vec4 a_Color;        \n" + // Per-vertex color
														// information we will
														// pass in.
				"attribute vec2 a_NormalCoordinate;\n" +

				"varying vec3 v_Position;       \n" + // This will be passed
														// into the fragment
														// shader.
				"varying vec4 v_Color;          \n" + // This will be passed
														// into the fragment
														// shader.
				"varying vec2 v_NormalCoordinate;  \n" +

		// The entry point for our vertex shader.
				"void main()                                                \n"
				+ "{                                                          \n"
				+
				// Transform the vertex into eye space.
				"   v_Position = vec3(u_MVMatrix * a_Position);             \n"
				+
				// Pass through the color.
				"   v_Color = a_Color;                                      \n"
				+
				"v_NormalCoordinate = a_NormalCoordinate; \n" +
				// gl_Position is a special variable used to store the final
				// position.
				// Multiply the vertex by the matrix to get the final point in
				// normalized screen coordinates.
				"   gl_Position = u_MVPMatrix * a_Position;                 \n"
				+ "}                                                          \n";

		return vertexShader;

	}

	/**
	 * The map stores normals as colors in 0..1, and "* 2.0 - 1.0" maps them to -1..1, so 0.5
	 * becomes 0. A w of 0.0 keeps the model-view translation out of the normal. Attenuation 1 / (1
	 * + 0.001 * d) halves the light at distance 1000. With diffuse 0.5 and blue 1.0, the output is
	 * (0.25, 0.25, 0.5, 0.5).
	 */
	public static String getFragmentShader() {
		final String fragmentShader =

		"precision mediump float;       \n" +
		"uniform mat4 u_MVMatrix;       \n" +
		"uniform vec3 u_LightPos;       \n" + 
		"uniform sampler2D u_NMap; \n" + 

				"varying vec3 v_Position;\t\t\n" + // Interpolated position
														// for this fragment.
				"varying vec4 v_Color;          \n" + // This is the color from
														// the vertex shader
														// interpolated across
														// the triangle per
														// fragment.

				"vec4 v_ColorFinal;          \n" +
				"varying vec2 v_NormalCoordinate;\n" +

				// The entry point for our fragment shader.
				"void main()                    \n"
				+ "{                              \n"
				+
				// Will be used for attenuation.
				"   float distance = length(u_LightPos - v_Position);                  \n"
				+ "   vec3 lightVector = normalize(u_LightPos - v_Position);             \n"
				+
				// Read the normal from the normal map and transform it into
				// eye space.
				"   vec3 v_TempNormal = normalize(texture2D(u_NMap, v_NormalCoordinate).rgb * 2.0 - 1.0);         \n"
				+ " \tvec3 v_Normal = vec3(u_MVMatrix * vec4(v_TempNormal, 0.0)); \n"
				+
				// Calculate the dot product of the light vector and vertex
				// normal. If the normal and light vector are
				// pointing in the same direction then it will get max
				// illumination.
				"   float diffuse = dot(v_Normal, lightVector);              \n"
				+
				// Attenuate the light based on distance.
				"   diffuse = diffuse * (1.0 / (1.0 + (0.001 * distance)));  \n"
				+

				"   if(diffuse >0.0){  \n" + 
				"   v_ColorFinal = vec4(diffuse,diffuse,v_Color.b,1.0) * diffuse;  \n" + 
				"   }else{  \n" +
				"   v_ColorFinal = vec4(v_Color.r,v_Color.g,1.0-diffuse,1.0);  \n" +
				"   }  \n" +
				
				// A lit fragment's color is multiplied by the diffuse illumination
				// level; the blue of an unlit one is kept as it is.
				"       gl_FragColor = (v_ColorFinal);                                  \n" +
				"}                                                                     \n";

		return fragmentShader;

	}

	/**
	 * Computes the cross product v1 x v2; swapping the arguments negates the result. For example,
	 * (1,0,0) x (0,1,0) = (0,0,1).
	 */
	private Point3D crossProduct(Point3D v1, Point3D v2) {
		float x = v1.y * v2.z - v2.y * v1.z;
		float y = v1.z * v2.x - v2.z * v1.x;
		float z = v1.x * v2.y - v2.x * v1.y;

		return new Point3D(x, y, z);
	}

	/**
	 * The program built from this class's shaders must be current, because uniforms go to the
	 * current program. mMVPMatrix is overwritten as scratch space. mTextureCoordinateDataSize must
	 * be 2 to fit the tightly packed coordinate array.
	 */
	public void drawSurface(int mNormalCoordinateHandle, int mLightPosHandle, int mMVMatrixHandle, int mMVPMatrixHandle,
			int mPositionHandle, int mColorHandle,
			int mNormalHandle, float[] mMVPMatrix, float[] mViewMatrix, float[] mProjectionMatrix,
			float[] mLightPosInEyeSpace,int mTextureCoordinateDataSize) {

		// Scroll the normal map coordinates a little every frame.
		// Once they have grown by a whole tile, every coordinate moves back by one; the repeating
		// map looks the same, and the values do not keep growing.
		float wrap = triangleTextureCoordinateData[0] >= 1 ? 1 : 0;
		for(int i =0; i<triangleTextureCoordinateData.length;i++){
			// Both branches add the same step, so u and v each grow by 0.001 per call. After 1000
			// frames the map has moved one full tile diagonally.
			if(i%2 == 0){
				triangleTextureCoordinateData[i] += 0.001 - wrap;
			}else{
				triangleTextureCoordinateData[i] += 0.001 - wrap;
			}
		}
		
		// A new buffer is filled each frame because GL reads the coordinates from the buffer, not
		// from the array.
		mTriangleTextureCoordinates = ByteBuffer
				.allocateDirect(
						triangleTextureCoordinateData.length * mBytesPerFloat)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		mTriangleTextureCoordinates.put(triangleTextureCoordinateData)
				.position(0);
		
		// Pass in the position information
		mTrapezoidPositions.position(0);
		// Stride 0 means the data is tightly packed, three floats per vertex here. The pointer
		// starts at the buffer's current position, which is why the position is reset first.
		GLES20.glVertexAttribPointer(mPositionHandle, mPositionDataSize, GLES20.GL_FLOAT, false, 0,
				mTrapezoidPositions);

		GLES20.glEnableVertexAttribArray(mPositionHandle);

		// Pass in the color information
		mTrapezoidColors.position(0);
		GLES20.glVertexAttribPointer(mColorHandle, mColorDataSize, GLES20.GL_FLOAT, false, 0, mTrapezoidColors);

		GLES20.glEnableVertexAttribArray(mColorHandle);

		// Pass in the normal information
		mTrapezoidNormals.position(0);
		GLES20.glVertexAttribPointer(mNormalHandle, mNormalDataSize, GLES20.GL_FLOAT, false, 0, mTrapezoidNormals);

		GLES20.glEnableVertexAttribArray(mNormalHandle);

		GLES20.glEnableVertexAttribArray(mNormalCoordinateHandle);

		mTriangleTextureCoordinates.position(0);
		GLES20.glVertexAttribPointer(mNormalCoordinateHandle, mTextureCoordinateDataSize,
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
