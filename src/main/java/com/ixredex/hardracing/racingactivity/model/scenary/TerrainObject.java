/*
 * Turns one square patch of a height map into a triangle mesh held in an OpenGL ES 2.0 vertex
 * buffer, draws it, and supplies the shader sources used to shade it. The constructor samples the
 * map every 8 cells, writes six interleaved vertices per cell and uploads them to the GPU once.
 * drawSurface later binds that buffer to the attribute handles the caller passes in, sets the
 * matrix and light uniforms, and issues the draw. Both the constructor and drawSurface call
 * GLES20, so they need a current GL context. drawSurface sets uniforms on whichever program is in
 * use, so that program must declare the attributes and uniforms these shaders use.
 */
package com.ixredex.hardracing.racingactivity.model.scenary;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TerrainObject {
    /**
     * Holds the single vertex buffer object name that glGenBuffers fills in the constructor and
     * drawSurface binds.
     */
    final int[] buffers = new int [1];
    
    /**
     * Size of a float in bytes, used for the direct buffer size, the glBufferData size, and the
     * attribute stride and offsets.
     */
    private int mBytesPerFloat = 4;
    /**
     * Stays the identity, so vertex coordinates are already world coordinates and view * model
     * equals the view matrix.
     */
    private float[] mModelMatrix = new float[16];
    
    /**
     * Vertex count passed to glDrawArrays; it must match how many vertices the constructor writes.
     */
    private int numVertex = 0;
    
    public TerrainObject(float[][] mHeightMap, int x, int y, int fragmentSize) {
    	// Six vertices (two triangles) per 8x8 cell; for fragmentSize 64 that is 6 * 8 * 8 = 384
    	// vertices and 384 * 7 = 2688 floats.
    	numVertex = 6 * (int)Math.pow(fragmentSize/8,2);
		// Per vertex: position (3), texture coordinate (2), normal map coordinate (2)
		float vertexData[] = new float[7*numVertex];
		
		// Write cursor into vertexData, advanced after every float so the seven values of each
		// vertex stay contiguous.
		int ind=0;
		// Each cell also reads its far corner at +8, so mHeightMap must be indexable up to
		// x+fragmentSize and y+fragmentSize.
		for (int i=0; i<fragmentSize;i=i+8) {
			for (int j=0; j<fragmentSize;j=j+8) {
				// Vertex layout: world x = map row, height, world z = map column, texture u,v,
				// then normal-map u,v. First triangle: (i,j), (i,j+8), (i+8,j).
				vertexData[ind] = x+i;ind++;
				vertexData[ind] = mHeightMap[x+i][y+j];ind++;
				vertexData[ind] = y+j;ind++;
				vertexData[ind] = 0; ind++;
				vertexData[ind] = 1.0f; ind++;
				// Here ind-5 is this vertex's x, and on the next line ind-4 is its z, so the
				// normal-map coordinate is map position / 1025; position 512 gives about 0.4995.
				// Texture u,v instead run 0 to 1 across each cell, so that texture repeats every
				// cell.
				vertexData[ind] = vertexData[ind-5]/1025f; ind++;
				vertexData[ind] = vertexData[ind-4]/1025f; ind++;
				
				vertexData[ind] = x+i;ind++;
				vertexData[ind] = mHeightMap[x+i][y+j+8];ind++;
				vertexData[ind] = y+j+8;ind++;
				vertexData[ind] = 0; ind++;
				vertexData[ind] = 0; ind++;
				vertexData[ind] = vertexData[ind-5]/1025f; ind++;
				vertexData[ind] = vertexData[ind-4]/1025f; ind++;
				
				vertexData[ind] = x+i+8;ind++;
				vertexData[ind] = mHeightMap[x+i+8][y+j];ind++;
				vertexData[ind] = y+j;ind++;
				vertexData[ind] = 1.0f; ind++;
				vertexData[ind] = 1.0f; ind++;
				vertexData[ind] = vertexData[ind-5]/1025f; ind++;
				vertexData[ind] = vertexData[ind-4]/1025f; ind++;
				
				// Second triangle: (i+8,j), (i,j+8), (i+8,j+8); its first two vertices repeat the
				// diagonal shared with the first triangle.
				vertexData[ind] = x+i+8;ind++;
				vertexData[ind] = mHeightMap[x+i+8][y+j];ind++;
				vertexData[ind] = y+j;ind++;
				vertexData[ind] = 1.0f; ind++;
				vertexData[ind] = 1.0f; ind++;
				vertexData[ind] = vertexData[ind-5]/1025f; ind++;
				vertexData[ind] = vertexData[ind-4]/1025f; ind++;
				
				vertexData[ind] = x+i;ind++;
				vertexData[ind] = mHeightMap[x+i][y+j+8];ind++;
				vertexData[ind] = y+j+8;ind++;
				vertexData[ind] = 0f; ind++;
				vertexData[ind] = 0f; ind++;
				vertexData[ind] = vertexData[ind-5]/1025f; ind++;
				vertexData[ind] = vertexData[ind-4]/1025f; ind++;
				
				vertexData[ind] = x+i+8;ind++;
				vertexData[ind] = mHeightMap[x+i+8][y+j+8];ind++;
				vertexData[ind] = y+j+8;ind++;
				vertexData[ind] = 1.0f; ind++;
				vertexData[ind] = 0.0f; ind++;
				vertexData[ind] = vertexData[ind-5]/1025f; ind++;
				vertexData[ind] = vertexData[ind-4]/1025f; ind++;
			}
		}
		// A direct buffer in native byte order is what GLES20 can read; rewinding to position 0
		// makes glBufferData upload from the first float.
		final FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(vertexData.length * mBytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer.put(vertexData).position(0);
        
        // The buffer is created, filled once with GL_STATIC_DRAW data, and the GL_ARRAY_BUFFER
        // binding is then reset to 0.
        GLES20.glGenBuffers(1, buffers, 0);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBuffer.capacity() * mBytesPerFloat, vertexBuffer, GLES20.GL_STATIC_DRAW);
        
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        
        Matrix.setIdentityM(mModelMatrix, 0);
    }
    /**
     * Vertex stage: projects each position with u_MVPMatrix, moves it into eye space with
     * u_MVMatrix for lighting, and passes both coordinate pairs through unchanged.
     */
    public static String getVertexShader(){
    	return  "precision mediump float;       \n"         
            + "uniform mat4 u_MVPMatrix;      \n"         
            + "uniform mat4 u_MVMatrix;       \n"     
            + "attribute vec4 a_Position;     \n"
            + "attribute vec2 a_TexCoordinate;\n" // Per-vertex texture coordinate information we will pass in.
            + "attribute vec2 a_NormalCoordinate;\n" // Per-vertex normal map coordinate information we will pass in.
            + "varying vec3 v_Position;       \n"    
            + "varying vec2 v_TexCoordinate;  \n" 
            + "varying vec2 v_NormalCoordinate;  \n"
            + "void main()                                                \n"                         
            + "{                                                          \n"     
            + "   v_Position = vec3(u_MVMatrix * a_Position);             \n"              
            + "v_TexCoordinate = a_TexCoordinate; \n"   
            + "v_NormalCoordinate = a_NormalCoordinate; \n"  
            + "   gl_Position = u_MVPMatrix * a_Position;                 \n"     
            + "}                                                          \n";
    }
    
    /**
     * Fragment stage: mixes a fixed color and three textures by foliage-map weights (alpha
     * inverted, then the vec4 normalized), takes the normal from the normal map into eye space,
     * and lights it as diffuse * 1/(1 + 0.001 * distance) + 0.4; at distance 1000 the diffuse term
     * is halved.
     */
    public static String getFragmentShader() {
    	return  "precision mediump float;       \n" 
		      + "uniform mat4 u_MVMatrix;       \n"     
		      + "uniform vec3 u_LightPos;       \n"  
		      + "uniform sampler2D u_NMap; \n" 
		      + "uniform sampler2D r_Texture1; \n"
		      + "uniform sampler2D r_Texture2; \n"
		      + "uniform sampler2D r_Texture3; \n"
		      + "uniform sampler2D u_FoliageMap; \n"
		      + "varying vec3 v_Position;\t\t\n"
		      + "varying vec2 v_TexCoordinate; \n"
		      + "varying vec2 v_NormalCoordinate;\n"    
		      + "void main()                    \n"       
		      + "{                              \n"     
		      + "   float distance = length(u_LightPos - v_Position);                  \n"  
		      + "   vec3 lightVector = normalize(u_LightPos - v_Position);             \n"
		      + "   vec3 v_Normal = normalize(texture2D(u_NMap, v_NormalCoordinate).rgb * 2.0 - 1.0);         \n"
		      + "   vec4 v_Foliage = texture2D(u_FoliageMap, v_NormalCoordinate);         \n"
		      + "   v_Foliage[3] = 1.0-v_Foliage[3];"
		      + "   v_Foliage = normalize(v_Foliage);         \n"
		      + "\tvec3 v_NormalB = vec3(u_MVMatrix * vec4(v_Normal,0.0)); \n"
		      + "\tvec3 v_ColorA = vec3(1.0,0.75,0.21);         \n"
		      + "\tvec3 v_ColorB = texture2D(r_Texture1, v_TexCoordinate).rgb;         \n"
		      + "\tvec3 v_ColorC = texture2D(r_Texture2, v_TexCoordinate).rgb;         \n"
		      + "\tvec3 v_ColorD = texture2D(r_Texture3, v_TexCoordinate).rgb;         \n"
		      + "   vec4 v_ColorBis = vec4(0.0,0.0,0.0,0.0); \n"
		      + "   \t float r = (v_ColorA.r*v_Foliage[0]+v_ColorB.r*v_Foliage[1]+v_ColorC.r*v_Foliage[2]+v_ColorD.r*v_Foliage[3]);  \n"
		      + "   \t float g = (v_ColorA.g*v_Foliage[0]+v_ColorB.g*v_Foliage[1]+v_ColorC.g*v_Foliage[2]+v_ColorD.g*v_Foliage[3]);  \n"
		      + "   \t float b = (v_ColorA.b*v_Foliage[0]+v_ColorB.b*v_Foliage[1]+v_ColorC.b*v_Foliage[2]+v_ColorD.b*v_Foliage[3]);  \n"
		      + "   \t v_ColorBis = vec4(r,g,b,1.0);  \n"
		      + "   float diffuse = dot(v_NormalB, lightVector);              \n"  
		      + "   diffuse = diffuse * (1.0 / (1.0 + (0.001 * distance)));  \n" 
		      + "   diffuse = diffuse + 0.4; \n"
		    		  
		      + "       gl_FragColor = (v_ColorBis * diffuse);                                  \n"      
		      + "}                                                                     \n";
    }
    
    /**
     * Points the attributes at the vertex buffer, uploads the model-view and MVP matrices and the
     * light position, then draws all vertices as triangles. mMVPMatrix is the caller's array and
     * is overwritten as scratch space.
     */
    public void drawSurface(int mNormalCoordinateHandle, int mTextureCoordinateHandle, int mLightPosHandle, int mMVMatrixHandle,
			int mMVPMatrixHandle, int mPositionHandle, int mNormalHandle, float[] mMVPMatrix, 
			float[] mViewMatrix, float[] mProjectionMatrix, float[] mLightPosInEyeSpace, 
			int mTextureCoordinateDataSize ) {
		// Each vertex is 7 floats = 28 bytes; position starts at byte 0, texture coordinates at
		// byte 12, normal-map coordinates at byte 20.
		final int stride = 7 * mBytesPerFloat;

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
		GLES20.glEnableVertexAttribArray(mPositionHandle);
		GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, stride, 0);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
		GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);
		GLES20.glVertexAttribPointer(mTextureCoordinateHandle, 2, GLES20.GL_FLOAT, false, stride, 3 * mBytesPerFloat);

		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[0]);
		GLES20.glEnableVertexAttribArray(mNormalCoordinateHandle);
		GLES20.glVertexAttribPointer(mNormalCoordinateHandle, 2, GLES20.GL_FLOAT, false, stride, 5 * mBytesPerFloat);
	       
		// Unbinding does not detach the attributes, because each glVertexAttribPointer call
		// recorded the buffer bound at that moment.
		GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        // mMVPMatrix first holds view * model, which is the value u_MVMatrix receives.
        Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);                     
        GLES20.glUniformMatrix4fv(mMVMatrixHandle, 1, false, mMVPMatrix, 0);

        // The clone is needed because Matrix.multiplyMM gives undefined results when the result
        // array overlaps an input; the product becomes projection * view * model.
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix.clone(), 0);                          
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0); 

        // Only the first three entries are read; the shaders compare this light position against
        // eye-space positions.
        GLES20.glUniform3f(mLightPosHandle, mLightPosInEyeSpace[0], mLightPosInEyeSpace[1], mLightPosInEyeSpace[2]);        
           
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, numVertex); 
    }
}
