/*
 * Lets the player pick one of four island tracks and shows their record on each. onCreate wires
 * each track panel to the private startActivity helper, which launches RacingActivity with the
 * chosen TerrainBuilder track name and closes this screen. setUpTrackRecords reads the best
 * finishing position and best time for every track from the MyProfile singleton and turns them
 * into a time label, up to three stars and a medal. The four tracks are handled by the same code
 * repeated per track, so a change to the rules has to be made in all four blocks.
 */
package com.ixredex.hardracing.tracks;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixredex.hardracing.R;
import com.ixredex.hardracing.common.profile.MyProfile;
import com.ixredex.hardracing.racingactivity.activity.RacingActivity;
import com.ixredex.hardracing.racingactivity.service.TerrainBuilder;

import org.joda.time.Duration;
import org.joda.time.Period;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class TrackChoiceActivity extends Activity {

	/**
	 * Clickable panels for the four tracks, in the same order as TerrainBuilder.ISLAND_1 to
	 * ISLAND_4; each panel's listener passes its own constant.
	 */
	private LinearLayout island1;
	private LinearLayout island2;
	private LinearLayout island3;
	private LinearLayout island4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_track_choice);
		island1 = findViewById(R.id.track_1);
		island2 = findViewById(R.id.track_2);
		island3 = findViewById(R.id.track_3);
		island4 = findViewById(R.id.track_4);
		island1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(RacingActivity.class, TerrainBuilder.ISLAND_1);
			}
		});
		island2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(RacingActivity.class, TerrainBuilder.ISLAND_2);
			}
		});
		island3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(RacingActivity.class, TerrainBuilder.ISLAND_3);
			}
		});
		island4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(RacingActivity.class, TerrainBuilder.ISLAND_4);
			}
		});
		// Records are filled in once per creation, so they show what the profile held when this
		// screen was built.
		setUpTrackRecords();
	}

	private void setUpTrackRecords() {
		// Prints minutes and seconds, each always printed and zero-padded to two digits, joined by
		// a colon; for example 83500 ms becomes a period of 1 minute, 23 seconds and 500 ms,
		// printed as 01:23 with the milliseconds dropped.
		PeriodFormatter fmt = new PeriodFormatterBuilder()
				.printZeroAlways()
				.minimumPrintedDigits(2)
				.appendMinutes()
				.appendSeparator(":")
				.printZeroAlways()
				.minimumPrintedDigits(2)
				.appendSeconds()
				.toFormatter();

		MyProfile myProfile = MyProfile.getInstance();

		ImageView star1_1 = findViewById(R.id.track_1_star_1);
		ImageView star1_2 = findViewById(R.id.track_1_star_2);
		ImageView star1_3 = findViewById(R.id.track_1_star_3);
		ImageView star2_1 = findViewById(R.id.track_2_star_1);
		ImageView star2_2 = findViewById(R.id.track_2_star_2);
		ImageView star2_3 = findViewById(R.id.track_2_star_3);
		ImageView star3_1 = findViewById(R.id.track_3_star_1);
		ImageView star3_2 = findViewById(R.id.track_3_star_2);
		ImageView star3_3 = findViewById(R.id.track_3_star_3);
		ImageView star4_1 = findViewById(R.id.track_4_star_1);
		ImageView star4_2 = findViewById(R.id.track_4_star_2);
		ImageView star4_3 = findViewById(R.id.track_4_star_3);

		ImageView medal1 = findViewById(R.id.track_1_medal);
		ImageView medal2 = findViewById(R.id.track_2_medal);
		ImageView medal3 = findViewById(R.id.track_3_medal);
		ImageView medal4 = findViewById(R.id.track_4_medal);
		TextView time1 = findViewById(R.id.track_1_time);
		TextView time2 = findViewById(R.id.track_2_time);
		TextView time3 = findViewById(R.id.track_3_time);
		TextView time4 = findViewById(R.id.track_4_time);

		Integer bestPositionTrack1 = myProfile.getBestPosition(TerrainBuilder.ISLAND_1);
		Integer bestPositionTrack2 = myProfile.getBestPosition(TerrainBuilder.ISLAND_2);
		Integer bestPositionTrack3 = myProfile.getBestPosition(TerrainBuilder.ISLAND_3);
		Integer bestPositionTrack4 = myProfile.getBestPosition(TerrainBuilder.ISLAND_4);

		// These values go straight into a Joda Duration, so they are read as milliseconds; null
		// means the track has no recorded time.
		Long bestTimeTrack1 = myProfile.getBestTime(TerrainBuilder.ISLAND_1);
		Long bestTimeTrack2 = myProfile.getBestTime(TerrainBuilder.ISLAND_2);
		Long bestTimeTrack3 = myProfile.getBestTime(TerrainBuilder.ISLAND_3);
		Long bestTimeTrack4 = myProfile.getBestTime(TerrainBuilder.ISLAND_4);

		// Best times print as RaceResultActivity prints a race time; a track with no record keeps
		// the text of the layout.
		if(bestTimeTrack1 != null)
			time1.setText(fmt.print(new Period(new Duration(bestTimeTrack1))) + "'");
		if(bestTimeTrack2 != null)
			time2.setText(fmt.print(new Period(new Duration(bestTimeTrack2))) + "'");
		if(bestTimeTrack3 != null)
			time3.setText(fmt.print(new Period(new Duration(bestTimeTrack3))) + "'");
		if(bestTimeTrack4 != null)
			time4.setText(fmt.print(new Period(new Duration(bestTimeTrack4))) + "'");

		// Null or a position worse than third earns nothing: all three stars are emptied and the
		// medal is hidden while keeping its space in the layout.
		if(bestPositionTrack1 == null || bestPositionTrack1 > 3) {
			star1_1.setImageResource(R.drawable.no_star);
			star1_2.setImageResource(R.drawable.no_star);
			star1_3.setImageResource(R.drawable.no_star);
			medal1.setVisibility(View.INVISIBLE);
		} else {
			// Medal and stars are built up one place at a time: third place gives one star and
			// bronze, and each better place adds a star and upgrades the medal. For position 2 the
			// test against 2 fails, so the second star and silver are set, then the test against 1
			// holds and the third star is emptied.
			medal1.setVisibility(View.VISIBLE);
			star1_1.setImageResource(R.drawable.star);
			medal1.setImageResource(R.drawable.medal_bronze);
			if(bestPositionTrack1 > 2) {
				star1_2.setImageResource(R.drawable.no_star);
			} else {
				star1_2.setImageResource(R.drawable.star);
				medal1.setImageResource(R.drawable.medal_silver);
				if(bestPositionTrack1 > 1) {
					star1_3.setImageResource(R.drawable.no_star);
				} else {
					star1_3.setImageResource(R.drawable.star);
					medal1.setImageResource(R.drawable.medal_gold);
				}
			}
		}

		// Same rules as track 1, with the medal set before the stars; that order does not change
		// the result.
		if(bestPositionTrack2 == null || bestPositionTrack2 > 3) {
			medal2.setVisibility(View.INVISIBLE);
			star2_1.setImageResource(R.drawable.no_star);
			star2_2.setImageResource(R.drawable.no_star);
			star2_3.setImageResource(R.drawable.no_star);
		} else {
			medal2.setVisibility(View.VISIBLE);
			medal2.setImageResource(R.drawable.medal_bronze);
			star2_1.setImageResource(R.drawable.star);
			if(bestPositionTrack2 > 2) {
				star2_2.setImageResource(R.drawable.no_star);
			} else {
				star2_2.setImageResource(R.drawable.star);
				medal2.setImageResource(R.drawable.medal_silver);
				if(bestPositionTrack2 > 1) {
					star2_3.setImageResource(R.drawable.no_star);
				} else {
					star2_3.setImageResource(R.drawable.star);
					medal2.setImageResource(R.drawable.medal_gold);
				}
			}
		}

		if(bestPositionTrack3 == null || bestPositionTrack3 > 3) {
			medal3.setVisibility(View.INVISIBLE);
			star3_1.setImageResource(R.drawable.no_star);
			star3_2.setImageResource(R.drawable.no_star);
			star3_3.setImageResource(R.drawable.no_star);
		} else {
			medal3.setVisibility(View.VISIBLE);
			medal3.setImageResource(R.drawable.medal_bronze);
			star3_1.setImageResource(R.drawable.star);
			if(bestPositionTrack3 > 2) {
				star3_2.setImageResource(R.drawable.no_star);
			} else {
				star3_2.setImageResource(R.drawable.star);
				medal3.setImageResource(R.drawable.medal_silver);
				if(bestPositionTrack3 > 1) {
					star3_3.setImageResource(R.drawable.no_star);
				} else {
					star3_3.setImageResource(R.drawable.star);
					medal3.setImageResource(R.drawable.medal_gold);
				}
			}
		}

		if(bestPositionTrack4 == null || bestPositionTrack4 > 3) {
			medal4.setVisibility(View.INVISIBLE);
			star4_1.setImageResource(R.drawable.no_star);
			star4_2.setImageResource(R.drawable.no_star);
			star4_3.setImageResource(R.drawable.no_star);
		} else {
			medal4.setVisibility(View.VISIBLE);
			medal4.setImageResource(R.drawable.medal_bronze);
			star4_1.setImageResource(R.drawable.star);
			if(bestPositionTrack4 > 2) {
				star4_2.setImageResource(R.drawable.no_star);
			} else {
				star4_2.setImageResource(R.drawable.star);
				medal4.setImageResource(R.drawable.medal_silver);
				if(bestPositionTrack4 > 1) {
					star4_3.setImageResource(R.drawable.no_star);
				} else {
					star4_3.setImageResource(R.drawable.star);
					medal4.setImageResource(R.drawable.medal_gold);
				}
			}
		}
	}

	/**
	 * Overloads the framework startActivity with a target class and a track name; the inner call
	 * with an Intent resolves to Activity.startActivity. The track name travels under the "track"
	 * extra key, which the receiving activity has to use to find it. CLEAR_TOP removes activities
	 * above an existing instance of the target, and finish closes this chooser so it is not left
	 * in the back stack.
	 */
	private void startActivity(Class<? extends Activity> activityClass, String track) {
		Intent intent = new Intent(getApplicationContext(), activityClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("track", track);
		startActivity(intent);
		finish();
	}
}
