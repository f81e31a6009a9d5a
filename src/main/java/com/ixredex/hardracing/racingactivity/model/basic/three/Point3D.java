package com.ixredex.hardracing.racingactivity.model.basic.three;

/**
 * A point or vector in 3D. add, substract, multiply and normalize change this point in place and
 * return it, so calls can be chained.
 */
public class Point3D {

    public float x, y, z;

    public Point3D(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Point3D(Point3D p) {
        this(p.x, p.y, p.z);
    }

    public Point3D add(Point3D p) {
        x += p.x;
        y += p.y;
        z += p.z;
        return this;
    }

    public Point3D substract(Point3D p) {
        x -= p.x;
        y -= p.y;
        z -= p.z;
        return this;
    }

    public Point3D multiply(float f) {
        x *= f;
        y *= f;
        z *= f;
        return this;
    }

    /**
     * A zero vector divides 0 by 0 and becomes NaN, as Point2D's does.
     */
    public Point3D normalize() {
        return multiply(1 / (float) Math.sqrt(x * x + y * y + z * z));
    }

    public float distance(Point3D p) {
        return (float) Math.sqrt((p.x - x) * (p.x - x) + (p.y - y) * (p.y - y) + (p.z - z) * (p.z - z));
    }
}
