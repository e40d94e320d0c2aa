package com.velvebex.fullscreencallerid;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import com.velvebex.crop.CropImage;

import standin.contacts.ContactsProviderStandIn;

import static org.robolectric.Shadows.shadowOf;

/** What the tests play of the host: the phone's contacts, and a camera or gallery picture. */
final class TestSupport {

    private TestSupport() {
    }

    /** Starts the activity that the manifest names as launcher, as Android would. */
    static Activity startLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, launch).setup().get();
    }

    /** The incoming screen for a launch intent, created as Android would while that number rings. */
    static IncomingcallActivity ringingScreen(Intent started) {
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setCallState(TelephonyManager.CALL_STATE_RINGING, started.getStringExtra("incoming_number"));
        return Robolectric.buildActivity(IncomingcallActivity.class, started).setup().get();
    }

    /** Whether the lock screen is on: Robolectric keeps one state for all keyguard locks. */
    static boolean keyguardEnabled() {
        return shadowOf(((KeyguardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test")).isEnabled();
    }

    /** Whether the view's background is the given image resource. */
    static boolean showsArt(View view, int resource) {
        Bitmap art = ((BitmapDrawable) view.getBackground()).getBitmap();
        return art.sameAs(((BitmapDrawable) RuntimeEnvironment.getApplication().getDrawable(resource)).getBitmap());
    }

    /** Registers the contacts stand-in and saves the given name/number pairs in it. */
    static void contacts(String... nameNumberPairs) {
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        for (int i = 0; i < nameNumberPairs.length; i += 2) {
            ContentValues values = new ContentValues();
            values.put(ContactsContract.Contacts.DISPLAY_NAME, nameNumberPairs[i]);
            values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, nameNumberPairs[i + 1]);
            RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
        }
    }

    /** Writes a real JPEG picture of the given size. */
    static File picture(File file, int width, int height) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        FileOutputStream output = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
        output.close();
        return file;
    }

    /**
     * Plays the camera app for the request the caller started: writes a real picture where it
     * asked for one and returns RESULT_OK.
     */
    static File takePhoto(Activity caller, int width, int height) throws Exception {
        ShadowActivity.IntentForResult camera = shadowOf(caller).getNextStartedActivityForResult();
        File photo = picture(new File(((Uri) camera.intent.getParcelableExtra("output")).getPath()), width, height);
        shadowOf(caller).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        return photo;
    }

    /** Opens the crop screen that the caller started, saves its frame and returns its result to the caller. */
    static void cropAndSave(Activity caller) {
        ShadowActivity.IntentForResult request = shadowOf(caller).getNextStartedActivityForResult();
        CropImage crop = Robolectric.buildActivity(CropImage.class, request.intent).setup().get();
        crop.findViewById(R.id.crop_save).performClick();
        shadowOf(caller).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }
}
