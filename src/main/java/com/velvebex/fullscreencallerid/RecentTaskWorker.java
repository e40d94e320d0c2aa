package com.velvebex.fullscreencallerid;

import android.app.ActivityManager;

public class RecentTaskWorker implements Runnable{

    public RecentTaskWorker(final Prefence_manager manager,
                            final ActivityManager am,
                            final ActivityManager.RecentTaskInfo taskInfo)
    {

    }

    @Override
    public void run()
    {
    }
}
