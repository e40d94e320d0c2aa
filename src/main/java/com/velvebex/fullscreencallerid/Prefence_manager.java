/*
 * A started service that, when created, asks ActivityManager for up to ten recent tasks and logs
 * the package of the first one. It then hands that task and the ActivityManager to a
 * RecentTaskWorker posted 5 ms later. With an empty list it stops after logging its creation.
 * onStartCommand returns START_STICKY, and binding is not supported.
 */
package com.velvebex.fullscreencallerid;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

public class Prefence_manager extends Service {

    @Override
    public IBinder onBind(Intent arg0)
    {
        return null;
    }
    @Override
    public void onCreate()
    {
        Log.v("StartServiceAtBoot", "StartAtBootService Created");

        ActivityManager am = (ActivityManager) getSystemService(Service.ACTIVITY_SERVICE);
        am.getRunningTasks(1);
        List< ActivityManager.RecentTaskInfo > recentTaskInfos = am.getRecentTasks(10,1);
        // With no recent task there is nothing to bring back. Only the first entry is used.
        if (recentTaskInfos.isEmpty()) {
            return;
        }
        // Only the first entry is passed on; the rest of the list is not used.
        ActivityManager.RecentTaskInfo recentTaskInfo=recentTaskInfos.get(0);


        // A base intent that names no component has no package to log.
        if (recentTaskInfo.baseIntent.getComponent() != null) {
            Log.e("RecentTask", recentTaskInfos.get(0).baseIntent.getComponent().getPackageName());
        }
        // Posted on the creating thread's looper 5 ms after onCreate.
        new Handler().postDelayed(new RecentTaskWorker(this, am, recentTaskInfo), 5);
    }
    @Override
    public void onDestroy()
    {
        Log.v("StartServiceAtBoot", "StartAtBootService Destroyed");
        Log.e("destroy","destroy service");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        Log.v("StartServiceAtBoot", "StartAtBootService -- onStartCommand()");


        // START_STICKY asks the system to recreate the service if its process is killed.
        return START_STICKY;
        }

}
