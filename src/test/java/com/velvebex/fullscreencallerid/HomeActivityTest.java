/*
 * Checks that the launcher's switch starts off, that a click saves SERVICE_ONOFF as true and
 * starts OutgoingCallService then Prefence_manager, and that a second click saves false and stops
 * OutgoingCallService first.
 */
package com.velvebex.fullscreencallerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.CompoundButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void switchTurnsCallerIdOnAndOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher screen is opened through TestSupport, and its switch state comes from the
        // preferences.
        Activity home = TestSupport.startLauncher();
        CompoundButton serviceSwitch = home.findViewById(R.id.service_switch);
        assertFalse(serviceSwitch.isChecked());

        serviceSwitch.performClick();
        assertTrue(PreferenceHelper.getBoolean("SERVICE_ONOFF", app));
        // Started services are taken in call order, matching the order in HomeActivity's listener.
        assertEquals(OutgoingCallService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Prefence_manager.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        serviceSwitch.performClick();
        assertFalse(PreferenceHelper.getBoolean("SERVICE_ONOFF", app));
        // Only the first stopped service is checked here.
        assertEquals(OutgoingCallService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
