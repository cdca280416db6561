/*
 * Stages files in the app's data directory under sendbox/<tempName>. changePath copies a local
 * file there under a fresh name and returns the new path, and delPath removes that whole folder.
 */
package com.peltelor.zhongchou.utils;

import android.content.Context;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * 根据所选文件创建临时文件
 */
public class TempDirUtils {
	/** 已创建的临时文件数, 同一毫秒内的文件名靠它区分 */
	private static int copies;

	/**
	 * 清除指定文件目录
	 */
	public static void delPath(Context contex, String tempName) {
		String strTempPath = contex.getApplicationInfo().dataDir + "/sendbox/" + tempName;
		try {
			FileUtils.deleteDirectory(new File(strTempPath));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据传入路径创建临时文件目录,文件名使用时间戳加序号
	 * 
	 * @param strInpath
	 *            原始文件路径，如果是http则不处理
	 * @return 创建临时文件路径，失败返回null
	 */
	public static String changePath(Context contex, String tempName, String strInpath) {
		if (strInpath.startsWith("http://")) {
			return strInpath;
		} else {
			if (strInpath.startsWith("file://")) {
				strInpath = strInpath.substring(7);
			}
			// Two copies in the same millisecond still get distinct names through the static
			// counter, e.g. <millis>_0 and then <millis>_1.
			String strOutPath = contex.getApplicationInfo().dataDir + "/sendbox/" + tempName + "/" + System.currentTimeMillis() + "_" + copies++;
			File fileOutPath = new File(strOutPath);

			try {
				// 创建目录
				FileUtils.touch(fileOutPath);
				// 拷贝文件
				FileUtils.copyFile(new File(strInpath), fileOutPath);
				return strOutPath;
			} catch (IOException e) {
			}
		}
		// Reached only when touch or copyFile throws; a file that touch already created may be
		// left behind.
		return null;
	}
}
