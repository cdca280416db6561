/*
 * Checks the server for a newer app version and drives the update flow. isDoWork must run first,
 * since it stores the application that the reply callback uses. doWork sends the device id and
 * version through ApiRequest.GetSystemVersion, with the handler built by getSysVerResponseHandler.
 * A successful reply is decrypted, its data stored and the server's android version compared with
 * the installed versionCode; a newer one posts to mHandler, which shows UpdateDialog once
 * MainActivity exists, and otherwise SystemInfo.afterUpdate() runs. downFile streams an APK to
 * external storage on a worker thread, then down returns to the main thread, where update checks
 * the archive's package name and signatures before starting the installer.
 */
package com.peltelor.zhongchou.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.TextHttpResponseHandler;
import com.peltelor.zhongchou.main.MainActivity;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.dialog.UpdateDialog;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.entity.SystemInfo;
import com.peltelor.zhongchou.entity.Version;
import com.peltelor.zhongchou.url.ApiRequest;
import com.peltelor.zhongchou.utils.ResponseCallback;
import com.peltelor.zhongchou.view.ThemeProgressDialog;
import com.calderix.frame.net.HttpClient;
import com.calderix.frame.service.SystemConfigService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title: SystemInfoTask.java Description: 系统信息请求及新版本更新
 */
public class SystemInfoTask implements UpdateTask {
    /**
     * File name the downloaded APK is written under, in the external storage root; downFile writes
     * it and update reads the same path back.
     */
    private final String UPDATE_APKNAME = "iwant_update.apk";
    /**
     * Set by isDoWork and read by the reply callback for the ResponseCallback and the package
     * lookup, so isDoWork has to run before a reply arrives.
     */
    private ZCApplication application;
    ThemeProgressDialog pBar;
    /**
     * Bound to the main looper in the constructor, so down() can close the progress dialog and
     * start the installer from the download thread.
     */
    Handler updateHandler;

    public SystemInfoTask() {
        updateHandler = new Handler(ZCApplication.getApplication()
                .getMainLooper());
    }

    @Override
    public boolean isDoWork(ZCApplication application) {
        this.application = application;
        ZCApplication.isNetworkAvailable(application);
        return true;
    }

    public AsyncHttpResponseHandler getSysVerResponseHandler() {
        return new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String responseString) {
                try {
                    // The body is decrypted before parsing; a decrypt failure or a missing "code"
                    // falls to the catch below, and the reply is then dropped with only a stack
                    // trace.
                    String rsp = Encryption.desEncrypt(responseString);
                    JSONObject responseJson = new JSONObject(rsp);
                    String code = responseJson.getString("code");
                    // Only code "1" goes on to store the data and compare versions; code "0" reads
                    // "msg", and any other code does nothing.
                    if (code.equalsIgnoreCase("0")) {
                        responseJson.getString("msg");
                    } else if (code.equalsIgnoreCase("1")) {
                        HttpClient.isSuccessResponse(ZCApplication
                                        .getApplication(), responseJson,
                                new ResponseCallback(application) {

                                    @Override
                                    public void afterSuccessAction(Context ctx,
                                                                   JSONObject responseJson) {
                                        JSONObject object = responseJson
                                                .optJSONObject("data");
                                        // The "data" object is stored as text under the "sysinfo"
                                        // key before Version is refreshed, and the version
                                        // compared below is read after that refresh.
                                        SystemConfigService.getInstance().setValue(
                                                "sysinfo",
                                                object.toString());
                                        Version.getInstance().refresh();
                                        // Starts at Integer.MAX_VALUE so that if the installed
                                        // package can't be looked up, no server version can be
                                        // greater and no update prompt is raised.
                                        int versionCode = Integer.MAX_VALUE;
                                        try {
                                            PackageInfo packageInfo = SystemInfoTask.this.application
                                                    .getPackageManager().getPackageInfo(
                                                            SystemInfoTask.this.application.getPackageName(), 0);
                                            versionCode = packageInfo.versionCode;
                                        } catch (PackageManager.NameNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                        // Example: server version 12 against installed versionCode
                                        // 11 sends message 0 to mHandler for the dialog; a server
                                        // version of 11 or less goes to SystemInfo.afterUpdate().
                                        if (Version.getInstance().getAndroidversion() > versionCode) {
                                            mHandler.sendEmptyMessage(0);
                                        } else {
                                            SystemInfo.afterUpdate();
                                        }

                                    }
                                });

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  String responseString, Throwable throwable) {
            }
        };
    }

    @Override
    public void doWork() {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("deviceid", ZCApplication.DEVICE);
            // A JSONException here is only printed; the request is still sent with whatever fields
            // were put.
            jsonObject.put("version", ZCApplication.version);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ApiRequest.GetSystemVersion(jsonObject, getSysVerResponseHandler());
    }

    /**
     * 下载文件
     */
    void downFile(final String url) {
        pBar.show();
        // The HTTP GET and the file write run on a new thread; the install step is handed back to
        // the main thread through down().
        new Thread() {
            public void run() {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpGet get = new HttpGet(url.trim());
                HttpResponse response;
                try {
                    response = client.execute(get);
                    HttpEntity entity = response.getEntity();
                    // getContentLength() is negative when the server gives no length; progress
                    // text is then skipped and only the final message is shown.
                    long length = entity.getContentLength();
                    InputStream is = entity.getContent();
                    FileOutputStream fileOutputStream = null;
                    long fastTime = System.currentTimeMillis();
                    if (is != null) {
                        File file = new File(
                                Environment.getExternalStorageDirectory(),
                                UPDATE_APKNAME);
                        fileOutputStream = new FileOutputStream(file);

                        byte[] buf = new byte[1024];
                        int ch = -1;
                        int count = 0;
                        // Copies in 1 KB chunks, with count as the running byte total.
                        while ((ch = is.read(buf)) != -1) {
                            fileOutputStream.write(buf, 0, ch);
                            count += ch;
                            if (length > 0) {
                                long lastTime = System.currentTimeMillis();
                                // 500毫秒更新一次视图
                                if (lastTime - fastTime > 500) {

                                    // count * 100 is computed as a long because length is a long;
                                    // e.g. 512000 of 2048000 bytes gives 25, shown as 下载中25%.
                                    pBar.updateMsg("下载中" + count * 100 / length
                                            + "%");
                                    fastTime = lastTime;
                                }
                            }
                        }
                        pBar.updateMsg("下载完成!");
                    }
                    if (fileOutputStream != null) {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    }
                    // Reached after the stream is closed; an exception thrown before this point
                    // skips the install step.
                    down();
                } catch (ClientProtocolException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    void down() {
        // Posted to updateHandler so pBar.cancel() and startActivity run on the main looper, not
        // on the download thread.
        updateHandler.post(new Runnable() {
            public void run() {
                pBar.cancel();
                update();
            }
        });
    }

    void update() {
        File apkFile = new File(Environment
                .getExternalStorageDirectory(), UPDATE_APKNAME);
        // A file whose package name or signatures differ from the running app is deleted, and no
        // installer is started.
        if (!isOwnPackageArchive(apkFile)) {
            apkFile.delete();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is required because the intent is started from the application
        // context, not from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");
        ZCApplication.getApplication().startActivity(intent);
        // The main activity is finished once the installer is launched; when none is open there is
        // nothing to close.
        if (MainActivity.mainActivity != null) {
            MainActivity.mainActivity.finish();
        }
    }

    private boolean isOwnPackageArchive(File apkFile) {
        Context ctx = ZCApplication.getApplication();
        PackageManager pm = ctx.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(
                apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        // An archive that can't be parsed, carries no signatures or names another package is
        // refused before the installed signatures are read.
        if (archiveInfo == null || archiveInfo.signatures == null
                || archiveInfo.signatures.length == 0
                || !ctx.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(ctx.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null) {
                return false;
            }
            // Sets are compared, so order and duplicates don't matter: both sides must hold
            // exactly the same distinct signatures.
            return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    // 系统更新
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The check answers at start, often before the main screen is open (start page, guide):
            // the dialog then waits for it.
            if (MainActivity.mainActivity != null) {
                UpdateDialog m_UpdateDialog = UpdateDialog.getInstance(MainActivity.mainActivity,
                        R.style.dialog);
                m_UpdateDialog.show();

            } else {
                // Re-sends itself every 1000 ms, so the check repeats until the main activity
                // exists.
                sendEmptyMessageDelayed(0, 1000);
            }
        }
    };
}
