/*
 * Runs a full-screen outgoing-call screen that shows over the lock screen and turns the display
 * on. onCreate picks a background image from the IMAGE_PATH preference, shows
 * AppConstants.outgoingNumber, looks up a contact name for it, and wires the end, speaker, keypad
 * and contact-pick buttons. The handler is created before runTimeoutTask is called. onDestroy
 * removes timeoutTask from that handler and re-enables the keyguard that onCreate disabled.
 */
package com.velvebex.fullscreencallerid;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Full-screen outgoing-call screen. The dialled number arrives through AppConstants.outgoingNumber,
 * set by OutgoingCallService before launch.
 */
public class Outgoing extends AppCompatActivity {

	/**
	 * Stays null until onCreate assigns it, so cancelTimeout must not run earlier.
	 */
	Handler handler;
	private Context context;

	private TextView nameView,numberView;
	int screenWidth;
	private String pendingName;
	int screenHeight; private ImageView endButton;
	private ImageView photoView;
	private KeyguardManager.KeyguardLock keyguardLock;
	/**
	 * Records what toggleSpeaker last set; the value is not read back from AudioManager.
	 */
	boolean speakerOn = false;

	String imagePath;
	/**
	 * Built with this activity at field initialisation; runTimeoutTask runs it directly and
	 * cancelTimeout removes it from the handler.
	 */
	Runnable timeoutTask = new OutgoingDelayTask(this);

	protected int timeoutMs = 30000;
	ContactDbHelper lookup = new ContactDbHelper(this);

	/**
	 * Queries contacts with the text shown in numberView; the phoneNumber argument is not read. A
	 * match shows the first alphabetical name. No match sets contactName to "Unknown" and leaves
	 * the name view as it is.
	 */
	private void loadContactName(String phoneNumber) {
		Uri lookupUri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(numberView.getText().toString()));
		String[] mPhoneProjection = { ContactsContract.PhoneLookup.DISPLAY_NAME,ContactsContract.PhoneLookup._ID };
		Cursor cur = getContentResolver().query(lookupUri,
				mPhoneProjection, null, null,
				ContactsContract.PhoneLookup.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
		if (cur != null) {
			if (cur.moveToFirst()) {
				contactName = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
				contactId = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
				nameView.setText(contactName);
			}
			else{
				contactName ="Unknown";
			}

			cur.close();
		}
	}

	static String contactId;
	static String contactName;
	int defaultDelay = 100;
	int pickRequestCode = 1;
	/**
	 * The chosen contact comes back through onActivityResult, matched on pickRequestCode.
	 */
	protected void pickContact() {
		Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
		startActivityForResult(intent, pickRequestCode);
	}

	/**
	 * Switches the audio mode to in-call and flips the speaker. For example, from off it sets
	 * speakerphone on, stores true and marks the button selected; the next tap reverses all three.
	 */
	protected void toggleSpeaker() {
		AudioManager audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setMode(AudioManager.MODE_IN_CALL);
		boolean enable = !speakerOn;
		audioManager.setSpeakerphoneOn(enable);
		speakerOn = enable;
		findViewById(R.id.img_speaker).setSelected(speakerOn);
	}

	/**
	 * Uses the same reflective getITelephony and endCall route as the incoming screen; the screen
	 * finishes whether or not the call ends.
	 */
	protected void endCall() {
		try {
			TelephonyManager tm;
			tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			Method m = Class.forName(tm.getClass().getName()).getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			Object telephonyService = m.invoke(tm); // Get the internal ITelephony object
			m = Class.forName(telephonyService.getClass().getName()).getDeclaredMethod("endCall"); // Get "endCall()" method
			m.invoke(telephonyService); // A call to "public boolean endCall()" of ITelephony
			finish();
		}catch (Exception e){
			finish();
		}
	}

	/**
	 * Runs the task immediately on the calling thread, not through the handler.
	 */
	void runTimeoutTask() {
		timeoutTask.run();
	}

	void cancelTimeout(){
		handler.removeCallbacks(timeoutTask);
	}

	/**
	 * Cancelled or failed picks are ignored. A successful contact pick replaces the name view with
	 * the chosen contact's display name.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == pickRequestCode) {
			Cursor cursor = managedQuery(intent.getData(), null, null, null, null);
			if (cursor.moveToFirst()) {
				nameView.setText(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
			}
		}
	}

	@Override
	public void onBackPressed() {
		// back is ignored while the call screen is shown
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.outgoing);
		DisplayMetrics metrics = new DisplayMetrics();
		imagePath = PreferenceHelper.getString("IMAGE_PATH", this);

		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// These flags let the screen appear over the lock screen, dismiss the keyguard, wake the
		// display and keep it on during the call.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService( Context.TELEPHONY_SERVICE );
		try {
			Class c = Class.forName(telephonyManager.getClass().getName());
			Method m = c.getDeclaredMethod("getITelephony");
			m.setAccessible(true);

		} catch (Exception e) {
			e.printStackTrace();
		}

		context = this;

		// Re-enabled in onDestroy, so the lock screen comes back once the call screen is gone.
		keyguardLock = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("MyKeyguardLock");
		keyguardLock.disableKeyguard();
		// finish does not return from onCreate, so the views below are still set up after an EXIT
		// request.
		if (getIntent().getBooleanExtra("EXIT", false)) {
			finish();
			finish();
		}
		photoView = (ImageView) findViewById(R.id.img_full);
		// When no file exists at the path, the primary colour is used as the background instead.
		final File file = new File(imagePath);
		if (file.exists())
		{
			Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
			photoView.setImageBitmap(myBitmap);


		}else{
			photoView.setBackgroundResource(R.color.colorPrimary);
		}

		numberView = (TextView) findViewById(R.id.callernumber);

		// The number is displayed before the prefix stripping below, so the screen keeps the
		// dialled form.
		numberView.setText(AppConstants.outgoingNumber);
		nameView = (TextView) findViewById(R.id.callername);
		loadContactName(pendingName);

		// For example "+919876543210" becomes "9876543210", and "09876543210" becomes
		// "9876543210".
		if (AppConstants.outgoingNumber != null) {
			try{
				if (AppConstants.outgoingNumber.startsWith("0")) {
					AppConstants.outgoingNumber = AppConstants.outgoingNumber.substring(1);
				}
				if (AppConstants.outgoingNumber.startsWith("+91")) {
					AppConstants.outgoingNumber = AppConstants.outgoingNumber.substring(3);
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		// Has to exist before runTimeoutTask and before onDestroy calls cancelTimeout, which uses
		// it.
		handler = new Handler();
		runTimeoutTask();

		endButton = (ImageView) findViewById(R.id.img_end);

		endButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				endCall();
			}
		});

		speakerOn = false;
		findViewById(R.id.img_speaker).setSelected(false);
		findViewById(R.id.img_speaker).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSpeaker();
			}
		});
		// Opens the dialler as a new task on top of this screen.
		findViewById(R.id.img_keypad).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), DialerActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
			}
		});

		findViewById(R.id.img_contact).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickContact();
			}
		});


	}

	@Override
	public void onDestroy(){
		cancelTimeout();
		keyguardLock.reenableKeyguard();
		super.onDestroy();
	}




}
