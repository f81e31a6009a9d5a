/*
 * Shows one car at a time from the CarBuilder catalogue and lets the player browse, buy, select
 * and upgrade it, with each change written into the shared MyProfile and saved at once. The viewed
 * car is held apart from the profile's selected car. The next and previous buttons move it, and
 * refresh then redraws every view and rebinds every click listener to fit the car's current state:
 * owned or not, affordable or not. Each buy, select or upgrade handler changes the profile, saves
 * it and calls refresh again. The race button opens track choice and closes this screen.
 */
package com.ixredex.hardracing.garage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixredex.hardracing.R;
import com.ixredex.hardracing.common.profile.MyProfile;
import com.ixredex.hardracing.racingactivity.service.CarBuilder;
import com.ixredex.hardracing.tracks.TrackChoiceActivity;

public class GarageActivity extends Activity {
    private ImageView carName;
    private ImageView next;
    private ImageView previous;
    private ImageView car;
    private ImageView selectCar;
    private ImageView buyCar;
    private TextView carPrice;
    private TextView money;
    private TextView speed;
    private TextView weight;
    private LinearLayout speedUpgrade;
    private LinearLayout weightUpgrade;
    private TextView speedUpgradePrice;
    private TextView weightUpgradePrice;
    private ImageView speedUpgradeIcon;
    private ImageView weightUpgradeIcon;
    private MyProfile myProfile;
    private CarBuilder carBuilder;
    /**
     * Car on screen, starting at the profile's selected car; it becomes the selected car only
     * through the select button.
     */
    String currentCar;
    GarageActivity garageActivity = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both are needed before the first refresh at the end of onCreate.
        myProfile = MyProfile.getInstance();
        carBuilder = CarBuilder.getInstance();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_garage);
        ImageView race = findViewById(R.id.race);
        car = findViewById(R.id.car_picture);
        carPrice = findViewById(R.id.car_price);
        next = findViewById(R.id.next);
        previous = findViewById(R.id.previous);
        selectCar = findViewById(R.id.select_car);
        buyCar = findViewById(R.id.buy_car);
        carName = findViewById(R.id.car_name);
        money = findViewById(R.id.money);
        speed = findViewById(R.id.speed);
        weight = findViewById(R.id.weight);
        speedUpgrade = findViewById(R.id.speed_upgrade);
        weightUpgrade = findViewById(R.id.weight_upgrade);
        speedUpgradePrice = findViewById(R.id.speed_upgrade_price);
        weightUpgradePrice = findViewById(R.id.weight_upgrade_price);
        speedUpgradeIcon = findViewById(R.id.speed_upgrade_icon);
        weightUpgradeIcon = findViewById(R.id.weight_upgrade_icon);
        currentCar = myProfile.getCurrentCar();

        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The catalogue's order decides which car comes next.
                currentCar =  carBuilder.getNextCar(currentCar);
                refresh();
            }
        });
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentCar =  carBuilder.getPreviousCar(currentCar);
                refresh();
            }
        });
        race.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The private helper below, which also finishes this screen.
                startActivity(TrackChoiceActivity.class);
            }
        });

        refresh();
    }

    /**
     * Listeners are replaced on every call, so a handler never acts on a car or price from an
     * earlier state; disabled actions get empty listeners rather than none.
     */
    private void refresh() {
        // The border marks the viewed car only when it is the profile's selected car; resource 0
        // clears it.
        if(currentCar.equals(myProfile.getCurrentCar())){
            car.setBackgroundResource(R.drawable.selected_border);
        }else car.setBackgroundResource(0);
        money.setText(myProfile.getCash() + "");
        car.setImageResource( carBuilder.getImageResource(currentCar,this));
        carName.setImageResource(carBuilder.getDisplayName(currentCar,this));
        if(!myProfile.isCarOwned(currentCar)) {
            buyCar.setVisibility(View.VISIBLE);
            selectCar.setVisibility(View.GONE);
            carPrice.setVisibility(View.VISIBLE);
            carPrice.setText(carBuilder.getCarPrice(currentCar) +"$");
            // An unowned car cannot be selected, so its select listener does nothing, besides the
            // button being hidden.
            selectCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // Cash equal to the price is enough: a price of 250 with 250 cash buys the car and
            // leaves 0.
            if(myProfile.getCash() >= carBuilder.getCarPrice(currentCar)) {
                buyCar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks the car owned, deducts the price, saves, then redraws so the
                        // select button replaces the buy button.
                        myProfile.setCarOwned(currentCar);
                        myProfile.takeCash(carBuilder.getCarPrice(currentCar));
                        myProfile.save(getApplicationContext());
                        refresh();
                    }
                });
            }else {
                buyCar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
        }else {
            buyCar.setVisibility(View.GONE);
            selectCar.setVisibility(View.VISIBLE);
            carPrice.setVisibility(View.GONE);
            buyCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            selectCar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Makes the viewed car the profile's car and saves; the refresh then draws the
                    // selection border.
                    myProfile.setCurrentCar(currentCar);
                    myProfile.save(getApplicationContext());
                    refresh();
                }
            });
        }
        final Float finalCarSpeed;
        // A stored upgrade value wins; without one the car's base top speed is used.
        Float carSpeed = myProfile.getCarUpgrade(currentCar + CarBuilder.SPEED_UPGRADE);
        if(carSpeed == null)
            carSpeed = carBuilder.getTopSpeed(currentCar);
        finalCarSpeed = carSpeed;
        // Shown speed is the stat times 22, truncated: 10.0 shows 220 KM/H.
        speed.setText((int) (carSpeed * 22) + " KM/H");
        // Cost follows the current speed: 10.0 costs 1000$, and after one upgrade 10.2 costs
        // 1020$.
        final int speedUpgradeCost = (int) (carSpeed * 100);
        speedUpgradePrice.setText(speedUpgradeCost+"$");
        // Cash must be strictly above the cost, so 1000 cash cannot pay a 1000$ upgrade, and the
        // viewed car must be owned.
        if((speedUpgradeCost < myProfile.getCash())&& myProfile.isCarOwned(currentCar)){
            speedUpgradeIcon.setImageResource(R.drawable.upgrade);
            speedUpgradePrice.setTextColor(Color.argb(255,255,248,179));
            speedUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each upgrade stores the speed captured at this refresh raised by 2 percent;
                    // the refresh afterwards shows the new speed and cost.
                    myProfile.setCarUpgrade(currentCar+CarBuilder.SPEED_UPGRADE,finalCarSpeed*1.02f);
                    myProfile.takeCash(speedUpgradeCost);
                    myProfile.save(getApplicationContext());
                    refresh();
                }
            });
        }else {
            speedUpgradeIcon.setImageResource(R.drawable.no_upgrade);
            speedUpgradePrice.setTextColor(Color.argb(255,255,60,60));
            speedUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        final Float finalCarWeight;
        // Same fallback as speed, using the car's base weight.
        Float carWeight = myProfile.getCarUpgrade(currentCar + CarBuilder.WEIGHT_UPGRADE);
        if(carWeight == null)
            carWeight = carBuilder.getBaseWeight(currentCar);

        // Truncated to two decimals: 1.2345 becomes 123, then 1.23 Ton.
        weight.setText((int)(carWeight  * 100)/100.0f + " Ton");
        finalCarWeight = carWeight;
        // 333 per ton, truncated: 1.5 tons costs 499$.
        final int weightUpgradeCost = (int) (carWeight*333);
        weightUpgradePrice.setText(weightUpgradeCost+"$");
        if((weightUpgradeCost < myProfile.getCash())&& myProfile.isCarOwned(currentCar)){
            weightUpgradeIcon.setImageResource(R.drawable.upgrade);
            weightUpgradePrice.setTextColor(Color.argb(255,255,248,179));
            weightUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each weight upgrade multiplies the stored weight by 1.2, so 1.5 becomes 1.8
                    // and the next upgrade costs 599$.
                    myProfile.setCarUpgrade(currentCar+CarBuilder.WEIGHT_UPGRADE,finalCarWeight*1.2f);
                    myProfile.takeCash(weightUpgradeCost);
                    myProfile.save(getApplicationContext());
                    refresh();
                }
            });
        }else {
            weightUpgradeIcon.setImageResource(R.drawable.no_upgrade);
            weightUpgradePrice.setTextColor(Color.argb(255,255,60,60));
            weightUpgrade.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * Starts the given screen with CLEAR_TOP and NEW_TASK flags, then finishes this one so it
     * leaves the back stack.
     */
    private void startActivity(Class<? extends Activity> activityClass) {
        Intent intent = new Intent(getApplicationContext(), activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
