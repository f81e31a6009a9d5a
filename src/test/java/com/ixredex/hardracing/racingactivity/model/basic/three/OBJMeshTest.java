/*
 * Checks that OBJMesh splits a face with five corners into a fan of triangles. The test swaps
 * GLES20.glBufferData for a shadow that keeps the vertex buffer OBJMesh uploads, then reads each
 * vertex's x back from it.
 */
package com.ixredex.hardracing.racingactivity.model.basic.three;

import static org.junit.Assert.assertArrayEquals;

import android.opengl.GLES20;

import java.io.ByteArrayInputStream;
import java.nio.Buffer;
import java.nio.FloatBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = OBJMeshTest.BufferDataShadow.class)
public class OBJMeshTest {

    /** Keeps the data of the last glBufferData call. */
    @Implements(GLES20.class)
    public static class BufferDataShadow {
        /**
         * Static and overwritten on every upload, so only the last buffer is kept.
         */
        static FloatBuffer data;

        @Implementation
        protected static void glBufferData(int target, int size, Buffer data, int usage) {
            BufferDataShadow.data = (FloatBuffer) data;
        }
    }

    @Test
    public void aFaceOfFiveCornersIsDrawnAsThreeTriangles() {
        // The five corners sit at x = 1 to 5, so each vertex's x tells which corner it is.
        String obj = "o pentagon\n"
                + "v 1 0 0\nv 2 0 0\nv 3 0 0\nv 4 0 0\nv 5 0 0\n"
                + "vt 0 0\nvn 0 1 0\n"
                + "f 1/1/1 2/1/1 3/1/1 4/1/1 5/1/1\n";
        new OBJMesh(new ByteArrayInputStream(obj.getBytes()));

        float[] vertices = new float[BufferDataShadow.data.capacity()];
        BufferDataShadow.data.get(vertices);
        // Each vertex takes 8 floats with x first, so every eighth value is an x.
        float[] xs = new float[vertices.length / 8];
        for (int i = 0; i < xs.length; i++) {
            xs[i] = vertices[i * 8];
        }
        // A fan around corner 1 gives the triangles (1,2,3), (1,3,4) and (1,4,5).
        assertArrayEquals(new float[]{1, 2, 3, 1, 3, 4, 1, 4, 5}, xs, 0);
    }
}
