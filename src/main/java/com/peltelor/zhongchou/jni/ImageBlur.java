/*
 * Blurs images in native code, either a Bitmap or a w-by-h pixel array, after the static block
 * loads the library.
 */
package com.peltelor.zhongchou.jni;

import android.graphics.Bitmap;

/**
 * 模糊化类
 */
public class ImageBlur {

	static {
		System.loadLibrary("JNI_ImageBlur");
	}

	/**
	 * 将传入的bitmap的像素信息按照radius作为模糊半径，对bitmap进行模糊化操作
	 *
	 */
	public static native void blurBitMap(Bitmap bmp, int r);

	/**
	 * 将传入的宽w高h的像素数组按照r作为模糊半径，对其进行模糊化操作
	 *
	 */
	public static native void blurIntArray(int[] pInt, int w, int h, int r);
}
