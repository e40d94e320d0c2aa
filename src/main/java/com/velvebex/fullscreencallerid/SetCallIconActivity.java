/*
 * Builds one row for each theme number from 1 to 10, finding its two images by name, and saves the
 * tapped number under THEME_NO with a toast.
 */
package com.velvebex.fullscreencallerid;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows the ten call-button themes, each its answer and end art; picking one saves its number as
 * THEME_NO, which IncomingcallActivity reads.
 */
public class SetCallIconActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setcallicon);
		LinearLayout themeList = (LinearLayout) findViewById(R.id.theme_list);
		for (int n = 1; n <= 10; n++) {
			// A final copy gives each click listener its own number rather than the loop variable.
			final int themeNo = n;
			// Inflated with the list as parent for its layout params but not attached; addView
			// attaches it. The art is then found by prefix plus number, and getIdentifier returns
			// 0 when no such mipmap exists.
			View row = getLayoutInflater().inflate(R.layout.theme_row, themeList, false);
			((TextView) row.findViewById(R.id.theme_label)).setText("Theme " + n);
			((ImageView) row.findViewById(R.id.theme_call)).setImageResource(getResources()
					.getIdentifier(CallerIdApplication.themeCallPrefix + n, "mipmap", getPackageName()));
			((ImageView) row.findViewById(R.id.theme_end)).setImageResource(getResources()
					.getIdentifier(CallerIdApplication.themeEndPrefix + n, "mipmap", getPackageName()));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Saved at once on tap; there is no confirmation step.
					PreferenceHelper.saveInt("THEME_NO", themeNo, SetCallIconActivity.this);
					Toast.makeText(getApplicationContext(), "Theme " + themeNo + " selected", Toast.LENGTH_SHORT).show();
				}
			});
			themeList.addView(row);
		}
	}
}
