package com.ixredex.hardracing.racingactivity.helper;

import com.ixredex.hardracing.racingactivity.view.MyGLRenderer2;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Runs on the Timer's own thread, so renderer.update() runs apart from the GL thread.
 */
public class UpdateTask extends TimerTask {

    private MyGLRenderer2 renderer;
    /**
     * The timer that runs this task; cancelling it ends its thread.
     */
    public Timer timer = new Timer();

    public UpdateTask(MyGLRenderer2 renderer) {
        this.renderer = renderer;
    }

    @Override
    public void run() {
        renderer.update();
    }
}
