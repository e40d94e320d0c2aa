/*
 * While started, listens for new outgoing-call broadcasts and opens the Outgoing screen for each
 * one. The dialled number is passed through the static AppConstants.outgoingNumber rather than the
 * activity intent. The receiver is registered in onStartCommand and unregistered in onDestroy.
 */
package com.velvebex.fullscreencallerid;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class OutgoingCallService extends Service {

    private final BroadcastReceiver callReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

            Log.d("outgoing call", intent.toString() + ", to:" + number);

            // Stored before startActivity so Outgoing can read it in onCreate.
            AppConstants.outgoingNumber = number;

            Intent outgoingScreen = new Intent(context, Outgoing.class);
            outgoingScreen.putExtras(intent);
            // Needed because the activity is started from a service, which has no task of its own.
            outgoingScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(outgoingScreen);
        }
    };

    /**
     * Registers callReceiver for the outgoing-call action and returns the superclass's start mode.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try
        {
            final int superReturn = super.onStartCommand(intent, flags, startId);
            IntentFilter filter = new IntentFilter(Intent.ACTION_NEW_OUTGOING_CALL);
            registerReceiver(callReceiver, filter);
            return superReturn;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return startId;
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; the service only works when started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(callReceiver);
    }

}
