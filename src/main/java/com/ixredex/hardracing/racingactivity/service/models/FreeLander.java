/*
 * Describes one buyable car model. getCar builds the player Car, taking weight and speed from
 * saved profile upgrades when they exist. getAICar builds an AICar that always uses the base
 * figures. The other methods report price, base stats and drawable ids. Both builders return null
 * until setTextureId has stored a texture.
 */
package com.ixredex.hardracing.racingactivity.service.models;

import android.content.Context;

import com.ixredex.hardracing.R;
import com.ixredex.hardracing.common.profile.MyProfile;
import com.ixredex.hardracing.racingactivity.model.basic.three.Point3D;
import com.ixredex.hardracing.racingactivity.model.car.AICar;
import com.ixredex.hardracing.racingactivity.model.car.Car;
import com.ixredex.hardracing.racingactivity.service.CarBuilder;

/**
 * Description: this file contain Gets atributes regarding a car
 */
public class FreeLander extends AbstractModel {

    private static final int PRICE_TAG = 750;

    private static final String DISPLAY_NAME = "LANDSTALKER";

    /**
     * Fallback values used when the profile holds no upgrade; getBaseWeight and getBaseSpeed
     * return these, never the upgraded ones.
     */
    private static Float BASE_WEIGHT = 2.15f;
    private static Float BASE_SPEED = 7.0f;


    public Car getCar(Context context, Point3D point, String file) {
        Car result = null;
        if (textureId != null) {
            // The upgrade key joins the model constant with the upgrade kind; a null result means
            // no upgrade, so with none stored the car gets 2.15f weight and 7.0f speed.
            Float weight = MyProfile.getInstance().getCarUpgrade(CarBuilder.FREELANDER_MODEL + CarBuilder.WEIGHT_UPGRADE);
            Float speed = MyProfile.getInstance().getCarUpgrade(CarBuilder.FREELANDER_MODEL + CarBuilder.SPEED_UPGRADE);
            result = new Car(context, "Car2.obj", 3.4f, 8.2f,
                    point, (weight == null ? BASE_WEIGHT : weight),
                    (speed == null ? BASE_SPEED : speed), textureId, file);
        }
        return result;
    }

    public AICar getAICar(Context context, Point3D point, String file) {
        AICar result = null;
        if (textureId != null) {
            result = new AICar(context, "Car2.obj", 3.4f, 8.2f,
                    point, BASE_WEIGHT,
                    BASE_SPEED, textureId, file);
        }
        return result;
    }

    public int getImageResource(Context context) {
        return R.drawable.landrover;
    }

    public int getDisplayName(Context context) {
        return R.drawable.landstalker;
    }

    public int getCarPrice() {
        return PRICE_TAG;
    }

    public float getBaseSpeed() {
        return BASE_SPEED;
    }

    public float getBaseWeight() {
        return BASE_WEIGHT;
    }


}
