/*
 * Sets a view's background to a vertically centred band cut from a larger bitmap and drawn at the
 * view's measured size with bitmap filtering.
 */
package com.peltelor.zhongchou.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

public class BlurUtils {


    /**
     * The view must already be measured with a nonzero width and height, or createBitmap rejects
     * the size.
     */
    public static void blur(Context act, Bitmap bkg, View view) {

        float scaleFactor = 1;
        Bitmap overlay = Bitmap.createBitmap(
                (int) (view.getMeasuredWidth() / scaleFactor),
                (int) (view.getMeasuredHeight() / scaleFactor),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        RectF dst = new RectF();
        dst.left = 0;
        dst.top = 0;
        dst.right = view.getMeasuredWidth();
        dst.bottom = view.getMeasuredHeight();
        // The canvas is moved by the view's position, so the band is drawn there to fill the view.
        dst.offset(view.getLeft(), view.getTop());
        Rect rst = new Rect();
        // The band spans the full bitmap width and keeps the view's aspect ratio. For example, a
        // 1080×540 view over a 720×1280 bitmap gives cropHeight 360, which takes rows 460 to 820.
        int cropHeight = overlay.getHeight() * bkg.getWidth() / overlay.getWidth();
        rst.left = 0;
        rst.right = bkg.getWidth();
        rst.top = (bkg.getHeight()/2) - cropHeight/2;
        rst.bottom = (bkg.getHeight()/2) + cropHeight/2;
        canvas.drawBitmap(bkg, rst, dst, paint);
        view.setBackground(new BitmapDrawable(act.getResources(), overlay));
    }
}
