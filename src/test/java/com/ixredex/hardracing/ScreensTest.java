/*
 * Drives the game's screens under Robolectric by tapping views, then checks what each screen
 * shows, which activity it starts next and what the shared MyProfile singleton holds. Before each
 * test a new profile is put in place by reflection, so cash, cars and records never carry over
 * from one test to the next. The tests assume this new profile starts with 250 cash and the
 * compact. Screens are chained through open, which reads the Intent the previous activity started
 * and builds the next activity from it, so each test follows the app's own navigation.
 * reloadProfile swaps in another new profile and builds a welcome screen, which shows whether a
 * change was saved or only held in memory.
 */
package com.ixredex.hardracing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixredex.hardracing.common.profile.MyProfile;
import com.ixredex.hardracing.garage.GarageActivity;
import com.ixredex.hardracing.leavingactivity.LeavingActivity;
import com.ixredex.hardracing.raceresultactivity.RaceResultActivity;
import com.ixredex.hardracing.racingactivity.activity.RacingActivity;
import com.ixredex.hardracing.tracks.TrackChoiceActivity;
import com.ixredex.hardracing.welcomescreen.WelcomeActivity;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Drawables that assertTrack expects for an earned star and an unearned one.
     */
    private static final int STAR = R.drawable.star;
    private static final int NO_STAR = R.drawable.no_star;

    /**
     * Also called from reloadProfile, so it must leave MyProfile with an empty in-memory instance
     * that getInstance will return.
     */
    @Before
    public void newProfile() throws ReflectiveOperationException {
        // The no-argument constructor is fetched as declared and made accessible because it may
        // not be public.
        Constructor<MyProfile> constructor = MyProfile.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        Field instance = MyProfile.class.getDeclaredField("ourInstance");
        instance.setAccessible(true);
        // The null target works because ourInstance is a static field.
        instance.set(null, constructor.newInstance());
    }

    @Test
    public void quitLeavesThroughTheLeavingScreen() {
        // setup() runs the activity through create, start and resume, so its views exist and can
        // be clicked.
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.quit).performClick();
        // Quitting finishes the welcome screen, then the leaving screen it started closes on a tap
        // of its image.
        assertTrue(welcome.isFinishing());
        Activity leaving = open(welcome, LeavingActivity.class);
        leaving.findViewById(R.id.leavingImage).performClick();
        assertTrue(leaving.isFinishing());
    }

    @Test
    public void theGarageBrowsesTheCarsInOrderBothWays() {
        Activity garage = openGarage();
        // {car_name, car_picture} in CarBuilder's order, starting from the new profile's car.
        int[][] cars = {{R.drawable.compact, R.drawable.polo}, {R.drawable.patriot, R.drawable.hummer},
                {R.drawable.landstalker, R.drawable.landrover}, {R.drawable.sporty, R.drawable.corsa},
                {R.drawable.americana, R.drawable.chevy}};
        // Five taps on next walk the whole list and, by i % 5, wrap from americana back to the
        // compact (cars[0]).
        assertCar(garage, cars[0]);
        for (int i = 1; i <= 5; i++) {
            garage.findViewById(R.id.next).performClick();
            assertCar(garage, cars[i % 5]);
        }
        // The first tap on previous from the compact wraps backward to cars[4], and the loop ends
        // back on cars[0].
        for (int i = 4; i >= 0; i--) {
            garage.findViewById(R.id.previous).performClick();
            assertCar(garage, cars[i]);
        }
    }

    @Test
    public void theGarageBuysSelectsAndUpgradesACarAndSavesIt() throws ReflectiveOperationException {
        MyProfile profile = MyProfile.getInstance();
        Activity garage = openGarage();
        // The selected_border background marks the car that is currently selected.
        assertEquals(R.drawable.selected_border, shadowOf(garage.findViewById(R.id.car_picture).getBackground()).getCreatedFromResId());

        // 250 buys neither upgrade of the compact (670 and 333): tapping them does nothing.
        assertEquals(R.drawable.no_upgrade, image(garage, R.id.speed_upgrade_icon));
        assertEquals(R.drawable.no_upgrade, image(garage, R.id.weight_upgrade_icon));
        garage.findViewById(R.id.speed_upgrade).performClick();
        garage.findViewById(R.id.weight_upgrade).performClick();
        // getCarUpgrade returns null for an upgrade that was never bought, so these checks show
        // the taps changed nothing.
        assertNull(profile.getCarUpgrade("oldCompactspeedUpgrade"));
        assertNull(profile.getCarUpgrade("oldCompactweightUpgrade"));

        // The hummer costs 500: not bought with 250 (nor are the upgrades above).
        garage.findViewById(R.id.next).performClick();
        assertEquals(View.VISIBLE, garage.findViewById(R.id.buy_car).getVisibility());
        assertEquals(View.GONE, garage.findViewById(R.id.select_car).getVisibility());
        assertEquals("500$", text(garage, R.id.car_price));
        // A car that is not selected has no background.
        assertNull(garage.findViewById(R.id.car_picture).getBackground());
        garage.findViewById(R.id.buy_car).performClick();
        // The failed buy leaves the car unowned and the cash at 250.
        assertFalse(profile.isCarOwned("hummer"));
        assertEquals(250, profile.getCash());

        // With cash, browsing away and back lets the buy work; a car not owned can't be upgraded.
        profile.addCash(2000);
        garage.findViewById(R.id.previous).performClick();
        garage.findViewById(R.id.next).performClick();
        // Cash is now 2250, yet the upgrade still shows no_upgrade because the hummer is not owned
        // yet.
        assertEquals(R.drawable.no_upgrade, image(garage, R.id.speed_upgrade_icon));
        garage.findViewById(R.id.buy_car).performClick();
        assertTrue(profile.isCarOwned("hummer"));
        // 2250 − 500 = 1750, and the money view shows the amount without the $ sign.
        assertEquals("1750", text(garage, R.id.money));
        assertEquals(View.GONE, garage.findViewById(R.id.buy_car).getVisibility());
        assertEquals(View.GONE, garage.findViewById(R.id.car_price).getVisibility());
        assertEquals(View.VISIBLE, garage.findViewById(R.id.select_car).getVisibility());

        garage.findViewById(R.id.select_car).performClick();
        assertEquals("hummer", profile.getCurrentCar());
        assertEquals(R.drawable.selected_border, shadowOf(garage.findViewById(R.id.car_picture).getBackground()).getCreatedFromResId());

        // Speed 6.75 costs 675 and weight 3.0 costs 999.
        assertEquals("148 KM/H", text(garage, R.id.speed));
        assertEquals("3.0 Ton", text(garage, R.id.weight));
        garage.findViewById(R.id.speed_upgrade).performClick();
        // The stored upgrade is the upgraded value, 6.75 × 1.02 ≈ 6.885, and cash drops by 675 to
        // 1075.
        assertEquals(6.75f * 1.02f, profile.getCarUpgrade("hummerspeedUpgrade"), 1e-6);
        assertEquals(1075, profile.getCash());
        assertEquals("151 KM/H", text(garage, R.id.speed));
        garage.findViewById(R.id.weight_upgrade).performClick();
        // The weight becomes 3.0 × 1.2 = 3.6, and 1075 − 999 leaves 76.
        assertEquals(3.0f * 1.2f, profile.getCarUpgrade("hummerweightUpgrade"), 1e-6);
        assertEquals(76, profile.getCash());
        assertEquals("3.6 Ton", text(garage, R.id.weight));

        // Reading everything back from a new profile shows that ownership, selection, both
        // upgrades and cash were all saved.
        MyProfile saved = reloadProfile();
        assertTrue(saved.isCarOwned("hummer"));
        assertEquals("hummer", saved.getCurrentCar());
        assertEquals(6.75f * 1.02f, saved.getCarUpgrade("hummerspeedUpgrade"), 1e-6);
        assertEquals(3.0f * 1.2f, saved.getCarUpgrade("hummerweightUpgrade"), 1e-6);
        assertEquals(76, saved.getCash());
    }

    @Test
    public void theTrackChoiceShowsEachRecordAndStartsTheChosenRace() {
        MyProfile profile = MyProfile.getInstance();
        // setReccord takes the track, the place and the time in milliseconds: 83000 ms is 1 min 23
        // s, shown as 01:23'.
        profile.setReccord("island1", 1, 83000);
        profile.setReccord("island2", 2, 95000);
        profile.setReccord("island3", 3, 101000);
        Activity garage = openGarage();
        // Unlike RACE on the welcome screen, RACE in the garage finishes the screen it leaves.
        garage.findViewById(R.id.race).performClick();
        assertTrue(garage.isFinishing());
        Activity tracks = open(garage, TrackChoiceActivity.class);

        // Each place on the podium sets the medal and how many stars are earned: 1st gets gold and
        // three, 2nd silver and two, 3rd bronze and one. A track with no record gets none.
        assertTrack(tracks, 1, R.drawable.medal_gold, STAR, STAR, STAR);
        assertTrack(tracks, 2, R.drawable.medal_silver, STAR, STAR, NO_STAR);
        assertTrack(tracks, 3, R.drawable.medal_bronze, STAR, NO_STAR, NO_STAR);
        assertTrack(tracks, 4, 0, NO_STAR, NO_STAR, NO_STAR);
        assertEquals("01:23'", text(tracks, R.id.track_1_time));
        assertEquals("01:35'", text(tracks, R.id.track_2_time));
        assertEquals("01:41'", text(tracks, R.id.track_3_time));
        // A track with no record shows the no_time string in place of a time.
        assertEquals(tracks.getString(R.string.no_time), text(tracks, R.id.track_4_time));

        tracks.findViewById(R.id.track_2).performClick();
        // getNextStartedActivity removes the Intent it returns, so a second call would not see
        // this race again.
        Intent race = shadowOf(tracks).getNextStartedActivity();
        assertEquals(RacingActivity.class.getName(), race.getComponent().getClassName());
        assertEquals("island2", race.getStringExtra("track"));
        assertTrue(tracks.isFinishing());

        // A place off the podium shows its time but no stars or medal.
        profile.setReccord("island4", 4, 100000);
        // A new screen is built directly so that it reads the record set just above.
        tracks = Robolectric.buildActivity(TrackChoiceActivity.class).setup().get();
        assertTrack(tracks, 4, 0, NO_STAR, NO_STAR, NO_STAR);
        assertEquals("01:40'", text(tracks, R.id.track_4_time));
    }

    @Test
    public void aRaceResultIsScoredPaidSavedAndLeadsToTheGarage() throws ReflectiveOperationException {
        // Recreated, as after a rotation, the screen shows the same scores and pays nothing more.
        Activity result = raceResult(2, 90000).recreate().get();
        // 90000 ms shows as 01:30'. The first result on island1 is a record, so 400 + 150 + 150 =
        // 700, and the recreated screen still shows 700.
        assertScores(result, "01:30'", "400", "150", "150", "700");
        assertEquals(R.drawable.tick, image(result, R.id.new_record));
        assertEquals(R.drawable.second, image(result, R.id.position));
        assertMedals(result, R.drawable.medal_silver);
        // A place on the podium is shown as an image, so the text form of the place is hidden.
        assertEquals(View.GONE, result.findViewById(R.id.text_position).getVisibility());

        MyProfile saved = reloadProfile();
        // 250 + 700 = 950: the recreate did not pay the 700 a second time.
        assertEquals(950, saved.getCash());
        assertEquals(Long.valueOf(90000), saved.getBestTime("island1"));
        assertEquals(Integer.valueOf(2), saved.getBestPosition("island1"));

        // Leaving finishes the results screen and starts the garage.
        result.findViewById(R.id.leave).performClick();
        assertTrue(result.isFinishing());
        assertEquals(GarageActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void laterResultsEarnTheRecordBonusOnlyWhenFaster() {
        MyProfile profile = MyProfile.getInstance();
        // The first result on island1 sets the record to 90000 ms and 2nd place, and pays 700 for
        // a total of 950.
        raceResult(2, 90000);

        // Slower and off the podium; past 170 s the time score stays at 0.
        Activity slower = raceResult(5, 200000).get();
        // 200000 ms shows as 03:20'. 5th place earns no position score, and a slower time earns no
        // record bonus, so the total is 0.
        assertScores(slower, "03:20'", "0", "0", "0", "0");
        assertEquals(R.drawable.cross, image(slower, R.id.new_record));
        assertEquals(View.VISIBLE, slower.findViewById(R.id.text_position).getVisibility());
        assertEquals(View.GONE, slower.findViewById(R.id.position).getVisibility());
        // Both medals turn INVISIBLE rather than GONE, so the layout keeps their space.
        assertEquals(View.INVISIBLE, slower.findViewById(R.id.medal_a).getVisibility());
        assertEquals(View.INVISIBLE, slower.findViewById(R.id.medal_b).getVisibility());
        // The slower run leaves both the best time and the best place as they were.
        assertEquals(Long.valueOf(90000), profile.getBestTime("island1"));
        assertEquals(Integer.valueOf(2), profile.getBestPosition("island1"));

        Activity faster = raceResult(1, 80000).get();
        // Against the 90000 ms run, 80000 ms raises the time score to 450, 1st place pays 250, and
        // beating the record adds 150.
        assertScores(faster, "01:20'", "450", "250", "150", "850");
        assertEquals(R.drawable.tick, image(faster, R.id.new_record));
        assertMedals(faster, R.drawable.medal_gold);
        assertEquals(Long.valueOf(80000), profile.getBestTime("island1"));
        assertEquals(Integer.valueOf(1), profile.getBestPosition("island1"));
        // Starting cash plus the three payouts: 250 + 700 + 0 + 850 = 1800.
        assertEquals(250 + 700 + 850, profile.getCash());
    }

    /** Opens the garage with the Intent that the welcome screen's RACE starts. */
    private Activity openGarage() {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(R.id.race).performClick();
        // RACE on the welcome screen leaves that screen running, unlike QUIT.
        assertFalse(welcome.isFinishing());
        return open(welcome, GarageActivity.class);
    }

    /** Creates the activity that `from` started last, checking its class. */
    private Activity open(Activity from, Class<? extends Activity> next) {
        // The Intent is taken from the Robolectric shadow and removed there, so each call returns
        // the next started activity in order.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // Building the activity with the Intent hands it any extras, such as the track chosen.
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    /** Forgets the in-memory profile and lets a new welcome screen read the saved one. */
    private MyProfile reloadProfile() throws ReflectiveOperationException {
        newProfile();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        return MyProfile.getInstance();
    }

    private ActivityController<RaceResultActivity> raceResult(int position, long time) {
        // The extras use the same keys that RacingActivity sends, and always name island1, so
        // these results build on one another.
        Intent intent = new Intent().putExtra("position", position).putExtra("time", time).putExtra("level", "island1");
        // The controller is returned, not the activity, so a caller can recreate the activity
        // before calling get.
        return Robolectric.buildActivity(RaceResultActivity.class, intent).setup();
    }

    private void assertScores(Activity result, String time, String timeScore, String positionScore, String recordScore, String total) {
        assertEquals(time, text(result, R.id.time));
        assertEquals(timeScore, text(result, R.id.time_score));
        assertEquals(positionScore, text(result, R.id.position_score));
        assertEquals(recordScore, text(result, R.id.new_record_score));
        assertEquals(total, text(result, R.id.total_score));
    }

    /**
     * Both medal views must be visible and show the same drawable.
     */
    private void assertMedals(Activity result, int medal) {
        for (int id : new int[]{R.id.medal_a, R.id.medal_b}) {
            assertEquals(View.VISIBLE, result.findViewById(id).getVisibility());
            assertEquals(medal, image(result, id));
        }
    }

    /** Checks the first stars.length stars; medal 0 means the medal is hidden. */
    private void assertTrack(Activity tracks, int track, int medal, int... stars) {
        // Star views are found by names built from numbers, such as track_2_star_3, counted from
        // 1.
        for (int i = 0; i < stars.length; i++) {
            assertEquals(stars[i], image(tracks, id(tracks, "track_" + track + "_star_" + (i + 1))));
        }
        int medalId = id(tracks, "track_" + track + "_medal");
        // A medal value of 0 expects the medal INVISIBLE, and only otherwise is its drawable
        // checked.
        assertEquals(medal == 0 ? View.INVISIBLE : View.VISIBLE, tracks.findViewById(medalId).getVisibility());
        if (medal != 0) {
            assertEquals(medal, image(tracks, medalId));
        }
    }

    private static int id(Activity activity, String name) {
        // getIdentifier maps a view id name to its generated int at run time, and returns 0 when
        // no id has that name.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private void assertCar(Activity garage, int[] nameAndPicture) {
        assertEquals(nameAndPicture[0], image(garage, R.id.car_name));
        assertEquals(nameAndPicture[1], image(garage, R.id.car_picture));
    }

    private static int image(Activity activity, int id) {
        // The Robolectric shadow reports which drawable resource the image was loaded from, so it
        // can be compared with an R.drawable id.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
