/*
 * Runs whole races in RacingActivity with no GL surface and no timer. start builds the activity,
 * takes its renderer, makes the GL callbacks itself and adds a simulated accelerometer. step sends
 * one tilt event, then runs one update and one frame, then drains the main looper. steeringTilt
 * plays a player who aims the car at its next waypoint. The tests check that each track ends on
 * the results screen with the right extras, and that with no tilt the car ends up at a wall
 * without finishing.
 */
package com.ixredex.hardracing.racingactivity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.ixredex.hardracing.raceresultactivity.RaceResultActivity;
import com.ixredex.hardracing.racingactivity.model.basic.two.Point2D;
import com.ixredex.hardracing.racingactivity.model.car.AICar;
import com.ixredex.hardracing.racingactivity.model.car.Car;
import com.ixredex.hardracing.racingactivity.model.car.Wheel;
import com.ixredex.hardracing.racingactivity.view.MyGLRenderer2;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorBuilder;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class RaceTest {

    /**
     * Set by start and then read by step, steeringTilt and the tests.
     */
    private RacingActivity activity;
    private MyGLRenderer2 renderer;
    private SensorManager sensorManager;
    private Sensor accelerometer;

    /**
     * Opens RacingActivity for the track as the track choice does, and plays the GL thread's part.
     */
    private void start(String track) {
        accelerometer = SensorBuilder.newBuilder().setType(Sensor.TYPE_ACCELEROMETER).build();
        activity = Robolectric.buildActivity(RacingActivity.class, new Intent().putExtra("track", track)).setup().get();
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added to the shadow manager so that registering a listener on it works.
        shadowOf(sensorManager).addSensor(accelerometer);
        // The renderer is read from the first child of the content view, which must be a
        // RaceGLSurfaceView.
        renderer = ((RaceGLSurfaceView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).mRenderer;
        // The GL arguments are null because only the renderer's own setup is needed here.
        renderer.onSurfaceCreated(null, null);
        // The test steps the race itself in place of the timer, and keeps the steering.
        renderer.release();
        // The renderer is registered after release, so the tilt events sent by step still reach
        // it.
        sensorManager.registerListener(renderer, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        renderer.onSurfaceChanged(null, 800, 480);
    }

    /**
     * One timer step and one frame, with the device tilted by tilt (m/s² along its long side).
     */
    private void step(float tilt) {
        // Gravity lies along x and the tilt along y, and each event is stamped with the renderer's
        // step count.
        shadowOf(sensorManager).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(accelerometer, new float[]{9.8f, tilt, 0}).setTimestamp(renderer.steps).build());
        renderer.update();
        renderer.onDrawFrame(null);
        // Anything the step posted to the main thread has run before the test looks for a started
        // activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The tilt of a player steering toward the car's next waypoint, at most 30 degrees.
     */
    private float steeringTilt() {
        Car car = renderer.car;
        Wheel back = car.wheels.get(2);
        Point2D target = car.wayPoints.get(car.wayPointIndex);
        // The bearing and the heading use the same atan2(x, z) form, so 0° means +z and 90° means
        // +x.
        double bearing = Math.toDegrees(Math.atan2(target.getX() - back.position.x, target.getY() - back.position.z));
        double heading = Math.toDegrees(Math.atan2(back.orientation.x, back.orientation.z));
        // This wraps the difference into [-180, 180). For a bearing of 170 and a heading of -170:
        // (340 + 540) % 360 − 180 = -20.
        double error = ((bearing - heading) % 360 + 540) % 360 - 180;
        // The error is capped at ±30°, negated and divided by 3, so the tilt stays within ±10. An
        // error of 45 gives -10.
        return (float) -Math.max(-30, Math.min(30, error)) / 3;
    }

    @Test
    public void eachTrackIsRacedToTheResultsScreen() {
        for (String track : new String[]{"island1", "island2", "island3", "island4"}) {
            start(track);
            Car car = renderer.car;
            // The number of waypoints the player has passed once every lap is done.
            int lastLap = MyGLRenderer2.LAPS * car.wayPoints.size();
            Intent result = null;
            int pickupsTaken = 0;
            // The loop stops as soon as an activity is started, or after 10000 steps.
            for (int i = 0; i < 10000 && result == null; i++) {
                assertTrue(car.getNumberOfWayPointsPassed() < lastLap);
                // A copy taken before the step. A change in the pickup indexes afterwards counts
                // as one pickup taken.
                ArrayList<Integer> pickups = new ArrayList<Integer>(renderer.pickup.indexes);
                step(steeringTilt());
                pickupsTaken += pickups.equals(renderer.pickup.indexes) ? 0 : 1;
                result = shadowOf(activity).getNextStartedActivity();
            }
            assertTrue(pickupsTaken > 0);

            // The race ends as the player finishes its last lap, placed behind each rival that
            // finished before.
            assertEquals(lastLap, car.getNumberOfWayPointsPassed());
            // The place is one more than the number of rivals that had already passed all their
            // waypoints.
            int position = 1;
            for (AICar rival : renderer.rivals) {
                if (rival.getNumberOfWayPointsPassed() >= MyGLRenderer2.LAPS * rival.wayPoints.size()) {
                    position++;
                }
            }
            assertEquals(RaceResultActivity.class.getName(), result.getComponent().getClassName());
            assertEquals(track, result.getStringExtra("level"));
            assertEquals(position, result.getIntExtra("position", 0));
            // The reported time is the step count times PERIOD, worked out in long arithmetic.
            assertEquals(renderer.steps * (long) MyGLRenderer2.PERIOD, result.getLongExtra("time", 0));
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void anUntiltedDeviceDrivesStraightIntoTheBarrierAndStaysThere() {
        start("island1");
        for (int i = 0; i < 1500; i++) {
            step(0);
        }
        // The car ends pressed against the far wall, still where the terrain has a height.
        for (Wheel wheel : renderer.car.wheels) {
            // 0 < x < 1016 and z > 940 put each wheel near the far +z edge of the map.
            assertTrue(wheel.position.x > 0 && wheel.position.x < 1016);
            assertTrue(wheel.position.z > 940 && wheel.position.z < 1016);
        }
        // No results screen was started, so the race never ended.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
