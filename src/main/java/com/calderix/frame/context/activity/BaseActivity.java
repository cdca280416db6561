/*
 * Base screen that registers each activity with the app's shared registries and shows a loading
 * overlay until data arrives. onCreate runs in a fixed order: register with ActivityTack and the
 * application, inflate activity_LayoutId, let initView bind the title bar buttons, hide the
 * content behind a spinner with showFullProgressView, then start the subclass's request in
 * loadData. Responses come back through the IWxjContext callbacks, and cancelDialog removes the
 * overlay and re-enables views locked while loading. onDestroy unregisters the activity and frees
 * the background bitmap when layout_bg was set.
 */
package com.calderix.frame.context.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calderix.frame.R;
import com.calderix.frame.context.IWxjContext;
import com.calderix.frame.context.application.WxjApplication;
import com.calderix.frame.exception.ExceptionConstant;
import com.calderix.frame.handler.WxjHandler;
import com.calderix.frame.net.HttpClient;
import com.calderix.frame.view.SlidingBackLayout;

import java.util.ArrayList;

import org.json.JSONObject;

public class BaseActivity extends Activity implements IWxjContext
{

	protected LayoutInflater inflater;
	/**
	 * Subclasses must set this before super.onCreate, because onCreate passes it straight to
	 * setContentView.
	 */
	protected int activity_LayoutId = -1;
	// 布局的背景设置id
	protected int layout_bg = -1;
	/**
	 * Background resource for the title bar; -1 leaves it unchanged.
	 */
	protected int layout_top_bg = -1;

	private WxjHandler wxjHandler = new WxjHandler(this);
	protected HttpClient client = HttpClient.instances();

	protected SlidingBackLayout slidingBackLayout;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		if(canSlidingBack())
		{
			slidingBackLayout = new SlidingBackLayout(this);
			slidingBackLayout.attachToActivity(this);
		}

		ActivityTack.getInstanse().addActivity(this);
		getWxjApplication().addBaseContext(this);
		inflater = LayoutInflater.from(this);
		setContentView(activity_LayoutId);
		initView();
		// Must come after setContentView and initView, since it looks up the content root and
		// title bar in the inflated layout; it also sets contentView, which the focus block below
		// reads.
		this.showFullProgressView();
		loadData();
		// Giving focus to the content root means no child view, such as an input field, holds
		// focus when the screen opens.
		if (noFocuse())
		{
			contentView.setFocusable(true);
			contentView.setFocusableInTouchMode(true);
			contentView.requestFocus();
		}
	}

	protected boolean noFocuse()
	{
		return true;
	}

	protected void loadData()
	{
	}

	protected View progressView;

	/**
	 * Inflates the full-screen spinner once and caches it; cancelFullProgressView clears the
	 * cache, so the next call inflates a fresh one.
	 */
	protected View progressView()
	{
		if (progressView != null)
			return progressView;
		else
		{

			progressView = inflater.inflate(R.layout.show_progress_lay, null);
			final AnimationDrawable animDance = (AnimationDrawable) progressView.findViewById(R.id.img_progress)
					.getBackground();
			// The animation is started from a pre-draw listener so it runs once the view is
			// attached and about to draw; the listener stays registered and calls start before
			// every draw.
			progressView.findViewById(R.id.img_progress).getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
			{
				@Override
				public boolean onPreDraw()
				{
					animDance.start();
					return true;
				}
			});
			return progressView;
		}

	}

	/**
	 * Hides every current child of viewGroup and inserts a spinner at index 0 that fills it;
	 * cancelLocalProgressView relies on that index.
	 */
	protected void localProgressView(ViewGroup viewGroup)
	{
		int childViews = viewGroup.getChildCount();
		for (int i = 0; i < childViews; i++)
		{
			viewGroup.getChildAt(i).setVisibility(View.GONE);
		}
		View localProgress = inflater.inflate(R.layout.local_progress_lay, null);
		final AnimationDrawable animDance = (AnimationDrawable) localProgress.findViewById(R.id.img_progress).getBackground();
		localProgress.findViewById(R.id.img_progress).getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
		{
			@Override
			public boolean onPreDraw()
			{
				animDance.start();
				return true;
			}
		});
		viewGroup.addView(localProgress, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

	}

	protected void cancelLocalProgressView(ViewGroup viewGroup)
	{
		// Acts only when the first child is the local spinner, found by its id, so a second call
		// or a call with no spinner does nothing. Afterwards every remaining child is made
		// visible, including any that were hidden before the spinner was shown.
		if (viewGroup.getChildCount() != 0 && viewGroup.getChildAt(0).getId() == R.id.local_progress_lay)
		{
			viewGroup.removeViewAt(0);
			int childViews = viewGroup.getChildCount();
			for (int i = 0; i < childViews; i++)
			{
				viewGroup.getChildAt(i).setVisibility(View.VISIBLE);
			}

		}
	}

	protected ViewGroup contentView;
	protected ArrayList<View> progressHideViewList = new ArrayList<View>();

	protected void showFullProgressView()
	{
		// The first child of the window's content frame is the root of the layout set by
		// setContentView.
		contentView = (ViewGroup) ((ViewGroup) this.getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);

		// Without a title bar indexOfChild returns -1, so hiding starts at index 0 and the spinner
		// is inserted as the first child.
		int topTitleIndex = contentView.indexOfChild(findViewById(R.id.lay_top_title));
		int viewCount = contentView.getChildCount();
		View childView;
		// Only visible children after the title bar are hidden and remembered, so views the layout
		// had already hidden stay hidden when the overlay is removed.
		for (int i = topTitleIndex + 1; i < viewCount; i++)
		{
			childView = contentView.getChildAt(i);
			if (childView.getVisibility() == View.VISIBLE)
			{
				progressHideViewList.add(childView);
				childView.setVisibility(View.GONE);
			}
		}
		contentView.addView(progressView(), topTitleIndex + 1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// The right title button is disabled while loading and is re-enabled through unLockView
		// when cancelFullProgressView runs.
		View buttonRight = findViewById(R.id.btn_top_right);
		if (buttonRight != null)
		{
			lockView(buttonRight);
		}
	}

	protected void cancelFullProgressView()
	{
		unLockView();
		// Guarded by progressView, so a second call leaves the layout alone, although unLockView
		// above still runs.
		if (contentView != null && progressView != null)
		{
			contentView.removeView(progressView);
			progressView = null;

			int count = progressHideViewList.size();
			for (int i = 0; i < count; i++)
			{
				progressHideViewList.get(i).setVisibility(View.VISIBLE);
			}
		}
	}

	protected void initView()
	{
		if (layout_bg != -1)
		{
			View vcontent = findViewById(R.id.lay_content);
			if (vcontent != null) vcontent.setBackgroundResource(layout_bg);
		}

		RelativeLayout layoutTop = (RelativeLayout) findViewById(R.id.lay_top_title);
		if (layoutTop != null)
		{
			if (layout_top_bg != -1)
			{
				layoutTop.setBackgroundResource(layout_top_bg);
			}
			View buttonLeft = findViewById(R.id.btn_top_left);
			if (buttonLeft != null)
			{
				buttonLeft.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						leftButton(arg0);
					}
				});
			}
			View buttonRight = findViewById(R.id.btn_top_right);
			if (buttonRight != null)
			{
				buttonRight.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View arg0)
					{
						rightButton(arg0);
					}
				});
			}
		}
	}

	/**
	 * Default action of the title bar's left button; subclasses override it to change what back
	 * does.
	 */
	protected void leftButton(View btn)
	{
		finish();
	}

	protected void rightButton(View btn)
	{

	}

	protected final WxjApplication getWxjApplication()
	{
		return (WxjApplication) getApplication();
	}

	@Override
	public void cancelDialog()
	{
		this.cancelFullProgressView();
	}

	@Override
	public int handleSuccessMessage(int method, Object json)
	{
		return ExceptionConstant.SUCCESS;
	}

	/**
	 * Expects json to be a JSONObject: its msg field is shown as a toast, a generic data-error
	 * text is shown when msg is empty, and nothing is shown when json is null. It reports SUCCESS
	 * in every case.
	 */
	@Override
	public int handleErrorMessage(int method, Object json)
	{
		if (json != null)
		{
			String toastStr = ((JSONObject) json).optString("msg");
			if (!TextUtils.isEmpty(toastStr))
			{
				Toast.makeText(this, toastStr, Toast.LENGTH_SHORT).show();
			} else
			{
				Toast.makeText(this, "数据错误", Toast.LENGTH_SHORT).show();
			}
		}
		return ExceptionConstant.SUCCESS;
	};

	@Override
	public WxjHandler getWxjHandler()
	{
		return wxjHandler;
	}

	@Override
	public void notifyDataChanged(int method, JSONObject object)
	{

	}


	protected ArrayList<View> lockViewList = new ArrayList<View>();

	/**
	 * Disabled views are recorded so unLockView re-enables exactly these and then empties the
	 * list.
	 */
	public void lockView(View view)
	{
		view.setEnabled(false);
		lockViewList.add(view);
	}

	public void unLockView()
	{
		for (View view : lockViewList)
		{
			view.setEnabled(true);
		}
		lockViewList.clear();
	}

	@Override
	protected void onDestroy()
	{
		ActivityTack.getInstanse().removeActivity(this);
		getWxjApplication().removeContext(this);

		// The background is cast to BitmapDrawable, so layout_bg must be a bitmap resource; the
		// drawable's callback is cleared before its bitmap is recycled.
		if (layout_bg != -1)
		{
			View rootView = findViewById(R.id.lay_content);
			if (rootView != null)
			{
				BitmapDrawable bd = (BitmapDrawable) rootView.getBackground();
				bd.setCallback(null);
				bd.getBitmap().recycle();
			}
		}
		super.onDestroy();
	}

	@Override
	public String getContextKey()
	{
		// The key is Object.toString of this instance, that is, its class name and identity hash.
		return this.toString();
	}

	public boolean needResetByLogin()
	{
		return false;
	}

	/**
	 * Default reaction to a finished login is to load the data again; requestCode and data are not
	 * used here.
	 */
	protected void reloadByLogin(int requestCode, Intent data)
	{
		loadData();
	}

	@Override
	public Context getWxjContext()
	{
		return this;
	}

	protected final boolean canSlidingBack()
	{
		return false;
	}

	/**
	 * The slide-in transition is applied only when a sliding layout was attached in onCreate.
	 */
	@Override
	public void startActivity(Intent intent)
	{
		super.startActivity(intent);
		if (slidingBackLayout != null)
		{
			overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		if (slidingBackLayout != null)
		{
			overridePendingTransition(0, R.anim.base_slide_remain);
		}

	}




}
