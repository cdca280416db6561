/*
 * Shows a pager of image URLs full screen and lets the user save the current one to external
 * storage. show() starts it with the URL list and start index as the extras "photos" and "index".
 * A tap closes the screen. A long press on an image that loaded opens a one-button sheet, and its
 * click runs downloadImage on a worker thread. That thread reports to dialogHandler with what
 * codes 0, 1 and -1, so the progress dialog and toasts are handled on the main thread. With more
 * than one image, a row of indicators in page_index follows the current page.
 */
package com.peltelor.zhongchou.view;

import android.app.Activity;
import android.app.ActivityOptions;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.view.touchgallery.TouchView.UrlTouchImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class GalleryUrlActivity extends BaseGalleryActivity implements
		SheetButtonsDialog.SheetDialogListener {
	private static final String IMAGE_MIME_TYPE = "image/png";
	/**
	 * The album is the external storage root itself, with a slash appended so a file name can be
	 * joined directly.
	 */
	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/";
	private static final Uri STORAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
	private LinearLayout page_index;
	private GroupChooseView pageChooseView;
	/**
	 * The progress dialog currently shown, or null once dismissed; only showProgressDialog and
	 * dissmisProgressDialog change it.
	 */
	protected ProgressDialog dialog;
	/**
	 * 保存图片时的进度框与结果提示
	 */
	private Handler dialogHandler = new Handler() {

		// 0 opens the progress dialog; any other value closes it, and only 1 reports success while
		// every other value, such as -1, reports failure.
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				showProgressDialog();
			} else {
				dissmisProgressDialog();
				if (msg.what == 1) {
					Toast.makeText(GalleryUrlActivity.this, "保存成功", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(GalleryUrlActivity.this, "保存失败", Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	public GalleryUrlActivity() {
		this.activity_LayoutId = R.layout.gally_lay_notitle;
	}

	@Override
	protected void initView() {
		super.initView();
		page_index = (LinearLayout) findViewById(R.id.linaer_index);
		// A single image gets no indicators, so pageChooseView stays null, which onPageChanged
		// checks.
		if (items.size() > 1) {
			pageChooseView = new GroupChooseView(this, page_index,
					GroupChooseView.TYPE_IMAGE);
			pageChooseView.setCount(items.size());
			pageChooseView.setImageResource(R.drawable.radiogroup_selected,
					R.drawable.radiogroup);
			pageChooseView.initView();
			// GroupChooseView.initView marks index 0; this moves the mark to the page the pager
			// opened at, for example 2 when show() was called with current 2.
			pageChooseView.selectedViewIndex(mViewPager.getCurrentItem());
		}
	}

	@Override
	protected void onCurrentClick() {
		super.onCurrentClick();
		finish();
	}

	@Override
	protected void onCurrentLongClick() {
		// The parent of the current view is cast to UrlTouchImageView, and the save sheet is
		// offered only when its image loaded without error.
		UrlTouchImageView itemView = (UrlTouchImageView) mViewPager.mCurrentView.getParent();
		if(!itemView.isImageIsError()){
			SheetButtonsDialog dialog = new SheetButtonsDialog(this, this,
					mViewPager.mCurrentView,
					new String[] { "保存" });
			dialog.show();
		}
	}

	@Override
	protected void onPageChanged(int position) {
		if (pageChooseView != null) {
			pageChooseView.selectedViewIndex(position);
		}
	}

	@Override
	public void onClick(SheetButtonsDialog dialog, int witch, View targeView) {
		// The sheet has a single button, so any index means save.
		downloadImage();
	}

	/**
	 * 显示进度框
	 */
	protected void showProgressDialog() {
		// A new dialog is built only when none is showing, so a repeated 0 message leaves a
		// visible dialog alone.
		if (dialog == null || !dialog.isShowing()) {
			dialog = new ProgressDialog(this);
			dialog.setCancelable(false);
			dialog.show();
			return;
		}

	}

	/**
	 * 取消进度窗
	 */
	protected void dissmisProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			// Clearing the field lets the next showProgressDialog build a fresh dialog.
			dialog = null;
		}

	}

	private void downloadImage() {
		// Posted before the thread starts, so the dialog message is queued ahead of any result
		// message.
		dialogHandler.sendEmptyMessage(0);
		new Thread() {
			public void run() {
				try {
					// Reads the page that is current when the thread runs; the synchronous image
					// load happens here, off the main thread.
					String nameString = items.get(mViewPager.getCurrentItem());
					Bitmap bitmap = ZCApplication.loadImageSync(nameString);
					if (bitmap == null) {// 如果未下载成功，则不保存
						dialogHandler.sendEmptyMessage(-1);
					} else {
						Uri u = Uri.parse(nameString);
						// The file name is the URL's last path segment cut at its first dot, then
						// ".jpg" is added; for example ".../img/a.b.png" gives "a.jpg".
						nameString = u.getLastPathSegment();
						int dot = nameString.indexOf(".");
						if (dot >= 0) {
							nameString = nameString.substring(0, dot);
						}
						File dirFile = new File(ALBUM_PATH);
						if (!dirFile.exists()) {
							dirFile.mkdir();
						}
						File myCaptureFile = new File(ALBUM_PATH + nameString
								+ ".jpg");
						BufferedOutputStream bos = new BufferedOutputStream(
								new FileOutputStream(myCaptureFile));
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
						bos.flush();
						bos.close();
						// Success is posted only after the stream is closed; the media store
						// insert follows on this same worker thread.
						dialogHandler.sendEmptyMessage(1);
						saveToPhoto(bitmap, myCaptureFile);
					}
				} catch (IOException e) {
					e.printStackTrace();
					// A write failure posts -1 so the progress dialog is still dismissed.
					dialogHandler.sendEmptyMessage(-1);
				}
			}
		}.start();
	}

	/**
	 * 保存照片到系统图库中
	 */
	private void saveToPhoto(Bitmap bitmap, File file) {
		// Registers the written file with the media store so gallery apps can list it; SIZE is
		// read after the file was closed, so it is the full length.
		ContentValues values = new ContentValues(7);
		values.put(MediaStore.Images.Media.TITLE, file.getName());
		values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
		values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
		values.put(MediaStore.Images.Media.MIME_TYPE, IMAGE_MIME_TYPE);
		values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
		values.put(MediaStore.Images.Media.SIZE, file.length());
		getContentResolver().insert(STORAGE_URI, values);
	}

	public static void show(Activity activity, View targeView,
			ArrayList<String> data, int current) {
		Intent intent = new Intent(activity, GalleryUrlActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtra("index", current);
		intent.putExtra("photos", data);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			// The scale-up animation starts from the centre of the tapped view at zero size.
			ActivityOptions opts = ActivityOptions.makeScaleUpAnimation(
					targeView, targeView.getWidth() / 2,
					targeView.getHeight() / 2, 0, 0);
			activity.startActivity(intent, opts.toBundle());
			targeView.setDrawingCacheEnabled(false);
		} else {
			activity.startActivity(intent);
		}
	}
}
