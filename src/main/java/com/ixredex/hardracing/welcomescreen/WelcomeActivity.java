/*
 * Main menu: it sets up MyProfile on creation, sends the race button to GarageActivity, and routes
 * both the quit button and the Back key through onBackPressed to LeavingActivity.
 */
package com.ixredex.hardracing.welcomescreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixredex.hardracing.R;
import com.ixredex.hardracing.common.profile.MyProfile;
import com.ixredex.hardracing.garage.GarageActivity;
import com.ixredex.hardracing.leavingactivity.LeavingActivity;

public class WelcomeActivity extends Activity {

	private ImageView race;
	private ImageView quit;
	private ImageView garage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		// The profile is set up on every creation, before any button can lead on to other screens.
		MyProfile.setMyProfile(getApplicationContext());
		race = findViewById(R.id.race);
		quit = findViewById(R.id.quit);
		race.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(GarageActivity.class);
			}
		});
		quit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Unlike the other screens' helpers, this one does not call finish, so the menu is kept when
	 * the garage opens.
	 */
	private void startActivity(Class<? extends Activity> activityClass) {
		Intent intent = new Intent(getApplicationContext(), activityClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Replaces the default Back behaviour without calling super: this screen closes and
	 * LeavingActivity opens.
	 */
	public void onBackPressed() {
		Intent intent = new Intent(getApplicationContext(), LeavingActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		finish();
		startActivity(intent);
	}
}
