/*
 * Builds resized image address strings by passing the original string, a target width and height,
 * and the shared quality to AliImageChangeUtil.changeString.
 */
package com.peltelor.zhongchou;

import android.app.Activity;

import com.peltelor.zhongchou.utils.AliImageChangeUtil;
import com.peltelor.zhongchou.utils.DensityUtil;

public class AliyunImageDeal {

	/**
	 * This is static and mutable, so changing it alters the quality used by every later call in
	 * the process.
	 */
	public static int quality = 85;

	private static AliyunImageDeal imageDeal;

	public static String headImage(String oriStr) {
		return AliImageChangeUtil.changeString(oriStr, 50, 50, AliyunImageDeal.quality);

	}

	public static String ListViewImage(Activity activity,String oriStr) {
		int [] widthHeight = DensityUtil.getScreenWidthHeight(activity); 
		// Uses a third of the first screen dimension for both sides, so the result is square; a
		// value of 1080 gives 360 by 360.
		return AliImageChangeUtil.changeString(oriStr, widthHeight[0]/3, widthHeight[0]/3, AliyunImageDeal.quality);
	}

	public static String ListViewImage(String oriStr, int width,int height) {
		return AliImageChangeUtil.changeString(oriStr, width, height, AliyunImageDeal.quality);
	}
}
