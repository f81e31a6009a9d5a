/*
 * Keeps the player's saved game state: cash, owned cars, upgraded car stats, the selected car, and
 * the best finishing position and time for each track key. All of it lives in one shared instance
 * that screens reach through getInstance. setMyProfile replaces that instance with one read from a
 * private app file through Java serialization, and save writes the current object back to the same
 * file. A reference taken from getInstance before setMyProfile runs still points at the old
 * object.
 */
package com.ixredex.hardracing.common.profile;

import android.content.Context;

import com.ixredex.hardracing.racingactivity.service.CarBuilder;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class MyProfile implements Serializable {
    /**
     * Name of the file in the app's private internal storage; both save and setMyProfile use it.
     */
    private static final String FILE_NAME = "profile.ser";



    /**
     * A fresh instance starts with 250 cash, the default car owned and selected, and no records or
     * upgrades.
     */
    private static MyProfile ourInstance = new MyProfile();
    private Map<String,Integer> bestPosition = new HashMap<>();
    private Map<String,Long> bestTime = new HashMap<>();
    private Map<String,Boolean> ownedCars = new HashMap<>();
    /**
     * Keyed by car name plus an upgrade suffix, as the garage builds it; the value is the upgraded
     * stat itself, not a level.
     */
    private Map<String,Float> carUpgrades = new HashMap<>();
    private int cash = 250;
    private String currentCar = CarBuilder.OLD_COMPACT_MODEL;
    /**
     * A car never marked as owned gives false instead of a null unboxing.
     */
    public boolean isCarOwned(String name) {
        Boolean temp = ownedCars.get(name);
        return temp==null?false : temp;
    }
    public void setCarOwned(String name) {
        ownedCars.put(name,true);
    }

    /**
     * Null until an upgrade has been bought for that key; callers then fall back to the car's base
     * stat.
     */
    public Float getCarUpgrade(String name) {
        return carUpgrades.get(name);
    }

    public void setCarUpgrade(String name,float value){
        carUpgrades.put(name,value);
    }

    public static MyProfile getInstance() {
        return ourInstance;
    }

    /**
     * If the file is missing or cannot be read or cast, the stack trace is printed and the current
     * instance stays in use.
     */
    public static void setMyProfile(Context context) {
        try (FileInputStream fis = context.openFileInput(FILE_NAME);
             ObjectInputStream is = new ObjectInputStream(fis)) {
            MyProfile instance = (MyProfile) is.readObject();
            ourInstance = instance;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
    /**
     * Private, so instances come only from the static field or from deserialization; the starter
     * car is owned from the start.
     */
    private MyProfile() {
        setCarOwned(CarBuilder.OLD_COMPACT_MODEL);
    }

    /**
     * Null when no race has been recorded for that key.
     */
    public Integer getBestPosition(String name) {
        return bestPosition.get(name);
    }

    public Long getBestTime(String name) {
        return bestTime.get(name);
    }
    /**
     * Overwrites the whole file with this object graph; errors are only printed, so the caller
     * gets no sign of a failed save.
     */
    public void save(Context context){
        try {
            FileOutputStream fos = context.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
            ObjectOutputStream os = new ObjectOutputStream(fos);
            os.writeObject(this);
            os.close();
            fos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Position and time are kept as separate minimums, so they may come from different races:
     * stored 3 and 95000 with a new 2 and 99000 leaves 2 and 95000. Ties and worse results change
     * nothing, and a first result is always stored.
     */
    public void setReccord(String islandModel,int finalPosition,long time){
        Integer oldBest = bestPosition.get(islandModel);
        Long oldTime = bestTime.get(islandModel);
        if(oldBest == null)
            bestPosition.put(islandModel, finalPosition);
        else
            if(finalPosition< oldBest)
            bestPosition.put(islandModel, finalPosition);


        if(oldTime == null)
            bestTime.put(islandModel, time);
         else if(time < oldTime) {
            bestTime.put(islandModel, time);
        }

    }
    /**
     * Returns the amount and deducts it, or returns null and changes nothing when cash is short;
     * an exact balance is allowed, so 100 taken from 100 leaves 0.
     */
    public Integer takeCash(int amount){

        if (cash >= amount){
            cash -= amount;
           return amount;
        }
        return null;
    }
    /**
     * No sign or upper-bound check is made here.
     */
    public void addCash(int amount) {
        cash += amount;
    }
    public String getCurrentCar() {
        return currentCar;
    }

    public void setCurrentCar(String currentCar) {
        this.currentCar = currentCar;
    }

    public int getCash() {
        return cash;
    }
}
