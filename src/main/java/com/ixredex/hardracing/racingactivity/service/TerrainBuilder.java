/*
 * A single registry of four island terrains, keyed by the ISLAND_* names, that forwards building,
 * way point, starting position and texture requests to the terrain for a name. The map stays empty
 * until initializeWithContext runs, because each terrain is built with a Context. Every other
 * method calls terrains.get(name), so using one before that call, or with an unknown name, throws
 * a NullPointerException.
 */
package com.ixredex.hardracing.racingactivity.service;

import android.content.Context;

import com.ixredex.hardracing.racingactivity.model.basic.three.Point3D;
import com.ixredex.hardracing.racingactivity.model.scenary.MapMaker;
import com.ixredex.hardracing.racingactivity.service.terrains.Island1;
import com.ixredex.hardracing.racingactivity.service.terrains.Island2;
import com.ixredex.hardracing.racingactivity.service.terrains.Island3;
import com.ixredex.hardracing.racingactivity.service.terrains.Island4;
import com.ixredex.hardracing.racingactivity.service.terrains.Terrain;

import java.util.HashMap;
import java.util.Map;

public class TerrainBuilder {
    private static TerrainBuilder ourInstance = new TerrainBuilder();

    public static final String ISLAND_1 = "island1";
    public static final String ISLAND_2 = "island2";
    public static final String ISLAND_3 = "island3";
    public static final String ISLAND_4 = "island4";

    private Map<String, Terrain> terrains = new HashMap<String, Terrain>();

    public static TerrainBuilder getInstance() {
        return ourInstance;
    }

    private TerrainBuilder() {
    }

    /**
     * Calling this again replaces each entry with a new terrain, dropping any ids set on the old
     * ones.
     */
    public void initializeWithContext(Context context){
        terrains.put(ISLAND_1, new Island1(context));
        terrains.put(ISLAND_2, new Island2(context));
        terrains.put(ISLAND_3, new Island3(context));
        terrains.put(ISLAND_4, new Island4(context));
    }
    /**
     * Returns whatever the stored terrain's get() produces for that name.
     */
    public Terrain buildTerrain(String name) {
        return terrains.get(name).get();
    }
    /**
     * Like the other setters, this stores an id on the terrain object for that name, so it must
     * run after initializeWithContext.
     */
    public void setGradMap(String name, int gTexture) {
        terrains.get(name).setGradMap(gTexture);
    }

    public void setNormalId(String name, int nid) {
        terrains.get(name).setNormalId(nid);
    }

    public String getAIWayPoints(String currentTerrain) {
        return terrains.get(currentTerrain).getAIWayPoints();
    }

    public String getHeroWayPoints(String currentTerrain) {
        return terrains.get(currentTerrain).getHeroWayPoints();
    }

    /**
     * playerNo and map pass through unchanged; the terrain computes the position.
     */
    public Point3D getStartingPosition(String currentTerrain, int playerNo, MapMaker map) {
        return terrains.get(currentTerrain).getStartingPosition(playerNo, map);
    }

    public void setSkyTexture(String currentTerrain, int skyTexture) {
        terrains.get(currentTerrain).setSkyTexture(skyTexture);
    }

    public int getSkyTexture(String currentTerrain) {
        return terrains.get(currentTerrain).getSkyTexture();
    }

    public void setTreeTexture(String currentTerrain, int treeTexture) {
        terrains.get(currentTerrain).setTreeTexture(treeTexture);
    }

    public void setPalmTexture(String currentTerrain, int palmTexture) {
        terrains.get(currentTerrain).setPalmTexture(palmTexture);
    }
}
