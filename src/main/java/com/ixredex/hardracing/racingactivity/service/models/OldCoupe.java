/*
 * Describes the highest-priced of the shown models, at 2500, with mesh Car4.obj shared by its
 * player and AI builders. The player Car swaps in profile upgrades for weight and speed when they
 * exist, else it uses 2.2f and 7.2f; the AICar always uses the base values. Without a prior
 * setTextureId call both builders return null.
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
public class OldCoupe extends AbstractModel {

    private static final int PRICE_TAG = 2500;
    private static final String DISPLAY_NAME = "AMERICANA";

    private static Float BASE_WEIGHT = 2.2f;
    private static Float BASE_SPEED = 7.2f;

    public Car getCar(Context context, Point3D point, String file) {
        Car result = null;
        if (textureId != null) {
            // Each lookup joins OLD_COUPE_MODEL with an upgrade kind; a null Float means nothing
            // is stored, so that value falls back independently of the other.
            Float weight = MyProfile.getInstance().getCarUpgrade(CarBuilder.OLD_COUPE_MODEL + CarBuilder.WEIGHT_UPGRADE);
            Float speed = MyProfile.getInstance().getCarUpgrade(CarBuilder.OLD_COUPE_MODEL + CarBuilder.SPEED_UPGRADE);
            result = new Car(context, "Car4.obj", 3.2f, 8.0f,
                    point, (weight == null ? BASE_WEIGHT : weight),
                    (speed == null ? BASE_SPEED : speed), textureId, file);
        }
        return result;
    }

    public AICar getAICar(Context context, Point3D point, String file) {
        AICar result = null;
        if (textureId != null) {
            result = new AICar(context, "Car4.obj", 3.2f, 8.0f,
                    point, BASE_WEIGHT,
                    BASE_SPEED, textureId, file);
        }
        return result;
    }

    public float getBaseSpeed() {
        return BASE_SPEED;
    }

    public float getBaseWeight() {
        return BASE_WEIGHT;
    }

    public int getImageResource(Context context) {
        return R.drawable.chevy;
    }

    public int getDisplayName(Context context) {
        // Returns a drawable id rather than text, so the name is given as an image resource.
        return R.drawable.americana;
    }


    public int getCarPrice() {
        return PRICE_TAG;
    }

}
