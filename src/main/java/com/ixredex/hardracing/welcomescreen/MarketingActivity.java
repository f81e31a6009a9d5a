/*
 * Shows a promotional image; tapping it opens WelcomeActivity and closes this screen, so it is not
 * left in the back stack.
 */
package com.ixredex.hardracing.welcomescreen;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixredex.hardracing.R;

public class MarketingActivity extends Activity {

	private ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_market);
		image = findViewById(R.id.marketImage);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(WelcomeActivity.class);
			}
		});
	}

	/**
	 * The inner startActivity call takes an Intent, so it resolves to the framework method rather
	 * than back to this overload.
	 */
	private void startActivity(Class<? extends Activity> activityClass) {
		Intent intent = new Intent(getApplicationContext(), activityClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		finish();
	}
}
