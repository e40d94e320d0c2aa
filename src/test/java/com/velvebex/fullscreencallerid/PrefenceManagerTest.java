package com.velvebex.fullscreencallerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PrefenceManagerTest {

    @Test
    public void stickyServiceHandsTheNewestRecentTaskToTheWorker() {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.id = 7;
        task.baseIntent = new Intent().setComponent(new ComponentName("com.example.other", "com.example.other.Main"));
        shadowOf(am).setRecentTasks(Collections.singletonList(task));

        Prefence_manager service = Robolectric.buildService(Prefence_manager.class).create().get();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RecentTask")) {
            logged |= item.msg.equals("com.example.other");
        }
        assertTrue(logged);
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(), 0, 1));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
    }
}
