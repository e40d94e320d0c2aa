/*
 * Robolectric test that a theme picked in SetCallIconActivity is stored under THEME_NO and then
 * drawn by IncomingcallActivity. It clicks the third of ten list entries and checks the stored
 * value and the toast. It then opens the incoming screen for a ringing number and compares the
 * button backgrounds with theme 3's art.
 */
package com.velvebex.fullscreencallerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetCallIconTest {

    @Test
    public void pickedThemeIsSavedAndShownOnTheNextCall() {
        Application app = RuntimeEnvironment.getApplication();
        SetCallIconActivity themes = Robolectric.buildActivity(SetCallIconActivity.class).setup().get();
        ViewGroup list = themes.findViewById(R.id.theme_list);
        assertEquals(10, list.getChildCount());

        // Child index 2 is the third entry; the stored theme number counts from 1, so it reads 3.
        list.getChildAt(2).performClick();
        assertEquals(3, PreferenceHelper.getInt("THEME_NO", app));
        assertEquals("Theme 3 selected", ShadowToast.getTextOfLatestToast());

        IncomingcallActivity screen = TestSupport.ringingScreen(new Intent().putExtra("incoming_number", "5550001111"));
        assertTrue(TestSupport.showsArt(screen.findViewById(R.id.answer), R.mipmap.theme_call_3));
        assertTrue(TestSupport.showsArt(screen.findViewById(R.id.reject), R.mipmap.theme_end_3));
    }
}
