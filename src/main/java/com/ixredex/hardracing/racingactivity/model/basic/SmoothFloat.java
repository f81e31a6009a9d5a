/*
 * Eases a float toward a target as a damped spring. setValue only moves the target, and each
 * update() call moves the value one step.
 */
package com.ixredex.hardracing.racingactivity.model.basic;

public class SmoothFloat {

    private float speed = 0;
    private float momentum = 0.5f;
    private float value;
    private float wantedValue;

    public SmoothFloat(float value) {

        this.value = value;
        this.wantedValue = value;

    }

    public SmoothFloat(float value, float momentum) {

        this.value = value;
        this.wantedValue = value;
        this.momentum = momentum;

    }

    public synchronized void setMomentum(float momentum) {
        this.momentum = momentum;
    }

    public synchronized float getValue() {
        return value;
    }

    public synchronized void setValue(float value) {
        this.wantedValue = value;
    }

    /**
     * Example with value 0, target 1 and momentum 0.5: speed 0.5 gives value 0.5, then speed 0.5
     * gives 1.0, then speed 0.25 gives an overshoot to 1.25.
     */
    public synchronized void update() {

        this.speed += this.wantedValue - this.value;
        this.speed *= momentum;
        this.value += this.speed;
    }

}
