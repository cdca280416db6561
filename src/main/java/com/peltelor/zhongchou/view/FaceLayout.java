/*
 * Provides an emoji panel that sits under an EditText and is opened or closed by a CheckBox. The
 * faces in FaceService.FACE_MAP are cut into pages of 28, and each page becomes a GridView inside
 * a ViewPager with a row of page dots. Checking the box hides the keyboard and, after 100 ms,
 * slides the panel up. Unchecking hides the panel, toggles the keyboard and slides it down.
 * Tapping a face appends its key to the EditText. initViewAndListener must be called once, after
 * inflation and with a parent attached, before any other method, because it sets the activity,
 * EditText, box and input manager they all use.
 */
package com.peltelor.zhongchou.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.peltelor.zhongchou.R;
import com.peltelor.zhongchou.entity.Face;
import com.peltelor.zhongchou.service.FaceService;
import com.calderix.frame.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class FaceLayout extends RelativeLayout implements AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {

	
	private ViewPager viewPager;
	/**
	 * One inner list per page, holding at most 28 faces.
	 */
	ArrayList<ArrayList<Face>> listGrid = null;
	private LinkedHashMap<String, Face> faseMap = FaceService.FACE_MAP;
	/**
	 * One pre-built GridView per page; the pager adapter adds and removes these same views rather
	 * than creating new ones.
	 */
	protected final ArrayList<View> pageGrids = new ArrayList<View>();

	private Activity activity;
	private InputMethodManager imm;
	private EditText mEditText;
	private LinearLayout page_index;
	private CheckBox faceBox;
	class GridViewPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Page count comes from listGrid, which addFaceData fills in step with pageGrids.
			return listGrid.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(pageGrids.get(position));
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as its key, so a plain identity check
			// is enough.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pageGrids.get(position));
			return pageGrids.get(position);
		}
	}

	public FaceLayout(Context context) {
		super(context);
	}

	public FaceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FaceLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initViewAndListener(Activity activity, EditText mEditText, CheckBox faceBox) {
		this.activity = activity;
		this.mEditText = mEditText;
		this.faceBox = faceBox;
		imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		this.faceBox.setOnCheckedChangeListener(this);

		mEditText.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touching the text field closes an open panel; the uncheck runs onCheckedChanged,
				// which brings the keyboard back. Returning false lets the EditText handle the
				// touch as usual.
				if (FaceLayout.this.faceBox.isChecked()) {
					FaceLayout.this.faceBox.toggle();
				}
				return false;
			}
		});
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		page_index = (LinearLayout) findViewById(R.id.linaer_index);
		listGrid = new ArrayList<ArrayList<Face>>();
		addFaceData();
		addGridView();
		// The panel starts hidden, and the box's checked state alone decides when it shows.
		setVisibility(View.GONE);
		height = (int) getResources().getDimension(R.dimen.face_height);
		final View parent = (View) this.getParent();
		// Reads the parent's height once, on its first pre-draw, to get the panel's open and
		// closed y positions.
		parent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
            	parent.getViewTreeObserver().removeOnPreDrawListener(this);
                befor = parent.getHeight();
                // For example, a parent 1000 px tall and a 200 px panel give befor = 1000 (below
                // the visible area) and after = 800.
                after = befor - height;
                // Returning false cancels this one frame; the listener has already removed itself,
                // so later frames draw normally.
                return false;
            }
        });
	}
	
	public void reset() {
		// Unchecking also runs onCheckedChanged(false), which hides the panel before the keyboard
		// is dismissed here.
		faceBox.setChecked(false);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	public boolean isOpen() {
		return faceBox.isChecked();
	}

	/**
	 * 
	 * 添加数据到List中
	 */
	private void addFaceData() {
		ArrayList<Face> faces = new ArrayList<Face>(faseMap.values());
		if (listGrid != null) {
			listGrid.clear();
		}
		ArrayList<Face> list = null;
		int length = faces.size();
		for (int i = 0; i < length; i++) {
			// A new page starts at every 28th face. For example, 60 faces give pages of 28, 28 and
			// 4.
			if (i % 28 == 0) {
				list = new ArrayList<Face>();
				listGrid.add(list);
			}
			list.add(faces.get(i));
		}
	}

	/**
	 * 
	 * 添加颜文字，通过GridView
	 */
	private void addGridView() {
		for (int i = 0; i < listGrid.size(); i++) {
			GridView gv = (GridView) inflate(getContext(), R.layout.face_grid, null);

			MyFaceAdapter adapter = new MyFaceAdapter(activity);
			gv.setAdapter(adapter);
			gv.setOnItemClickListener(this);
			// Each grid gets only its own page's faces.
			adapter.notifyDataChanged(listGrid.get(i));
			pageGrids.add(gv);
		}

		final GroupChooseView pageChooseView = new GroupChooseView(activity, page_index, GroupChooseView.TYPE_IMAGE);
		pageChooseView.setCount(listGrid.size());
		pageChooseView.setImageResource(R.drawable.shen_point, R.drawable.qian_point);
		pageChooseView.initView();

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the highlighted dot in step with the visible page.
				pageChooseView.selectedViewIndex(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		viewPager.setAdapter(new GridViewPageAdapter());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The Face was stored as the cell's tag in setViewContent.
		Face face = (Face) view.getTag();
		
		mEditText.getText().append(face.getKey());
	}

	/**
	 * 
	 * 显示表情的适配器
	 * 
	 */
	class MyFaceAdapter extends BaseListAdapter<Face> {

		public MyFaceAdapter(Activity context) {
			super(context, R.layout.face_grid_item);
		}

		class ViewHolder {
			ImageView image = null;
		}

		@Override
		protected Object setupViewHold(View view, int index) {
			ViewHolder holder = new ViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.gridImage);
			return holder;
		}

		@Override
		protected void setViewContent(View view, Face object, int pos, Object obj, int index) {
			ViewHolder holder = (ViewHolder) obj;
			holder.image.setImageResource(getItem(pos).getFaceResid());
			// Tagging the cell with its Face is what lets onItemClick know which face was tapped.
			view.setTag(getItem(pos));
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		setFaceLayoutExpandState(isChecked);
	}
	
	private void setFaceLayoutExpandState(final boolean isexpand) {
		if (isexpand) {
			imm.hideSoftInputFromWindow(mEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// The 100 ms delay gives the keyboard time to start hiding before the panel slides in.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					hideOrShowTab(isexpand);
				}
			}, 100);
		} else {
			// On close the panel is made GONE first, and the slide down then runs on the hidden
			// view.
			setVisibility(View.GONE);
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			hideOrShowTab(isexpand);
		}
		
	}
	/**
	 * befor and after stay 0 until the parent's first pre-draw sets them.
	 */
	int befor;
	int after;
	private int height;
	
	public synchronized void hideOrShowTab(boolean up) {
		if (up) {
			setVisibility(View.VISIBLE);
		}
		// Opening animates y from befor to after; closing runs the same range in reverse, over 300
		// ms at a constant speed.
		ValueAnimator bounceAnim = ObjectAnimator.ofFloat(FaceLayout.this, "y", up ? befor : after, up ? after : befor);
		bounceAnim.setDuration(300);
		bounceAnim.setInterpolator(new LinearInterpolator());
		bounceAnim.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the panel is open, any key closes it and is consumed, so it does not reach the
		// default handling.
		if (faceBox.isChecked()) {
			reset();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
