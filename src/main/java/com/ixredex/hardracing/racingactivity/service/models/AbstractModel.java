package com.ixredex.hardracing.racingactivity.service.models;

/**
 * Description: this file contain Gets atributes regarding a car
 */
public abstract class AbstractModel implements Model {

    protected Integer textureId = null;

    @Override
    public void setTextureId(int id) {
        textureId = id;
    }
}
