/*
 * Screen for choosing caller-ID photos. The default-photo row sets the image used for every
 * caller. The select-number row shows an interstitial ad if one is loaded and then opens the
 * contact list. Images come from the camera (request 2) or the gallery (request 1).
 * onActivityResult finds or copies the image into photoFile and sends it to CropImage (requests 4
 * and 5), and the cropped path goes to saveImagePath. photoUri and photoFile link these steps and
 * are kept in the saved instance state when the screen is recreated.
 */
package com.velvebex.fullscreencallerid;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvebex.crop.CropImage;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SetPhotoActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
	TextView selectNoLabel, defaultPhotoLabel;
	private InterstitialAd interstitialAd;
	SharedPreferences prefs;
	RelativeLayout defaultPhotoLayout, selectNoLayout, cameraButton, galleryButton;
	Dialog dialog;
	Uri photoUri;
	/**
	 * Static; capturePhoto and prepareCropFile each replace it with a new timestamp name.
	 */
	public static String photoFileName = "croppedphoto.jpg";
	/**
	 * The file passed to CropImage. capturePhoto sets it for the camera, and prepareCropFile sets
	 * it for the gallery copy.
	 */
	private File photoFile;
	String photoDirectory;
	/**
	 * SQLiteOpenHelper opens its database only on the first getReadableDatabase or
	 * getWritableDatabase call, so building it here with this does not touch the database.
	 */
	ContactDbHelper dbHelper = new ContactDbHelper(this);
	InputStream inputStream = null;
	BufferedInputStream bufferedStream;

	/**
	 * Copies in 1024-byte chunks until read returns -1. A 2500-byte image is written as 1024, 1024
	 * and 452 bytes. Neither stream is closed here, so the caller must close both.
	 */
	static void copyStream( InputStream input, FileOutputStream output) {
		byte[] buffer = new byte[1024];
		int bytesRead;
		try {
			while ((bytesRead = input.read(buffer)) != -1) {
				output.write(buffer, 0, bytesRead);
			}
		}
		catch ( Exception e) {
			// An error stops the copy partway and leaves a partial file behind.
			e.printStackTrace();
		}
	}

	/**
	 * CallerIdApplication.photoForContact picks the target. When true, a contact row started the flow:
	 * openDialogFor put the contact name in contactName and the trimmed phone number in
	 * contactNumber, so a row pairing them with imagePath is inserted and this screen is
	 * restarted. When false, the default-photo layout started the flow and the path is stored as
	 * the default.
	 */
	private void saveImagePath( String imagePath) {
		try {
			Toast.makeText(getApplicationContext(),
					"Successfully inserted", Toast.LENGTH_SHORT).show();
			if (CallerIdApplication.photoForContact) {
				dbHelper.insertContact(new CallerInfo(CallerIdApplication.contactName, CallerIdApplication.contactNumber, imagePath));
				// Restarts this screen with CLEAR_TOP, which removes the screens above it.
				Intent i = new Intent(getApplicationContext(), SetPhotoActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				finish();
			} else {
				// Stored under "IMAGE_PATH" and also kept in a static field, so code that is
				// already running sees the new default without reading the preferences again.
				PreferenceHelper.saveString("IMAGE_PATH", imagePath, SetPhotoActivity.this);
				CallerIdApplication.defaultImagePath = imagePath;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void applyMenuFont( MenuItem mi) {
		// The font is loaded from assets again on each call.
		Typeface font = Typeface.createFromAsset(getAssets(), AppConstants.fontFileName);
		SpannableString mNewTitle = new SpannableString(mi.getTitle());
		mNewTitle.setSpan(new FontSpan("", font), 0, mNewTitle.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		// 1.2f draws the title at 120% of its normal size.
		mNewTitle.setSpan(new RelativeSizeSpan(1.2f), 0, mNewTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		mi.setTitle(mNewTitle);
	}

	private void loadInterstitialAd() {
		// Prevents a second load while one is still pending or an ad is already loaded.
		if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitialAd.loadAd(adRequest);
		}
	}
	private void showInterstitialOrNext() {
		// If no ad is ready, the contacts open at once. If an ad is shown, the listener's
		// onAdClosed opens them instead.
		if (interstitialAd != null && interstitialAd.isLoaded()) {
			interstitialAd.show();
		} else {
			openNextScreen();
		}
	}
	private void openNextScreen() {
		try {
			openContacts();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void capturePhoto() {
		try {
			photoDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/" + CallerIdApplication.appTitle;
			// The current time in milliseconds plus .jpg, so each capture goes to a new file.
			photoFileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
			File photoDelete = new File(photoDirectory + "/" + photoFileName);
			if (photoDelete.exists()) {
				photoDelete.delete();
			}
			File photoFolder = new File(photoDirectory);
			if (!photoFolder.exists()) {
				photoFolder.mkdirs();
			}


			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			photoFile = new File(photoDirectory + "/" + photoFileName);
			photoUri = Uri.fromFile(photoFile);
			// The camera app writes the picture to the file that photoUri names.
			intent.putExtra("output", photoUri);
			startActivityForResult(intent, 2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The picked image comes back with request code 1.
	 */
	private void pickFromGallery() {
		try {
			Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
			photoPickerIntent.setType("image/*");
			startActivityForResult(photoPickerIntent, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Uses the same folder and naming logic as capturePhoto but starts no intent; it only sets
	 * photoFile for the gallery copy. If it throws, photoFile keeps its earlier value.
	 */
	private void prepareCropFile() {
		try {
			photoDirectory = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/" + CallerIdApplication.appTitle;
			photoFileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
			File photoDelete = new File(photoDirectory + "/" + photoFileName);
			if (photoDelete.exists()) {
				photoDelete.delete();
			}
			File photoFolder = new File(photoDirectory);
			if (!photoFolder.exists()) {
				photoFolder.mkdirs();
			}

			photoFile = new File(photoDirectory, photoFileName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Request code 5 marks a crop of a gallery image; the result reads the same "image-path" key.
	 */
	private void cropPickedImage() {
		try {
			Intent i = new Intent(this, CropImage.class);
			i.putExtra("image-path", photoFile.getPath());
			i.putExtra("scale", true);
			i.putExtra("aspectX", 0);
			i.putExtra("aspectY", 0);
			startActivityForResult(i, 5);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Request code 4 marks a crop of a camera image. Both crop paths end in saveImagePath.
	 */
	private void cropCapturedImage() {

		try {
			Intent i = new Intent(this, CropImage.class);
			i.putExtra("image-path", photoFile.getPath());
			i.putExtra("scale", true);
			i.putExtra("aspectX", 0);
			i.putExtra("aspectY", 0);
			startActivityForResult(i, 4);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Items that switch screens start the target with CLEAR_TOP and finish this one. Share, more
	 * apps and rate leave this screen open.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.ServiceOnOff) {
			Intent i= new Intent(getApplicationContext(), HomeActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		} else if (id == R.id.SetTheme) {
			Intent i= new Intent(getApplicationContext(), SetCallIconActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		} else if (id == R.id.SetPhoto) {
			Intent i= new Intent(getApplicationContext(), SetPhotoActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();

		} else if (id == R.id.ShareApp) {
			// The shared text is the message followed by the store link.
			String shareBody = AppConstants.shareMessage + AppConstants.playStoreUrl;
			Intent sharingIntent = new Intent();
			sharingIntent.setAction(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(sharingIntent);
		} else if (id == R.id.MoreApp) {
			Uri uri = Uri.parse(AppConstants.developerUrl);
			Intent search = new Intent(Intent.ACTION_VIEW, uri);

			try {
				startActivity(search);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
			}
		} else if (id == R.id.RateUs) {
			Uri uri = Uri.parse(AppConstants.playStoreUrl);
			Intent search = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(search);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
			}
		}

		// The drawer is closed for every item, and returning true marks the selection as handled.
		DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	protected void openContacts() {
		try {
			Intent intent = new Intent(SetPhotoActivity.this,
					GetContactsActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	/**
	 * Builds the same chooser as ContactAdapter's. The caller sets photoForContact first to choose
	 * where the result is saved.
	 */
	public void showImageDialog() {
		try {
			dialog = new Dialog(SetPhotoActivity.this,
					R.style.TransparentBackground);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_selectimage);
			cameraButton = (RelativeLayout) dialog
					.findViewById(R.id.imgdialog_btn_camera);
					galleryButton = (RelativeLayout) dialog
					.findViewById(R.id.imgdialog_btn_gallery);
					cameraButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick( View arg0) {
							capturePhoto();
							dialog.dismiss();
						}
					});
					galleryButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick( View arg0) {
							pickFromGallery();
							dialog.dismiss();
						}
					});
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data) {
		// If any step is cancelled or fails, this returns before cropping or saving, and super is
		// not called.
		if (resultCode != RESULT_OK) {

			return;
		}
				switch (requestCode) {
					case	2: {

						try {
							// The stream is opened and closed without being read. The crop step
							// reads the image through photoFile, which names the same file as
							// photoUri.
							inputStream = new FileInputStream(new File(photoUri.getPath()));
						}
						catch ( FileNotFoundException e) {
							e.printStackTrace();
						}
						bufferedStream = new BufferedInputStream(inputStream);
						try {
							bufferedStream.close();
						}
						catch ( IOException e) {
							e.printStackTrace();
						}
						cropCapturedImage();
						break;
					}
					case	4:
						try {
							// A null path from the crop means nothing is saved.
							String imagePath = data.getStringExtra("image-path");
							if (imagePath == null) {
								return;
							}
							saveImagePath(imagePath);
						}
						catch ( Exception e) {
							e.printStackTrace();
						}
						break;
					case	5:
						try {
							String cropImagePath = data.getStringExtra("image-path");
							if (cropImagePath == null) {
								return;
							} else {
								saveImagePath(cropImagePath);
							}
						}
						catch ( Exception e) {
							e.printStackTrace();
						}
						break;
					case	1: {
						try {
							// A fresh file name is made first, so the copy does not overwrite an
							// earlier image.
							prepareCropFile();
							InputStream galleryStream = getContentResolver().openInputStream(data.getData());
							FileOutputStream output = new FileOutputStream(photoFile);
							copyStream(galleryStream, output);
							// Both streams are closed here because copyStream leaves them open.
							output.close();
							galleryStream.close();
							// The crop starts only if the copy and both closes succeeded.
							cropPickedImage();
						}
						catch ( FileNotFoundException e) {
							e.printStackTrace();
						}
						catch ( IOException e) {
							e.printStackTrace();
						}
						break;
					}
					default: {
						break;
					}
				}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onBackPressed() {
		// Back always goes to HomeActivity and clears the screens above it, instead of returning
		// to whichever screen came before.
		Intent i= new Intent(getApplicationContext(), HomeActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		finish();
	}

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setphotoactivity);
		// A screen recreated while the camera was open still knows where the picture goes.
		if (savedInstanceState != null) {
			photoUri = savedInstanceState.getParcelable("photoUri");
			photoFile = (File) savedInstanceState.getSerializable("photoFile");
		}
		DrawerLayout mDrawerLayout;
		Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
		((TextView)toolbar.findViewById(R.id.toolbar_title)).setTypeface(AppConstants.font);
		setSupportActionBar(toolbar);
		// With no action bar title, only the custom toolbar_title view shows a heading.
		getSupportActionBar().setTitle(null);
		Typeface mainfont = Typeface.createFromAsset(getApplicationContext().getAssets(),
				AppConstants.fontFileName);
		selectNoLabel = (TextView) findViewById(R.id.set_lbl_selectno);
		defaultPhotoLabel = (TextView) findViewById(R.id.set_lbl_defaultphoto);
		selectNoLabel.setTypeface(mainfont);
		defaultPhotoLabel.setTypeface(mainfont);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Saves the screen size in pixels under "dim". commit writes it at once, each time the
		// screen is created.
		SharedPreferences.Editor editor = getSharedPreferences("dim", MODE_PRIVATE).edit();
		editor.putInt("width", metrics.widthPixels);
		editor.putInt("height", metrics.heightPixels);
		editor.commit();
		defaultPhotoLayout = (RelativeLayout) findViewById(R.id.set_defaultphoto_layout);
		selectNoLayout = (RelativeLayout) findViewById(R.id.set_selectno_layout);
		defaultPhotoLayout.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				// False makes saveImagePath store the image as the default instead of inserting a
				// contact row.
				CallerIdApplication.photoForContact = false;
				showImageDialog();

			}
		});
		selectNoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick( View arg0) {
				showInterstitialOrNext();
			}
		});
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		// Connects the drawer to the toolbar button; syncState makes the icon match the drawer's
		// current state.
		ActionBarDrawerToggle mDrawerToggle = new ActionBarDrawerToggle(SetPhotoActivity.this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		mDrawerLayout.setDrawerListener(mDrawerToggle);
		mDrawerToggle.syncState();
		NavigationView drawer = (NavigationView) findViewById(R.id.nav_view);
		Menu m = drawer.getMenu();
		// Applies the font to each top-level item and to every item in its submenu.
		for (int i=0;i<m.size();i++) {
			MenuItem mi = m.getItem(i);

			//for applying a font to subMenu ...
			SubMenu subMenu = mi.getSubMenu();
			if (subMenu!=null && subMenu.size() >0 ) {
				for (int j=0; j <subMenu.size();j++) {
					MenuItem subMenuItem = subMenu.getItem(j);
					applyMenuFont(subMenuItem);
				}
			}

			//the method we have create in activity
			applyMenuFont(mi);
		}
		drawer.setNavigationItemSelectedListener(SetPhotoActivity.this);
		interstitialAd = new InterstitialAd(SetPhotoActivity.this);
		interstitialAd.setAdUnitId(getString(R.string.InterstitialAd));
		// Closing the ad continues to the contacts, the same as when no ad is ready.
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				openNextScreen();
			}
		});
		// Loading starts when the screen is created, so an ad may be ready by the time the
		// select-number row is tapped.
		loadInterstitialAd();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These two values are restored in onCreate after the screen is recreated.
		outState.putParcelable("photoUri", photoUri);
		outState.putSerializable("photoFile", photoFile);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if (id == R.id.shareapp) {
			String shareBody = AppConstants.shareMessage + AppConstants.playStoreUrl;
			Intent sharingIntent = new Intent();
			sharingIntent.setAction(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			startActivity(sharingIntent);
		} else if (id == R.id.moreapp) {
			Uri uri = Uri.parse(AppConstants.developerUrl);
			Intent search = new Intent(Intent.ACTION_VIEW, uri);

			try {
				startActivity(search);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
			}
		} else if (id == R.id.rateus) {
			Uri uri = Uri.parse(AppConstants.playStoreUrl);
			Intent search = new Intent(Intent.ACTION_VIEW, uri);
			try {
				startActivity(search);
			} catch (ActivityNotFoundException ex) {
				Toast.makeText(getApplicationContext(), " unable to find market app", Toast.LENGTH_LONG).show();
			}
		}

		// After handling its own items, it returns whatever the superclass returns.
		return super.onOptionsItemSelected(item);
	}
	}
