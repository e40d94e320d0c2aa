/*
 * Exercises SetPhotoActivity's default-picture flow and its navigation drawer under Robolectric.
 * Each test builds a fresh SetPhotoActivity, opens the picture dialog and plays the outside steps
 * by hand: TestSupport supplies the camera or gallery file, CropImage is built from the intent
 * SetPhotoActivity started, and its result is fed back through receiveResult. The checks read the
 * IMAGE_PATH preference and decode only the saved file's bounds to confirm the crop's size.
 */
package com.velvebex.fullscreencallerid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.view.MotionEvent;
import android.view.View;

import com.velvebex.crop.CropImage;
import com.velvebex.crop.CropImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/**
 * Native graphics mode makes bitmaps real, so decoded and cropped pictures have true pixel sizes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DefaultPhotoTest {

    private Application app;
    private ActivityController<SetPhotoActivity> controller;
    private SetPhotoActivity setPhoto;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(SetPhotoActivity.class).setup();
        setPhoto = controller.get();
    }

    /**
     * Opens the default-photo dialog and presses one of its buttons, relying on it being the
     * latest dialog shown.
     */
    private void choose(int button) {
        setPhoto.findViewById(R.id.set_defaultphoto_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /**
     * A complete down, move and up gesture with a single move, so CropImageView sees exactly one
     * delta from the down point.
     */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * Reads only the file header, filling outWidth and outHeight without decoding pixels.
     */
    private static BitmapFactory.Options size(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }

    @Test
    public void cameraPictureCroppedByTouchBecomesTheDefault() throws Exception {
        choose(R.id.imgdialog_btn_camera);
        // A 400 x 320 photo for the pending camera request; the next started request must be the
        // crop with code 4.
        File photo = TestSupport.takePhoto(setPhoto, 400, 320);

        ShadowActivity.IntentForResult request = shadowOf(setPhoto).getNextStartedActivityForResult();
        assertEquals(4, request.requestCode);
        CropImage crop = Robolectric.buildActivity(CropImage.class, request.intent).setup().get();
        CropImageView frameView = crop.findViewById(R.id.crop_view);
        // the picture is fitted to the view; the frame starts at (50, 40)-(350, 280) in its pixels
        float scale = Math.min(frameView.getWidth() / 400f, frameView.getHeight() / 320f);
        // Top-left of the fitted picture in view pixels, the same centring offsets CropImageView
        // computes.
        float left = (frameView.getWidth() - 400 * scale) / 2, top = (frameView.getHeight() - 320 * scale) / 2;
        // Dragging the top-left corner from (50, 40) to (100, 80) moves those two edges only, so
        // the frame becomes (100, 80)-(350, 280).
        drag(frameView, left + 50 * scale, top + 40 * scale, left + 100 * scale, top + 80 * scale);
        // Starting inside the frame and away from corners moves it by (-50, -20): the frame
        // becomes (50, 60)-(300, 260), 250 x 200, which the asserts below check.
        drag(frameView, left + 200 * scale, top + 200 * scale, left + 150 * scale, top + 180 * scale);
        assertEquals(50, frameView.getCropRect().left);
        assertEquals(60, frameView.getCropRect().top);
        crop.findViewById(R.id.crop_save).performClick();
        // Delivers CropImage's result code and intent to SetPhotoActivity as Android would for
        // request 4.
        shadowOf(setPhoto).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        // The crop overwrote the camera file in place, so the default keeps the same path, now 250
        // x 200.
        assertEquals(photo.getPath(), PreferenceHelper.getString("IMAGE_PATH", app));
        assertEquals(250, size(photo.getPath()).outWidth);
        assertEquals(200, size(photo.getPath()).outHeight);
    }

    @Test
    public void cameraPictureForAScreenRecreatedMeanwhileBecomesTheDefault() throws Exception {
        choose(R.id.imgdialog_btn_camera);
        Intent camera = shadowOf(setPhoto).getNextStartedActivityForResult().intent;
        // Recreating between starting the camera and getting its result checks that the new
        // instance still knows where the camera was told to write.
        setPhoto = controller.recreate().get();
        // The camera intent's output extra carries the file's Uri, so the picture is written
        // exactly there.
        File photo = TestSupport.picture(new File(((Uri) camera.getParcelableExtra("output")).getPath()), 100, 100);
        // The result intent is empty, so the file path has to come from the activity, not from the
        // result.
        shadowOf(setPhoto).receiveResult(camera, Activity.RESULT_OK, new Intent());
        TestSupport.cropAndSave(setPhoto);
        assertEquals(photo.getPath(), PreferenceHelper.getString("IMAGE_PATH", app));
    }

    @Test
    public void galleryPictureIsCopiedCroppedAndBecomesTheDefault() throws Exception {
        choose(R.id.imgdialog_btn_gallery);
        ShadowActivity.IntentForResult gallery = shadowOf(setPhoto).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // A 200 x 160 picture as the gallery's choice.
        File picked = TestSupport.picture(new File(app.getCacheDir(), "picked.jpg"), 200, 160);
        shadowOf(setPhoto).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        TestSupport.cropAndSave(setPhoto);

        String saved = PreferenceHelper.getString("IMAGE_PATH", app);
        // The default must be a new .jpg copy and not the picked file, so the gallery original is
        // never overwritten.
        assertTrue(saved.endsWith(".jpg") && !saved.equals(picked.getPath()));
        // 150 x 120 is the initial frame of a 200 x 160 picture, from 25 to 175 across and 20 to
        // 140 down, saved without a drag.
        assertEquals(150, size(saved).outWidth);
        assertEquals(120, size(saved).outHeight);
    }

    @Test
    public void cancelledCropOrUnreadablePictureLeavesTheDefault() throws Exception {
        // An earlier default that neither a cancelled crop nor an unreadable picture may replace.
        PreferenceHelper.saveString("IMAGE_PATH", "/earlier.jpg", app);
        choose(R.id.imgdialog_btn_camera);
        TestSupport.takePhoto(setPhoto, 100, 100);
        ShadowActivity.IntentForResult request = shadowOf(setPhoto).getNextStartedActivityForResult();
        CropImage crop = Robolectric.buildActivity(CropImage.class, request.intent).setup().get();
        crop.findViewById(R.id.crop_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        shadowOf(setPhoto).receiveResult(request.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        assertEquals("/earlier.jpg", PreferenceHelper.getString("IMAGE_PATH", app));

        // No file at this path, so decoding returns null and CropImage finishes inside onCreate
        // with RESULT_CANCELED.
        CropImage unreadable = Robolectric.buildActivity(CropImage.class,
                new Intent().putExtra("image-path", new File(app.getCacheDir(), "missing.jpg").getPath())).setup().get();
        assertTrue(unreadable.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(unreadable).getResultCode());
    }

    @Test
    public void drawerSharesAndStoreItemsWithNothingToOpenThemShowTheToast() {
        NavigationView drawer = setPhoto.findViewById(R.id.nav_view);
        // The share item must start ACTION_SEND whose text is the share message followed by the
        // store link.
        drawer.getMenu().performIdentifierAction(R.id.ShareApp, 0);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(AppConstants.shareMessage + AppConstants.playStoreUrl, share.getStringExtra(Intent.EXTRA_TEXT));

        // With checkActivities on, starting an intent no activity can handle throws, which is how
        // the rate and more-apps items reach their toast.
        shadowOf(app).checkActivities(true);
        drawer.getMenu().performIdentifierAction(R.id.RateUs, 0);
        // The toast text begins with a space and is matched exactly.
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Goes through the activity's options-item handling rather than the drawer menu.
        shadowOf(setPhoto).clickMenuItem(R.id.moreapp);
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());

        // The theme item must still open SetCallIconActivity, which resolves because it belongs to
        // the app.
        drawer.getMenu().performIdentifierAction(R.id.SetTheme, 0);
        assertEquals(SetCallIconActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
