/*
 * Activity with no layout that shows a chooser on creation, then launches either the camera, which
 * writes a new timestamped JPEG into a pictures folder, or a system image picker. onActivityResult
 * settles picFileFullName. resultInfo returns that path and a scaled image from PhotoUtil as
 * RESULT_OK, or RESULT_CANCELED when the user cancels or the pick fails. Each handled outcome ends
 * by finishing the activity.
 */
package com.calderix.frame.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

import system.PhotoUtil;

public class PhotoActivity extends Activity {
    public static final int PHOTO_ACTIVITY_REQUEST_CODE = 1000;
    public static final String PHOTO_PATH_KEY = "path";
    public static final String PHOTO_ZOOM_BITMAP_KEY = "zoomBitmap";
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1000;
    private static final int PICK_IMAGE_ACTIVITY_REQUEST_CODE = 1001;
    /**
     * Static, so it is shared by all instances. takePicture sets it before launching the camera
     * because the camera result does not carry the path.
     */
    private static String picFileFullName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createDialog();
    }

    public void createDialog() {
        final CharSequence[] items = {"相册", "拍照"};
        AlertDialog dlg = new AlertDialog.Builder(this).setTitle("选择图片").setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Index 1 is the second item, the camera; any other index opens the album.
                if (item == 1) {
                    takePicture();
                } else {
                    openAlbum();
                }
                dialog.dismiss();
            }
        }).create();

        // Fires when the dialog is cancelled with back or an outside tap; the dismiss after a pick
        // does not trigger it.
        dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                resultInfo(false);
            }
        });

        dlg.show();
    }

    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File outDir = new File(getAppRootPath());
        if (!outDir.exists())
            outDir.mkdirs();

        File outFile = new File(outDir, String.valueOf(System.currentTimeMillis()) + ".jpg");
        picFileFullName = outFile.getAbsolutePath();

        intent.putExtra("android.intent.extra.album", true);
        // EXTRA_OUTPUT tells the camera to write the full image to this file.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(outFile));
        startActivityForResult(intent, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    private void openAlbum() {
        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setType("image/*");
        /* 使用Intent.ACTION_GET_CONTENT这个Action */
        intent.setAction(Intent.ACTION_GET_CONTENT);
        /* 取得相片后返回本画面 */
        startActivityForResult(intent, PICK_IMAGE_ACTIVITY_REQUEST_CODE);
    }

    private String getAppRootPath() {
        String filePath;
        // Uses the external Pictures folder when storage is mounted, otherwise a Pictures folder
        // inside the app's cache directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            filePath = Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES;
        else
            filePath = getApplication().getCacheDir() + "/" + Environment.DIRECTORY_PICTURES;

        File file = new File(filePath);
        if (!file.exists())
            file.mkdirs();
        return filePath;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                // On success the path was already stored by takePicture.
                resultInfo(true);
            } else if (resultCode == RESULT_CANCELED) {
                resultInfo(false);
            } else {
                resultInfo(false);
            }
        } else if (requestCode == PICK_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                Uri originalUri = data.getData();
                if (originalUri != null) {
                    // Turns the picker's content Uri into a file path so both sources return the
                    // same kind of value.
                    picFileFullName = PhotoUtil.getRealPathFromURI(this, originalUri);
                    resultInfo(true);
                } else {
                    resultInfo(false);
                }
            } else {
                resultInfo(false);
            }
        }
    }

    private void resultInfo(boolean isSuccess) {
        if (isSuccess) {
            Intent data = new Intent();
            data.putExtra(PHOTO_PATH_KEY, picFileFullName); // 文件路径
            // The scaled image is built from the same path that is returned.
            data.putExtra(PHOTO_ZOOM_BITMAP_KEY, PhotoUtil.createZoomBitmap(picFileFullName)); // 缩放后的图
            setResult(Activity.RESULT_OK, data);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }

        // Finishing after setResult delivers the result to the caller.
        finish();
    }

}
