/*
 * Runnable that brings a recent task to the foreground by its id when run, so the switch can be
 * posted to a handler or thread.
 */
package com.velvebex.fullscreencallerid;

import android.app.ActivityManager;

public class RecentTaskWorker implements Runnable{

    private final ActivityManager am;
    private final ActivityManager.RecentTaskInfo taskInfo;

    public RecentTaskWorker(final Prefence_manager manager,
                            final ActivityManager am,
                            final ActivityManager.RecentTaskInfo taskInfo)
    {
        this.am = am;
        this.taskInfo = taskInfo;
    }

    @Override
    public void run()
    {
        // Flag 0 requests no extra move options; the call needs the REORDER_TASKS permission.
        am.moveTaskToFront(taskInfo.id, 0);
    }
}
