package com.velvebex.fullscreencallerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.telephony.TelephonyManager;
import android.view.View;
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

    private static Bitmap art(View view) {
        return ((BitmapDrawable) view.getBackground()).getBitmap();
    }

    @Test
    public void pickedThemeIsSavedAndShownOnTheNextCall() {
        Application app = RuntimeEnvironment.getApplication();
        SetCallIconActivity themes = Robolectric.buildActivity(SetCallIconActivity.class).setup().get();
        ViewGroup list = themes.findViewById(R.id.theme_list);
        assertEquals(10, list.getChildCount());

        list.getChildAt(2).performClick();
        assertEquals(3, PreferenceHelper.getInt2("THEME_NO", app));
        assertEquals("Theme 3 selected", ShadowToast.getTextOfLatestToast());

        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, "5550001111");
        IncomingcallActivity screen = Robolectric.buildActivity(IncomingcallActivity.class,
                new Intent().putExtra("incoming_number", "5550001111")).setup().get();
        assertTrue(art(screen.findViewById(R.id.answer)).sameAs(((BitmapDrawable) app.getDrawable(R.mipmap.theme_call_3)).getBitmap()));
        assertTrue(art(screen.findViewById(R.id.reject)).sameAs(((BitmapDrawable) app.getDrawable(R.mipmap.theme_end_3)).getBitmap()));
    }
}
