/*
 * Loads a Wavefront OBJ text stream into one GPU vertex buffer per "o" object, and draws those
 * buffers with the lit or the sky shader pair that this class also supplies. The constructor
 * parses positions, texture coordinates, normals and faces, splits every face into triangles,
 * interleaves eight floats per corner, and uploads the result. The constructor, drawSurface and
 * drawSkySurface issue GL calls, so they need a current OpenGL ES 2.0 context on the calling
 * thread. The two draw methods read the layout that the constructor built through the shared
 * buffers, numVertex and mModelMatrix fields.
 */
package com.ixredex.hardracing.racingactivity.model.basic.three;

import android.opengl.GLES20;
import android.opengl.Matrix;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class OBJMesh {

    /**
     * One GL buffer name per parsed object, in file order. The same index is used in numVertex.
     */
    final int[] buffers;

    /**
     * Model transform applied to every object of the mesh. It is public so callers can place the
     * mesh, and it starts as identity.
     */
    public float[] mModelMatrix = new float[16];

    private int mBytesPerFloat = 4; // Size of a float in bytes

    /**
     * Triangle corner count per object, used as the glDrawArrays count. Example: one triangle plus
     * one quad gives 9.
     */
    private int[] numVertex;

    /**
     * Reads the whole stream before any GL work. Every face corner must carry all three indices
     * (v/vt/vn), because vertex, texture and normal entries are all looked up. An "o" line must
     * also appear before the first "f" line, since faces are appended to the last object.
     */
    public OBJMesh(InputStream file) {

        int i;
        int j;
        int k;

        String line;

        // One inner list per "v", "vt" and "vn" line, in file order, so an OBJ index minus one
        // selects the entry.
        ArrayList<ArrayList<Float>> vertices = new ArrayList<ArrayList<Float>>();
        ArrayList<ArrayList<Float>> tCoords = new ArrayList<ArrayList<Float>>();
        ArrayList<ArrayList<Float>> normals = new ArrayList<ArrayList<Float>>();


        // index[object][face][face vertex] = {vertex index, texture index, normal index}
        ArrayList<ArrayList<ArrayList<ArrayList<Integer>>>> index = new ArrayList<ArrayList<ArrayList<ArrayList<Integer>>>>();
        StringTokenizer st;
        InputStreamReader input = new InputStreamReader(file);
        BufferedReader buffer = new BufferedReader(input);
        try {
            while ((line = buffer.readLine()) != null ) {

                // Only spaces split tokens, and runs of spaces produce no empty tokens. A blank
                // line has no tokens and is skipped.
                st = new StringTokenizer(line, " ");

                if (st.hasMoreTokens()) {
                    String pref = st.nextToken();

                    if (pref != "#" ) {

                        // Comment lines and other prefixes such as "mtllib", "usemtl" or "s" match
                        // none of the branches below, so they are ignored.
                        if (pref.compareTo("o") == 0) {

                            index.add(new ArrayList<ArrayList<ArrayList<Integer>>>());

                        } else if (pref.compareTo("v") == 0) {

                            // All numbers on the line are stored, but only the first three are
                            // read when corners are written.
                            vertices.add(new ArrayList<Float>());

                            while (st.hasMoreTokens()) {

                                vertices.get(vertices.size() - 1).add(Float.parseFloat(st.nextToken()));

                            }

                        } else if (pref.compareTo("vt") == 0) {

                            tCoords.add(new ArrayList<Float>());

                            while (st.hasMoreTokens()) {

                                tCoords.get(tCoords.size() - 1).add(Float.parseFloat(st.nextToken()));

                            }

                        } else if (pref.compareTo("vn") == 0) {

                            normals.add(new ArrayList<Float>());

                            while (st.hasMoreTokens()) {

                                normals.get(normals.size() - 1).add(Float.parseFloat(st.nextToken()));

                            }

                        } else if (pref.compareTo("f") == 0) {

                            // Starts a new face in the current object. Each following token
                            // becomes one corner.
                            index.get(index.size()-1).add(new ArrayList<ArrayList<Integer>>());

                            while (st.hasMoreTokens()) {

                                index.get(index.size()-1).get(index.get(index.size()-1).size() - 1).add(new ArrayList<Integer>());

                                // The slash split skips empty parts, so a corner like "3//5"
                                // yields only two indices.
                                StringTokenizer stf = new StringTokenizer(st.nextToken(), "/");

                                while (stf.hasMoreTokens()) {

                                    String sa = stf.nextToken();

                                    // OBJ indices start at 1. Example: "3/7/2" is stored as {2, 6,
                                    // 1}.
                                    index.get(index.size()-1).get(index.get(index.size()-1).size() - 1).get(index.get(index.size()-1).get(index.get(index.size()-1).size() - 1).size() - 1).add(Integer.parseInt(sa) - 1);

                                }

                            }

                        }

                    }

                }

            }
        } catch (NumberFormatException e) {

            // Both catches sit outside the read loop, so a bad number or a read error ends
            // parsing. Everything read up to that line is still built and uploaded.
            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();

        }

        // Object count comes from the number of "o" lines. A file without any gives zero buffers
        // and draws nothing.
        buffers = new int[index.size()];

        numVertex = new int[index.size()];

        GLES20.glGenBuffers(index.size(), buffers, 0);

        int nPoly;
        float VertexData[];

        int c = 0;

        for (i = 0; i < index.size(); i++) {
            nPoly = 0;
            for (j = 0; j < index.get(i).size(); j++) {
                // A face of n corners splits into n - 2 triangles: 1 for a triangle, 2 for a quad,
                // 3 for a pentagon.
                nPoly += index.get(i).get(j).size() - 2;
            }

            // Three corners per triangle, each with 3 position, 2 texture and 3 normal floats.
            // Example: nPoly 3 gives 3 * 24 = 72 floats.
            VertexData = new float[nPoly * 3 * 3 + nPoly * 3 * 2 + nPoly * 3 * 3];

            // c is the write cursor into VertexData. It restarts at zero for each object because
            // every object gets its own array.
            c = 0;
            numVertex[i] = nPoly * 3;

            for (j = 0; j < index.get(i).size(); j++) {

                // Each corner is written as x, y, z, u, v, nx, ny, nz, the order that
                // drawSurface's attribute offsets expect. A triangle is written as it is, and a face
                // of five or more corners as the fan (0, 1, 2), (0, 2, 3), ...
                if (index.get(i).get(j).size() != 4) {

                    for (int f = 0; f < (index.get(i).get(j).size() - 2) * 3; f++) {

                        // Maps output corner f to face corner k. For a pentagon, f = 0..8 gives k
                        // = 0,1,2, 0,2,3, 0,3,4, since f / 3 + f % 3 is 2 then 3 at f = 4 and f =
                        // 5.
                        k = f % 3 == 0 ? 0 : f / 3 + f % 3;

                        VertexData[c] = vertices.get(index.get(i).get(j).get(k).get(0)).get(0);
                        c++;
                        VertexData[c] = vertices.get(index.get(i).get(j).get(k).get(0)).get(1);
                        c++;
                        VertexData[c] = vertices.get(index.get(i).get(j).get(k).get(0)).get(2);
                        c++;

                        // Only u and v are taken from the "vt" entry; any third component is
                        // dropped.
                        VertexData[c] = tCoords.get(index.get(i).get(j).get(k).get(1)).get(0);
                        c++;
                        VertexData[c] = tCoords.get(index.get(i).get(j).get(k).get(1)).get(1);
                        c++;

                        VertexData[c] = normals.get(index.get(i).get(j).get(k).get(2)).get(0);
                        c++;
                        VertexData[c] = normals.get(index.get(i).get(j).get(k).get(2)).get(1);
                        c++;
                        VertexData[c] = normals.get(index.get(i).get(j).get(k).get(2)).get(2);
                        c++;

                    }
                } else if (index.get(i).get(j).size() == 4) {

                    // Split the quad into the triangles (1, 3, 0) and (3, 1, 2)
                    k = 1;

                    // The quad's six corners are written in the order 1, 3, 0, 3, 1, 2. Both
                    // triangles share the 1–3 diagonal.
                    VertexData[c] = vertices.get(index.get(i).get(j).get(k).get(0)).get(0);
                    c++;
                    VertexData[c] = vertices.get(index.get(i).get(j).get(k).get(0)).get(1);
                    c++;
                    VertexData[c] = vertices.get(index.get(i).get(j).get(k).get(0)).get(2);
                    c++;

                    VertexData[c] = tCoords.get(index.get(i).get(j).get(k).get(1)).get(0);
                    c++;
                    VertexData[c] = tCoords.get(index.get(i).get(j).get(k).get(1)).get(1);
                    c++;

                    VertexData[c] = normals.get(index.get(i).get(j).get(k).get(2)).get(0);
                    c++;
                    VertexData[c] = normals.get(index.get(i).get(j).get(k).get(2)).get(1);
                    c++;
                    VertexData[c] = normals.get(index.get(i).get(j).get(k).get(2)).get(2);
                    c++;

                    k = 3;

                    VertexData[c] = vertices.get(index.get(i).get(j).get(k).get(0)).get(0);
                    c++;
                    VertexData[c] = vertices.get(index.get(i).get(j).get(k).get(0)).get(1);
                    c++;
                    VertexData[c] = vertices.get(index.get(i).get(j).get(k).get(0)).get(2);
                    c++;

                    VertexData[c] = tCoords.get(index.get(i).get(j).get(k).get(1)).get(0);
                    c++;
                    VertexData[c] = tCoords.get(index.get(i).get(j).get(k).get(1)).get(1);
                    c++;

                    VertexData[c] = normals.get(index.get(i).get(j).get(k).get(2)).get(0);
                    c++;
                    VertexData[c] = normals.get(index.get(i).get(j).get(k).get(2)).get(1);
                    c++;
                    VertexData[c] = normals.get(index.get(i).get(j).get(k).get(2)).get(2);
                    c++;

                    k = 0;

                    VertexData[c] = vertices.get(index.get(i).get(j).get(k).get(0)).get(0);
                    c++;
                    VertexData[c] = vertices.get(index.get(i).get(j).get(k).get(0)).get(1);
                    c++;
                    VertexData[c] = vertices.get(index.get(i).get(j).get(k).get(0)).get(2);
                    c++;

                    VertexData[c] = tCoords.get(index.get(i).get(j).get(k).get(1)).get(0);
                    c++;
                    VertexData[c] = tCoords.get(index.get(i).get(j).get(k).get(1)).get(1);
                    c++;

                    VertexData[c] = normals.get(index.get(i).get(j).get(k).get(2)).get(0);
                    c++;
                    VertexData[c] = normals.get(index.get(i).get(j).get(k).get(2)).get(1);
                    c++;
                    VertexData[c] = normals.get(index.get(i).get(j).get(k).get(2)).get(2);
                    c++;

                    k = 3;

                    VertexData[c] = vertices.get(index.get(i).get(j).get(k).get(0)).get(0);
                    c++;
                    VertexData[c] = vertices.get(index.get(i).get(j).get(k).get(0)).get(1);
                    c++;
                    VertexData[c] = vertices.get(index.get(i).get(j).get(k).get(0)).get(2);
                    c++;

                    VertexData[c] = tCoords.get(index.get(i).get(j).get(k).get(1)).get(0);
                    c++;
                    VertexData[c] = tCoords.get(index.get(i).get(j).get(k).get(1)).get(1);
                    c++;

                    VertexData[c] = normals.get(index.get(i).get(j).get(k).get(2)).get(0);
                    c++;
                    VertexData[c] = normals.get(index.get(i).get(j).get(k).get(2)).get(1);
                    c++;
                    VertexData[c] = normals.get(index.get(i).get(j).get(k).get(2)).get(2);
                    c++;

                    k = 1;

                    VertexData[c] = vertices.get(index.get(i).get(j).get(k).get(0)).get(0);
                    c++;
                    VertexData[c] = vertices.get(index.get(i).get(j).get(k).get(0)).get(1);
                    c++;
                    VertexData[c] = vertices.get(index.get(i).get(j).get(k).get(0)).get(2);
                    c++;

                    VertexData[c] = tCoords.get(index.get(i).get(j).get(k).get(1)).get(0);
                    c++;
                    VertexData[c] = tCoords.get(index.get(i).get(j).get(k).get(1)).get(1);
                    c++;

                    VertexData[c] = normals.get(index.get(i).get(j).get(k).get(2)).get(0);
                    c++;
                    VertexData[c] = normals.get(index.get(i).get(j).get(k).get(2)).get(1);
                    c++;
                    VertexData[c] = normals.get(index.get(i).get(j).get(k).get(2)).get(2);
                    c++;

                    k = 2;

                    VertexData[c] = vertices.get(index.get(i).get(j).get(k).get(0)).get(0);
                    c++;
                    VertexData[c] = vertices.get(index.get(i).get(j).get(k).get(0)).get(1);
                    c++;
                    VertexData[c] = vertices.get(index.get(i).get(j).get(k).get(0)).get(2);
                    c++;

                    VertexData[c] = tCoords.get(index.get(i).get(j).get(k).get(1)).get(0);
                    c++;
                    VertexData[c] = tCoords.get(index.get(i).get(j).get(k).get(1)).get(1);
                    c++;

                    VertexData[c] = normals.get(index.get(i).get(j).get(k).get(2)).get(0);
                    c++;
                    VertexData[c] = normals.get(index.get(i).get(j).get(k).get(2)).get(1);
                    c++;
                    VertexData[c] = normals.get(index.get(i).get(j).get(k).get(2)).get(2);
                    c++;

                }

            }

            // GL reads the data outside the Java heap, so a direct buffer in native byte order is
            // required. Its position is reset to 0 so the upload starts at the first float.
            FloatBuffer vertexBuffer = ByteBuffer.allocateDirect(VertexData.length * mBytesPerFloat).order(ByteOrder.nativeOrder()).asFloatBuffer();
            vertexBuffer.put(VertexData).position(0);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[i]);
            // The size is in bytes, so 72 floats upload as 288 bytes. STATIC_DRAW suits data
            // written once and drawn many times.
            GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertexBuffer.capacity() * mBytesPerFloat, vertexBuffer, GLES20.GL_STATIC_DRAW);
            // Unbinding leaves no buffer bound for later array calls elsewhere.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        }



        Matrix.setIdentityM(mModelMatrix, 0);

    }

    /**
     * Vertex shader for lit meshes. It passes the eye-space position and normal on for
     * per-fragment lighting. The normal is extended with w = 0 so the translation part of the
     * model-view matrix does not move it.
     */
    public static String getVertexShader() {
        return "precision mediump float;       \n"
                + "uniform mat4 u_MVPMatrix;      \n" + "uniform mat4 u_MVMatrix;       \n"
                + "attribute vec4 a_Position;     \n" + "attribute vec3 a_Normal;       \n"
                + "attribute vec2 a_TexCoordinate;\n" + "varying vec3 v_Position;       \n"
                + "varying vec3 v_Normal;         \n" + "varying vec2 v_TexCoordinate;  \n"
                + "void main()                                                \n"
                + "{                                                          \n"
                + "   v_Position = vec3(u_MVMatrix * a_Position);             \n"
                + "v_TexCoordinate = a_TexCoordinate; \n"
                + "   v_Normal = vec3(u_MVMatrix * vec4(a_Normal, 0.0));      \n"
                + "   gl_Position = u_MVPMatrix * a_Position;                 \n"
                + "}                                                          \n";
    }

    /**
     * Diffuse term is attenuated by 1 / (1 + 0.001 * distance) and raised by a fixed 0.6. Example:
     * a surface facing the light at distance 1000 gets 1 * 0.5 + 0.6 = 1.1 times the texel. The
     * dot product is not clamped, so surfaces facing away go below 0.6.
     */
    public static String getFragmentShader() {
        return "precision mediump float;       \n"
                + "uniform vec3 u_LightPos;       \n"
                + "uniform sampler2D u_Texture; \n"
                + "varying vec3 v_Position;\t\t\n"
                + "varying vec3 v_Normal;         \n"
                + "varying vec2 v_TexCoordinate; \n"
                + "void main()                    \n"
                + "{                              \n"
                + "   float distance = length(u_LightPos - v_Position);                  \n"
                + "   vec3 lightVector = normalize(u_LightPos - v_Position);             \n"
                + "   float diffuse = dot(v_Normal, lightVector);              \n"
                + "   diffuse = diffuse * (1.0 / (1.0 + (0.001 * distance)));  \n"
                + "diffuse = diffuse + 0.6; \n"
                + "       gl_FragColor = (diffuse * texture2D(u_Texture, v_TexCoordinate));"
                + "                                  \n" + "}                                                                     \n";
    }

    /**
     * Same attribute and matrix names as the lit shader, but without normals or lighting, so the
     * same buffer layout works with drawSkySurface.
     */
    public static String getSkyVertexShader() {
        return "precision mediump float;       \n"
                + "uniform mat4 u_MVPMatrix;      \n" + "uniform mat4 u_MVMatrix;       \n"
                + "attribute vec4 a_Position;     \n"
                + "attribute vec2 a_TexCoordinate;\n" + "varying vec3 v_Position;       \n"
                + "varying vec2 v_TexCoordinate;  \n"
                + "void main()                                                \n"
                + "{                                                          \n"
                + "   v_Position = vec3(u_MVMatrix * a_Position);             \n"
                + "v_TexCoordinate = a_TexCoordinate; \n"
                + "   gl_Position = u_MVPMatrix * a_Position;                 \n"
                + "}                                                          \n";
    }

    /**
     * Outputs the texel unchanged, with no lighting.
     */
    public static String getSkyFragmentShader() {
        return "precision mediump float;       \n"
                + "uniform sampler2D u_Texture; \n"
                + "varying vec3 v_Position;\t\t\n"
                + "varying vec2 v_TexCoordinate; \n"
                + "void main()                    \n"
                + "{                              \n"
                + "       gl_FragColor = (texture2D(u_Texture, v_TexCoordinate));"
                + "                                  \n" + "}                                                                     \n";
    }

    /**
     * Draws every object with the lit shader. The handles must come from a program built from
     * getVertexShader and getFragmentShader. mMVPMatrix is used as scratch space and ends up
     * holding projection * view * model, which overwrites the caller's array.
     */
    public void drawSurface(int mTextureCoordinateHandle, int mLightPosHandle, int mMVMatrixHandle, int mMVPMatrixHandle, int mPositionHandle, int mNormalCoordinateHandle, float mMVPMatrix[], float mViewMatrix[], float mProjectionMatrix[], float mLightPosInEyeSpace[]) {
        // 8 floats is 32 bytes per corner. Positions start at byte 0, texture coordinates at 12
        // and normals at 20.
        final int stride = (3 + 2 + 3) * mBytesPerFloat;

        for (int i = 0; i < buffers.length; i++) {

            // glVertexAttribPointer records the buffer bound at the time of the call, which is why
            // each pointer is set while buffers[i] is bound.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[i]);
            GLES20.glEnableVertexAttribArray(mPositionHandle);
            GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, stride, 0);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[i]);
            GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);
            GLES20.glVertexAttribPointer(mTextureCoordinateHandle, 2, GLES20.GL_FLOAT, false, stride, 3 * mBytesPerFloat);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[i]);
            GLES20.glEnableVertexAttribArray(mNormalCoordinateHandle);
            GLES20.glVertexAttribPointer(mNormalCoordinateHandle, 3, GLES20.GL_FLOAT, false, stride, 5 * mBytesPerFloat);

            // Unbinding afterwards is allowed because the attribute pointers keep their buffer.
            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

            GLES20.glUniformMatrix4fv(mMVMatrixHandle, 1, false, mMVPMatrix, 0);

            // Model-view is view * model, built in mMVPMatrix.
            Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);
            GLES20.glUniformMatrix4fv(mMVMatrixHandle, 1, false, mMVPMatrix, 0);

            // Android's multiplyMM leaves the result undefined when the result array also serves
            // as an input, so the right-hand operand is a clone.
            Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix.clone(), 0);
            GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);

            // The light position is passed as given, and the fragment shader compares it with
            // eye-space positions.
            GLES20.glUniform3f(mLightPosHandle, mLightPosInEyeSpace[0], mLightPosInEyeSpace[1], mLightPosInEyeSpace[2]);

            // Draws numVertex[i] corners as independent triangles from the start of the bound
            // attributes.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, numVertex[i]);

        }
    }

    /**
     * Sky variant of drawSurface that binds only position and texture coordinates. It sends no
     * light uniform and still overwrites the caller's mMVPMatrix with projection * view * model.
     */
    public void drawSkySurface(int mTextureCoordinateHandle, int mMVMatrixHandle, int mMVPMatrixHandle, int mPositionHandle, float mMVPMatrix[], float mViewMatrix[], float mProjectionMatrix[]) {
        // The buffers keep the full 8-float layout, so the stride stays 32 bytes even though the
        // normals are skipped.
        final int stride = (3 + 2 + 3) * mBytesPerFloat;

        for (int i = 0; i < buffers.length; i++) {

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[i]);
            GLES20.glEnableVertexAttribArray(mPositionHandle);
            GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, stride, 0);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, buffers[i]);
            GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);
            GLES20.glVertexAttribPointer(mTextureCoordinateHandle, 2, GLES20.GL_FLOAT, false, stride, 3 * mBytesPerFloat);

            GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);

            GLES20.glUniformMatrix4fv(mMVMatrixHandle, 1, false, mMVPMatrix, 0);

            Matrix.multiplyMM(mMVPMatrix, 0, mViewMatrix, 0, mModelMatrix, 0);

            // Same clone is needed as in drawSurface, because multiplyMM must not write into one
            // of its own inputs.
            Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mMVPMatrix.clone(), 0);
            GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);

            // Draws the object as triangles, like drawSurface.
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, numVertex[i]);

        }
    }

}
