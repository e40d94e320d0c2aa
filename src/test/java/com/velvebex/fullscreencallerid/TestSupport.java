package com.velvebex.fullscreencallerid;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import standin.contacts.ContactsProviderStandIn;

/** What the tests play of the host: the phone's contacts, and a camera or gallery picture. */
final class TestSupport {

    private TestSupport() {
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
}
