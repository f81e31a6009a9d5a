/*
 * Runs one race on a GLSurfaceView. onSurfaceCreated compiles five shader programs, loads every
 * texture, and builds the map, the player's car, one AI rival for each other model, pickups,
 * barriers and scenery. It then registers the accelerometer and schedules an UpdateTask every
 * PERIOD ms. update, on the Timer's thread, advances cars, collisions, pickups, camera, waypoint
 * marker and boost particles, and ends the race. onDrawFrame, on the GL thread, draws those same
 * objects. Sensor readings reach the cars only through the turn value, and shader handles live in
 * int arrays indexed by the constants under NAMES.
 */
package com.ixredex.hardracing.racingactivity.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.util.DisplayMetrics;

import com.ixredex.hardracing.common.profile.MyProfile;
import com.ixredex.hardracing.raceresultactivity.RaceResultActivity;
import com.ixredex.hardracing.racingactivity.activity.RacingActivity;
import com.ixredex.hardracing.racingactivity.helper.UpdateTask;
import com.ixredex.hardracing.racingactivity.model.basic.SmoothFloat;
import com.ixredex.hardracing.racingactivity.model.basic.three.OBJMesh;
import com.ixredex.hardracing.racingactivity.model.basic.three.Point3D;
import com.ixredex.hardracing.racingactivity.model.basic.three.SmoothPoint3D;
import com.ixredex.hardracing.racingactivity.model.basic.two.Point2D;
import com.ixredex.hardracing.racingactivity.model.car.AICar;
import com.ixredex.hardracing.racingactivity.model.car.Car;
import com.ixredex.hardracing.racingactivity.model.car.CarTemplate;
import com.ixredex.hardracing.racingactivity.model.car.Wheel;
import com.ixredex.hardracing.racingactivity.model.scenary.Barriers;
import com.ixredex.hardracing.racingactivity.model.scenary.MapMaker;
import com.ixredex.hardracing.racingactivity.model.scenary.Particle;
import com.ixredex.hardracing.racingactivity.model.scenary.Pickup;
import com.ixredex.hardracing.racingactivity.model.scenary.Scaffolding;
import com.ixredex.hardracing.racingactivity.model.scenary.Sea;
import com.ixredex.hardracing.racingactivity.model.scenary.Sky;
import com.ixredex.hardracing.racingactivity.model.scenary.SkyDome;
import com.ixredex.hardracing.racingactivity.model.scenary.TerrainObject;
import com.ixredex.hardracing.racingactivity.model.scenary.WayPoint;
import com.ixredex.hardracing.racingactivity.service.CarBuilder;
import com.ixredex.hardracing.racingactivity.service.TerrainBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Builds the race of one track on the GL thread, draws it every frame and steps it on a Timer. The
 * player steers by tilting the device; the race ends after LAPS laps of the player's waypoints.
 */
public class MyGLRenderer2 implements GLSurfaceView.Renderer, SensorEventListener {

    /**
     * Milliseconds between two race updates; the race time is the number of updates times this.
     */
    public static final int PERIOD = 20;
    /**
     * A lap is a car's whole waypoint list, so with 10 waypoints the player finishes after passing
     * 20.
     */
    public static final int LAPS = 2;
    /**
     * Degrees of steering for each m/s² that gravity pulls along the device's long side.
     */
    private static final float TILT_TO_TURN = 3;
    /**
     * Number of boost particles made for each surface.
     */
    private static final int PARTICLES = 30;
    /**
     * Height of the flat sea quad.
     */
    private static final float SEA_LEVEL = 2;
    /**
     * Light position in world coordinates with w = 1; each frame transforms it into eye space for
     * u_LightPos.
     */
    private static final float[] LIGHT = {512, 500, 512, 1};

    /**
     * Every program's handles are looked up by these names, in this order after the program id;
     * a name that a program lacks gets -1.
     */
    private static final String[] NAMES = {"a_Position", "a_TexCoordinate", "a_Normal", "a_NormalCoordinate",
            "a_Color", "u_MVPMatrix", "u_MVMatrix", "u_LightPos", "u_Texture", "u_NMap", "r_Texture1",
            "r_Texture2", "r_Texture3", "u_FoliageMap"};
    /**
     * Each constant is an index into a handle array: slot 0 holds the program id and NAMES[i] sits
     * at i + 1, so POSITION = 1 is a_Position and FOLIAGE = 14 is u_FoliageMap. GROUND = 11 is
     * r_Texture1, and GROUND + 1 and GROUND + 2 reach r_Texture2 and r_Texture3.
     */
    private static final int PROGRAM = 0, POSITION = 1, TEXTURE_COORDINATE = 2, NORMAL = 3, NORMAL_COORDINATE = 4,
            COLOR = 5, MVP = 6, MV = 7, LIGHT_POS = 8, TEXTURE = 9, NORMAL_MAP = 10, GROUND = 11, FOLIAGE = 14;

    private final RacingActivity ra;
    private final String track;
    /**
     * Shared builders; onSurfaceCreated gives their terrain and car data texture ids before
     * anything is built from them.
     */
    private final TerrainBuilder terrainBuilder = TerrainBuilder.getInstance();
    private final CarBuilder carBuilder = CarBuilder.getInstance();

    /**
     * Moved by update on the Timer's thread and drawn by onDrawFrame on the GL thread.
     */
    public Car car;
    /**
     * One rival for each model in carList other than the player's.
     */
    public ArrayList<AICar> rivals;
    public Pickup pickup;
    /**
     * Number of race updates so far.
     */
    public int steps;

    /**
     * Holds the terrain and the camera, hero, that update moves and onDrawFrame looks through.
     */
    private MapMaker map;
    private Barriers barriers;
    private ArrayList<Particle> particles;
    /**
     * Mesh moved in each update onto the player's next waypoint.
     */
    private WayPoint marker;
    /**
     * Null until onSurfaceCreated schedules the updates; release tests it.
     */
    private Timer timer;
    /**
     * Steering in degrees: onSensorChanged sets its value, and each update steps it before reading
     * it.
     */
    private SmoothFloat turn = new SmoothFloat(0);
    /**
     * Camera look-at point, set in each update to 2 units above the car's center.
     */
    private SmoothPoint3D aim;
    private Sea sea;
    private Sky sky;
    private SkyDome skyDome;
    private Scaffolding scaffolding;
    private OBJMesh wheelMesh;

    /**
     * Each array comes from createProgram and is indexed by the constants above.
     */
    private int[] meshProgram, skyMeshProgram, terrainProgram, seaProgram, skyProgram;
    /**
     * Sand, grass and rock, bound in this order to r_Texture1, r_Texture2 and r_Texture3.
     */
    private int[] groundTextures;
    private int barkTexture, seaNormalTexture, wheelTexture, pickupTexture, scaffoldingTexture, wayPointTexture,
            particleTexture;

    /**
     * Passed to every draw as scratch space; the view and projection matrices are left as they
     * are.
     */
    private float[] mMVPMatrix = new float[16];
    private float[] mViewMatrix = new float[16];
    private float[] mProjectionMatrix = new float[16];
    /**
     * Orthographic projection for particles, which are drawn with the identity matrix as their
     * view.
     */
    private float[] mParticleProjectionMatrix = new float[16];
    private float[] mIdentityMatrix = new float[16];
    /**
     * LIGHT after the view matrix, recomputed at the start of each frame.
     */
    private float[] mLightPosInEyeSpace = new float[4];

    public MyGLRenderer2(RacingActivity ra, String track) {
        this.ra = ra;
        this.track = track;
    }

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        GLES20.glClearColor(0.5f, 0.8f, 1.0f, 1.0f);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        // The blend function is set once here, but blending is only enabled around the particle
        // pass.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        Matrix.setIdentityM(mIdentityMatrix, 0);

        // Each call returns the program id followed by the locations of every name in NAMES.
        meshProgram = createProgram(OBJMesh.getVertexShader(), OBJMesh.getFragmentShader());
        skyMeshProgram = createProgram(OBJMesh.getSkyVertexShader(), OBJMesh.getSkyFragmentShader());
        terrainProgram = createProgram(TerrainObject.getVertexShader(), TerrainObject.getFragmentShader());
        seaProgram = createProgram(Sea.getVertexShader(), Sea.getFragmentShader());
        skyProgram = createProgram(Sky.getVertexShader(), Sky.getFragmentShader());

        // The terrains must exist before their texture ids are set, and the car models need theirs
        // before a car can be built.
        terrainBuilder.initializeWithContext(ra);
        // One texture for each car model, read from the asset named after the model plus ".png".
        for (String model : carBuilder.carList) {
            carBuilder.setTextureId(model, loadTexture(model + ".png"));
        }
        terrainBuilder.setGradMap(track, loadTexture("gradMap.png"));
        terrainBuilder.setNormalId(track, loadTexture("terrainNormal.png"));
        terrainBuilder.setSkyTexture(track, loadTexture("sky.png"));
        terrainBuilder.setTreeTexture(track, loadTexture("tree.png"));
        terrainBuilder.setPalmTexture(track, loadTexture("palm.png"));
        // The order must match GROUND + i in onDrawFrame.
        groundTextures = new int[]{loadTexture("sand.png"), loadTexture("grass.png"), loadTexture("rock.png")};
        barkTexture = loadTexture("bark.png");
        seaNormalTexture = loadTexture("seaNormal.png");
        wheelTexture = loadTexture("wheel.png");
        pickupTexture = loadTexture("pickup.png");
        scaffoldingTexture = loadTexture("scaffolding.png");
        wayPointTexture = loadTexture("wayPoint.png");
        particleTexture = loadTexture("particle.png");

        // A surface made again, as after a pause, starts the race again.
        map = new MapMaker(ra, track);
        rivals = new ArrayList<AICar>();
        particles = new ArrayList<Particle>();
        // The race clock restarts from zero.
        steps = 0;
        String aiWayPoints = terrainBuilder.getAIWayPoints(track);
        // The player takes grid slot 0 and each other model one slot further on.
        String player = MyProfile.getInstance().getCurrentCar();
        car = carBuilder.buildCar(player, terrainBuilder.getStartingPosition(track, 0, map), ra,
                terrainBuilder.getHeroWayPoints(track));
        // With four models in carList, one of them the player's, the rivals take grid slots 1, 2
        // and 3.
        int slot = 1;
        for (String model : carBuilder.carList) {
            if (!model.equals(player)) {
                rivals.add(carBuilder.buildAICar(model, terrainBuilder.getStartingPosition(track, slot++, map), ra, aiWayPoints));
            }
        }
        // Pickups sit on the AI waypoints; onDrawFrame places one at each waypoint that
        // pickup.indexes lists.
        pickup = new Pickup(ra, map, "pickup.obj", aiWayPoints);
        barriers = new Barriers();

        // A 5000 by 5000 quad from -2000 to 3000 in x and z, reaching well beyond the 0 to 1024
        // grid that Barriers walls in.
        sea = new Sea(new Point3D(-2000, SEA_LEVEL, -2000), new Point3D(3000, SEA_LEVEL, -2000),
                new Point3D(-2000, SEA_LEVEL, 3000), new Point3D(3000, SEA_LEVEL, 3000));
        // Same extent as the sea, but at height 400.
        sky = new Sky(new Point3D(-2000, 400, -2000), new Point3D(3000, 400, -2000),
                new Point3D(-2000, 400, 3000), new Point3D(3000, 400, 3000));
        skyDome = new SkyDome(ra, "skyDome.obj");
        // The scaffolding stands on grid slot 5.
        scaffolding = new Scaffolding(ra, "scaffolding.obj", terrainBuilder.getStartingPosition(track, 5, map), 0);
        marker = new WayPoint(ra, "wayPoint.obj");
        // try-with-resources closes the asset stream once the mesh has been read.
        try (InputStream wheelFile = ra.getAssets().open("wheel.obj")) {
            wheelMesh = new OBJMesh(wheelFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Particles live in a view of height 2 and the screen's width, as the orthographic
        // projection of onSurfaceChanged shows them.
        DisplayMetrics metrics = ra.getResources().getDisplayMetrics();
        // On a 1920 by 1080 screen each particle gets a width of 2 * 1920 / 1080, about 3.56, and
        // a height of 2.
        for (int i = 0; i < PARTICLES; i++) {
            particles.add(new Particle(2f * metrics.widthPixels / metrics.heightPixels, 2));
        }
        // Starts from the camera's current aim point.
        aim = new SmoothPoint3D(map.hero.eyeAim);

        // onSensorChanged receives the readings at game rate until release unregisters this
        // listener.
        map.hero.sensorManager = (SensorManager) ra.getSystemService(Context.SENSOR_SERVICE);
        map.hero.sensorManager.registerListener(this,
                map.hero.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        UpdateTask task = new UpdateTask(this);
        timer = task.timer;
        // The first run and the period are both PERIOD ms; scheduleAtFixedRate keeps the average
        // rate by running late tasks in quick succession.
        timer.scheduleAtFixedRate(task, PERIOD, PERIOD);
    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        float ratio = (float) width / height;
        // Near plane 1 and far plane 2000; a top of 1 at the near plane gives a vertical field of
        // view of 90 degrees.
        Matrix.frustumM(mProjectionMatrix, 0, -ratio, ratio, -1, 1, 1, 2000);
        // The box spans -ratio to ratio across and -1 to 1 up, matching the particle extents set
        // in onSurfaceCreated.
        Matrix.orthoM(mParticleProjectionMatrix, 0, -ratio, ratio, -1, 1, -10, 10);
    }

    @Override
    public void onDrawFrame(GL10 unused) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // The eye is copied, while target is read directly from the camera.
        Point3D eye = new Point3D(map.hero.eyePosition);
        Point3D target = map.hero.eyeAim;
        Matrix.setLookAtM(mViewMatrix, 0, eye.x, eye.y, eye.z, target.x, target.y, target.z, 0, 1, 0);
        Matrix.multiplyMV(mLightPosInEyeSpace, 0, mViewMatrix, 0, LIGHT, 0);
        // Eye position on the ground plane, which the foliage draws receive.
        Point2D hP = new Point2D(eye.x, eye.z);

        // The sky dome is drawn first and moved to the eye before drawing.
        int[] h = use(skyMeshProgram, TEXTURE, map.terrain.getSkyTexture());
        skyDome.update(eye);
        skyDome.structure.drawSkySurface(h[TEXTURE_COORDINATE], h[MV], h[MVP], h[POSITION], mMVPMatrix, mViewMatrix, mProjectionMatrix);

        h = use(skyProgram, TEXTURE, map.terrain.getSkyTexture());
        sky.drawSurface(h[TEXTURE_COORDINATE], h[LIGHT_POS], h[MV], h[MVP], h[POSITION], h[NORMAL], mMVPMatrix,
                mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace, 2);

        // The normal map goes to unit 1, the three ground textures to units 2 to 4, and the
        // foliage map to unit 5.
        h = use(terrainProgram, NORMAL_MAP, map.terrain.getNormalId());
        for (int i = 0; i < groundTextures.length; i++) {
            bind(h, GROUND + i, groundTextures[i]);
        }
        bind(h, FOLIAGE, map.terrain.getGradMap());
        map.terrain.drawTerrain(map.hero, h[NORMAL_COORDINATE], h[TEXTURE_COORDINATE], h[LIGHT_POS], h[MV], h[MVP],
                h[POSITION], h[NORMAL], mMVPMatrix, mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace, 2);

        // All foliage draws share this program; the tree texture on unit 0 is swapped for the palm
        // texture before the palm leaves.
        h = use(skyMeshProgram, TEXTURE, map.terrain.getTreeTexture());
        map.terrain.drawBushesA(hP, h[TEXTURE_COORDINATE], h[LIGHT_POS], h[MV], h[MVP], h[POSITION], mMVPMatrix,
                mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace, 2);
        map.terrain.drawBushesB(hP, h[TEXTURE_COORDINATE], h[LIGHT_POS], h[MV], h[MVP], h[POSITION], mMVPMatrix,
                mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace, 2);
        map.terrain.drawFerns(hP, h[TEXTURE_COORDINATE], h[LIGHT_POS], h[MV], h[MVP], h[POSITION], mMVPMatrix,
                mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace, 2);
        map.terrain.drawTree0Leafs(hP, h[TEXTURE_COORDINATE], h[LIGHT_POS], h[MV], h[MVP], h[POSITION], mMVPMatrix,
                mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace, 2);
        bind(h, TEXTURE, map.terrain.getPalmTexture());
        map.terrain.drawPalmLeafs(hP, h[TEXTURE_COORDINATE], h[LIGHT_POS], h[MV], h[MVP], h[POSITION], mMVPMatrix,
                mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace, 2);

        // The mesh program also takes normals, which the bark draws pass.
        h = use(meshProgram, TEXTURE, barkTexture);
        map.terrain.drawPalmBarks(hP, h[TEXTURE_COORDINATE], h[LIGHT_POS], h[MV], h[MVP], h[POSITION], h[NORMAL],
                mMVPMatrix, mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace, 2);
        map.terrain.drawTree0Barks(hP, h[TEXTURE_COORDINATE], h[LIGHT_POS], h[MV], h[MVP], h[POSITION], h[NORMAL],
                mMVPMatrix, mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace, 2);

        h = use(seaProgram, NORMAL_MAP, seaNormalTexture);
        sea.drawSurface(h[NORMAL_COORDINATE], h[LIGHT_POS], h[MV], h[MVP], h[POSITION], h[COLOR], h[NORMAL],
                mMVPMatrix, mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace, 2);

        // Rivals and the player in one list, the player last.
        ArrayList<CarTemplate> cars = new ArrayList<CarTemplate>(rivals);
        cars.add(car);
        // A single wheel mesh serves every wheel: each wheel's model matrix is copied into it
        // before that wheel is drawn.
        h = use(meshProgram, TEXTURE, wheelTexture);
        for (CarTemplate c : cars) {
            for (Wheel wheel : c.wheels) {
                System.arraycopy(wheel.mModelMatrix, 0, wheelMesh.mModelMatrix, 0, 16);
                drawMesh(h, wheelMesh);
            }
        }
        for (CarTemplate c : cars) {
            // Each body is drawn with its own car model's texture.
            bind(h, TEXTURE, c.id);
            drawMesh(h, c.carBody);
        }
        bind(h, TEXTURE, pickupTexture);
        for (int index : pickup.indexes) {
            Point2D p = pickup.wayPoints.get(index);
            Matrix.setIdentityM(pickup.structure.mModelMatrix, 0);
            // Placed 1.5 above the ground at the waypoint; the waypoint's y is the world z.
            Matrix.translateM(pickup.structure.mModelMatrix, 0, (float) p.getX(),
                    map.terrain.getHeight((float) p.getX(), (float) p.getY()) + 1.5f, (float) p.getY());
            // All pickups share the same three rotation angles.
            Matrix.rotateM(pickup.structure.mModelMatrix, 0, pickup.xRotation, 1, 0, 0);
            Matrix.rotateM(pickup.structure.mModelMatrix, 0, pickup.yRotation, 0, 1, 0);
            Matrix.rotateM(pickup.structure.mModelMatrix, 0, pickup.zRotation, 0, 0, 1);
            drawMesh(h, pickup.structure);
        }
        bind(h, TEXTURE, scaffoldingTexture);
        drawMesh(h, scaffolding.structure);
        bind(h, TEXTURE, wayPointTexture);
        drawMesh(h, marker.structure);

        // While a boost runs, the particles float over the view, drawn last and see-through.
        if (car.boost) {
            // With the depth test off, particles draw over everything; it is turned back on for
            // the next frame's opaque passes.
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            GLES20.glEnable(GLES20.GL_BLEND);
            h = use(skyMeshProgram, TEXTURE, particleTexture);
            for (Particle particle : particles) {
                // An identity view keeps the particles fixed to the screen.
                particle.surface.drawSurface(h[TEXTURE_COORDINATE], h[MV], h[MVP], h[POSITION], mMVPMatrix,
                        mIdentityMatrix, mParticleProjectionMatrix);
            }
            GLES20.glDisable(GLES20.GL_BLEND);
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        }
    }

    /**
     * One step of the race, run on the Timer's thread. Each pair of cars is checked for a collision
     * once, and every car against the barriers, between a car's update and update2.
     */
    public void update() {
        steps++;
        // The turn is stepped before the player's car reads it.
        turn.update();
        car.update(turn.getValue(), 1, map);
        for (AICar rival : rivals) {
            rival.update(map);
        }
        // The player is checked against every rival, then each rival pair i < j once, so three
        // rivals give the pairs (0,1), (0,2) and (1,2).
        car.collisionUpdate(rivals);
        for (int i = 0; i < rivals.size(); i++) {
            for (int j = i + 1; j < rivals.size(); j++) {
                rivals.get(i).collisionUpdate(rivals.get(j));
            }
        }
        car.collisionUpdate2(barriers);
        for (AICar rival : rivals) {
            rival.collisionUpdate2(barriers);
        }
        // update2 runs after all collisions of this step have been applied.
        car.update2(rivals);
        for (AICar rival : rivals) {
            rival.update2();
        }
        pickup.check(car);
        for (AICar rival : rivals) {
            pickup.check(rival);
        }
        pickup.update();
        map.update();

        // The camera follows 14 units behind the player's car and 6 above it, looking just over
        // the car.
        Point3D heading = new Point3D(car.wheels.get(2).orientation.x, 0, car.wheels.get(2).orientation.z).normalize();
        // The base center's second coordinate is the world z.
        Point3D center = new Point3D((float) car.base.Center.getX(), 0, (float) car.base.Center.getY());
        center.y = map.terrain.getHeight(center.x, center.z);
        // With a heading of (0,0,1) and the center at (100, h, 200), the camera wants (100, h + 6,
        // 186).
        map.hero.WantedEyePosition = new Point3D(center).add(new Point3D(-heading.x * 14, 6, -heading.z * 14));
        map.hero.update();
        aim.setValue(new Point3D(center).add(new Point3D(0, 2, 0)));
        aim.update();
        map.hero.eyeAim = aim.getValue();

        // The marker moves to the waypoint the player must reach next, at ground height.
        Point2D next = car.wayPoints.get(car.wayPointIndex);
        marker.moveTo(new Point3D((float) next.getX(), map.terrain.getHeight((float) next.getX(), (float) next.getY()),
                (float) next.getY()));

        // Each particle is set to pop, and newBoost is cleared so this happens once per boost.
        if (car.newBoost) {
            for (Particle particle : particles) {
                particle.pop = true;
            }
            car.newBoost = false;
        }
        for (Particle particle : particles) {
            particle.update();
        }

        // The player finishes after LAPS laps of its waypoints, ahead of every rival that has not
        // yet done LAPS laps of its own.
        if (car.getNumberOfWayPointsPassed() >= LAPS * car.wayPoints.size()) {
            // If two of three rivals have also finished their laps, position is 3.
            int position = 1;
            for (AICar rival : rivals) {
                if (rival.getNumberOfWayPointsPassed() >= LAPS * rival.wayPoints.size()) {
                    position++;
                }
            }
            final Intent intent = new Intent(ra, RaceResultActivity.class);
            intent.putExtra("position", position);
            // Time in ms: 1500 updates at 20 ms each give 30000.
            intent.putExtra("time", (long) steps * PERIOD);
            intent.putExtra("level", track);
            // Timer.cancel lets the current run end and prevents any further runs, so update stops
            // before the UI thread ends the activity.
            release();
            // endActivity runs on the UI thread, not on the Timer's thread.
            ra.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ra.endActivity(intent);
                }
            });
        }
    }

    /**
     * Stops the race updates and the steering. Safe to call more than once, and before the surface
     * exists.
     */
    public void release() {
        // Only onSurfaceCreated sets timer, right after registering the sensor, so both are undone
        // together.
        if (timer != null) {
            timer.cancel();
            map.hero.sensorManager.unregisterListener(this);
        }
    }

    /**
     * Gravity along the long side of a device held in landscape: tilting it right, like a steering
     * wheel, turns right (toward -x when facing +z).
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // A y reading of 2 m/s² gives a target turn of -6 degrees.
        turn.setValue(-event.values[1] * TILT_TO_TURN);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private void drawMesh(int[] h, OBJMesh mesh) {
        // Uses the mesh programs' handles, including normals and the light.
        mesh.drawSurface(h[TEXTURE_COORDINATE], h[LIGHT_POS], h[MV], h[MVP], h[POSITION], h[NORMAL], mMVPMatrix,
                mViewMatrix, mProjectionMatrix, mLightPosInEyeSpace);
    }

    /**
     * Makes the program current with one texture bound, and returns its handles.
     */
    private int[] use(int[] h, int sampler, int texture) {
        GLES20.glUseProgram(h[PROGRAM]);
        bind(h, sampler, texture);
        return h;
    }

    /**
     * Binds the texture to the texture unit of the sampler's place in NAMES.
     */
    private void bind(int[] h, int sampler, int texture) {
        // TEXTURE maps to unit 0 and each later sampler to the next unit: NORMAL_MAP to 1, GROUND
        // to GROUND + 2 to units 2 to 4, FOLIAGE to 5, so the samplers of one draw never share a
        // unit.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + sampler - TEXTURE);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        // A sampler the program lacks has location -1, and GL ignores uniform calls to -1.
        GLES20.glUniform1i(h[sampler], sampler - TEXTURE);
    }

    private int[] createProgram(String vertexShader, String fragmentShader) {
        // One slot for the program id plus one for each name.
        int[] h = new int[NAMES.length + 1];
        h[PROGRAM] = GLES20.glCreateProgram();
        GLES20.glAttachShader(h[PROGRAM], compileShader(GLES20.GL_VERTEX_SHADER, vertexShader));
        GLES20.glAttachShader(h[PROGRAM], compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShader));
        GLES20.glLinkProgram(h[PROGRAM]);
        for (int i = 0; i < NAMES.length; i++) {
            // The a_ prefix chooses glGetAttribLocation over glGetUniformLocation.
            h[i + 1] = NAMES[i].startsWith("a_") ? GLES20.glGetAttribLocation(h[PROGRAM], NAMES[i])
                    : GLES20.glGetUniformLocation(h[PROGRAM], NAMES[i]);
        }
        return h;
    }

    private int compileShader(int type, String code) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, code);
        GLES20.glCompileShader(shader);
        return shader;
    }

    private int loadTexture(String asset) {
        int[] texture = new int[1];
        // The id is made before the asset is opened, so a failed read still returns an id, with no
        // image bound to it.
        GLES20.glGenTextures(1, texture, 0);
        try (InputStream stream = ra.getAssets().open(asset)) {
            Bitmap bitmap = BitmapFactory.decodeStream(stream);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            // REPEAT makes texture coordinates outside 0 to 1 tile.
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_REPEAT);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_REPEAT);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            // The pixels are already uploaded to GL, so the bitmap's memory can be freed.
            bitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return texture[0];
    }
}
