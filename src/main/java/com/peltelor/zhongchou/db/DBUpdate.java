/*
 * Checks whether the server has a newer copy of the prebuilt SQLite database and, if it does,
 * downloads it and swaps it in. isDoWork stores the application and reports whether a network is
 * available, and doWork and download both read that stored application, so isDoWork must run
 * first. doWork sends the device id as encrypted JSON in a synchronous request, then decrypts the
 * reply. It compares the reply's "data.version" with the locally stored version as doubles and
 * calls download only when the server's is larger. download writes to a temporary file, releases
 * and replaces the live database file, reopens IwantDao and saves the new version.
 */
package com.peltelor.zhongchou.db;

import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.peltelor.zhongchou.ZCApplication;
import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.service.UpdateTask;
import com.peltelor.zhongchou.url.Urls;
import com.calderix.frame.db.DatabaseFactory;
import com.calderix.frame.net.HttpClient;

import java.io.File;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class DBUpdate implements UpdateTask {

	private ZCApplication application;

	@Override
	public boolean isDoWork(ZCApplication application) {
		// Kept for doWork and download, which read it after this check.
		this.application = application;
		return ZCApplication.isNetworkAvailable(application);
	}

	@Override
	public void doWork() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("deviceid", ZCApplication.DEVICE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		try {
			// The encrypted JSON text is sent as a UTF-8 body. Any exception while building or
			// sending is printed here, so doWork never throws.
			StringEntity entity = new StringEntity(Encryption.encrypt(jsonObject.toString()), "utf-8");
			// 同步请求：服务端的数据库版本比本地新时下载
			HttpClient.instances().postSyncRequest(application, Urls.DB_UPDATE_INFO, entity, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						JSONObject data = new JSONObject(Encryption.desEncrypt(responseString)).optJSONObject("data");
						// A reply without a "data" object gives an empty version, and the download
						// is skipped.
						String newVersion = data == null ? "" : data.optString("version");
						// Example: server "1.2" against local "1.0" gives 1.2 > 1.0, so it
						// downloads; "1.0" against "1.0" does nothing. A non-numeric version
						// throws NumberFormatException, which the catch below prints.
						if (!TextUtils.isEmpty(newVersion) && Double.parseDouble(newVersion) > Double.parseDouble(IwantDao.getDBVersion())) {
							download(data.optString("url"), newVersion);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					Log.d("DBUpdate", "dbupdate failed: " + statusCode);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void download(String url, final String newVersion) throws Exception {
		// An empty url leaves both the database and the stored version unchanged.
		if (!TextUtils.isEmpty(url)) {
			//下载数据库
			SyncHttpClient client = new SyncHttpClient();
			// 获取临时sqlite文件
			String tempDBPath = application.getApplicationInfo().dataDir + "/databases/" + "TMEP";
			// The temporary file sits in the same databases directory as the live file, so the
			// later rename stays in one directory.
			File tempDB = new File(tempDBPath);
			client.post(url, new FileAsyncHttpResponseHandler(tempDB) {

				@Override
				public void onSuccess(int statusCode, Header[] headers, File file) {
					//移除当前数据库
					DatabaseFactory.remove(IwantDB.IWANT_DB);
					// 删除原sqlite文件
					File oldDB = new File(application.getApplicationInfo().dataDir + "/databases/" + IwantDB.IWANT_DB);
					// The old file is deleted before the downloaded file is renamed onto its path.
					if (oldDB.exists()) {
						oldDB.delete();
					}
					// 重新命名 下载的sqlite 名称
					file.renameTo(oldDB);
					// 更换数据库
					IwantDao.initialize(application);
					// 更新数据库版本号
					IwantDao.setDBVersion(newVersion);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
					// On failure the current database and version stay as they are, so a later run
					// can try again.
					Log.d("DBUpdateDownload", "download err>>>>>>>>>>>>>>>>>>>");
				}
			});
		}
	}
}
