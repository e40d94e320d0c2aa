/*
 * Robolectric tests for the Prefence_manager service, run with RecordingActivityManager in place
 * of Robolectric's ActivityManager shadow so that the tasks moved to front can be counted. Each
 * test sets the recent-task list, clears the recorded moves, creates the service and advances the
 * main looper 5 ms so its delayed work runs, then checks what was moved. The second test also
 * checks the RecentTask log entry and the sticky start result.
 */
package com.velvebex.fullscreencallerid;

import static org.junit.Assert.assertArrayEquals;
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
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrefenceManagerTest.RecordingActivityManager.class)
public class PrefenceManagerTest {

    /** Records moveTaskToFront, which Robolectric leaves as a no-op. */
    @Implements(ActivityManager.class)
    public static class RecordingActivityManager extends ShadowActivityManager {
        /**
         * Static, so it outlives each shadow instance and each test; the tests clear it before
         * creating the service they measure, or moves from earlier services would be counted.
         */
        static final List<int[]> movedToFront = new ArrayList<>();

        @Implementation
        protected void moveTaskToFront(int taskId, int flags) {
            // Each entry is {taskId, flags}, compared as a whole with assertArrayEquals.
            movedToFront.add(new int[] {taskId, flags});
        }
    }

    @Test
    public void noRecentTaskOrOneWithoutComponentDoesNotCrashTheService() {
        // This first service is created before any recent task is set, covering the empty-list
        // case; creating it must not throw.
        Robolectric.buildService(Prefence_manager.class).create();
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        // A base intent with no component, the second case named by the test.
        task.baseIntent = new Intent();
        shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                .setRecentTasks(Collections.singletonList(task));
        RecordingActivityManager.movedToFront.clear();
        Robolectric.buildService(Prefence_manager.class).create();
        // idleFor advances the paused main looper's clock by 5 ms and runs work posted within that
        // time; exactly one move must be recorded after the clear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        assertEquals(1, RecordingActivityManager.movedToFront.size());
    }

    @Test
    public void stickyServiceHandsTheNewestRecentTaskToTheWorker() {
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RecentTaskInfo task = new ActivityManager.RecentTaskInfo();
        task.id = 7;
        // Task 7 points at another package, whose name the service is expected to log.
        task.baseIntent = new Intent().setComponent(new ComponentName("com.example.other", "com.example.other.Main"));
        shadowOf(am).setRecentTasks(Collections.singletonList(task));

        RecordingActivityManager.movedToFront.clear();
        Prefence_manager service = Robolectric.buildService(Prefence_manager.class).create().get();
        boolean logged = false;
        // The |= keeps logged true once any RecentTask entry carries the package name; that entry
        // is written during create, before the looper is idled.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RecentTask")) {
            logged |= item.msg.equals("com.example.other");
        }
        assertTrue(logged);
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(), 0, 1));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
        assertEquals(1, RecordingActivityManager.movedToFront.size());
        // The moved task is the one set above, id 7, with flags 0.
        assertArrayEquals(new int[] {7, 0}, RecordingActivityManager.movedToFront.get(0));
    }
}
