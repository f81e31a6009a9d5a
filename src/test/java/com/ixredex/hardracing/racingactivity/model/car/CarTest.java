/*
 * Drives one Car on the island1 map without rendering it. setUp prepares the TerrainBuilder
 * singleton and then the map, and drive runs update then update2 with no rivals for each step. The
 * tests check straight-line speed on flat ground, a turn that keeps the four wheels spaced, the
 * steering lock of the computer's cars, and a pair of wheels tilting.
 */
package com.ixredex.hardracing.racingactivity.model.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixredex.hardracing.racingactivity.model.basic.three.Point3D;
import com.ixredex.hardracing.racingactivity.model.scenary.MapMaker;
import com.ixredex.hardracing.racingactivity.service.TerrainBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CarTest {

    private MapMaker map;

    @Before
    public void setUp() {
        // The TerrainBuilder singleton gets its context before the map is built.
        TerrainBuilder.getInstance().initializeWithContext(RuntimeEnvironment.getApplication());
        map = new MapMaker(RuntimeEnvironment.getApplication(), "island1");
    }

    /**
     * A car of width 2.5 and length 6.2 on the flat middle of island 1, facing +z.
     */
    private Car car(float speed) {
        // The car starts at (300, 20, 300), where the island is flat at height 20.
        return new Car(RuntimeEnvironment.getApplication(), "Car0.obj", 2.5f, 6.2f, new Point3D(300, 20, 300), 1,
                speed, 0, "heroWayPoints.txt");
    }

    private void drive(Car car, float turn, int steps) {
        for (int i = 0; i < steps; i++) {
            car.update(turn, 1, map);
            car.update2(new ArrayList<AICar>());
        }
    }

    private float heading(Car car) {
        // The heading is 0° toward +z and 90° toward +x, taken from wheel 2's orientation.
        return (float) Math.toDegrees(Math.atan2(car.wheels.get(2).orientation.x, car.wheels.get(2).orientation.z));
    }

    @Test
    public void onFlatGroundACarDrivesAlongItsHeadingToATopSpeedThatGrowsWithSpeed() {
        Car slow = car(6.7f);
        Car fast = car(7.2f);
        drive(slow, 0, 200);
        drive(fast, 0, 200);
        // Copies are taken after 200 steps, so the speed is measured over 10 steps once the car is
        // at its top speed.
        Point3D slowBefore = new Point3D(slow.wheels.get(0).position);
        Point3D fastBefore = new Point3D(fast.wheels.get(0).position);
        drive(slow, 0, 10);
        drive(fast, 0, 10);

        // x and y stay at 300 and 20, so the car kept its heading on level ground.
        assertEquals(300, slow.wheels.get(0).position.x, 0.01);
        assertEquals(20, slow.wheels.get(0).position.y, 0.01);
        float slowSpeed = (slow.wheels.get(0).position.z - slowBefore.z) / 10;
        float fastSpeed = (fast.wheels.get(0).position.z - fastBefore.z) / 10;
        // The slow car covers about 6.7 × 0.15 ≈ 1.005 per step.
        assertEquals(6.7f * 0.15f, slowSpeed, 0.01);
        assertTrue(fastSpeed > slowSpeed + 0.05);
    }

    @Test
    public void aTurnChangesTheHeadingWhileTheLinksHoldTheShape() {
        Car car = car(6.7f);
        drive(car, 0, 20);
        drive(car, 20, 30);

        // A positive turn swings the heading from +z toward +x.
        assertTrue(heading(car) > 30);
        // Wheels 0 and 1 stay 2.5 apart, wheels 0 and 2 stay 6.2 apart, and the diagonal is √(2.5²
        // + 6.2²) ≈ 6.68.
        assertEquals(2.5, car.wheels.get(0).position.distance(car.wheels.get(1).position), 0.25);
        assertEquals(6.2, car.wheels.get(0).position.distance(car.wheels.get(2).position), 0.25);
        assertEquals(6.68, car.wheels.get(0).position.distance(car.wheels.get(3).position), 0.25);

        // The computer's steering is held to the lock, however large its bearing error.
        Wheel front = new Wheel(new Point3D(0, 0, 6));
        Wheel back = new Wheel(new Point3D(0, 0, 0));
        // A bearing error of 170 is capped so the front wheel turns only 35°.
        front.adjustABackAI(back, 170);
        assertEquals(35, Math.toDegrees(Math.atan2(front.orientation.x, front.orientation.z)), 0.01);
    }

    @Test
    public void aTiltedPairRollsTowardItsLowerWheel() {
        Wheel right = new Wheel(new Point3D(0, 0, 0));
        Wheel left = new Wheel(new Point3D(3.8f, 1, 0));
        // The left wheel is 1 higher across 3.8, so the tilt is atan(1/3.8) ≈ 14.7°, and both
        // wheels get the same value.
        right.adjustTilt(left, 3.8f);

        assertEquals(Math.toDegrees(Math.atan(1 / 3.8)), right.tilt, 0.01);
        assertEquals(right.tilt, left.tilt, 0);
    }
}
