/*
 * Contract for a car model: builders for the player Car and the AICar at a given point, plus base
 * stats, price and drawable ids for its image and name.
 */
package com.ixredex.hardracing.racingactivity.service.models;

import android.content.Context;

import com.ixredex.hardracing.racingactivity.model.basic.three.Point3D;
import com.ixredex.hardracing.racingactivity.model.car.AICar;
import com.ixredex.hardracing.racingactivity.model.car.Car;

/**
 * Description: this file contain Gets atributes regarding a car
 */
public interface Model {

    public Car getCar(Context context, Point3D point, String file);

    public AICar getAICar(Context context, Point3D point, String file);

    public float getBaseSpeed();

    public int getImageResource(Context context);

    public int getDisplayName(Context context);

    public int getCarPrice();

    public float getBaseWeight();


    /**
     * In AbstractModel subclasses both builders return null until this has been called.
     */
    public void setTextureId(int id);

}
