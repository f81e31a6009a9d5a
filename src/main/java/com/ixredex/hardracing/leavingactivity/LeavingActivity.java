package com.ixredex.hardracing.leavingactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.ixredex.hardracing.R;

/**
 * Shows a single image as the game closes, and tapping it finishes this screen, which ends the
 * game.
 */
public class LeavingActivity extends Activity {

	private ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leaving);
		image = findViewById(R.id.leavingImage);
		image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}
}
