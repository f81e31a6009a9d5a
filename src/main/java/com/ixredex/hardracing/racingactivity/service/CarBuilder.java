/*
 * A single, eagerly created registry that maps car model keys to Model objects and forwards each
 * request (player or AI car, texture id, image, display name, price, speed, weight) to the model
 * for that key. carList fixes the order in which getNextCar and getPreviousCar cycle through the
 * cars. Each forwarding method looks the key up with models.get, so a key not registered in the
 * constructor yields null and a NullPointerException.
 */
package com.ixredex.hardracing.racingactivity.service;

import android.content.Context;

import com.ixredex.hardracing.racingactivity.model.basic.three.Point3D;
import com.ixredex.hardracing.racingactivity.model.car.AICar;
import com.ixredex.hardracing.racingactivity.model.car.Car;
import com.ixredex.hardracing.racingactivity.service.models.FreeLander;
import com.ixredex.hardracing.racingactivity.service.models.Hummer;
import com.ixredex.hardracing.racingactivity.service.models.Model;
import com.ixredex.hardracing.racingactivity.service.models.NewCompact;
import com.ixredex.hardracing.racingactivity.service.models.OldCompact;
import com.ixredex.hardracing.racingactivity.service.models.OldCoupe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CarBuilder {
    private static CarBuilder ourInstance = new CarBuilder();
    public static final String OLD_COMPACT_MODEL = "oldCompact";
    public static final String HUMMER_MODEL = "hummer";
    public static final String FREELANDER_MODEL = "freelander";
    public static final String NEW_COMPACT_MODEL = "newCompact";
    public static final String OLD_COUPE_MODEL = "oldCoupe";
    public static final String SPEED_UPGRADE = "speedUpgrade";
    public static final String WEIGHT_UPGRADE = "weightUpgrade";

    /**
     * Keyed by the *_MODEL constants; filled only in the private constructor.
     */
    private Map<String, Model> models = new HashMap<String, Model>();
    /**
     * Cycling order for getNextCar and getPreviousCar; it is public and mutable, so changes to it
     * change that order.
     */
    public final ArrayList<String> carList = new ArrayList<String>();

    public static CarBuilder getInstance() {
        return ourInstance;
    }


    private CarBuilder() {
        models.put(OLD_COMPACT_MODEL, new OldCompact());
        models.put(OLD_COUPE_MODEL, new OldCoupe());
        models.put(HUMMER_MODEL, new Hummer());
        models.put(FREELANDER_MODEL, new FreeLander());
        models.put(NEW_COMPACT_MODEL, new NewCompact());


        carList.add(OLD_COMPACT_MODEL);
        carList.add(HUMMER_MODEL);
        carList.add(FREELANDER_MODEL);
        carList.add(NEW_COMPACT_MODEL);
        carList.add(OLD_COUPE_MODEL);
    }

    public Car buildCar(String model, Point3D position, Context context, String wayPoints) {
        return models.get(model).getCar(context, position, wayPoints);
    }

    public AICar buildAICar(String model, Point3D position, Context context, String wayPoints) {
        return models.get(model).getAICar(context, position, wayPoints);
    }

    public void setTextureId(String model, int id) {
        models.get(model).setTextureId(id);
    }

    public int getImageResource(String currentCar, Context context) {

        return models.get(currentCar).getImageResource(context);
    }

    public int getDisplayName(String currentCar, Context context) {
        return models.get(currentCar).getDisplayName(context);
    }

    public int getCarPrice(String currentCar) {
        return models.get(currentCar).getCarPrice();
    }

    public String getNextCar(String currentCar) {
        // Wraps past the end: from oldCoupe (index 4 of 5), (4 + 1) % 5 = 0 gives oldCompact. A
        // key not in the list has index -1 and yields the first car.
        int idx = (carList.indexOf(currentCar) + 1) % carList.size();
        return carList.get(idx);
    }
    public String getPreviousCar(String currentCar) {
        // Wraps below zero: from oldCompact, -1 + 5 = 4 gives oldCoupe. A key not in the list
        // gives -2 + 5 = 3, newCompact.
        int idx = carList.indexOf(currentCar) - 1;
        if (idx < 0){
            idx = idx + carList.size();
        }
        return carList.get(idx);
    }

    /**
     * Reports the model's base speed as is; nothing here adjusts it.
     */
    public float getTopSpeed(String currentCar) {
        return models.get(currentCar).getBaseSpeed();
    }
    
    public float getBaseWeight(String currentCar) {
        return models.get(currentCar).getBaseWeight();
    }
}
