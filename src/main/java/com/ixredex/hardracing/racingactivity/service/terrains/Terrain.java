/*
 * Declares what a track offers: loading its maps, height and normal queries over the ground, and
 * drawing of the ground and vegetation with shader handles and matrices passed in. It also covers
 * int values kept for callers, way-point file names and starting positions. AbstractTerrain
 * implements every member except the last three, which each island supplies.
 */
package com.ixredex.hardracing.racingactivity.service.terrains;

import com.ixredex.hardracing.racingactivity.model.basic.three.Point3D;
import com.ixredex.hardracing.racingactivity.model.basic.two.Point2D;
import com.ixredex.hardracing.racingactivity.model.scenary.Hero;
import com.ixredex.hardracing.racingactivity.model.scenary.MapMaker;

public interface Terrain {
    /**
     * Loads the maps and builds the quad tree of the terrain.
     */
    Terrain get();
    /**
     * Calculates cross product of two vectors.
     */
    Point3D crossProduct(Point3D a, Point3D b);
    /**
     * Returns normal vector to heightMap at point (x, z).
     */
    Point3D getNormal(float x, float z);
    /**
     * Returns height of terrain at point (x, z).
     */
    float getHeight(float x, float z);

    /**
     * In AbstractTerrain, this and each draw method below pass every argument on to the QuadTree.
     * Only drawTerrain takes the Hero instead of a 2D position.
     */
    void drawTerrain(Hero hero, int mNormalCoordinateHandle, int mTextureCoordinateHandle, int mLightPosHandle, int mMVMatrixHandle, int mMVPMatrixHandle, int mPositionHandle, int mNormalHandle, float[] mMVPMatrix, float[] mViewMatrix, float[] mProjectionMatrix, float[] mLightPosInEyeSpace, int mTextureCoordinateDataSize);

    void drawFerns(Point2D hP, int mTextureCoordinateHandle, int mLightPosHandle, int mMVMatrixHandle, int mMVPMatrixHandle, int mPositionHandle, float[] mMVPMatrix, float[] mViewMatrix, float[] mProjectionMatrix, float[] mLightPosInEyeSpace, int mTextureCoordinateDataSize);
    void drawBushesA(Point2D hP, int mTextureCoordinateHandle, int mLightPosHandle, int mMVMatrixHandle, int mMVPMatrixHandle, int mPositionHandle, float[] mMVPMatrix, float[] mViewMatrix, float[] mProjectionMatrix, float[] mLightPosInEyeSpace, int mTextureCoordinateDataSize);

    void drawBushesB(Point2D hP, int mTextureCoordinateHandle, int mLightPosHandle, int mMVMatrixHandle, int mMVPMatrixHandle, int mPositionHandle, float[] mMVPMatrix, float[] mViewMatrix, float[] mProjectionMatrix, float[] mLightPosInEyeSpace, int mTextureCoordinateDataSize);

    /**
     * The two bark methods take a normal handle that the leaf, fern and bush methods lack.
     */
    void drawPalmBarks(Point2D hP, int mTextureCoordinateHandle, int mLightPosHandle, int mMVMatrixHandle, int mMVPMatrixHandle, int mPositionHandle, int mNormalHandle, float[] mMVPMatrix, float[] mViewMatrix, float[] mProjectionMatrix, float[] mLightPosInEyeSpace, int mTextureCoordinateDataSize);

    void drawPalmLeafs(Point2D hP, int mTextureCoordinateHandle, int mLightPosHandle, int mMVMatrixHandle, int mMVPMatrixHandle, int mPositionHandle, float[] mMVPMatrix, float[] mViewMatrix, float[] mProjectionMatrix, float[] mLightPosInEyeSpace, int mTextureCoordinateDataSize);

    void drawTree0Barks(Point2D position, int mTextureCoordinateHandle, int mLightPosHandle, int mMVMatrixHandle, int mMVPMatrixHandle, int mPositionHandle, int mNormalHandle, float[] mMVPMatrix, float[] mViewMatrix, float[] mProjectionMatrix, float[] mLightPosInEyeSpace, int mTextureCoordinateDataSize);

    void drawTree0Leafs(Point2D position, int mTextureCoordinateHandle, int mLightPosHandle, int mMVMatrixHandle, int mMVPMatrixHandle, int mPositionHandle, float[] mMVPMatrix, float[] mViewMatrix, float[] mProjectionMatrix, float[] mLightPosInEyeSpace, int mTextureCoordinateDataSize);

    void setTreeTexture(int tex);

    void setPalmTexture(int tex);

    /**
     * AbstractTerrain only stores these int values and returns them.
     */
    int getGradMap();

    void setGradMap(int gradMap);

    int getNormalId();

    void setNormalId(int normalId);

    void setSkyTexture(int skyTexture);

    int getSkyTexture();

    int getTreeTexture();

    int getPalmTexture();

    /**
     * Both return asset file names, not parsed way points.
     */
    String getHeroWayPoints();

    String getAIWayPoints();

    /**
     * cnt picks a slot. The islands alternate slots on either side of a fixed x and space them 6
     * apart in z. They take y from map.terrain.getHeight, so that terrain must already be loaded.
     */
    Point3D getStartingPosition(int cnt, MapMaker map);
}
