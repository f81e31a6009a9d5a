/*
 * Checks that lineSegIntersect returns the meeting point only when it lies on both segments, and
 * null when it lies past an end.
 */
package com.ixredex.hardracing.racingactivity.model.basic.two;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class LineSegmentTest {

    @Test
    public void segmentsMeetOnlyWithinBothOfThem() {
        // A vertical segment from (0,-1) to (0,1) crosses a horizontal one from (-1,0) to (1,0) at
        // the origin.
        Point2D crossing = LineSegment.lineSegIntersect(0, -1, 0, 1, -1, 0, 1, 0);
        assertEquals(0, crossing.getX(), 0);
        assertEquals(0, crossing.getY(), 0);
        // The lines cross at (0, 5), above the vertical segment's end.
        assertNull(LineSegment.lineSegIntersect(0, -1, 0, 1, -1, 5, 1, 5));
    }
}
