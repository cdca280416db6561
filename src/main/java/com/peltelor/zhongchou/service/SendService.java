package com.peltelor.zhongchou.service;

import android.content.Context;
import android.util.Log;

import com.peltelor.zhongchou.encryption.Encryption;
import com.peltelor.zhongchou.url.Urls;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.ListIterator;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

/**
 * 图片上传(同步，在调用者的后台线程中执行)。上传文件原始字节，返回加密的 {"code":1,"data":{"url":...}}
 */
public class SendService {
	private static SendService sendService;

	public static void initialize(Context context) {
		sendService = new SendService();
	}

	public static SendService getInstance() {
		if (sendService == null)
			throw new IllegalStateException("Did you call SendService.initialize(Context context)?");
		return sendService;
	}

	/**
	 * 上传本地图片
	 * 
	 * @return 图片地址；http(s) 地址原样返回；没有上传或失败时返回 null
	 */
	public String uploadFile(String localPath) {
		if (localPath == null)
			return null;
		if (localPath.startsWith("http://") || localPath.startsWith("https://"))
			return localPath;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(Urls.formatUrl("upload")).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "image/jpeg");
			OutputStream out = conn.getOutputStream();
			FileUtils.copyFile(new File(localPath), out);
			out.close();
			JSONObject response = new JSONObject(Encryption.desEncrypt(IOUtils.toString(conn.getInputStream(), "UTF-8")));
			if (response.optInt("code") == 1)
				return response.getJSONObject("data").getString("url");
		} catch (Exception e) {
			Log.e("SendService", "upload " + localPath + " failed", e);
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return null;
	}

	/**
	 * 逐个上传，列表中的路径就地换成图片地址；上传失败的从列表中去掉
	 */
	public void uploadPic2Url(LinkedList<String> paths) {
		ListIterator<String> it = paths.listIterator();
		while (it.hasNext()) {
			String url = uploadFile(it.next());
			if (url == null)
				it.remove();
			else
				it.set(url);
		}
	}
}
