/*
 * Builds the island1 map and checks the terrain's height at a grid point, then which parts of the
 * quadtree drawTerrain marks for drawing. It reads the private quadTreeTree field and each node's
 * private shouldDraw flag by reflection, because the test has no public way to see them.
 */
package com.ixredex.hardracing.racingactivity.model.scenary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixredex.hardracing.racingactivity.model.basic.three.Point3D;
import com.ixredex.hardracing.racingactivity.service.TerrainBuilder;
import com.ixredex.hardracing.racingactivity.service.terrains.AbstractTerrain;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TerrainTest {

    @Test
    public void theTerrainHasAHeightOnItsGridAndDrawsOnlyWhatTheEyeCanSee() throws ReflectiveOperationException {
        // The TerrainBuilder singleton needs its context before MapMaker loads the island.
        TerrainBuilder.getInstance().initializeWithContext(RuntimeEnvironment.getApplication());
        MapMaker map = new MapMaker(RuntimeEnvironment.getApplication(), TerrainBuilder.ISLAND_1);
        // The island is flat at 20, on its grid samples too.
        assertEquals(20, map.terrain.getHeight(512, 512), 1e-4);

        // Near the (0, 0) corner, looking toward -x.
        map.hero.eyePosition = new Point3D(100, 24, 100);
        map.hero.eyeAim = new Point3D(50, 24, 100);
        // Only the hero's eye and aim matter to this check, so the other arguments are zeros and
        // blank arrays.
        map.terrain.drawTerrain(map.hero, 0, 0, 0, 0, 0, 0, 0, new float[16], new float[16], new float[16], new float[4], 2);
        Field tree = AbstractTerrain.class.getDeclaredField("quadTreeTree");
        tree.setAccessible(true);
        QuadTree root = (QuadTree) tree.get(map.terrain);
        // The root and quarter 0, which holds the eye, are marked for drawing.
        assertTrue(drawn(root));
        assertTrue(drawn(root.quadTrees.get(0)));
        // The quarters that neither hold the eye nor come within 350 of it are not drawn.
        assertFalse(drawn(root.quadTrees.get(1)));
        assertFalse(drawn(root.quadTrees.get(3)));
    }

    private static boolean drawn(QuadTree node) throws ReflectiveOperationException {
        // shouldDraw is the flag that drawTerrain sets on each node it decides to draw.
        Field shouldDraw = QuadTree.class.getDeclaredField("shouldDraw");
        shouldDraw.setAccessible(true);
        return shouldDraw.getBoolean(node);
    }
}
