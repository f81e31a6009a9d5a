package com.ixredex.hardracing.racingactivity.model.scenary;

import com.ixredex.hardracing.racingactivity.model.basic.three.Point3D;

/**
 * A small Leafs at one point: half-width 1 to 2 and height 1.5 to 3.5, drawn as Leafs is.
 */
public class Bush extends Leafs {

    public Bush(Point3D point) {
        super(point, (float) (Math.random() + 1), (float) (Math.random() * 2 + 1.5));
    }
}
