/*
 * Base screen that gets a photo from the camera or the gallery, optionally passes it through a
 * square crop, and hands the resulting file path to the subclass. startCamera or startAlbum
 * records the target ImageView and launches an external activity. onActivityResult then maps the
 * request code back, picked decides on cropping, and resultPhotoPath receives the final path along
 * with the saved view. The view, cameraFile and cropFile fields carry state from launch to result,
 * so only one pick should be in progress at a time.
 */
package com.fenrilio.helper.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.io.File;

/**
 * 带拍照, 相册与裁剪的界面基类
 */
public abstract class AppPictureActivity extends AppActivity {
	/**
	 * Request codes let onActivityResult tell which launched activity is returning, so the three
	 * must stay distinct.
	 */
	private static final int REQUEST_CAMERA = 1001;
	private static final int REQUEST_ALBUM = 1002;
	private static final int REQUEST_CROP = 1003;

	private ImageView view;
	private File cameraFile;
	private File cropFile;

	/** 拍照保存目录 */
	protected abstract String getCameraAbsolutePath();

	/** 得到图片路径 */
	protected abstract void resultPhotoPath(ImageView view, String photoPath);

	/** 裁剪设置, 默认不裁剪 */
	protected Crop getCrop() {
		return null;
	}

	/** 拍照 */
	protected void startCamera(ImageView view) {
		this.view = view;
		File folder = new File(getCameraAbsolutePath());
		folder.mkdirs();
		// A millisecond timestamp name gives each shot its own file, so a new photo never
		// overwrites an earlier one in the folder.
		cameraFile = new File(folder, System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	/** 从相册选择 */
	protected void startAlbum(ImageView view) {
		this.view = view;
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_ALBUM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or failed result ends here: the view is untouched and resultPhotoPath is not
		// called.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_CAMERA) {
			picked(cameraFile.getPath());
		} else if (requestCode == REQUEST_ALBUM && data != null && data.getData() != null) {
			String path = path(data.getData());
			if (path != null) {
				picked(path);
			}
		} else if (requestCode == REQUEST_CROP) {
			resultPhotoPath(view, cropFile.getPath());
		}
	}

	/** 需要时先裁剪; 没有裁剪界面时直接用原图 */
	private void picked(String path) {
		Crop crop = getCrop();
		// A null Crop, or one with crop false, skips cropping. When cropping, aspect 1:1 asks the
		// cropper for a square and the output goes to a fresh file in the cache directory.
		if (crop != null && crop.crop) {
			cropFile = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
			// If no installed app answers the crop action, control falls through and the uncropped
			// path is delivered instead.
			if (intent.resolveActivity(getPackageManager()) != null) {
				startActivityForResult(intent, REQUEST_CROP);
				return;
			}
		}
		resultPhotoPath(view, path);
	}

	/** content:// 或 file:// 转为文件路径 */
	private String path(Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
				null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 裁剪设置
	 */
	public static class Crop {
		private boolean crop;

		public Crop setCrop(boolean crop) {
			this.crop = crop;
			return this;
		}
	}
}
