/*
 * Splits a square terrain region into a tree of quarters and scatters vegetation on the leaf
 * squares, so each frame only the visible parts are drawn, nearest first. The constructor recurses
 * until a square is 64 or smaller. Each leaf samples random points, keeps those above height 5,
 * sorts them by plant-map colour and builds its TerrainObject. draw must run first each frame: it
 * sets shouldDraw and drawOrder on every node it reaches, and the other draw methods read those
 * two fields to skip culled nodes and visit children in the same order.
 */
package com.ixredex.hardracing.racingactivity.model.scenary;

import android.graphics.Color;

import com.ixredex.hardracing.racingactivity.model.basic.three.Point3D;
import com.ixredex.hardracing.racingactivity.model.basic.two.Point2D;
import com.ixredex.hardracing.racingactivity.service.terrains.AbstractTerrain;

import java.util.ArrayList;

public class QuadTree {

	// VARIABLES
	
	//Child nodes of this QuadTree; empty for leaf nodes.
	ArrayList<QuadTree> quadTrees = new ArrayList<QuadTree>();
	
	// BUSHES
	//I have different types of bushes, placed with different densities
	//across the map
	ArrayList<Bush> bushesA = new ArrayList<Bush>();
	ArrayList<Bush> bushesB = new ArrayList<Bush>();

	//These ArrayList are filled on the constructor
	ArrayList<PalmTreeBark> palmBarks = new ArrayList<PalmTreeBark>();
	ArrayList<Leafs> palmLeafs = new ArrayList<Leafs>();

	
	/**
	 * True exactly when the constructor split this node; then quadTrees holds four children and
	 * the leaf-only fields ferns and tObject stay null.
	 */
	private boolean hasChildren;
	/**
	 * Child indexes in drawing order; it starts as the identity and setOrder replaces it during
	 * draw, closest child first and furthest last.
	 */
	private int drawOrder[] = new int[]{0,1,2,3};

	//These ArrayList are filled on the constructor of this QuadTree
	private ArrayList<Leafs> tree0Leafs = new ArrayList<Leafs>();
	private ArrayList<PalmTreeBark> tree0Barks = new ArrayList<PalmTreeBark>();
	
	private Fern ferns;
	
	//Calculated on draw
	private boolean shouldDraw = false;

	/**
	 * Side length of the square, in the same units as the map indexes and the terrain coordinates.
	 */
	float size;
	
	/**
	 * Midpoint of the square; getX is the x coordinate and getY is the z coordinate.
	 */
	Point2D center;

	//It is a object of the terrain.
	private TerrainObject tObject;

	
	
	//CONSTRUCTOR 
	public QuadTree(float FinalMap[][], int size, int i, int j, AbstractTerrain t){ 
		this.hasChildren = false;
		this.size = size;
		// center uses size/2.0, so an odd side keeps its half unit, while the child sizes below
		// use integer division.
		this.center = new Point2D(i + size/2.0, j+ size/2.0);
		// A root of 256 splits to 128 and then to 64, giving 16 leaves in two levels; a root of 64
		// is a single leaf with no children.
		if ( size > 64 ){
			//Calculating children
			this.hasChildren = true;

			// Children 0 to 3 cover the quarter low on x and z, the high x quarter, the high z
			// quarter, and the quarter high on both; setOrder and the draw methods refer to them
			// by these indexes.
			quadTrees.add(new QuadTree(FinalMap, size/2, i, j, t)); 
			quadTrees.add(new QuadTree(FinalMap, size/2, i+size/2, j, t));
			quadTrees.add(new QuadTree(FinalMap, size/2, i, j+size/2, t));
			quadTrees.add(new QuadTree(FinalMap, size/2, i+size/2, j+(int)(size/2 + 0.5), t));
		}else{
			//generating bushes!
			float x,z,y;
			
			//creating the first group of bushes
			//These groups are generated quadTree by quadTree.
			for (int k = 0; k < 0; k++){
				x = (float) (i + Math.random() * size);
				z = (float) (j + Math.random() * size);
				y = t.getHeight(x,z);
				if (y > 5){
					//type = 0 = RageRed
					//type = 1 = BelvedereGreen
					//type = 2 = midnightBlue
					//type = 3 = sepia
					int type = getType(t,x, z);
					if (type == 3 || type == 2)
						bushesA.add(new Bush(new Point3D(x,y,z)));
				}
			}
			//creating the second group if bushes
			for (int k = 0; k < 1; k++){
				// Each sample is a uniform random point inside this square, with its height read
				// from the terrain at that point.
				x = (float) (i + Math.random() * size);
				z = (float) (j + Math.random() * size);
				y = t.getHeight(x,z);
				// Points at height 5 or lower never get vegetation.
				if (y > 5){
					int type = getType(t,x, z);
					if (type == 3 || type == 2)
						bushesB.add(new Bush(new Point3D(x,y,z)));
				}
			}
			//creating palms
			for (int k = 0; k < 1; k++){
				x = (float) (i + Math.random() * size);
				z = (float) (j + Math.random() * size);
				y = t.getHeight(x,z);
				if (y > 5){
					//type = 0 = RageRed
					//type = 1 = BelvedereGreen
					//type = 2 = midnightBlue
					//type = 3 = sepia
					if (getType(t,x,z)== 3){
						// Palm bark heights: HeightA lies in [1, 3) and HeightB is seven times it,
						// so 2 gives 14.
						float HeightA = (float)(Math.random() * 2 + 1);
						float HeightB = HeightA*7;
						palmBarks.add(new PalmTreeBark(new Point3D(x,y,z),HeightA, HeightB));
						// The leaves hang from the new bark's C point, lowered by a third of
						// HeightB. With HeightB 14 they sit about 4.67 lower and get 7 and 10.5 as
						// their two size arguments.
						Point3D A = new Point3D(palmBarks.get(palmBarks.size() - 1).C);
						A.y -= HeightB/3;
						palmLeafs.add(new Leafs(A, HeightB*.5f, HeightB*.75f));
					}
				}
			}
			//creating the tree of type 0
			for (int k = 0; k < 2; k++){
				x = (float) (i + Math.random() * size);
				z = (float) (j + Math.random() * size);
				y = t.getHeight(x,z);
				if (y > 5){
					//type = 0 = RageRed
					//type = 1 = BelvedereGreen
					//type = 2 = midnightBlue
					//type = 3 = sepia
					int type = getType(t,x,z);
					// Trees of type 0 go on green or blue plant-map areas, while palms go only on
					// sepia.
					if (type == 2 || type == 1)
					{
						float HeightA = (float)(Math.random() * 5 + 1);
						float HeightB = (float)(Math.random() * 5 + 1);

						tree0Barks.add(new PalmTreeBark(new Point3D(x,y,z),HeightA, HeightB));
						Point3D A = new Point3D(tree0Barks.get(tree0Barks.size() - 1).C);
						// The leaf anchor drops 5 below the bark's C point but never goes below
						// height 0.
						A.y = Math.max(0, A.y-5);
						// Leaf sizes scale with the summed heights, so heights 3 and 4 give 10.5
						// and 21.
						tree0Leafs.add(new Leafs(A, (HeightA + HeightB)*1.5f, (HeightA + HeightB)*3));
					}
				}
			}
			//creating ferns
			ArrayList<Point3D> Ps = new ArrayList<Point3D>();
			for (int k = 0; k < 0; k++){
				x = (float) (i + Math.random() * size);
				z = (float) (j + Math.random() * size);
				y = t.getHeight(x,z);
				if (y > 5){
					//type = 0 = RageRed
					//type = 1 = BelvedereGreen
					//type = 2 = midnightBlue
					//type = 3 = sepia
					int type = getType(t,x,z);
					if (type == 1)
						Ps.add(new Point3D(x,y,z));
				}
			}
			// Every leaf node gets a Fern object, so drawFerns never meets a null ferns on a leaf.
			ferns = new Fern(Ps);
			//creating our main leaf!
			this.tObject = new TerrainObject(FinalMap,i, j, size);
		}
	}

    /**
     * Returns the direction from A to B in degrees in [0, 360), counted from the first axis and
     * turning toward a smaller second coordinate. It takes the asin of the second-axis gap over
     * the distance and picks the quadrant from the signs. With A at (0, 0), B at (1, -1) gives 45,
     * (-1, -1) gives 135, (-1, 1) gives 225 and (1, 1) gives 315.
     */
    public static double getAngle(float[] A, float B[]) { 

    	double hyp = Math.sqrt(Math.pow(Math.abs(A[0] - B[0]), 2) + Math.pow(Math.abs(A[1] - B[1]),2));
    	double toReturn = 0;

    	if      (A[0] <= B[0] && A[1] >= B[1])
    		toReturn = Math.toDegrees(Math.asin(Math.abs(A[1] - B[1]) / hyp)); 

    	else if (A[0] >= B[0] && A[1] >= B[1])
    		toReturn = 180 - Math.toDegrees(Math.asin(Math.abs(A[1] - B[1]) / hyp));

    	else if (A[0] >= B[0] && A[1] <= B[1])
    		toReturn = 180 + Math.toDegrees(Math.asin(Math.abs(A[1] - B[1]) / hyp));

    	else if (A[0] <= B[0] && A[1] <= B[1])
    		toReturn = 360 - Math.toDegrees(Math.asin(Math.abs(A[1] - B[1]) / hyp));

    	return toReturn;

    }
	
	
	
	/**
	 * Classifies the plant-map pixel under (x, z), with the coordinates truncated to ints. Red
	 * above blue gives 0; otherwise green above blue gives 1; otherwise blue above green gives 2;
	 * otherwise 3. Red is compared only with blue, so (200, 255, 100) is 0, and (10, 50, 50), with
	 * green equal to blue, falls through to 3.
	 */
	private int getType(AbstractTerrain t, float x, float z){
		
		//type = 0 = RageRed
		//type = 1 = BelvedereGreen
		//type = 2 = midnightBlue
		//type = 3 = sepia
		int pix = t.plantMap.getPixel( (int)x, (int)z);
		
		int redValue = Color.red(pix);
		int blueValue = Color.blue(pix);
		int greenValue = Color.green(pix);

		return redValue > blueValue ? 0 :
			   greenValue > blueValue? 1 :
			   blueValue > greenValue? 2 :
				   3;		

	}


	
	
	/**
	 * Culls this node. A visible inner node orders its children and recurses into them, and a
	 * visible leaf draws its terrain surface. A child is re-tested only when its parent is
	 * visible, but the other draw methods check a node's flag before its children, so they never
	 * read a stale flag below a culled parent.
	 */
	public void draw(Hero hero, 
			int mNormalCoordinateHandle, int mTextureCoordinateHandle, int mLightPosHandle,
			int     mMVMatrixHandle, int     mMVPMatrixHandle, 
			int mPositionHandle, int mNormalHandle, 
			float[] mMVPMatrix, float[] mViewMatrix, float[] mProjectionMatrix, float[] mLightPosInEyeSpace,
			int      mTextureCoordinateDataSize
			){
		this.shouldDraw = isInFrustum(hero);
		
		if (this.shouldDraw){
			if (this.hasChildren){
				setOrder(hero);
				for (int i = 0; i < 4; i++)
					this.quadTrees.get(drawOrder[i]).draw(hero, 
							mNormalCoordinateHandle, mTextureCoordinateHandle, mLightPosHandle,
							mMVMatrixHandle, mMVPMatrixHandle, mPositionHandle, mNormalHandle, 
							mMVPMatrix, mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace,
							mTextureCoordinateDataSize);
			}else{
				this.tObject.drawSurface(
						mNormalCoordinateHandle, mTextureCoordinateHandle, mLightPosHandle,
						mMVMatrixHandle, mMVPMatrixHandle, mPositionHandle, mNormalHandle, 
						mMVPMatrix, mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace,
						mTextureCoordinateDataSize);
			}
		}	
	}

	
	/**
	 * Ranks the four children by Manhattan distance on x and z from the eye to each child center.
	 * The nearest goes first, the furthest last, and the other two keep their index order in
	 * between, so distances 30, 90, 50, 70 give the order 0, 2, 3, 1.
	 */
	private void setOrder(Hero hero){
		float auxA, closestD = 1000000000;
		float furthestD = 0;
		int closest = 0, furthest = 0;
		
		drawOrder = new int[4];
		
		for (int i = 0; i < 4; i++){
		  auxA = (float) (Math.abs(hero.eyePosition.x - this.quadTrees.get(i).center.getX())
				  + Math.abs(hero.eyePosition.z - this.quadTrees.get(i).center.getY()));
		  if (auxA > furthestD){
			 furthestD =  auxA;
			 furthest = i;
		  }
		  if (auxA < closestD){
			 closestD = auxA;
			 closest = i;
		  }
		}
		
		// Slot 1 takes the first index that is neither closest nor furthest; the next loop skips
		// that index and puts the second such index in slot 2.
		for (int i = 0; i < 4;i++){
			if (! (closest == i || furthest == i) ){
				drawOrder[1] = i;
				break;
			}				
		}
		for (int i = 0; i < 4;i++){
			if (! (closest == i || furthest == i) ){
				if (drawOrder[1] != i){
					drawOrder[2] = i;
					break;
				}
			}				
		}

		drawOrder[0] = closest;
		drawOrder[3] = furthest;

	}


    /**
     * A node that holds the eye on x and z is drawn. Other nodes reach the angle test only within
     * 350 units of the eye on both axes. Each corner's direction is then compared with the view
     * direction.
     */
    private boolean isInFrustum(Hero hero){
    	boolean toReturn = false;
		// When the eye is inside the square on both axes, the node is drawn without any angle
		// test.
		if (((Math.abs(hero.eyePosition.x - this.center.getX()) < this.size/2.0)) && 
				((Math.abs(hero.eyePosition.z - this.center.getY()) < this.size/2.0))){
			toReturn = true;
		}else if ( ( (Math.abs(hero.eyePosition.x - this.center.getX()) 
				- this.size/2.0) < 350) && 
				( (Math.abs(hero.eyePosition.z - this.center.getY()) 
						- this.size/2.0) < 350) ){	
			

			// Direction of the view from the eye to the aim point, in getAngle's degrees.
			double angleCenter = getAngle(new float[]{hero.eyePosition.x, hero.eyePosition.z}, 
					new float[]{hero.eyeAim.x, hero.eyeAim.z}),
					angleObject[] = new double[4],
					dif;

					boolean right=false, left=false;

					// Sign pairs for the four corners, (-,-), (-,+), (+,-), (+,+), each scaled by
					// half the side.
					int index[] = new int[]{-1, -1, 
							-1, 1, 
							1, -1,
							1, 1
					};

					for (int i = 0; i < 4; i++){
						angleObject[i] =getAngle(new float[]{hero.eyePosition.x, hero.eyePosition.z},  
								new float[]{(float)(this.center.getX() + index[i*2]*(this.size/2.0)),
								(float)(this.center.getY() + index[i*2+1]*(this.size/2.0))} ) ;

					// dif lies in (-360, 360), and the ranges beyond 270 catch the wrap past 0. A
					// view at 350 and a corner at 10 give 340, which counts as left.
					dif = (angleCenter - angleObject[i]);
					if ( (dif > 0 && dif < 90)|| dif < -270){
						right = true;
					}else if ( ( (dif > -90 && dif < 0)|| dif > 270) ){
						left = true;
					}

					// Corners on both sides of the view line mean the square straddles it, so it
					// is visible even when no corner is near the view direction.
					if (left && right) 
						return true;
					// Any corner within 35 degrees of the view direction counts, across the wrap
					// too: a view at 5 and a corner at 350 give -345, which is under -325, so the
					// node is drawn.
					if ( (dif < 35 && dif > -35) || (dif > 325 || dif < -325 )  )
						return true;
					}
		}	
		// Reached only when no early return fired; the result is then false unless the eye-inside
		// case set it.
		return toReturn;
    }



	/**
	 * Reuses the shouldDraw and drawOrder set by the latest draw call instead of testing again, so
	 * it must follow draw in the same frame; visible leaves draw their first bush group.
	 */
	public void drawBushesA(Point2D hero,
			int mTextureCoordinateHandle, int mLightPosHandle,
			int     mMVMatrixHandle, int     mMVPMatrixHandle, 
			int mPositionHandle, 
			float[] mMVPMatrix, float[] mViewMatrix, float[] mProjectionMatrix, float[] mLightPosInEyeSpace,
			int      mTextureCoordinateDataSize){
		
		if ( this.shouldDraw ) {
			if (this.hasChildren){
				for (int i = 0; i < 4; i++)
					this.quadTrees.get(drawOrder[i]).drawBushesA(hero,
							mTextureCoordinateHandle, mLightPosHandle,
							mMVMatrixHandle, mMVPMatrixHandle, mPositionHandle,
							mMVPMatrix, mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace,
							mTextureCoordinateDataSize);
			}else{
				for (int i = 0; i < this.bushesA.size(); i++){
					this.bushesA.get(i).drawSurface(
							mTextureCoordinateHandle, mLightPosHandle,
							mMVMatrixHandle, mMVPMatrixHandle, mPositionHandle,
							mMVPMatrix, mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace,
							mTextureCoordinateDataSize);			
				}
			}
		}	
	}


	/**
	 * Same walk as drawBushesA, drawing the second bush group on visible leaves.
	 */
	public void drawBushesB(Point2D hero,
			int mTextureCoordinateHandle, int mLightPosHandle,
			int     mMVMatrixHandle, int     mMVPMatrixHandle, 
			int mPositionHandle, 
			float[] mMVPMatrix, float[] mViewMatrix, float[] mProjectionMatrix, float[] mLightPosInEyeSpace,
			int      mTextureCoordinateDataSize){
		
		if ( this.shouldDraw ) {
			if (this.hasChildren){
				for (int i = 0; i < 4; i++)			
					this.quadTrees.get(drawOrder[i]).drawBushesB(hero,
							mTextureCoordinateHandle, mLightPosHandle,
							mMVMatrixHandle, mMVPMatrixHandle, mPositionHandle,
							mMVPMatrix, mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace,
							mTextureCoordinateDataSize);
			}else{
				for (int i = 0; i < this.bushesB.size(); i++){
					this.bushesB.get(i).drawSurface(
							mTextureCoordinateHandle, mLightPosHandle,
							mMVMatrixHandle, mMVPMatrixHandle, mPositionHandle,
							mMVPMatrix, mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace,
							mTextureCoordinateDataSize);			
				}
			}
		}	
	}
	
	

	/**
	 * Same walk; each visible leaf draws its single Fern batch.
	 */
	public void drawFerns(Point2D hero,
			int mTextureCoordinateHandle, int mLightPosHandle,
			int     mMVMatrixHandle, int     mMVPMatrixHandle, 
			int mPositionHandle, 
			float[] mMVPMatrix, float[] mViewMatrix, float[] mProjectionMatrix, float[] mLightPosInEyeSpace,
			int      mTextureCoordinateDataSize){
		
		if ( this.shouldDraw ) {
			if (this.hasChildren){
				for (int i = 0; i < 4; i++)			
					this.quadTrees.get(drawOrder[i]).drawFerns(hero,
							mTextureCoordinateHandle, mLightPosHandle,
							mMVMatrixHandle, mMVPMatrixHandle, mPositionHandle,
							mMVPMatrix, mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace,
							mTextureCoordinateDataSize);
			}else{
				this.ferns.drawSurface(
						mTextureCoordinateHandle, mLightPosHandle,
						mMVMatrixHandle, mMVPMatrixHandle, mPositionHandle,
						mMVPMatrix, mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace,
						mTextureCoordinateDataSize);							
			}
		}	
	}
	
	

	/**
	 * Same walk for palm barks; bark drawing also takes the normal handle, which the leaf and bush
	 * calls do not.
	 */
	public void drawPalmBarks(Point2D hero,
			int mTextureCoordinateHandle, int mLightPosHandle,
			int     mMVMatrixHandle, int     mMVPMatrixHandle, 
			int mPositionHandle, int mNormalHandle,
			float[] mMVPMatrix, float[] mViewMatrix, float[] mProjectionMatrix, float[] mLightPosInEyeSpace,
			int      mTextureCoordinateDataSize){
		
		if ( this.shouldDraw ) {
			if (this.hasChildren){
				for (int i = 0; i < 4; i++)
					this.quadTrees.get(drawOrder[i]).drawPalmBarks(hero,
							mTextureCoordinateHandle, mLightPosHandle,
							mMVMatrixHandle, mMVPMatrixHandle, mPositionHandle, mNormalHandle,
							mMVPMatrix, mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace,
							mTextureCoordinateDataSize);
			}else{
				for (int i = 0; i < this.palmBarks.size(); i++)
					this.palmBarks.get(i).drawBark(
							mTextureCoordinateHandle, mLightPosHandle,
							mMVMatrixHandle, mMVPMatrixHandle, mPositionHandle, mNormalHandle,
							mMVPMatrix, mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace,
							mTextureCoordinateDataSize);			

					
			}
		}	
	}

	/**
	 * Same walk for the palm leaves placed above each palm bark.
	 */
	public void drawPalmLeafs(Point2D hero,
			int mTextureCoordinateHandle, int mLightPosHandle,
			int     mMVMatrixHandle, int     mMVPMatrixHandle, 
			int mPositionHandle, 
			float[] mMVPMatrix, float[] mViewMatrix, float[] mProjectionMatrix, float[] mLightPosInEyeSpace,
			int      mTextureCoordinateDataSize){
		
		if ( this.shouldDraw ) {
			if (this.hasChildren){
				for (int i = 0; i < 4; i++)
					this.quadTrees.get(drawOrder[i]).drawPalmLeafs(hero,
							mTextureCoordinateHandle, mLightPosHandle,
							mMVMatrixHandle, mMVPMatrixHandle, mPositionHandle,
							mMVPMatrix, mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace,
							mTextureCoordinateDataSize);
			}else{
				for (int i = 0; i < this.palmLeafs.size(); i++){
					this.palmLeafs.get(i).drawSurface(
							mTextureCoordinateHandle, mLightPosHandle,
							mMVMatrixHandle, mMVPMatrixHandle, mPositionHandle,
							mMVPMatrix, mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace,
							mTextureCoordinateDataSize);			
				}
			}
		}	
	}

	/**
	 * Same walk for the type 0 tree barks, again passing the normal handle.
	 */
	public void drawTree0Barks(Point2D hero,
			int mTextureCoordinateHandle, int mLightPosHandle,
			int     mMVMatrixHandle, int     mMVPMatrixHandle, 
			int mPositionHandle, int mNormalHandle,
			float[] mMVPMatrix, float[] mViewMatrix, float[] mProjectionMatrix, float[] mLightPosInEyeSpace,
			int      mTextureCoordinateDataSize){
		
		if ( this.shouldDraw ) {
			if (this.hasChildren){
				for (int i = 0; i < 4; i++)
					this.quadTrees.get(drawOrder[i]).drawTree0Barks(hero,
							mTextureCoordinateHandle, mLightPosHandle,
							mMVMatrixHandle, mMVPMatrixHandle, mPositionHandle, mNormalHandle,
							mMVPMatrix, mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace,
							mTextureCoordinateDataSize);
			}else{
				for (int i = 0; i < this.tree0Barks.size(); i++)
					this.tree0Barks.get(i).drawBark(
							mTextureCoordinateHandle, mLightPosHandle,
							mMVMatrixHandle, mMVPMatrixHandle, mPositionHandle, mNormalHandle,
							mMVPMatrix, mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace,
							mTextureCoordinateDataSize);			

					
			}
		}	
	}
	
	/**
	 * Same walk for the type 0 tree leaves.
	 */
	public void drawTree0Leafs(Point2D hero,
			int mTextureCoordinateHandle, int mLightPosHandle,
			int     mMVMatrixHandle, int     mMVPMatrixHandle, 
			int mPositionHandle, 
			float[] mMVPMatrix, float[] mViewMatrix, float[] mProjectionMatrix, float[] mLightPosInEyeSpace,
			int      mTextureCoordinateDataSize){
		
		if ( this.shouldDraw ) {
			if (this.hasChildren){
				for (int i = 0; i < 4; i++)
					this.quadTrees.get(drawOrder[i]).drawTree0Leafs(hero,
							mTextureCoordinateHandle, mLightPosHandle,
							mMVMatrixHandle, mMVPMatrixHandle, mPositionHandle,
							mMVPMatrix, mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace,
							mTextureCoordinateDataSize);
			}else{
				for (int i = 0; i < this.tree0Leafs.size(); i++){
					this.tree0Leafs.get(i).drawSurface(
							mTextureCoordinateHandle, mLightPosHandle,
							mMVMatrixHandle, mMVPMatrixHandle, mPositionHandle,
							mMVPMatrix, mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace,
							mTextureCoordinateDataSize);			
				}
			}
		}	
	}


}
