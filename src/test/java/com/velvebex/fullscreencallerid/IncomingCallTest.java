/*
 * Exercises the ringing screen as reached through a phone-state broadcast under Robolectric. setUp
 * seeds contact Alice, a 60 x 40 default picture saved as IMAGE_PATH and SERVICE_ONOFF on; ring
 * sends a RINGING broadcast, runs the main looper so receivers act, and builds the
 * IncomingcallActivity that was started. Tests cover the shown name, number, picture and theme
 * art, closing on idle or off-hook, what destroying the screen gives back, and the answer and
 * reject buttons.
 */
package com.velvebex.fullscreencallerid;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IncomingCallTest {

    private Application app;
    private File defaultPicture;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestSupport.contacts("Alice", "+91 98765 43210");
        defaultPicture = TestSupport.picture(new File(app.getFilesDir(), "default.jpg"), 60, 40);
        PreferenceHelper.saveString("IMAGE_PATH", defaultPicture.getPath(), app);
        PreferenceHelper.saveBoolean("SERVICE_ONOFF", true, app);
    }

    /**
     * Idling the main looper lets the receivers handle the broadcast before this returns, so a
     * started activity can be read right after.
     */
    private void phoneState(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra("incoming_number", number));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A ringing call through the manifest's receiver; the screen it starts, created as Android would. */
    private IncomingcallActivity ring(String number) {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, number);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(IncomingcallActivity.class.getName(), started.getComponent().getClassName());
        return TestSupport.ringingScreen(started);
    }

    private static Bitmap shown(IncomingcallActivity screen) {
        return ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.Image_Photo)).getDrawable()).getBitmap();
    }

    @Test
    public void ringingCallFromSavedContactShowsItsNameNumberPictureAndTheme() throws Exception {
        // 30 x 50 differs from the 60 x 40 default, so the shown size tells which picture was
        // chosen.
        File own = TestSupport.picture(new File(app.getFilesDir(), "alice.jpg"), 30, 50);
        new ContactDbHelper(app).insertContact(new CallerInfo("Alice", "9876543210", own.getPath()));
        PreferenceHelper.saveInt("THEME_NO", 4, app);

        IncomingcallActivity screen = ring("+919876543210");

        assertEquals("Alice", ((TextView) screen.findViewById(R.id.cont_name)).getText().toString());
        // The number is shown as broadcast, with its country code, not in the trimmed stored form.
        assertEquals("+919876543210", ((TextView) screen.findViewById(R.id.phon_num)).getText().toString());
        assertEquals(30, shown(screen).getWidth());
        assertEquals(50, shown(screen).getHeight());
        assertTrue(TestSupport.showsArt(screen.findViewById(R.id.answer), R.mipmap.theme_call_4));
        assertTrue(TestSupport.showsArt(screen.findViewById(R.id.reject), R.mipmap.theme_end_4));
    }

    @Test
    public void numberWithNoRowShowsTheDefaultPictureAndThemeOne() {
        // No row exists for this number and no THEME_NO is saved, so the default picture and theme
        // 1 art are expected.
        IncomingcallActivity screen = ring("5550001111");

        assertEquals(60, shown(screen).getWidth());
        assertEquals(40, shown(screen).getHeight());
        assertTrue(TestSupport.showsArt(screen.findViewById(R.id.answer), R.mipmap.theme_call_1));
    }

    @Test
    public void receiverOpensNothingWhileCallerIdIsOff() {
        PreferenceHelper.saveBoolean("SERVICE_ONOFF", false, app);
        // With the switch off the ringing broadcast must start no activity at all.
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "9876543210");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void idleBroadcastAndCallStateListenerCloseTheScreen() {
        IncomingcallActivity screen = ring("9876543210");
        phoneState(TelephonyManager.EXTRA_STATE_IDLE, "9876543210");
        assertTrue(screen.isFinishing());

        screen = ring("9876543210");
        // The screen also closes through its own call-state listener when the call goes off-hook.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "9876543210");
        assertTrue(screen.isFinishing());
    }

    @Test
    public void destroyedScreenGivesBackTheLockScreenAndStopsPollingAndListening() {
        IncomingcallActivity screen = ring("9876543210");
        // The keyguard is turned off while the screen is shown and must be turned back on by
        // destroy.
        assertFalse(TestSupport.keyguardEnabled());
        getInstrumentation().callActivityOnDestroy(screen);
        assertTrue(TestSupport.keyguardEnabled());
        // Advancing a second and then finding nothing scheduled shows no repeating task survives
        // the destroy.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        // After destroy an idle call state must no longer finish the screen, so the listener was
        // removed.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_IDLE, "9876543210");
        assertFalse(screen.isFinishing());
    }

    @Test
    public void answerSendsTheHeadsetHookAndRejectEndsTheCall() throws Exception {
        IncomingcallActivity screen = ring("9876543210");
        screen.findViewById(R.id.answer).performClick();
        // Polls up to 100 times every 50 ms, about five seconds, since the screen may finish after
        // the click returns.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(50);
        }
        assertTrue(screen.isFinishing());
        int hooks = 0;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_BUTTON.equals(sent.getAction())) {
                hooks++;
            }
        }
        // Exactly two ACTION_MEDIA_BUTTON broadcasts are expected, counting only that action among
        // everything the app sent.
        assertEquals(2, hooks);

        screen = ring("9876543210");
        // Reject must finish the screen at once, without any polling.
        screen.findViewById(R.id.reject).performClick();
        assertTrue(screen.isFinishing());
    }
}
