/*
 * Runs one race screen: it fills the whole screen with a title-less window that keeps the display
 * on, reads the display size and the "track" extra, and shows a RaceGLSurfaceView built from them.
 * Lifecycle calls go to that view. Pausing suspends the GL thread and then releases the renderer,
 * resuming restarts the GL thread, and back or endActivity leave the race.
 */
package com.ixredex.hardracing.racingactivity.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.ixredex.hardracing.R;

public class RacingActivity extends Activity {

    int width;
    int height;

    private RaceGLSurfaceView myGLView;

    @SuppressLint("NewApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before any setContentView call, so this has to stay
        // above it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_racing);

        Display display = getWindowManager().getDefaultDisplay();

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Display.getSize does not exist on older API levels, where calling it throws
        // NoSuchMethodError and the deprecated getWidth and getHeight are used instead.
        try {
            Point size = new Point();
            display.getSize(size);
            width = size.x;
            height = size.y;
        } catch (NoSuchMethodError e) {
            width = display.getWidth();
            height = display.getHeight();
        }

        // Null when the starting intent carries no "track" extra; it is passed on unchanged.
        String track  = getIntent().getStringExtra("track");

        myGLView = new RaceGLSurfaceView( this, this, width, height,track);

        // Replaces the inflated layout, so only the GL view is shown.
        setContentView(myGLView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The GL thread is paused before the renderer is released.
        myGLView.onPause();
        myGLView.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        myGLView.onResume();
    }

    public void onBackPressed(){
        myGLView.release();
        super.onBackPressed();
    }

    public void endActivity(Intent intent){
        // CLEAR_TOP removes any activities above an existing instance of the target, and NEW_TASK
        // lets the start run after this activity has finished.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(intent);

    }

}
