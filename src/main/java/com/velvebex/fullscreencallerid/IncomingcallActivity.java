/*
 * Shows a full-screen incoming-call screen over the lock screen, started by
 * PhoneStateBroadcastReceiver with the ringing broadcast's extras. onCreate trims the caller's
 * number to its last ten characters and looks it up in ContactDbHelper, so a saved record's image
 * path can replace the default one from preferences. It then applies one of ten button themes and
 * wires the answer and reject buttons to answerCall and rejectCall. The static callActive and
 * activeInstance fields let the receiver finish this screen when the phone goes idle or off-hook,
 * and the private CallStateListener finishes it on those states too. onDestroy undoes what
 * onCreate set up: the polling runnable, the disabled keyguard and the registered listener.
 */
package com.velvebex.fullscreencallerid;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;

public class IncomingcallActivity  extends AppCompatActivity implements Animation.AnimationListener {

    private static final String DEFAULT_TAG = null;
    /**
     * Set to true in onCreate; PhoneStateBroadcastReceiver checks it before it calls finish on
     * activeInstance.
     */
    static Boolean callActive = false;
    /**
     * Assigned in onCreate so code outside this activity can finish the live incoming screen.
     */
    public static Activity activeInstance;
    public static boolean isActive;
    protected int timeoutMs = 30000;
    public Context context;
    CallStateListener callStateListener;
    private KeyguardManager.KeyguardLock keyguardLock;
    public static TelephonyManager telephonyManager;
    CallerInfo callerInfo;
    ImageView answerButton;
    ImageView rejectButton;
    PackageManager packageManager;
    ImageView photoView;
    /**
     * Built with this activity as its context at field initialisation, before onCreate runs; used
     * once to find a saved record by the trimmed number.
     */
    ContactDbHelper lookup = new ContactDbHelper(this);
    String normalizedNumber;
    double delaySeconds = 7;
    private Handler handler = new Handler();
    /**
     * Static and also the source of the text that loadContactName queries, so it must be set
     * before that lookup runs.
     */
    public static TextView phoneNumberView;
    /**
     * Filled from the incoming_number extra and kept untrimmed until after the contact lookup,
     * when a leading "0" and "+91" are stripped.
     */
    public static String incomingNumber;
    static String contactNumber;
    TextView contactNameView;
    static String contactId;
    static String contactName;
    Bitmap photo = null;
    String imagePath;
    /**
     * Polls every 100 ms by reposting itself before the check, so the loop keeps running until
     * onDestroy removes it. It only sends the headset-hook release and closes the screen once
     * delaySeconds exceeds 7.0.
     */
    private Runnable hangUpChecker = new Runnable() {
        public void run() {
            handler.postDelayed(this, 100);
            if (delaySeconds > 7.0) {
                Intent buttonUp = new Intent(Intent.ACTION_MEDIA_BUTTON);
                buttonUp.putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
                sendOrderedBroadcast(buttonUp, "android.permission.CALL_PRIVILEGED");
                finish();
            }
        }

    };
    /**
     * Ends the current call by reflectively calling the non-public getITelephony on
     * TelephonyManager and then endCall on the object it returns. The screen finishes whether or
     * not this works; any exception, such as a missing method or a null result, is logged and
     * swallowed.
     */
    private void  rejectCall() {
        try {
            Class<?> telephonyClass;
            Method telephonyEndCall;
            Object telephonyObject;
            TelephonyManager telephonyService = (TelephonyManager) getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> telephonyManagerClass = Class.forName(telephonyService
                    .getClass().getName());
            Method  getITelephonyMethod = telephonyManagerClass
                    .getDeclaredMethod("getITelephony");
            // getITelephony is not public, so it has to be made accessible before invoke.
            getITelephonyMethod.setAccessible(true);
            telephonyObject = getITelephonyMethod.invoke(telephonyService);
            // endCall is resolved on the runtime class of the returned object, since only that
            // object is available here.
            telephonyClass = Class.forName(telephonyObject.getClass().getName());
            telephonyEndCall = telephonyClass.getDeclaredMethod("endCall");
            telephonyEndCall.invoke(telephonyObject);
            finish();

        } catch (Exception ex) { // Many things can go wrong with reflection calls
            ex.printStackTrace();
            finish();

            Log.e("Error", "FATAL ERROR: could not connect to telephony subsystem");
            Log.e("Error", "Exception object: "+ex);
        }
    }
    /**
     * Queries the PhoneLookup filter URI with the text shown in phoneNumberView, not with the
     * phoneNumber argument. A match stores the first row's name and id in the statics and shows
     * the name. With no row, contactName becomes "Unknown Caller" but the name view is left
     * unchanged. A null cursor leaves everything as it was.
     */
    private void loadContactName(String phoneNumber) {
        Uri lookupUri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumberView.getText().toString()));
        String[] mPhoneProjection = { ContactsContract.PhoneLookup.DISPLAY_NAME,ContactsContract.PhoneLookup._ID };
        Cursor cur = getContentResolver().query(lookupUri,
                mPhoneProjection, null, null,
                ContactsContract.PhoneLookup.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        if (cur != null) {
            if (cur.moveToFirst()) {
                contactName = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
                contactId  = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
                contactNameView.setText(contactName);
            }
            else{
                contactName ="Unknown Caller";
            }
            cur.close();
        }
    }
    /**
     * Gives a pressed look by tinting the view's background with translucent black on touch down
     * and clearing the tint on touch up. Returning false lets the event carry on, so the click
     * listener set later still fires.
     */
    public static void buttonEffect( View button){
        button.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.getBackground().setColorFilter(Color.parseColor("#4D000000"), PorterDuff.Mode.SRC_ATOP);
                        v.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        v.getBackground().clearColorFilter();
                        v.invalidate();
                        break;
                    }
                }
                return false;
            }
        });
    }
    /**
     * Runs the shell command "input keyevent" with the headset-hook key code on a background
     * thread. Only if exec throws IOException does it fall back to ordered media-button broadcasts
     * and finish. When exec succeeds the screen stays open until the off-hook state finishes it.
     */
    private void answerCall() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    Runtime.getRuntime().exec(
                            "input keyevent "
                                    + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK));

                } catch (IOException e) {
                    // Runtime.exec(String) had an I/O problem, try to fall back
                    String enforcedPerm = "android.permission.CALL_PRIVILEGED";
                    Intent btnDown = new Intent(Intent.ACTION_MEDIA_BUTTON)
                            .putExtra(
                                    Intent.EXTRA_KEY_EVENT,
                                    new KeyEvent(KeyEvent.ACTION_DOWN,
                                            KeyEvent.KEYCODE_HEADSETHOOK));
                    Intent btnUp = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(
                            Intent.EXTRA_KEY_EVENT,
                            new KeyEvent(KeyEvent.ACTION_UP,
                                    KeyEvent.KEYCODE_HEADSETHOOK));

                    // The down event is sent before the up event so receivers see one complete key
                    // press.
                    getApplicationContext().sendOrderedBroadcast(btnDown,
                            enforcedPerm);
                    getApplicationContext().sendOrderedBroadcast(btnUp, enforcedPerm);
                    finish();
                }
            }
        }).start();
    }
    /**
     * All three AnimationListener callbacks do nothing.
     */
    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
    String lookupNumber;
    String lookupImage;
    int themeNo;
    /**
     * Everything after setContentView runs in one try block. An exception part-way through only
     * logs it and keeps whatever setup was already done. For example, a launch without
     * incoming_number leaves incomingNumber null, and the length check then throws before the
     * listener or keyguard lock is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the framework rejects
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_incomingcall);
        try {
            incomingNumber = getIntent().getStringExtra("incoming_number");
            callStateListener = new CallStateListener();

            // Keeps the last ten characters so country prefixes do not break the lookup:
            // "+919876543210" (13 characters) gives substring(3) = "9876543210", while
            // "9876543210" is kept whole.
            if (incomingNumber.length()<=10){
                normalizedNumber = incomingNumber;
            }
            else{
                normalizedNumber = incomingNumber.substring(incomingNumber.length()-10);
            }
            // This placeholder object is replaced on the next line by the lookup result, which may
            // be null.
            callerInfo = new CallerInfo(timeoutMs,normalizedNumber, normalizedNumber, normalizedNumber);
            // With no saved record, lookupNumber stays null and the comparison below falls back to
            // the default image path.
            callerInfo = lookup.findByPhone(normalizedNumber);
            if (callerInfo != null){
                lookupNumber = callerInfo.getPhoneNumber();
                lookupImage = callerInfo.getImagePath();
            }

            activeInstance = this;
            context = this;
            telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // Registered here and unregistered with LISTEN_NONE in onDestroy, paired with the
            // keyguard lock.
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            // Lets the screen show without unlocking; reenableKeyguard in onDestroy restores the
            // lock screen.
            keyguardLock = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("MyKeyguardLock");
            keyguardLock.disableKeyguard();
            imagePath= PreferenceHelper.getString("IMAGE_PATH", this);
            themeNo = PreferenceHelper.getInt("THEME_NO", this);
            // The saved image is used only when the record's number equals the trimmed incoming
            // number. The theme comes from the same preference in both branches, so it is never
            // chosen per contact.
            if(normalizedNumber.equals(lookupNumber)) {
                imagePath = lookupImage;
                themeNo = PreferenceHelper.getInt("THEME_NO", this);

            }else{
                imagePath =PreferenceHelper.getString("IMAGE_PATH", this);
                themeNo =PreferenceHelper.getInt("THEME_NO", this);

            }
            // Removing before posting means a repeated onCreate never queues the self-reposting
            // poll twice.
            handler.removeCallbacks(hangUpChecker);
            handler.postDelayed(hangUpChecker, 100);
            // An EXIT extra closes the screen at once, but finish does not stop this method, so
            // the rest of setup still runs.
            if (getIntent().getBooleanExtra("EXIT", false)) {
                finish();
                finish();
            }

            callActive = true;
            // Null when the intent has no extras; the next line then throws and the outer catch
            // skips the remaining setup.
            Bundle b = getIntent().getExtras();
            contactNumber = b.getString("number");
            packageManager = this.getPackageManager();

            photoView = (ImageView) findViewById(R.id.Image_Photo);

            // A null imagePath makes the File constructor throw, which the outer catch turns into
            // an aborted setup. A path to a missing file just leaves the layout's default image.
            final File file = new File(imagePath);

            if (file.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                photoView.setImageBitmap(myBitmap);

            }

            phoneNumberView = (TextView) findViewById(R.id.phon_num);
            phoneNumberView.setText(incomingNumber);
            contactNameView = (TextView) findViewById(R.id.cont_name);



            // An intent carrying a "number" extra closes this screen about 10 ms after launch.
            if (getIntent().hasExtra("number")) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 10);
            }
            answerButton = (ImageView) findViewById(R.id.answer);
            buttonEffect(answerButton);
            rejectButton = (ImageView) findViewById(R.id.reject);
            buttonEffect( rejectButton);

            // Values 1 to 10 pick the matching call and end icons; any other value, including a
            // missing preference, keeps the layout's own backgrounds.
            if (themeNo == 1) {
                answerButton.setBackgroundResource(R.mipmap.theme_call_1);
                rejectButton.setBackgroundResource(R.mipmap.theme_end_1);
            }
            if (themeNo == 2) {
                answerButton.setBackgroundResource(R.mipmap.theme_call_2);
                rejectButton.setBackgroundResource(R.mipmap.theme_end_2);
            }
            if (themeNo == 3) {
                answerButton.setBackgroundResource(R.mipmap.theme_call_3);
                rejectButton.setBackgroundResource(R.mipmap.theme_end_3);
            }
            if (themeNo == 4) {
                answerButton.setBackgroundResource(R.mipmap.theme_call_4);
                rejectButton.setBackgroundResource(R.mipmap.theme_end_4);
            }
            if (themeNo == 5) {
                answerButton.setBackgroundResource(R.mipmap.theme_call_5);
                rejectButton.setBackgroundResource(R.mipmap.theme_end_5);
            }
            if (themeNo == 6) {
                answerButton.setBackgroundResource(R.mipmap.theme_call_6);
                rejectButton.setBackgroundResource(R.mipmap.theme_end_6);
            }
            if (themeNo == 7) {
                answerButton.setBackgroundResource(R.mipmap.theme_call_7);
                rejectButton.setBackgroundResource(R.mipmap.theme_end_7);
            }
            if (themeNo == 8) {
                answerButton.setBackgroundResource(R.mipmap.theme_call_8);
                rejectButton.setBackgroundResource(R.mipmap.theme_end_8);
            }
            if (themeNo == 9) {
                answerButton.setBackgroundResource(R.mipmap.theme_call_9);
                rejectButton.setBackgroundResource(R.mipmap.theme_end_9);
            }
            if (themeNo == 10) {
                answerButton.setBackgroundResource(R.mipmap.theme_call_10);
                rejectButton.setBackgroundResource(R.mipmap.theme_end_10);
            }
            answerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    answerCall();

                }
            });

            rejectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    rejectCall();

                }
            });
            // The argument is not read; the lookup uses phoneNumberView, which was set above.
            loadContactName(incomingNumber);
            // Stripping happens after the lookup and display, so only the static value changes.
            // "09876543210" loses the "0", and "+919876543210" loses "+91"; both become
            // "9876543210".
            if (incomingNumber != null) {
                if (incomingNumber.startsWith("0")) {
                    incomingNumber = incomingNumber.substring(1);
                }
                if (incomingNumber.startsWith("+91")) {
                    incomingNumber = incomingNumber.substring(3);
                }
            }
        } catch (Exception e) {
            Log.d("Exception", e.toString());
            e.printStackTrace();

        }


    }

    @Override
    protected void onDestroy() {
        // The checker reposts itself every 100 ms, so it must be removed here or it keeps running
        // after the screen is gone.
        handler.removeCallbacks(hangUpChecker);
        // Set together with the call-state listener in onCreate; a launch with no number sets neither.
        if (keyguardLock != null) {
            keyguardLock.reenableKeyguard();
            telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
        }
        super.onDestroy();
    }

    /**
     * Finishes the screen when the call goes idle or off-hook. On ringing it only attaches the
     * answer and reject actions.
     */
    private class CallStateListener extends PhoneStateListener {
        String label =  "Call outgoing";

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.e("DEBUG", "IDLE");
                    Log.i( label, "OFFHOOK State : " + state );
                    Log.i( label, "OFFHOOK" );
                    finish();
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.e("DEBUG", "OFFHOOK");
                    Log.i( label, "OFFHOOK State : " + state );
                    Log.i( label, "OFFHOOK" );
                    finish();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.e("DEBUG", "RINGING");
                    break;
            }

            // If onCreate stopped before the buttons were found, the null reference throws here
            // and the catch simply returns.
            if ( TelephonyManager.CALL_STATE_RINGING == state) {
                Log.i( label, "RINGING number : " + incomingNumber );
                // a call is coming in
                try{
                    rejectButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            rejectCall();

                        }
                    });
                    Log.i( label, "RINING State : " + state );
                    answerButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            answerCall();
                        }
                    });
                    Log.i( label, "RINING State : " + state );
                }catch (Exception e){
                    return;
                }

            }


        }
    }


}
