/*
 * Eases a 3D point toward a target. setValue stores a copy as the target, each update() moves the
 * value one step, and getValue returns a copy.
 */
package com.ixredex.hardracing.racingactivity.model.basic.three;

public class SmoothPoint3D {

    private Point3D speed = new Point3D(0, 0, 0);
    private float momentum = 0.2f;
    private Point3D value;
    private Point3D wantedValue;

    public SmoothPoint3D(Point3D p) {

        this.value = new Point3D(p);
        this.wantedValue = new Point3D(p);

    }

    public SmoothPoint3D(Point3D p, float momentum) {

        this.value = new Point3D(p);
        this.wantedValue = new Point3D(p);
        this.momentum = momentum;

    }

    /**
     * Returns the stored target object itself, not a copy.
     */
    public synchronized Point3D getWanted() {
        return wantedValue;
    }

    public synchronized void setMomentum(float momentum) {
        this.momentum = momentum;
    }

    public synchronized Point3D getValue() {
        return new Point3D(value);
    }

    public synchronized void setValue(Point3D value) {
        this.wantedValue = new Point3D(value);
    }

    /**
     * The speed is damped by momentum, then gains the remaining gap, then is added to value.
     * Example on one axis with momentum 0.2, from 0 toward 10: speed 10 gives 10, then speed 2
     * gives 12.
     */
    public synchronized void update() {
        this.speed.multiply(momentum).add(new Point3D(this.wantedValue).substract(this.value));
        this.value.add(this.speed);
    }

}
