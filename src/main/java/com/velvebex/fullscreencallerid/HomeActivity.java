/*
 * Restores the caller-ID switch from the SERVICE_ONOFF preference and, on each change, saves the
 * new state and starts or stops OutgoingCallService and Prefence_manager together. Two buttons
 * open SetPhotoActivity and SetCallIconActivity.
 */
package com.velvebex.fullscreencallerid;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;

/**
 * The launcher: turns the caller ID on and off and leads to the photo and theme screens.
 */
public class HomeActivity extends AppCompatActivity {

	CompoundButton serviceSwitch;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		serviceSwitch = (CompoundButton) findViewById(R.id.service_switch);
		// Set before the listener is attached, so restoring the saved state neither starts nor
		// stops any service.
		serviceSwitch.setChecked(PreferenceHelper.getBoolean("SERVICE_ONOFF", this));
		serviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton button, boolean on) {
				PreferenceHelper.saveBoolean("SERVICE_ONOFF", on, HomeActivity.this);
				Intent outgoingService = new Intent(HomeActivity.this, OutgoingCallService.class);
				Intent stickyService = new Intent(HomeActivity.this, Prefence_manager.class);
				// Both services follow the switch as a pair, each started or stopped in the same
				// order.
				if (on) {
					startService(outgoingService);
					startService(stickyService);
				} else {
					stopService(outgoingService);
					stopService(stickyService);
				}
			}
		});
		findViewById(R.id.btn_setphoto).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, SetPhotoActivity.class));
			}
		});
		findViewById(R.id.btn_settheme).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HomeActivity.this, SetCallIconActivity.class));
			}
		});
	}
}
