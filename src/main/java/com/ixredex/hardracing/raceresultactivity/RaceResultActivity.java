/*
 * Shows the outcome of a finished race from the intent's position, time and level extras. It
 * scores the race from the time, the finishing position and whether a best time was beaten,
 * records the result in MyProfile, and credits the score as cash. A banner ad is loaded on each
 * creation. The best time from before the race is kept in the instance state, so a recreated
 * screen judges the record the same way even after setReccord has updated the profile. The leave
 * button returns to the garage.
 */
package com.ixredex.hardracing.raceresultactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixredex.hardracing.R;
import com.ixredex.hardracing.common.profile.MyProfile;
import com.ixredex.hardracing.garage.GarageActivity;

import org.joda.time.Duration;
import org.joda.time.Period;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class RaceResultActivity extends Activity {
    private ImageView position, medalA, medalB, newRecord, end;
    private TextView time, timeScore, newRecordScore,
            positionScore, totalScore, textPosition;
    private MyProfile myProfile;
    /**
     * The level's best time as it stood before this race; null if the level had none.
     */
    private Long bestTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        myProfile = MyProfile.getInstance();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.race_result_activity);

        // The banner request uses default settings and is rebuilt each time the screen is created.
        AdView mAdView = findViewById(R.id.race_result_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        time = findViewById(R.id.time);
        timeScore = findViewById(R.id.time_score);
        position = findViewById(R.id.position);
        textPosition = findViewById(R.id.text_position);
        positionScore = findViewById(R.id.position_score);
        newRecord = findViewById(R.id.new_record);
        newRecordScore = findViewById(R.id.new_record_score);
        totalScore = findViewById(R.id.total_score);
        medalA = findViewById(R.id.medal_a);
        medalB = findViewById(R.id.medal_b);
        end = findViewById(R.id.leave);
        Intent intent = getIntent();
        // Missing extras default to position 6 and 15 minutes, 900000 ms; level has no default and
        // is null when absent.
        int finalPosition = intent.getIntExtra("position", 6);
        Long overallTime = intent.getLongExtra("time", 15 * 60000);
        String level = intent.getStringExtra("level");
        int score = 0;
        // Zero-padded minutes and seconds with milliseconds dropped: 83500 ms prints as 01:23 with
        // an apostrophe added.
        PeriodFormatter fmt = new PeriodFormatterBuilder()
                .printZeroAlways().minimumPrintedDigits(2).appendMinutes()
                .appendSeparator(":")
                .printZeroAlways().minimumPrintedDigits(2).appendSeconds()
                .toFormatter();
        Period period = new Period(new Duration(overallTime));
        time.setText(fmt.print(period)+"'");
        // One point lost per 200 ms from 850, floored at 0: 60000 ms scores 550, and 170000 ms or
        // more scores 0.
        int scoreTime =(int) Math.max(0,850-(overallTime/200));
        timeScore.setText(scoreTime+"");
        score += scoreTime;

        // Places 1 to 3 show a placing image and medals and earn 250, 150 or 50; other places show
        // the text view and earn 0.
        if (finalPosition <= 3) {
            textPosition.setVisibility(View.GONE);
            position.setVisibility(View.VISIBLE);
            medalA.setVisibility(View.VISIBLE);
            medalB.setVisibility(View.VISIBLE);
            if (finalPosition == 1) {
                position.setImageResource(R.drawable.first);
                medalA.setImageResource(R.drawable.medal_gold);
                medalB.setImageResource(R.drawable.medal_gold);
                score+=250;
                positionScore.setText("250");
            } else if (finalPosition == 2) {
                position.setImageResource(R.drawable.second);
                medalA.setImageResource(R.drawable.medal_silver);
                medalB.setImageResource(R.drawable.medal_silver);
                score+=150;
                positionScore.setText("150");
            } else if (finalPosition == 3) {
                position.setImageResource(R.drawable.third);
                medalA.setImageResource(R.drawable.medal_bronze);
                medalB.setImageResource(R.drawable.medal_bronze);
                score+=50;
                positionScore.setText("50");
            }
        } else {
            textPosition.setVisibility(View.VISIBLE);
            position.setVisibility(View.GONE);
            // INVISIBLE keeps the medals' space so the layout does not shift.
            medalA.setVisibility(View.INVISIBLE);
            medalB.setVisibility(View.INVISIBLE);
            positionScore.setText("0");
        }

        // The record check must run before setReccord below, which overwrites the best time. A
        // first finish or a strictly faster time earns 150. A recreated screen (after a rotation,
        // say) checks against the best time that it saved.
        bestTime = savedInstanceState == null ? myProfile.getBestTime(level) : (Long) savedInstanceState.getSerializable("bestTime");
        if( bestTime == null) {
            newRecord.setImageResource(R.drawable.tick);
            newRecordScore.setText("150");
            score+=150;
        }
        else {
            if (overallTime < bestTime) {
                newRecord.setImageResource(R.drawable.tick);
                newRecordScore.setText("150");
                score+=150;
            }
         else {
            newRecord.setImageResource(R.drawable.cross);
            newRecordScore.setText("0");
        }
        }
        // The highest total is 850 plus 250 plus 150, which is 1250.
        totalScore.setText(score+"");
        // Runs on every creation, including recreation; since only improvements are kept,
        // repeating the same result changes nothing.
        myProfile.setReccord(level, finalPosition, overallTime);
        // The whole race score is credited as cash once, when the screen is first made, then the
        // profile is saved.
        if (savedInstanceState == null) {
            myProfile.addCash(score);
            MyProfile.getInstance().save(getApplicationContext());
        }
        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the garage with the same flags the garage uses when it leaves, and
                // this screen is finished.
                final Intent intent = new Intent(getApplicationContext(), GarageActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                finish();
                startActivity(intent);
            }
        });

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pre-race best time, even when null, so a recreated screen does not compare
        // against the time this race just wrote.
        outState.putSerializable("bestTime", bestTime);
    }
}
