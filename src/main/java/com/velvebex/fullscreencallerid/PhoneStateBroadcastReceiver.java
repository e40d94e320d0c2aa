/*
 * Reacts to phone-state broadcasts, but only while the SERVICE_ONOFF preference is on. On ringing
 * it opens IncomingcallActivity with the broadcast's extras after a 500 ms pause. On idle or
 * off-hook it finishes the live incoming screen through IncomingcallActivity.callActive and
 * activeInstance. A missing state extra ends handling, and any exception is logged.
 */
package com.velvebex.fullscreencallerid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

public class PhoneStateBroadcastReceiver extends BroadcastReceiver {
    SharedPreferences dimPrefs;
    static int dimWidth;
    static int dimHeight;
    Context context;
    boolean ringing = false;
    boolean idleHandled = false;
    boolean offhookHandled = false;
    SharedPreferences defaultPrefs;

    @Override
    public void onReceive(final Context ctx, final Intent intent) {
        context = ctx;
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean serviceEnabled = PreferenceHelper.getBoolean("SERVICE_ONOFF",context);
        if (serviceEnabled) {
            try {

                // Reads the screen size saved under the "dim" preferences into the statics, with 0
                // when a key is absent.
                dimPrefs = ctx.getSharedPreferences("dim", Context.MODE_PRIVATE);
                dimWidth = dimPrefs.getInt("width", 0);
                dimHeight = dimPrefs.getInt("height", 0);
                if (intent.getExtras() != null) {

                    String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                    if (state == null){
                        return;
                    } else if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)){
                        ringing = true;

                        idleHandled = false;
                        // The runnable runs on the next pass of the main loop and sleeps 500 ms
                        // before starting the incoming screen.
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                try {

                                    Thread.sleep(500L);

                                    Intent incomingScreen = new Intent(ctx, IncomingcallActivity.class);
                                    // Copies the broadcast's extras, including incoming_number,
                                    // which IncomingcallActivity reads in onCreate.
                                    incomingScreen.putExtras(intent);
                                    incomingScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    context.startActivity(incomingScreen);

                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 0);
                    }else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)){
                        // activeInstance is used only once callActive is true, meaning an incoming
                        // screen has been created.
                        if(IncomingcallActivity.callActive) {
                            IncomingcallActivity.activeInstance.finish();
                        }
                    } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
                        if (IncomingcallActivity.callActive){
                            IncomingcallActivity.activeInstance.finish();
                        }
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
