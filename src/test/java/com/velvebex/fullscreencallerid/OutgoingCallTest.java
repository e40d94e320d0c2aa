/*
 * Robolectric tests for placing a call. Before each test, setUp registers an in-memory contacts
 * provider through TestSupport.contacts and adds two name/number pairs. dial runs
 * OutgoingCallService, broadcasts a dialled number, lets the main looper deliver it and builds the
 * Outgoing activity from the intent that was started. The first two tests check that screen's
 * texts, colour and buttons against those contacts and the shared AudioManager and keyguard state;
 * the third drives DialerActivity's keypad on its own.
 */
package com.velvebex.fullscreencallerid;

import static androidx.test.platform.app.InstrumentationRegistry.getInstrumentation;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OutgoingCallTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Inserted in this order, the pairs get ids 1 and 2 from the provider's size-plus-one
        // counter, which is why the picker result below uses id 2 for the second contact; a fresh
        // provider is set up for each test, so ids restart.
        TestSupport.contacts("Alice", "9876543210", "Bob", "5550001111");
    }

    /** A call dialled while OutgoingCallService runs; the screen its receiver starts. */
    private Outgoing dial(String number) {
        // The service is created and started before the broadcast because the screen is started by
        // its receiver; with nothing handling the broadcast, getNextStartedActivity would give
        // null and the next lines would fail.
        Robolectric.buildService(OutgoingCallService.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number));
        // Robolectric queues the broadcast on the main looper; idling it delivers the broadcast,
        // so the receiver has started the activity before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent it returns, and building the activity from
        // that same intent hands it the dialled number extra.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Outgoing.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(Outgoing.class, started).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void dialledNumberOpensOutgoingWithNumberAndName() {
        Outgoing screen = dial("9876543210");

        // The broadcast carries only the number, so the name shown comes from a lookup of that
        // number among the contacts set up before the test.
        assertEquals("9876543210", text(screen, R.id.callernumber));
        assertEquals("Alice", text(screen, R.id.callername));
        assertEquals(app.getColor(R.color.colorPrimary),
                ((ColorDrawable) screen.findViewById(R.id.img_full).getBackground()).getColor());
    }

    @Test
    public void buttonsFlipSpeakerOpenKeypadShowPickedContactAndEnd() {
        Outgoing screen = dial("9876543210");
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        View speaker = screen.findViewById(R.id.img_speaker);

        // Each click flips both the shared speakerphone state and the button's selected state; two
        // clicks return both to off.
        speaker.performClick();
        assertTrue(audio.isSpeakerphoneOn());
        assertTrue(speaker.isSelected());
        speaker.performClick();
        assertFalse(audio.isSpeakerphoneOn());
        assertFalse(speaker.isSelected());

        screen.findViewById(R.id.img_keypad).performClick();
        assertEquals(DialerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The contact button starts a pick request; receiveResult plays the picker returning
        // Contacts.CONTENT_URI with id 2, the second contact inserted in setUp, and the screen
        // then shows that contact's name in place of the dialled one.
        screen.findViewById(R.id.img_contact).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri bob = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "2");
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(bob));
        assertEquals("Bob", text(screen, R.id.callername));

        // End finishes the screen, but the lock screen stays off until onDestroy runs and turns it
        // back on, so the two keyguard checks sit on either side of the explicit destroy.
        screen.findViewById(R.id.img_end).performClick();
        assertTrue(screen.isFinishing());
        assertFalse(TestSupport.keyguardEnabled());
        getInstrumentation().callActivityOnDestroy(screen);
        assertTrue(TestSupport.keyguardEnabled());
    }

    @Test
    public void keypadTypesDeletesClearsAndCalls() {
        DialerActivity keypad = Robolectric.buildActivity(DialerActivity.class).setup().get();
        int[] keys = { R.id.pbtn1, R.id.pbtn2, R.id.pbtn3, R.id.pbtn4, R.id.pbtn5, R.id.pbtn6, R.id.pbtn7,
                R.id.pbtn8, R.id.pbtn9, R.id.pbtn0, R.id.pbtnstar, R.id.pbtnhash };
        for (int key : keys) {
            keypad.findViewById(key).performClick();
        }
        assertEquals("1234567890*#", text(keypad, R.id.numberField));

        // A click on clear drops the last character; a long click empties the field.
        keypad.findViewById(R.id.clear).performClick();
        assertEquals("1234567890*", text(keypad, R.id.numberField));
        keypad.findViewById(R.id.clear).performLongClick();
        assertEquals("", text(keypad, R.id.numberField));

        // A long press on 0 enters a plus sign instead of a digit, so a long press on 0 followed
        // by 5 gives +5.
        keypad.findViewById(R.id.pbtn0).performLongClick();
        keypad.findViewById(R.id.pbtn5).performClick();
        assertEquals("+5", text(keypad, R.id.numberField));
        keypad.findViewById(R.id.call_button).performClick();
        // The call goes out as ACTION_CALL with a tel: URI whose scheme-specific part is the typed
        // text unchanged, plus sign included.
        Intent call = shadowOf(keypad).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel", call.getData().getScheme());
        assertEquals("+5", call.getData().getSchemeSpecificPart());
    }
}
