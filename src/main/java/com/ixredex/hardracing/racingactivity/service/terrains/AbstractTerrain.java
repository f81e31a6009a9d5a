/*
 * Loads a height map and a plant map from app assets, scaled to 1025 by 1025, and turns the height
 * map's red channel into a grid of heights. Height and normal queries floor a point to its 8-unit
 * grid cell and then pick one of the cell's two triangles. A subclass must set heightMapName and
 * plantMapName before calling get(). get() builds the grid and the QuadTree, and every height,
 * normal and draw call depends on it having run. Drawing is forwarded unchanged to the QuadTree.
 */
package com.ixredex.hardracing.racingactivity.service.terrains;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.ixredex.hardracing.racingactivity.model.basic.three.Point3D;
import com.ixredex.hardracing.racingactivity.model.basic.two.Point2D;
import com.ixredex.hardracing.racingactivity.model.scenary.Hero;
import com.ixredex.hardracing.racingactivity.model.scenary.QuadTree;

import java.io.IOException;
import java.io.InputStream;

public abstract class AbstractTerrain implements Terrain {

    /**
     * Indexed [x][z] with 1025 entries per side, so world coordinates must lie from 0 up to 1024.
     * get() fills it, and getHeight and getNormal read it.
     */
    float[][] heightGrid;
    /**
     * Holds the scaled height image only while get() runs, and get() recycles it once the grid is
     * filled.
     */
    public Bitmap hMap;
    String heightMapName;
    String plantMapName;
    public Bitmap plantMap;
    QuadTree quadTreeTree;
    float width = 10;
    float depth = 10;
    private int gradMap;
    private final Context context;


    protected AbstractTerrain(final Context context) {
        this.context = context;

    }

    private int treeTexture, palmTexture;




    private int skyTexture;

    @Override
    public Terrain get() {


         // Placeholder of the target size that the decoded image replaces. If opening or decoding
         // throws IOException, this blank bitmap is what the loop below reads.
         hMap = Bitmap.createBitmap(1025, 1025,
                Bitmap.Config.ARGB_4444);

        AssetManager am = context.getAssets();
        // Both streams are closed automatically when the block exits, including on failure.
        try (InputStream heightStream = am.open(heightMapName); InputStream plantStream = am.open(plantMapName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(heightStream);
            // Scaling to 1025 pixels without filtering gives 1024 one-unit steps per side,
            // whatever the source size. The getPixel loop below relies on exactly this size.
            hMap = Bitmap.createScaledBitmap(bitmap, 1025, 1025, false);

            Bitmap bitmap2 = BitmapFactory.decodeStream(plantStream);
            plantMap = Bitmap.createScaledBitmap(bitmap2, 1025, 1025, false);

        } catch (IOException e) {
            e.printStackTrace();
        }

        int imgHeight = 1025;
        int imgWidth = 1025;
        heightGrid = new float[imgHeight][imgWidth];

        // The image column becomes the grid's first index and the image row its second, which
        // getHeight and getNormal treat as world z.
        for (int x = 0; x < imgHeight; x++) {
            for (int y = 0; y < imgWidth; y++) {

                int col = hMap.getPixel(x, y);
                int color = Color.red(col);
                // Only the red channel counts. Dividing by 3.5 maps 0..255 to heights from 0 to
                // about 72.86, so red 140 gives 40.
                heightGrid[x][y] = color / 3.5f;
            }
        }


        // Recycled only after the loop because a recycled bitmap can no longer be read. hMap must
        // not be read after get() returns.
        hMap.recycle();
        quadTreeTree = new QuadTree(heightGrid, 1024, 0, 0, this);
        // The plant map is released only after the QuadTree constructor, which is given this
        // terrain, has returned.
        plantMap.recycle();
        return this;

    }



    @Override
    public Point3D crossProduct(Point3D a, Point3D b) {
        // The y line equals a.z*b.x - a.x*b.z, with the sign pulled out.
        float x = a.y * b.z - b.y * a.z;
        float y = -(a.x * b.z - b.x * a.z);
        float z = a.x * b.y - b.x * a.y;
        return new Point3D(x, y, z);
    }

    /**
     * Reads the four corner heights of the cell under (x, z) and returns the cross product of two
     * edges of the nearer triangle. The result is not normalised. Coordinates must satisfy 0 ≤ x,
     * z < 1024 so that offset + 8 stays inside the 1025-entry grid; a negative coordinate yields a
     * negative index.
     */
    @Override
    public Point3D getNormal(float x, float z) {
        // height grid cells are 8 units wide
        float offsetX = (float) (Math.floor(x / 8.0F) * 8.0);
        // Example: x = 13, z = 5 gives corner (8, 0) and opposite corner (16, 8).
        float offsetZ = (float) (Math.floor(z / 8.0F) * 8.0);

        // UpLeft vertex
        Point3D UpLeft = new Point3D(offsetX, heightGrid[(int) offsetX][(int) offsetZ], offsetZ);
        // UpRight vertex
        Point3D UpRight = new Point3D(offsetX + 8.0F, heightGrid[(int) offsetX + 8][(int) offsetZ], offsetZ);
        // DownLeft vertex
        Point3D DownLeft = new Point3D(offsetX, heightGrid[(int) offsetX][(int) offsetZ + 8], offsetZ + 8.0F);
        // DownRight vertex
        Point3D DownRight = new Point3D(offsetX + 8.0F, heightGrid[(int) offsetX + 8][(int) offsetZ + 8], offsetZ + 8.0F);
        Point2D p = new Point2D(x, z);
        Point2D p2 = new Point2D(DownRight.x, DownRight.z);
        // pick the nearest triangle
        double DownDist = p.distance(p2);
        // In that example UpDist ≈ 7.07 and DownDist ≈ 4.24, so the lower triangle is used. A tie,
        // such as x = 12, z = 4, also falls to the lower triangle.
        double UpDist = p.distance(new Point2D(UpLeft.x, UpLeft.z));
        Point3D normal;
        if (UpDist < DownDist) {
            Point3D side1 = new Point3D(UpRight.x - UpLeft.x, UpRight.y - UpLeft.y, UpRight.z - UpLeft.z);
            Point3D side2 = new Point3D(DownLeft.x - UpLeft.x, DownLeft.y - UpLeft.y, DownLeft.z - UpLeft.z);
            // With side1 = (8, dy1, 0) and side2 = (0, dy2, 8), side2 × side1 = (-8·dy1, 64,
            // -8·dy2). The y part is always +64 and the normal points up; swapping the operands
            // would make it point down.
            normal = crossProduct(side2, side1);
        } else {
            Point3D side1 = new Point3D(DownLeft.x - DownRight.x, DownLeft.y - DownRight.y, DownLeft.z - DownRight.z);
            Point3D side2 = new Point3D(UpRight.x - DownRight.x, UpRight.y - DownRight.y, UpRight.z - DownRight.z);
            // Here side1 = (-8, dyL, 0) and side2 = (0, dyU, -8), which again gives y = +64.
            normal = crossProduct(side2, side1);
        }
        return normal;
    }

    /**
     * Uses the same cell, triangle choice and 0..1024 range as getNormal. It forms one estimate
     * along the triangle's x edge and one along its z edge, then averages the two weighted by
     * hyp_x and hyp_z.
     */
    @Override
    public float getHeight(float x, float z) {
        // height grid cells are 8 units wide
        float offsetX = (float) (Math.floor(x / 8.0F) * 8.0);
        float offsetZ = (float) (Math.floor(z / 8.0F) * 8.0);

        // UpLeft vertex
        Point3D UpLeft = new Point3D(offsetX, heightGrid[(int) offsetX][(int) offsetZ], offsetZ);
        // UpRight vertex
        Point3D UpRight = new Point3D(offsetX + 8.0F, heightGrid[(int) offsetX + 8][(int) offsetZ], offsetZ);
        // DownLeft vertex
        Point3D DownLeft = new Point3D(offsetX, heightGrid[(int) offsetX][(int) offsetZ + 8], offsetZ + 8.0F);
        // DownRight vertex
        Point3D DownRight = new Point3D(offsetX + 8.0F, heightGrid[(int) offsetX + 8][(int) offsetZ + 8], offsetZ + 8.0F);
        Point2D p = new Point2D(x, z);
        Point2D p2 = new Point2D(DownRight.x, DownRight.z);
        // pick the nearest triangle
        double DownDist = p.distance(p2);
        double UpDist = p.distance(new Point2D(UpLeft.x, UpLeft.z));
        float res;
        // Tested first because UpDist divides x_down and z_down below, and at zero the asin
        // arguments would be 0/0.
        if (UpDist == 0) {
            // On a grid sample, the height is that sample's.
            res = UpLeft.y;
        } else if (UpDist < DownDist) {
            float x_down = x - UpLeft.x;
            float z_down = z - UpLeft.z;
            // Example: x_down = z_down = 2 gives UpDist ≈ 2.83 and both angles 45°. That makes sx
            // = sz = 2 and hyp_x = hyp_z ≈ 2.83.
            float angle_y = (float) Math.toDegrees(Math.asin(x_down / UpDist));
            float sz = (float) (Math.tan(Math.toRadians((float) Math.toDegrees(Math.asin(z_down / UpDist)))) * z_down);
            float sx = (float) (Math.tan(Math.toRadians(angle_y)) * x_down);
            float hyp_z = (float) Math.sqrt(Math.pow(z_down, 2) + Math.pow(sz, 2));
            float hyp_x = (float) Math.sqrt(Math.pow(sx, 2) + Math.pow(x_down, 2));

            // Continuing with heights UpLeft 10, UpRight 18 and DownLeft 10: the x slope is 1 and
            // the z slope 0, so res_x = 14, res_z = 10, and the equal weights give 12.
            float res_x = ((UpRight.y - UpLeft.y) / (UpRight.x - UpLeft.x)) * ((x_down) + sz) + (UpLeft.y);
            float res_z = ((DownLeft.y - UpLeft.y) / (DownLeft.z - UpLeft.z)) * ((z_down) + sx) + (UpLeft.y);
            res = (res_x * hyp_x + res_z * hyp_z) / (hyp_z + hyp_x);
        } else {
            // Mirror of the upper case, with offsets measured back from DownRight. Slopes are
            // taken per unit toward DownLeft and UpRight, so positive offsets move away from
            // DownRight.
            float x_down = DownRight.x - x;
            float z_down = DownRight.z - z;
            float angle_y = (float) Math.toDegrees(Math.asin(x_down / DownDist));
            float sz = (float) (Math.tan(Math.toRadians((float) Math.toDegrees(Math.asin(z_down / DownDist)))) * z_down);
            float sx = (float) (Math.tan(Math.toRadians(angle_y)) * x_down);
            float hyp_z = (float) Math.sqrt(Math.pow(z_down, 2) + Math.pow(sz, 2));
            float hyp_x = (float) Math.sqrt(Math.pow(sx, 2) + Math.pow(x_down, 2));

            float res_x = ((DownLeft.y - DownRight.y) / (DownRight.x - DownLeft.x)) * ((x_down) + sz) + (DownRight.y);
            float res_z = ((UpRight.y - DownRight.y) / (DownRight.z - UpRight.z)) * ((z_down) + sx) + (DownRight.y);
            res = (res_x * hyp_x + res_z * hyp_z) / (hyp_z + hyp_x);
        }
        return res;
    }

    @Override
    public void drawTerrain(Hero hero, int mNormalCoordinateHandle, int mTextureCoordinateHandle, int mLightPosHandle, int mMVMatrixHandle, int mMVPMatrixHandle, int mPositionHandle, int mNormalHandle, float[] mMVPMatrix, float[] mViewMatrix, float[] mProjectionMatrix, float[] mLightPosInEyeSpace, int mTextureCoordinateDataSize) {
        // Like every draw method here, this forwards its arguments unchanged to the QuadTree, so
        // get() must have run first.
        quadTreeTree.draw(hero, mNormalCoordinateHandle, mTextureCoordinateHandle, mLightPosHandle, mMVMatrixHandle, mMVPMatrixHandle, mPositionHandle, mNormalHandle, mMVPMatrix, mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace, mTextureCoordinateDataSize);

    }


    @Override
    public void drawBushesA(Point2D hP, int mTextureCoordinateHandle, int mLightPosHandle, int mMVMatrixHandle, int mMVPMatrixHandle, int mPositionHandle, float[] mMVPMatrix, float[] mViewMatrix, float[] mProjectionMatrix, float[] mLightPosInEyeSpace, int mTextureCoordinateDataSize) {
        quadTreeTree.drawBushesA(hP, mTextureCoordinateHandle, mLightPosHandle, mMVMatrixHandle, mMVPMatrixHandle, mPositionHandle, mMVPMatrix, mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace, mTextureCoordinateDataSize);
    }



    @Override
    public void drawFerns(Point2D hP, int mTextureCoordinateHandle, int mLightPosHandle, int mMVMatrixHandle, int mMVPMatrixHandle, int mPositionHandle, float[] mMVPMatrix, float[] mViewMatrix, float[] mProjectionMatrix, float[] mLightPosInEyeSpace, int mTextureCoordinateDataSize) {
        quadTreeTree.drawFerns(hP, mTextureCoordinateHandle, mLightPosHandle, mMVMatrixHandle, mMVPMatrixHandle, mPositionHandle, mMVPMatrix, mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace, mTextureCoordinateDataSize);

    }

    @Override
    public void drawBushesB(Point2D hP, int mTextureCoordinateHandle, int mLightPosHandle, int mMVMatrixHandle, int mMVPMatrixHandle, int mPositionHandle, float[] mMVPMatrix, float[] mViewMatrix, float[] mProjectionMatrix, float[] mLightPosInEyeSpace, int mTextureCoordinateDataSize) {
        quadTreeTree.drawBushesB(hP, mTextureCoordinateHandle, mLightPosHandle, mMVMatrixHandle, mMVPMatrixHandle, mPositionHandle, mMVPMatrix, mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace, mTextureCoordinateDataSize);

    }

    @Override
    public void drawPalmBarks(Point2D hP, int mTextureCoordinateHandle, int mLightPosHandle, int mMVMatrixHandle, int mMVPMatrixHandle, int mPositionHandle, int mNormalHandle, float[] mMVPMatrix, float[] mViewMatrix, float[] mProjectionMatrix, float[] mLightPosInEyeSpace, int mTextureCoordinateDataSize) {
        quadTreeTree.drawPalmBarks(hP, mTextureCoordinateHandle, mLightPosHandle, mMVMatrixHandle, mMVPMatrixHandle, mPositionHandle, mNormalHandle, mMVPMatrix, mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace, mTextureCoordinateDataSize);

    }

    @Override
    public void drawPalmLeafs(Point2D hP, int mTextureCoordinateHandle, int mLightPosHandle, int mMVMatrixHandle, int mMVPMatrixHandle, int mPositionHandle, float[] mMVPMatrix, float[] mViewMatrix, float[] mProjectionMatrix, float[] mLightPosInEyeSpace, int mTextureCoordinateDataSize) {
        quadTreeTree.drawPalmLeafs(hP, mTextureCoordinateHandle, mLightPosHandle, mMVMatrixHandle, mMVPMatrixHandle, mPositionHandle, mMVPMatrix, mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace, mTextureCoordinateDataSize);
    }


    @Override
    public void drawTree0Barks(Point2D hP, int mTextureCoordinateHandle, int mLightPosHandle, int mMVMatrixHandle, int mMVPMatrixHandle, int mPositionHandle, int mNormalHandle, float[] mMVPMatrix, float[] mViewMatrix, float[] mProjectionMatrix, float[] mLightPosInEyeSpace, int mTextureCoordinateDataSize) {
        quadTreeTree.drawTree0Barks(hP, mTextureCoordinateHandle, mLightPosHandle, mMVMatrixHandle, mMVPMatrixHandle, mPositionHandle, mNormalHandle, mMVPMatrix, mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace, mTextureCoordinateDataSize);

    }

    @Override
    public void drawTree0Leafs(Point2D hP, int mTextureCoordinateHandle, int mLightPosHandle, int mMVMatrixHandle, int mMVPMatrixHandle, int mPositionHandle, float[] mMVPMatrix, float[] mViewMatrix, float[] mProjectionMatrix, float[] mLightPosInEyeSpace, int mTextureCoordinateDataSize) {
        quadTreeTree.drawTree0Leafs(hP, mTextureCoordinateHandle, mLightPosHandle, mMVMatrixHandle, mMVPMatrixHandle, mPositionHandle, mMVPMatrix, mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace, mTextureCoordinateDataSize);
    }



    /**
     * This accessor and the int accessors below only store and return values; nothing else in this
     * class reads them.
     */
    @Override
    public int getGradMap() {
        return gradMap;
    }

    @Override
    public void setGradMap(int gradMap) {
        this.gradMap = gradMap;
    }


    private int normalId;

    @Override
    public int getNormalId() {
        return normalId;
    }

    @Override
    public void setNormalId(int normalId) {
        this.normalId = normalId;
    }

    @Override
    public void setSkyTexture(int skyTexture) {
        this.skyTexture = skyTexture;
    }

    @Override
    public int getSkyTexture() {
        return skyTexture;
    }

    @Override
    public void setTreeTexture(int treeTexture) {
        this.treeTexture = treeTexture;
    }

    @Override
    public void setPalmTexture(int palmTexture) {
        this.palmTexture = palmTexture;
    }

    @Override
    public int getTreeTexture() {
        return treeTexture;
    }

    @Override
    public int getPalmTexture() {
        return palmTexture;
    }



}
