/*
 * Offers an app update and, on confirmation, downloads the package from the Android URL in Version
 * on a worker thread into external storage. Download progress shows in a dialog attached to
 * MainActivity.mainActivity. Results go back through a handler on the main looper, which closes
 * the progress dialog and either reports an error or opens the system installer. The installer is
 * launched only when the downloaded archive has the app's package name and the same signatures as
 * the installed app; otherwise the file is deleted. One static instance is reused while the same
 * Context asks for it.
 */
package com.peltelor.zhongchou.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.peltelor.zhongchou.main.MainActivity;
import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.entity.Version;
import com.peltelor.zhongchou.utils.ToastUtils;
import com.peltelor.zhongchou.view.ThemeProgressDialog;
import com.calderix.frame.service.SystemConfigService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class UpdateDialog extends BaseDialog
  implements View.OnClickListener
{
  private static UpdateDialog updateDialog;
  private Button btn_cancel;
  private Button btn_sure;
  private TextView tv_content;
  private Context context;
  /**
   * Uses the application's main looper so the worker thread's results close dialogs and show
   * toasts on the UI thread.
   */
  Handler updateHandler = new Handler(ZCApplication.getApplication().getMainLooper());

  ThemeProgressDialog pBar;
  public static UpdateDialog getInstance(Context context, int theme)
  {
    // Built again for another Context, so a recreated screen never shows it on a destroyed one.
    if (updateDialog == null || updateDialog.context != context)
    {
      updateDialog = new UpdateDialog(context, theme);
    }
    return updateDialog;
  }

  @SuppressWarnings("unused")
private UpdateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
    // The delegated constructor already stores the context and calls init; the cancel arguments
    // are not used.
    this(context);
    this.context = context;
  }

  @SuppressWarnings("unused")
private UpdateDialog(Context context, int theme)
  {
    super(context, theme);
    this.context = context;
    init();
  }

  @SuppressWarnings("unused")
private UpdateDialog(Context context)
  {
    super(context);
    this.context = context;
    init();
  }

  @SuppressWarnings("static-access")
  void init()
  {
    View view = View.inflate(this.context, R.layout.dialog_update, null);
    setContentView(view);
    this.tv_content = ((TextView)view.findViewById(R.id.updatecontent));
    this.btn_sure = ((Button)view.findViewById(R.id.update_now));
    this.btn_cancel = ((Button)view.findViewById(R.id.update_cancel));
    this.btn_sure.setOnClickListener(this);
    this.btn_cancel.setOnClickListener(this);
  }

  public void onClick(View v) {
    switch (v.getId()) {
    case R.id.update_now:
      // The prompt closes before downloading starts, and the must-update flag is written as soon
      // as the download begins, without waiting for it to finish.
      dismiss();
      pBar = new ThemeProgressDialog(MainActivity.mainActivity);
      pBar.setMessage("正在下载,请稍候...");
      downFile(Version.getInstance().getAndroidUrl());
      if(Version.getInstance().isMustUpdate()){
        SystemConfigService.getInstance().setValue("mustupdate", "1");
      }

      break;
    case R.id.update_cancel:
      dismiss();
      break;
    }

  }

  void downFile(final String url) {
    // Shown on the calling thread before the worker starts, so it is visible for the whole
    // download.
    pBar.show();
    new Thread() {
      public void run() {
        DefaultHttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet(url.trim());
        try
        {
          HttpResponse response = client.execute(get);
          HttpEntity entity = response.getEntity();
          // May be -1 when the server sends no length; then the percentage is skipped and only the
          // final message appears.
          long length = entity.getContentLength();
          InputStream is = entity.getContent();
          FileOutputStream fileOutputStream = null;
          long fastTime = System.currentTimeMillis();
          if (is != null) {
            File file = new File(Environment.getExternalStorageDirectory(), "iwant_update.apk");
            fileOutputStream = new FileOutputStream(file);

            byte[] b = new byte[1024];
            int ch;
            int count = 0;
            while ((ch = is.read(b)) != -1) {
              fileOutputStream.write(b, 0, ch);
              count += ch;
              if (length > 0) {
                long lastTime = System.currentTimeMillis();
                // Progress text refreshes at most every 500 ms; for example, 512000 bytes of a
                // 1024000-byte file gives 512000 * 100 / 1024000 = 50%.
                if (lastTime - fastTime > 500L) {
                  pBar.updateMsg("下载中" + 
                    count * 100 / length + "%");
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
          // Runs even when the response had no body, in which case update checks whatever file is
          // at that path.
          down();
        }
        catch (ClientProtocolException e) {
          e.printStackTrace();
          downFailed();
        }
        catch (IOException e) {
          e.printStackTrace();
          downFailed();
        }
      }
    }
    .start();
  }

  void down()
  {
    updateHandler.post(new Runnable()
    {
      public void run() {
        UpdateDialog.this.pBar.cancel();
        UpdateDialog.this.update();
      }
    });
  }

  void downFailed()
  {
    updateHandler.post(new Runnable()
    {
      public void run() {
        UpdateDialog.this.pBar.cancel();
        ToastUtils.showErrorRequest(ZCApplication.getApplication());
      }
    });
  }

  void update()
  {
    // Same path the download wrote to.
    File apk = new File(Environment.getExternalStorageDirectory(), "iwant_update.apk");
    if (!isSignedAsInstalledApp(apk))
    {
      apk.delete();
      return;
    }
    Intent intent = new Intent("android.intent.action.VIEW");
    // Needed because the installer is started from the application context, not from an activity.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
    ZCApplication.getApplication().startActivity(intent);
    // The main screen is closed after the installer is launched.
    if (MainActivity.mainActivity != null)
    {
      MainActivity.mainActivity.finish();
    }
  }

  private boolean isSignedAsInstalledApp(File apk) {
    try
    {
      PackageManager pm = this.context.getPackageManager();
      PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
      PackageInfo installed = pm.getPackageInfo(this.context.getPackageName(), PackageManager.GET_SIGNATURES);
      // A missing archive, or missing signatures on either side, counts as a mismatch.
      if (archive == null || archive.signatures == null || archive.signatures.length == 0 || installed.signatures == null)
        return false;
      // Arrays.equals compares the signature arrays element by element in order, so both the count
      // and each signature must match.
      return this.context.getPackageName().equals(archive.packageName)
        && Arrays.equals(archive.signatures, installed.signatures);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Returns the installed versionName, or a fixed fallback text if the lookup throws.
   */
  public String getCurrentVersion() {
    String verName;
    try
    {
      PackageManager pm = this.context.getPackageManager();
      PackageInfo pInfo = pm.getPackageInfo(this.context.getPackageName(), 0);
      verName = pInfo.versionName;
    }
    catch (Exception e)
    {
      e.printStackTrace();

      verName = "未找到版本号";
    }
    return verName;
  }
}
