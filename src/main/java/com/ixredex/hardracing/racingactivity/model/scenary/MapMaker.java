/*
 * Creates the named terrain and the Hero that moves over it, and keeps the hero on the ground each
 * time update is called.
 */
package com.ixredex.hardracing.racingactivity.model.scenary;

import android.content.Context;

import com.ixredex.hardracing.racingactivity.service.TerrainBuilder;
import com.ixredex.hardracing.racingactivity.service.terrains.Terrain;

public class MapMaker {
    public Hero hero;
    private int count = 0;
    private boolean turnRight = true;
    private boolean black = true;
    private TerrainBuilder terrainBuilder = TerrainBuilder.getInstance();

    public Terrain terrain;

    public MapMaker(Context context, String terrainName) {
        // Must run before the Hero is created, because its constructor reads terrain.
        terrain = terrainBuilder.buildTerrain(terrainName);
        hero = new Hero(this, context);
    }

    public synchronized void update(){
        hero.updateHeight();
    }
}
