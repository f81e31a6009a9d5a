package com.ixredex.hardracing.racingactivity.activity;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.Log;

import com.ixredex.hardracing.racingactivity.view.MyGLRenderer2;

class RaceGLSurfaceView extends GLSurfaceView {

    public final MyGLRenderer2 mRenderer;

    private float mPreviousX;
    private float mPreviousY;

    private Context context;
    private int width;
    private int height;

    /**
     * 180.0f forces float division: 180 / 320 gives 0.5625, not 0.
     */
    private final float TOUCH_SCALE_FACTOR = 180.0f / 320;

    public RaceGLSurfaceView(Context context, RacingActivity ra, int width, int height, String track) {
        super(context);
        this.context = context;
        this.width = width;
        this.height = height;

        // Create an OpenGL ES 2.0 context.
        setEGLContextClientVersion(2);
        // 8 bits each for red, green, blue and alpha, a 16-bit depth buffer and no stencil, on a
        // surface of the same format.
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        getHolder().setFormat(PixelFormat.RGBA_8888);

        // Set the Renderer for drawing on the GLSurfaceView
        mRenderer = new MyGLRenderer2(ra, track);
        Log.e("activityRace", "sss");

        // GLSurfaceView needs the client version and config chooser set before this call, and the
        // render mode set only after it.
        setRenderer(mRenderer);

        // Render the view continuously
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
    }

    public void release() {

        mRenderer.release();

    }

}
