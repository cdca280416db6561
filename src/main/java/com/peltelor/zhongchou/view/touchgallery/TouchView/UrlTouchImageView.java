/*
 * Stacks a TouchImageView, hidden until loaded, under a centred ProgressBar. setUrl runs the
 * blocking ZCApplication.loadImageSync on the given executor and posts the result back to this
 * view. There either the bitmap or the error drawable is shown and the spinner hidden, and
 * imageIsError records which.
 */
package com.peltelor.zhongchou.view.touchgallery.TouchView;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.ZCApplication;

import java.util.concurrent.ExecutorService;

/**
 * 网络大图的一页：加载时显示进度圈，加载完显示可缩放的图片，失败时显示出错图。
 */
public class UrlTouchImageView extends RelativeLayout {
	private final TouchImageView mImageView;
	private final ProgressBar mProgressBar;
	private boolean imageIsError = false;

	public UrlTouchImageView(Context context) {
		super(context);
		mImageView = new TouchImageView(context);
		mImageView.setVisibility(GONE);
		addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		mProgressBar = new ProgressBar(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		addView(mProgressBar, params);
	}

	public TouchImageView getImageView() {
		return mImageView;
	}

	public boolean isImageIsError() {
		return imageIsError;
	}

	/** 在 executor 的线程里下载图片，完成后回到主线程显示 */
	public void setUrl(final String url, ExecutorService executor) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = ZCApplication.loadImageSync(url);
				// post moves the view updates off the executor thread onto the view's UI thread.
				post(new Runnable() {
					@Override
					public void run() {
						imageIsError = bitmap == null;
						// A null bitmap is the only failure signal checked.
						if (imageIsError) {
							mImageView.setImageResource(R.drawable.error_page);
						} else {
							mImageView.setImageBitmap(bitmap);
						}
						mImageView.setVisibility(VISIBLE);
						mProgressBar.setVisibility(GONE);
					}
				});
			}
		});
	}
}
