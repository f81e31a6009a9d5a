/*
 * Holds the camera's eye and aim points on the map's terrain and moves the eye over it. The
 * constructor takes both points from the terrain's starting positions; updateHeight keeps the eye
 * a fixed distance above the ground, and update eases it toward WantedEyePosition.
 */
package com.ixredex.hardracing.racingactivity.model.scenary;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.ixredex.hardracing.racingactivity.model.basic.three.Point3D;
import com.ixredex.hardracing.racingactivity.model.car.Wheel;

import java.util.ArrayList;

public class Hero {
    public  Point3D eyePosition;
    public Point3D WantedEyePosition;
    public float XZangle = 180;

    private float y;
    public ArrayList<Wheel> wheels = new ArrayList<>();

    public Point3D eyeAim;
    private Sensor accelerometer;
    public SensorManager sensorManager;


    private float angVelocity = 0;
    private float sidewayVelocity = 0;
    private float forwardVelocity = 0.3f;

    private MapMaker map;

    private int count = 0;

    public float movementAngle;
    public float desiredAngle;

    public Hero(MapMaker map, Context context){
        this.map = map;
        eyePosition = map.terrain.getStartingPosition(11, map);
        eyeAim = map.terrain.getStartingPosition(1, map);

        // Overrides the field default of 180, so the heading starts at 0 and both angles below
        // copy it.
        XZangle = 0;

        movementAngle = XZangle;
        desiredAngle = XZangle;
    }

    private void setEyeAim(){
        eyeAim = new Point3D(eyePosition);
        // The aim lies one unit from the eye in the XZ plane: angle 0 gives offset (0, 0, 1),
        // angle 90 gives (-1, 0, 0).
        float aimPointX = (float) -(Math.sin(Math.toRadians(XZangle)) * 1);
        float aimPointZ = (float) (Math.cos(Math.toRadians(XZangle)) * 1);

        eyeAim.x += aimPointX;
        eyeAim.z += aimPointZ;
    }

    public float[] getCameraPosition(){
        float[] toReturn = {eyePosition.x, eyePosition.y, eyePosition.z};
        return toReturn;
    }


    public void updateHeight(){
        float height = map.terrain.getHeight(eyePosition.x, eyePosition.z);
        // Keeps the eye 4 units above the terrain at its current x and z.
        eyePosition.y = 4 + height;
    }


    public void update() {
        // Moves a tenth of the remaining gap per call, so x going from 0 toward 10 becomes 1, then
        // 1.9; WantedEyePosition must be set first.
        Point3D toMove = new Point3D(WantedEyePosition.x - eyePosition.x, WantedEyePosition.y - eyePosition.y, WantedEyePosition.z - eyePosition.z);
        eyePosition.x += toMove.x * 0.1;
        eyePosition.y += toMove.y * 0.1;
        eyePosition.z += toMove.z * 0.1;
    }
}
