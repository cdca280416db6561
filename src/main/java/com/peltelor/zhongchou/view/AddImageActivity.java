package com.peltelor.zhongchou.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.peltelor.zhongchou.utils.UncaughtExceptionHandler;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;

import resource.BitmapScale;

/**
 * 添加图片 时候的界面
 * 
 */
public class AddImageActivity extends Activity {

	public static final String RESULT_LIST_KEY = "data";
	public static final String CHOOSE_TYPE_KEY = "choose_type_key";
	public static final String CHOOSE_MAX_KEY = "choose_max_key";

	/** 最大可选数量 */
	private int max = 9;

	/** 已选照片数组 */
	protected ArrayList<String> imagePaths = new ArrayList<String>();

	/** 调用相册相关 */
	public static final String CHOOSE_RESULT_DATA_MUTIPLE_KEY = "all_path_key";
	public static final String CHOOSE_RESULT_DATA_SINGLE_KEY = "single_key";
	
	public static final int CHOOSE_MUTIPLE = 0;
	public static final int CHOOSE_SINGLE = 1;
	private int chooseType;

	/**
	 * 2 differs from CHOOSE_MUTIPLE (0) and CHOOSE_SINGLE (1), which double as request codes for
	 * the album, so onActivityResult can tell the three sources apart.
	 */
	private final int CAMER_REQUEST_CODE = 2;

	private String picFileFullName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without extras the picker allows multiple images up to 9.
		chooseType = getIntent().getIntExtra(CHOOSE_TYPE_KEY, CHOOSE_MUTIPLE);
		max = getIntent().getIntExtra(CHOOSE_MAX_KEY, max);
		SheetButtonsDialog imageAddDialog = new SheetButtonsDialog(
				AddImageActivity.this,
				new SheetButtonsDialog.SheetDialogListener() {

					@Override
					public void onClick(SheetButtonsDialog dialog, int witch,
							View targeView) {
						// Index 0 matches "拍照" in the button array; any other index opens the
						// album.
						if (witch == 0) {
							takeCamer();
						} else {
							takePhoto();
						}
					}

				}, null, new String[] { "拍照", "相册" });
		imageAddDialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		imageAddDialog.show();

		// Installs a process-wide default handler each time this activity is created, replacing
		// whatever handler was set before.
		Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceptionHandler(
				this));
	}

	private void takeCamer() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		File outDir = new File(getAppRootPath());
		File outFile = new File(outDir, System.currentTimeMillis() + ".jpg");
		picFileFullName = "file://" + outFile.getAbsolutePath();
		intent.putExtra("android.intent.extra.album", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
		startActivityForResult(intent, CAMER_REQUEST_CODE);
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		MobclickAgent.onResume(this);
	}

	private void takePhoto() {
		Intent intent = new Intent(this, PhotoGaidActivity.class);
		intent.putExtra(CHOOSE_TYPE_KEY, chooseType);
		intent.putExtra(CHOOSE_MAX_KEY, max);
		// chooseType doubles as the request code, so the result branch matches the single or
		// multiple mode that was requested.
		startActivityForResult(intent, chooseType);
	}

	private String getAppRootPath() {
		String filePath;
		// Uses the public Pictures folder when external storage is mounted and the app cache
		// otherwise; the folder is created if missing.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			filePath = Environment.getExternalStorageDirectory() + "/"
					+ Environment.DIRECTORY_PICTURES;
		} else {
			filePath = getApplication().getCacheDir() + "/"
					+ Environment.DIRECTORY_PICTURES;
		}
		File file = new File(filePath);
		if (!file.exists()) {
			file.mkdirs();
		}
		return filePath;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == CAMER_REQUEST_CODE) {
				// The captured photo is loaded scaled, then compressed back over the same file, so
				// the returned path points at the smaller image.
				Bitmap bitmap = BitmapScale.getimage(picFileFullName);
				BitmapScale.compressBmpToFile(bitmap,
						new File(URI.create(picFileFullName)));
				imagePaths.add(picFileFullName);

			} else if (requestCode == CHOOSE_MUTIPLE) {
				ArrayList<String> all_path = data
						.getStringArrayListExtra(CHOOSE_RESULT_DATA_MUTIPLE_KEY);
				imagePaths.addAll(all_path);				
			}
			else if(requestCode == CHOOSE_SINGLE)
			{
				picFileFullName = data
						.getStringExtra(CHOOSE_RESULT_DATA_SINGLE_KEY);
				imagePaths.add(picFileFullName);	
			}
			// Reuses the launching intent as the result, so the caller also gets back the extras
			// it sent.
			Intent intent = getIntent();
			intent.putStringArrayListExtra(RESULT_LIST_KEY, imagePaths);
			setResult(RESULT_OK, intent);
		}
		// Runs for every result code; a cancelled pick sets no result, leaving the caller with
		// RESULT_CANCELED.
		finish();
	}
}
