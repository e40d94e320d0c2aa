/*
 * Lists each phone row from the contacts provider, sorted by display name with its thumbnail, and
 * narrows the list as the search text changes. The adapter starts the picture choice for a checked
 * row, and the results come back through onActivityResult: a camera shot (request 2) or a gallery
 * pick (request 1) goes to CropImage as request 4 or 5, and a saved crop is stored in
 * ContactDbHelper under the name and number held in CallerIdApplication. The camera's file is read
 * back from the adapter's photoUri, so that must be set before the camera starts.
 */
package com.velvebex.fullscreencallerid;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.velvebex.crop.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * The phone's contacts with a number, drawn by ContactAdapter. Checking a row starts the picture
 * dialog from the adapter, so the camera (2), gallery (1) and crop (4, 5) results land here; a
 * finished crop stores the contact's row in ContactDbHelper.
 */
public class GetContactsActivity extends AppCompatActivity {

	ContactAdapter adapter;
	ArrayList<ContactItem> contacts = new ArrayList<ContactItem>();
	/**
	 * Built at field initialisation with the activity as its context, before onCreate runs.
	 */
	ContactDbHelper dbHelper = new ContactDbHelper(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getcontacts);
		String[] projection = { ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER,
				ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI };
		// Phone rows give one list entry per number, so a contact with two numbers appears twice;
		// the getString indexes below follow the projection order.
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
		// A null cursor leaves the list empty.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				contacts.add(new ContactItem(cursor.getString(0), cursor.getString(1), cursor.getString(2),
						loadThumbnail(cursor.getString(3))));
			}
			cursor.close();
		}
		adapter = new ContactAdapter(this, contacts);
		((ListView) findViewById(R.id.contact_list)).setAdapter(adapter);
		((EditText) findViewById(R.id.search_contact)).addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Re-filters on every edit with the whole current text.
				adapter.filterContacts(s.toString());
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/** The contact's thumbnail, or null where the provider gives none. */
	private Bitmap loadThumbnail(String thumbnailUri) {
		if (thumbnailUri == null) {
			return null;
		}
		try {
			// Any failure to open or read the thumbnail is logged and yields null, so one bad
			// entry does not stop the list.
			InputStream input = getContentResolver().openInputStream(Uri.parse(thumbnailUri));
			Bitmap photo = BitmapFactory.decodeStream(input);
			input.close();
			return photo;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * CropImage overwrites the file in place, so the path sent is also the path returned in the
	 * result.
	 */
	private void crop(String imagePath, int requestCode) {
		Intent i = new Intent(this, CropImage.class);
		i.putExtra("image-path", imagePath);
		i.putExtra("scale", true);
		i.putExtra("aspectX", 0);
		i.putExtra("aspectY", 0);
		startActivityForResult(i, requestCode);
	}

	/** Copies the gallery's picture to <external storage>/<appTitle>/<millis>.jpg. */
	private String copyPicked(Uri picked) throws Exception {
		// mkdirs does nothing when the folder already exists.
		File folder = new File(Environment.getExternalStorageDirectory(), CallerIdApplication.appTitle);
		folder.mkdirs();
		// A millisecond timestamp names the copy, so the crop rewrites the copy and leaves the
		// gallery's original untouched.
		File copy = new File(folder, System.currentTimeMillis() + ".jpg");
		InputStream input = getContentResolver().openInputStream(picked);
		FileOutputStream output = new FileOutputStream(copy);
		SetPhotoActivity.copyStream(input, output);
		output.close();
		input.close();
		return copy.getPath();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera, gallery or crop ends the chain with nothing stored.
		if (resultCode != RESULT_OK) {
			return;
		}
		try {
			if (requestCode == 2) {
				// The camera wrote to adapter.photoUri, so that file is cropped and the returned
				// data intent is not read.
				crop(adapter.photoUri.getPath(), 4);
			} else if (requestCode == 1) {
				// The picked picture is copied first so the crop has a file path of its own to
				// overwrite.
				crop(copyPicked(data.getData()), 5);
			} else if (requestCode == 4 || requestCode == 5) {
				// Both crop request codes end the same way: the returned path is stored with the
				// name and number of the checked contact.
				String imagePath = data.getStringExtra("image-path");
				if (imagePath != null) {
					dbHelper.insertContact(new CallerInfo(CallerIdApplication.contactName,
							CallerIdApplication.contactNumber, imagePath));
					// Redraws the list rows after the insert.
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			// A failed copy or insert is only logged, and no row is stored.
			e.printStackTrace();
		}
	}
}
