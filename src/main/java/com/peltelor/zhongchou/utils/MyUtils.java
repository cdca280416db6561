/*
 * Caches downloaded images as files in an iwant/cache folder on external storage. save downloads
 * through loadImage, writes the bytes to a file named after the last path segment and broadcasts a
 * readImage intent. read later decodes that file back into a Bitmap. loadImage also records each
 * decoded image in ZCApplication's shared collections, and getFile maps an address to its cache
 * file for both read and save.
 */
package com.peltelor.zhongchou.utils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.peltelor.zhongchou.ZCApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class MyUtils {

	/**
	 * Counter sent with each readImage broadcast. save resets it from 4 to 0 before incrementing,
	 * so successive saves send 1, 2, 3, 4, 1 and so on.
	 */
	public static int index = 0;

	private MyUtils(){}

	// 从本地SD卡读取图片
	public static Bitmap read(String imageUrl){
		// getFile creates a missing file as an empty file. An image that was never saved therefore
		// gives zero bytes, decodeByteArray returns null, and an empty file stays behind.
		FileInputStream in = null;
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		Bitmap bm = null;
		if(imageUrl != null){
			try{
				File file = getFile(imageUrl.substring(imageUrl.lastIndexOf("/") + 1));
				if(file != null && file.exists()){
					in = new FileInputStream(file);
					int len;
					while((len = in.read(buffer)) != -1){
						bos.write(buffer, 0, len);
					}
					byte[] data = bos.toByteArray();
					if(data != null){
						bm = BitmapFactory.decodeByteArray(data, 0, data.length);
					}
				}
			}catch(FileNotFoundException e){
				e.printStackTrace();
			}catch(IOException e){
				e.printStackTrace();
			}finally{
				if(in != null){
					try {
						in.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if(bos != null){
					try {
						bos.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}
		return bm;

	}

	// 把加载回来的图片保存到本地缓存
	public static void save(String imageUrl) {
		byte[] data = loadImage(imageUrl);
		FileOutputStream out = null;
		if (imageUrl != null && data != null) {
			try {
				// The reset happens before getFile, so with no external storage the counter can
				// drop to 0 without any broadcast.
				if (index == 4) {
					index = 0;
				}
				File file = getFile(imageUrl);
				if (file == null) {
					return; // 没有SD卡，不缓存
				}
				out = new FileOutputStream(file);
				out.write(data);
				out.flush();
				Log.i("MainActivity", "下载图片成功！");
				index++;
				Intent intent = new Intent("readImage");
				intent.putExtra("index",index);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				ZCApplication.instance.sendBroadcast(intent);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	}

	/**
	 * Downloads on the calling thread, which on Android must not be the main thread. A bad address
	 * or I/O failure is printed and returns null, and save then skips the write.
	 */
	public static byte[] loadImage(String imageUrl) {
		byte[] data = null;
		try {
			URL url = new URL(imageUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setReadTimeout(5000);
			InputStream inputStream = conn.getInputStream();
			byte[] buffer = new byte[1024];
			int len;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while ((len = inputStream.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			bos.close();
			data = bos.toByteArray();
			if (data != null) {
				ZCApplication.bitmaps.add(BitmapFactory.decodeByteArray(data, 0, data.length));
			}
			if (data != null) {
				// The map key is the literal text imageUrl for every download, not the address
				// itself.
				ZCApplication.urls.put("imageUrl","1");
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (ProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}

	// 获取文件（文件，目录）
	public static File getFile(String path) {
		File file = null;
		String sdState = Environment.getExternalStorageState();
		try {
			if (Environment.MEDIA_MOUNTED.equals(sdState)) {
				File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsoluteFile(),"iwant/cache");
				if (!cacheDir.exists()) {
					cacheDir.mkdirs();
				}
				if (path != null) {
					// Only the last path segment is used, so a/b.png and c/b.png share the single
					// cache file b.png.
					path = path.substring(path.lastIndexOf("/") + 1);
					file = new File(cacheDir, path);
					if (!file.exists()) {
						file.createNewFile();
						Log.i("MyUtils", "缓存文件创建成功 ！");
						Log.i("MyUtils", "cacheDir:" + file.getAbsolutePath());
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		return file;
	}

}
