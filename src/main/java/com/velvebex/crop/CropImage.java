package com.velvebex.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.velvebex.fullscreencallerid.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture file named by the "image-path" extra in place. The frame is free in shape and
 * moved or resized by touch. Save writes the framed part as a JPEG over the file and returns
 * RESULT_OK with "image-path"; Cancel, or a picture that cannot be read, returns RESULT_CANCELED.
 */
public class CropImage extends Activity {

	private String imagePath;
	private CropImageView cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imagePath = getIntent().getStringExtra("image-path");
		Bitmap bitmap = imagePath == null ? null : BitmapFactory.decodeFile(imagePath);
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		setContentView(R.layout.crop_image);
		cropView = (CropImageView) findViewById(R.id.crop_view);
		cropView.setImageBitmap(bitmap);
		findViewById(R.id.crop_save).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	private void save() {
		Rect frame = cropView.getCropRect();
		Bitmap cropped = Bitmap.createBitmap(cropView.getBitmap(), frame.left, frame.top, frame.width(), frame.height());
		try {
			FileOutputStream output = new FileOutputStream(imagePath);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, output);
			output.close();
			setResult(RESULT_OK, new Intent().putExtra("image-path", imagePath));
		} catch (IOException e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
