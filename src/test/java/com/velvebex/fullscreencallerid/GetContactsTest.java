/*
 * Exercises the contact list reached from SetPhotoActivity's select-number row, and setting or
 * clearing a contact's own picture. setUp seeds three contacts out of name order, opens
 * GetContactsActivity from the intent SetPhotoActivity started and keeps its ListView; rows are
 * built through the adapter's getView rather than laid out. Stored rows are found by the trimmed
 * number, 9876543210 for a contact saved as +91 98765 43210, and a ringing screen confirms a
 * caller shows the stored picture.
 */
package com.velvebex.fullscreencallerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GetContactsTest {

    private Application app;
    private GetContactsActivity contacts;
    private ListView list;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Name and number pairs, given out of name order so the sorted query must put Alice first.
        TestSupport.contacts("Carol", "5550002222", "Alice", "+91 98765 43210", "Bob", "555 000 1111");
        SetPhotoActivity setPhoto = Robolectric.buildActivity(SetPhotoActivity.class).setup().get();
        setPhoto.findViewById(R.id.set_selectno_layout).performClick();
        Intent started = shadowOf(setPhoto).getNextStartedActivity();
        assertEquals(GetContactsActivity.class.getName(), started.getComponent().getClassName());
        contacts = Robolectric.buildActivity(GetContactsActivity.class, started).setup().get();
        list = contacts.findViewById(R.id.contact_list);
    }

    /**
     * Builds a fresh row with no recycled view, so its checkbox reflects the adapter's state at
     * that moment; that is why it is fetched again after each change.
     */
    private CheckBox checkBoxOf(int position) {
        return list.getAdapter().getView(position, null, list).findViewById(R.id.checklist);
    }

    @Test
    public void listsContactsAndSearchNarrowsByName() {
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Alice", ((ContactItem) list.getAdapter().getItem(0)).getName());

        EditText search = contacts.findViewById(R.id.search_contact);
        // Upper-case "BO" still finds Bob, so the search ignores case.
        search.setText("BO");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Bob", ((ContactItem) list.getAdapter().getItem(0)).getName());
        // Clearing the search restores all three rows.
        search.setText("");
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void contactWithNoNumberStillGetsItsOwnRow() {
        // A contact seeded with a null number, whose row must still be a separate row view showing
        // the name.
        TestSupport.contacts("Dan", null);
        list = Robolectric.buildActivity(GetContactsActivity.class).setup().get().findViewById(R.id.contact_list);
        View row = list.getAdapter().getView(0, null, list);
        assertNotSame(list, row);
        assertEquals("Dan", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void checkingSetsTheContactsPictureAndUncheckingRemovesIt() throws Exception {
        ContactDbHelper db = new ContactDbHelper(app);
        checkBoxOf(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgdialog_btn_camera).performClick();
        // An 80 x 80 photo, whose middle three quarters saved by the crop is 60 wide, as checked
        // on the ringing screen below.
        TestSupport.takePhoto(contacts, 80, 80);
        TestSupport.cropAndSave(contacts);

        CallerInfo row = db.findByPhone("9876543210");
        assertEquals("Alice", row.getName());
        assertTrue(checkBoxOf(0).isChecked());
        // The caller number arrives with the country code and no spaces, yet it still matches the
        // stored row.
        IncomingcallActivity screen = TestSupport.ringingScreen(new Intent().putExtra("incoming_number", "+919876543210"));
        ImageView photo = screen.findViewById(R.id.Image_Photo);
        assertEquals(60, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

        CheckBox checked = checkBoxOf(0);
        // Unchecking alone removes the row, with no dialog in between.
        checked.performClick();
        assertFalse(checked.isChecked());
        assertNull(db.findByPhone("9876543210"));
    }

    @Test
    public void galleryPictureForAContactIsCopiedBeforeTheCrop() throws Exception {
        // Position 1 is Bob once the list is sorted by name.
        checkBoxOf(1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.imgdialog_btn_gallery).performClick();
        Intent gallery = shadowOf(contacts).getNextStartedActivityForResult().intent;
        File picked = TestSupport.picture(new File(app.getCacheDir(), "picked.jpg"), 40, 40);
        shadowOf(contacts).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        TestSupport.cropAndSave(contacts);

        CallerInfo row = new ContactDbHelper(app).findByPhone("5550001111");
        assertEquals("Bob", row.getName());
        assertNotEquals(picked.getPath(), row.getImagePath());
        // The picked file keeps its 40 pixel width while the stored copy is cropped to 30, the
        // middle three quarters.
        assertEquals(40, BitmapFactory.decodeFile(picked.getPath()).getWidth());
        assertEquals(30, BitmapFactory.decodeFile(row.getImagePath()).getWidth());
    }
}
