/*
 * Supplies the fourth island's asset names, way-point file names and starting slots on top of
 * AbstractTerrain's shared loading.
 */
package com.ixredex.hardracing.racingactivity.service.terrains;

import android.content.Context;

import com.ixredex.hardracing.racingactivity.model.basic.three.Point3D;
import com.ixredex.hardracing.racingactivity.model.scenary.MapMaker;

public class Island4 extends AbstractTerrain {

    public static final String HEIGHT_MAP = "heightMap4.png";
    public static final String PLANT_MAP = "plantMap4.png";
    public static final String HERO_WAY_POINTS = "heroWayPoints4.txt";
    public static final String AI_WAY_POINTS = "WayPoints4.txt";
    private static final float START_X = 773;
    private static final float START_Z = 608;


    public Island4(Context context) {
        super(context);
    }

    @Override
    public Terrain get() {
        // Set before super.get(), which opens these names as assets.
        heightMapName = HEIGHT_MAP;
        plantMapName = PLANT_MAP;

        return super.get();
    }

    @Override
    public String getHeroWayPoints() {
        return HERO_WAY_POINTS;
    }

    @Override
    public String getAIWayPoints() {
        return AI_WAY_POINTS;
    }

    @Override
    public Point3D getStartingPosition(int cnt, MapMaker map) {
        // Even slots sit 5 above START_X and odd slots 5 below, each slot 6 further along z. So
        // cnt 0 gives (778, 608) and cnt 1 gives (768, 614). The height comes from map.terrain,
        // which must already be loaded.
        float x = (cnt % 2 == 0) ? START_X + 5: START_X - 5;
        float z = START_Z + 6*cnt;
        return new Point3D(x,map.terrain.getHeight(x,z ),z);
    }

}
