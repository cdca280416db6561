/*
 * A ListView that adds pull-down refresh through an optional header and pull-up loading through an
 * optional footer, all driven from onTouchEvent. Callers add the header and/or footer, then
 * register a listener, which turns touch handling on. onScroll tracks the first visible position
 * and the footer position, so a drag only counts when the list is at its top or its footer row.
 * Header drags move through a state machine of DONE, PULL_To_REFRESH, RELEASE_To_REFRESH and
 * REFRESHING, which changeHeaderViewByState draws. Footer drags stretch the footer through its
 * bottom padding and start a load past a height threshold. The caller ends each load with
 * onRefreshComplete or onFootRefreshComplete, which clear the isrefresh and isloadmore flags that
 * block further drags.
 */
package com.peltelor.zhongchou.compement;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peltelor.zhongchou.R;

import java.util.Date;

/**
 * Acts as its own scroll listener; addHead and addFoot register it, so a scroll listener set later
 * by a caller replaces the position tracking.
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	private static final String TAG = "listview"; // log标签

	// ////////////////////////////////底部刷新//////////////////////////////////////
	private int start; // 相对于y向上滑动传入的值
	/**
	 * Footer drag length from the latest MOVE, kept so that UP can decide whether to load.
	 */
	private int lenght; // 起始值-当前Y值
	private boolean hasMoreDate; // 是否有更多数据
	private int firstItemIndex; // 记录第一个可见item的索引
	private int lastItemIndex; // 记录最后一个可见的item的索引
	/**
	 * True once startY holds the header drag origin for the current gesture; cleared on UP.
	 */
	private boolean isRecored; // 记录是否已经点击屏幕
	/**
	 * Set on entering RELEASE_To_REFRESH so the next PULL_To_REFRESH redraw plays the reverse
	 * arrow animation.
	 */
	private boolean isBack;// 是否由松开刷新状态返回
	/**
	 * True while the footer stretch is past the threshold, so changeView plays each arrow flip
	 * once per crossing rather than on every MOVE.
	 */
	private boolean isArrived; // 是否到达底
	private LinearLayout footView; // 底部正文布局
	private RotateAnimation animationBt;// 尾部动画
	private RotateAnimation reverseAnimationBt;// 尾部重置动画
	private ImageView arrow;// 尾部加载箭头
	private TextView tipTvBt; // 底部文字
	private TextView lastUpdatedTextViewFoot;// 上次更新时间字符串
	private OnFootRefreshListener refreshButtonListener; // 底部刷新回调函数
	private ProgressBar progressBar_refresh;// 尾部进入箭头进度条
	// ////////////////////////////////公有变量//////////////////////////////////////
	private int type = -1;
	private LayoutInflater inflater; // 视图绘制器
	private boolean isRefreshing;// 是否正在刷新
	/**
	 * isrefresh spans onTopRefresh to onRefreshComplete, and isloadmore spans onFootRefresh to
	 * onFootRefreshComplete; while either is true, drags are ignored and no new load starts.
	 */
	private boolean isrefresh = false, isloadmore = false;
	/**
	 * Multiplies subViewHeigth to give the footer trigger threshold; addFoot sets it to 1 and
	 * nothing here changes it, so the threshold is 109.
	 */
	private int multiple; // 底部进度条加载翻倍值
	private boolean showType = true;
	// 显示文字参数
	private String[] tips = { "下拉刷新", "松开刷新", "正在刷新...", "上拉刷新", "松开刷新",
			"正在刷新..." };
	// /////////////////////////////////静态常量//////////////////////////////////////
	private static final int RELEASE_To_REFRESH = 0;// 松开刷新
	private static final int PULL_To_REFRESH = 1; // 下拉刷新
	public static final int REFRESHING = 2; // 正加载
	private static final int DONE = 3;// 加载完毕
	private static final int REFRESHINGDONE = 4;// 加载完成
	public final static int FOOTREFRESHING = 5;// 底部刷新
	/**
	 * Finger travel is divided by this before it becomes header padding, so a 90-pixel drag moves
	 * the header 30 pixels.
	 */
	private static final int RATIO = 3;// 实际拉伸与外观拉伸的比例
	/**
	 * Used both as the negative top padding that hides the footer and, times multiple, as the
	 * stretch needed to start a load.
	 */
	private static  int subViewHeigth = 109;// 底部拉伸控件的高度
	// /////////////////////////////////头部布局/////////////////////////////////////////
	private LinearLayout headView; // 头部布局
	private TextView lastUpdatedTextView; // 上次刷新时间
	private TextView tipsTextview;// 刷新数据提示
	private ImageView arrowImageView; // 刷新图标
	private ProgressBar progressBar; // 进度条
	private RotateAnimation animation; // 箭头动画
	private RotateAnimation reverseAnimation; // 箭头动画
	private boolean isRefreshable;// 刷新是否可用
	private int startY; // 按下时的位置
	private int headContentHeight; // head高
	private int headContentWidth; // head宽
	/**
	 * Header state only; FOOTREFRESHING is never stored here.
	 */
	private int state; // head当前的状态
	/**
	 * Position that lastItemIndex must equal for the footer row to count as reached, computed in
	 * onScroll.
	 */
	private int count; // 末项索引
	private OnTopRefreshListener refreshTopListener; // 顶部刷新事件回调函数

	/**
	 * Neither constructor adds a header or footer; addHead or addFoot must be called before either
	 * refresh can appear.
	 */
	public RefreshListView(Context context) {
		super(context);
		initCommon(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initCommon(context);
	}

	/**
	 * 初始化共有成员
	 * 
	 * @param context
	 */
	private void initCommon(Context context) {
		this.setCacheColorHint(context.getResources().getColor(
				android.R.color.transparent));
		inflater = LayoutInflater.from(context);
	}

	/**
	 * 设置是否显示提示信息
	 * 
	 * @param tips
	 *            是否显示
	 * @param tipStrings
	 *            提示字符
	 */
	public void setShowTips(boolean tips, String[] tipStrings) {
		this.showType = tips;
		// Texts are replaced only when exactly six are given, since indexes 0 to 2 serve the
		// header and 3 to 5 the footer; any other length keeps the current texts.
		if (tipStrings.length == 6)
			this.tips = tipStrings;

	}

	/**
	 * Call this before setting a listener, because it sets isRefreshable back to false and only
	 * the listener setters turn it on.
	 */
	public void addHead(Context context) {
		// ////////////////////布局加载////////////////////////////
		headView = (LinearLayout) inflater.inflate(R.layout.inlistview_head,
				null);
		arrowImageView = (ImageView) headView
				.findViewById(R.id.head_arrowImageView);
		arrowImageView.setMinimumWidth(70);
		arrowImageView.setMinimumHeight(80);
		progressBar = (ProgressBar) headView
				.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView
				.findViewById(R.id.head_lastUpdatedTextView);
		// The header is measured before layout so its height is known; a top padding of minus that
		// height hides it until a drag reduces the offset.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		headContentWidth = headView.getMeasuredWidth();
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		headView.invalidate();
		addHeaderView(headView, null, false);

		// //////////////////事件监听初始化////////////////////////////////
		// 设置滚动监听事件
		setOnScrollListener(this);

		// ////////////////动画//////////////////////
		animation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);
		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);
		// Starting in DONE lets the first downward MOVE switch to PULL_To_REFRESH.
		state = DONE;

		// 一开始不可刷新
		isRefreshable = false;
	}

	/**
	 * Unlike addHead, this leaves isRefreshable unchanged, so it may run before or after a
	 * listener is set.
	 */
	public void addFoot(Context context) {
		// ////////////////////布局加载////////////////////////////
		footView = (LinearLayout) inflater.inflate(R.layout.inlistview_foot,
				null);
		arrow = (ImageView) footView.findViewById(R.id.head_arrowImageView);
		progressBar_refresh = (ProgressBar) footView
				.findViewById(R.id.head_progressBar);
		tipTvBt = (TextView) footView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextViewFoot = (TextView) footView
				.findViewById(R.id.head_lastUpdatedTextView);
		addFooterView(footView);

		// The footer starts GONE and pushed up by its own height; a footer drag makes it visible
		// with zero padding.
		footView.setVisibility(View.GONE);// 加载完成后隐藏

		footView.setPadding(0, -subViewHeigth, 0, 0);

		// /////////////////动画集///////////////
		// 箭头上翻
		animationBt = new RotateAnimation(0, 180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animationBt.setInterpolator(new LinearInterpolator());
		animationBt.setDuration(250);
		animationBt.setFillAfter(true);
		// 箭头下翻
		reverseAnimationBt = new RotateAnimation(180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimationBt.setInterpolator(new LinearInterpolator());
		reverseAnimationBt.setDuration(250);
		reverseAnimationBt.setFillAfter(true);

		isArrived = false;
		isRefreshing = false;
		multiple = 1;
		// A start of -1 means no footer drag origin has been recorded yet.
		start = -1;

		// //////////////////事件监听初始化////////////////////////////////
		// 设置滚动监听事件
		setOnScrollListener(this);
	}

	/**
	 * 一直获取滑动的时候的第一条以及最后一条的索引
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisiableItem,
			int visibleItemCount, int totalItemCount) {
		// With neither header nor footer, both indexes become -1 and count stays at its default,
		// so neither position check in onTouchEvent passes.
		if (headView == null && footView == null) {
			firstItemIndex = -1;
			lastItemIndex = -1;
		}

		if (headView != null) {
			// A firstItemIndex of 0 means the header row is the first visible position.
			firstItemIndex = firstVisiableItem;
			count = totalItemCount - 1;

		}

		if (footView != null && headView == null) {
			lastItemIndex = firstVisiableItem + visibleItemCount - 1;
			count = totalItemCount - 1;
		} else if (footView != null && headView != null) {
			// With header and footer, positions run header 0, data 1 to n, footer n+1; for 10
			// items, total is 12 and count is 10, and lastItemIndex (last visible minus one)
			// reaches 10 only when the footer at 11 is visible. The footer-only branch gives the
			// same meaning: total 11, count 10, footer at 10.
			lastItemIndex = firstVisiableItem + visibleItemCount - 2;
			count = totalItemCount - 2;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	/**
	 * y1 is the y of the latest DOWN and y2 that of the latest MOVE; their difference picks header
	 * or footer handling.
	 */
	int y1 = -1;
	int y2 = -1;

	/**
	 * 滑动框有触摸事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Until a listener setter has run, no refresh handling happens, but the event still
		// reaches ListView for normal scrolling.
		if (isRefreshable)
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: // 按下
				y1 = (int) event.getY();
				// 位于第一项时记录按下位置
				if (firstItemIndex == 0 && !isRecored) {
					isRecored = true;
					startY = (int) event.getY();
					Log.v(TAG, "在down时候记录当前位置‘");
				}

				// start is recorded here only when the footer row is visible; otherwise the first
				// footer MOVE records it.
				if (lastItemIndex == count) {

					start = (int) event.getY();

				}
				break;

			case MotionEvent.ACTION_UP: // 松开
				isRecored = false;

				// type holds the direction chosen by the last MOVE, so a tap with no MOVE reuses
				// the previous gesture's type.
				if (type == 0) { // 头部刷新

					// PULL_To_REFRESH collapses the header without loading; RELEASE_To_REFRESH
					// shows the spinner and notifies the listener unless a load is already
					// running. The first branch sets DONE, so the second cannot run after it.
					if (state != REFRESHING) {
						if (state == PULL_To_REFRESH) { // 如果是下拉刷新
							if (headView == null)
								break;
							state = DONE;
							changeHeaderViewByState();

							Log.v(TAG, "由下拉刷新状态，到done状态");
						}
						if (state == RELEASE_To_REFRESH) { // 如果是松开刷新
							if (headView == null)
								break;
							state = REFRESHING;

							changeHeaderViewByState();
							if (!isrefresh && !isloadmore)
								onTopRefresh();

							Log.v(TAG, "由松开刷新状态，到done状态");
						}

					}
					isRecored = false;
					isBack = false;
				} else if (type == 1) { // 底部刷新

					// 根据提供的调整值来进行动画处理
					if (footView.isShown()) {

						// With a load already running, the visible footer is left as it is.
						if (!isloadmore && !isrefresh)
							startRefresh(lenght);
					} else {
						footView.setVisibility(View.GONE);
						footView.setPadding(0, -subViewHeigth, 0, 0);// 加载完成后隐藏
					}
					// Clearing these lets the next footer drag record a fresh origin and replay
					// the arrow flip.
					start = -1;
					isArrived = false;
				}
				break;
			// 手指扫过的时候计算相应的动作
			case MotionEvent.ACTION_MOVE: // 滑动

				y2 = (int) event.getY();

				// A positive difference means the finger moved up since DOWN, a footer pull; zero
				// or negative is a header pull. If the matching view was never added, the event
				// goes straight to ListView and type keeps its old value.
				int tag = y1 - y2;

				if (tag > 0) {
					if (footView == null)
						break;
					type = 1;

				} else {
					if (headView == null)
						break;
					type = 0;
				}

				// 头部滑动
				if (type == 0) {
					if (!isrefresh && !isloadmore) {
						int tempY = (int) event.getY();
						// 当前位置为第一条或者滑动触底才记录，否则不记录
						if ((firstItemIndex == 0 && !isRecored)
								|| (lastItemIndex == count && !isRecored)) {
							Log.v(TAG, "在move时候记录下位置");
							isRecored = true;
							startY = tempY;
						}

						// 如果当前没有加载数据，则可以进行数据处理
						if ((state != REFRESHING && isRecored)) {

							// ////////////////////松开变下拉或done/////////////////////
							if (state == RELEASE_To_REFRESH) {

								// Keeps the list pinned to its first row while the header is
								// stretched.
								setSelection(0);

								// 往上推了，虽然 推的推力足够到达刷新线，但是刚好推到header的底端了，不足header的显示
								if (((tempY - startY) / RATIO < headContentHeight)
										&& (tempY - startY) > 0) {
									state = PULL_To_REFRESH;
									changeHeaderViewByState();

									Log.v(TAG,
											"由松开刷新状态转变到下拉刷新状态");
								}
								// 一下子推到顶了
								else if (tempY - startY <= 0) {
									state = DONE;
									changeHeaderViewByState();

									Log.v(TAG, "由松开刷新状态转变到done状态");
								}
							}

							// ////////////////////下拉松开//////////////////////////////
							if (state == PULL_To_REFRESH) {
								setSelection(0);

								// 下拉到可以进入RELEASE_TO_REFRESH的状态
								if ((tempY - startY) / RATIO >= headContentHeight) {
									state = RELEASE_To_REFRESH;
									isBack = true;
									changeHeaderViewByState();

									Log.v(TAG, "由done或者下拉刷新状态转变到松开刷新");
								}
								// 上推到顶了
								else if (tempY - startY <= 0) {
									state = DONE;
									changeHeaderViewByState();

									Log.v(TAG, "由Done或者下拉刷新状态转变到done状态");
								}
							}

							// done状态下
							if (state == DONE) {
								if (tempY - startY > 0) {
									state = PULL_To_REFRESH;
									changeHeaderViewByState();
								}
							}

							// 更新headView的size
							if (state == PULL_To_REFRESH) {
								// Padding grows from minus the header height toward zero: a
								// 90-pixel drag on a 60-pixel header gives -60 + 30 = -30.
								headView.setPadding(0, -1 * headContentHeight
										+ (tempY - startY) / RATIO, 0, 0);

							}

							// 更新headView的paddingTop
							if (state == RELEASE_To_REFRESH) {
								// Past the threshold the padding turns positive and the header
								// sits lower than its rest position; a 240-pixel drag on a
								// 60-pixel header gives 80 - 60 = 20.
								headView.setPadding(0, (tempY - startY)
										/ RATIO - headContentHeight, 0, 0);
							}

						}

					}

				}
				// footview 底部布局
				else if (type == 1) {
					if ((!isrefresh) && !isloadmore)
						if (tag > 0) {

							// 显示底部布局
							footView.setPadding(0, 0, 0, 0);
							footView.setVisibility(View.VISIBLE);
							// 根据移动的位置重置视图显示，在已显示的情况下
							if (footView.isShown() && !isRefreshing) {

								// With start at 500 and the finger at 300, lenght becomes 200,
								// above the 109 threshold.
								if (start == -1)
									// 如果处于第一次点击，则记录起始值
									start = (int) event.getY();
								// 记录y的调整值
								lenght = startRecored((int) event.getY());
								// 改变底部样式
								changeView(lenght);
							}
						}

				}
				break;
			}
		return super.onTouchEvent(event);
	}

	// ////////////////////////////////////////////////////////////////////////////////////

	/**
	 * 根据上拉距离调整底部布局及箭头的显示状态
	 * 
	 * @param moveLenght
	 */
	private void changeView(int moveLenght) {
		// 根据段落的调整值来进行重写设置
		footView.setPadding(0, 0, 0, moveLenght);

		// Bottom padding equal to the drag length stretches the footer. Going above 109 flips the
		// arrow up and shows tips[4]; falling back to 109 or less flips it back with tips[3].
		if (moveLenght > subViewHeigth * multiple && !isArrived) {
			// 下拉时调整箭头的方向
			arrow.clearAnimation();
			arrow.startAnimation(animationBt);
			tipTvBt.setText(tips[4]);// 松开刷新
			isArrived = true;
		} else if (moveLenght <= subViewHeigth * multiple && isArrived) {
			// 上推时调整箭头方向
			arrow.clearAnimation();
			arrow.startAnimation(reverseAnimationBt);
			tipTvBt.setText(tips[3]);// 上拉刷新
			isArrived = false;
		}
	}

	/**
	 * 调整拉伸值
	 * 
	 * @param y
	 * @return
	 */
	private int startRecored(int y) {
		// A finger below start yields -1 rather than a larger negative, so this path never sets a
		// bottom padding below -1; start 500 and y 520 give -1.
		int l = start - y;
		if (l < 0)
			l = -1;
		return l;
	}

	/**
	 * 拉伸足够时开始底部刷新，否则隐藏底部布局
	 */
	void startRefresh(int moveLenght) {
		// Past the threshold a load starts once; isRefreshing then blocks changeView and a second
		// start until onFootRefreshComplete. A length from 1 to 109 hides the footer, while 0 or
		// -1 matches neither branch and leaves it as it is.
		if (moveLenght > subViewHeigth * multiple && (!isRefreshing)) { // 箭头方式显示进度条并且要回调事件
			isRefreshing = true;

			arrow.clearAnimation();
			arrow.setVisibility(View.INVISIBLE);
			progressBar_refresh.setVisibility(View.VISIBLE);
			tipTvBt.setText(tips[5]);// 正在刷新

			// Dropping the stretch lets the footer shrink back while the spinner shows.
			footView.setPadding(0, 0, 0, 1);

			// 刷新操作
			this.onFootRefresh();

		} else if (moveLenght <= subViewHeigth * multiple && moveLenght > 0) {
			// 隐藏底部布局
			footView.setVisibility(View.GONE);
			footView.setPadding(0, -subViewHeigth, 0, 0);
		}
	}

	// /////////////////////第一步初始化///////////////////////
	/**
	 * 头部刷新
	 * 
	 * @param refreshListener
	 */
	public void setonTopRefreshListener(OnTopRefreshListener refreshListener) {
		// Also turns on touch handling; call it after addHead, which switches that off.
		refreshTopListener = refreshListener;
		isRefreshable = true;
	}

	/**
	 * 顶部刷新接口,用于调用其他刷新数据的回调方法
	 * 
	 */
	public interface OnTopRefreshListener {
		public void onTpRefresh();
	}

	// //////////////////////第三步,数据加载成功//////////////////////
	/**
	 * 顶部刷新完成，更新时间并收起头部
	 */
	public void onRefreshComplete() {
		// REFRESHINGDONE starts the stepwise collapse in mAnimHandler, which sets DONE when
		// finished. Both last-updated labels get the time, shown or not.
		state = REFRESHINGDONE;

		if (lastUpdatedTextView != null)
			lastUpdatedTextView.setText("最近更新:"
					+ new Date().toLocaleString());

		if (lastUpdatedTextViewFoot != null)
			lastUpdatedTextViewFoot.setText("最近更新:"
					+ new Date().toLocaleString());

		changeHeaderViewByState();
		// Drags are allowed again from here, before the collapse ends.
		isrefresh = false;
	}

	// ////////////////////////第二步//////////////////////////////////

	/**
	 * 顶部刷新
	 */
	public void onTopRefresh() {
		// The listener runs before isrefresh is set, so onRefreshComplete must come after
		// onTpRefresh returns or isrefresh ends up true. Without a listener the header stays in
		// REFRESHING.
		if (refreshTopListener != null) {
			refreshTopListener.onTpRefresh();
			isrefresh = true;
		}
	}

	/**
	 * 底部刷新
	 * 
	 * @param refreshListener
	 */
	public void setonFootRefreshListener(OnFootRefreshListener refreshListener) {
		refreshButtonListener = refreshListener;
		isRefreshable = true;
	}

	/**
	 * 底部布局数据刷新
	 */
	private void onFootRefresh() {
		// Same order as onTopRefresh: isloadmore is set after onBtRefresh returns. isRefreshing
		// from startRefresh stays true even when there is no listener.
		if (refreshButtonListener != null) {
			refreshButtonListener.onBtRefresh();
			isloadmore = true;
		}
	}

	/**
	 * 底部刷新事件回调方法的接口
	 */
	public interface OnFootRefreshListener {
		public void onBtRefresh();
	}

	/**
	 * 底部数据重新加载成功
	 */
	public void onFootRefreshComplete() {

		// Uses the footer views, so addFoot must have run; the footer ends INVISIBLE rather than
		// GONE, pulled up by 109.
		tipTvBt.setText(tips[3]);// 上拉刷新
		progressBar_refresh.setVisibility(View.INVISIBLE);
		arrow.setVisibility(View.VISIBLE);
		isRefreshing = false;
		footView.setVisibility(View.INVISIBLE);// 加载完成后隐藏
		footView.setPadding(0, -subViewHeigth, 0, 0);
		isloadmore = false;
	}

	/**
	 * 初始化的时候获取宽高
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		// Measures a view that has no parent yet; missing LayoutParams are replaced by fill-parent
		// width and wrap-content height.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 is UNSPECIFIED; height is EXACTLY only for a fixed positive height,
		// else UNSPECIFIED so wrap-content reports the content height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	/**
	 * 如果设置了适配器就会顺带着更新时间戳
	 */
	public void setAdapter(BaseAdapter adapter) {
		// Taking a BaseAdapter makes this an overload of ListView.setAdapter, so the times update
		// only when the argument's compile-time type is BaseAdapter or a subclass.
		if (lastUpdatedTextView != null)
			lastUpdatedTextView.setText("最近更新:"
					+ new Date().toLocaleString());
		if (lastUpdatedTextViewFoot != null)
			lastUpdatedTextViewFoot.setText("最近更新:"
					+ new Date().toLocaleString());
		super.setAdapter(adapter);
	}

	/**
	 * 根据showType切换头部或底部更新时间的显示
	 * 
	 * @param showType
	 */
	private void setLasetUpdateTextView(boolean showType) {
		if (showType) {
			if (lastUpdatedTextView != null)
				lastUpdatedTextView.setVisibility(View.VISIBLE);
			if (lastUpdatedTextViewFoot != null)
				lastUpdatedTextViewFoot.setVisibility(View.GONE);
		} else {
			if (lastUpdatedTextView != null)
				lastUpdatedTextView.setVisibility(View.GONE);
			if (lastUpdatedTextViewFoot != null)
				lastUpdatedTextViewFoot.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 改变状态之后，效果的改变
	 */
	private void changeHeaderViewByState() {
		// Each case uses header views, so addHead must have run; a value with no case, such as
		// FOOTREFRESHING, does nothing.
		switch (state) {
		case RELEASE_To_REFRESH:// 小箭头由上翻下
			arrowImageView.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);

			arrowImageView.clearAnimation();
			arrowImageView.startAnimation(animation);

			tipsTextview.setText(tips[1]); // 松开刷新
			Log.v(TAG, "当前状态，松开刷新");

			break;
		case PULL_To_REFRESH:// 下拉刷新 小箭头由下翻上
			progressBar.setVisibility(View.GONE);
			tipsTextview.setVisibility(View.VISIBLE);
			setLasetUpdateTextView(showType);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.VISIBLE);
			// 是由RELEASE_To_REFRESH状态转变来的
			if (isBack) {
				isBack = false;
				arrowImageView.clearAnimation();
				arrowImageView.startAnimation(reverseAnimation);
				tipsTextview.setText(tips[0]); // 下拉刷新
			} else {
				tipsTextview.setText(tips[0]); // 下拉刷新
			}
			Log.v(TAG, "当前状态，下拉刷新");
			break;
		case REFRESHING: // 加载中
			// Zero padding shows the header at its measured height while loading.
			headView.setPadding(0, 0, 0, 0);
			arrowImageView.clearAnimation();
			arrowImageView.setVisibility(View.GONE);
			tipsTextview.setText(tips[2]); // 正在刷新...
			progressBar.setVisibility(View.VISIBLE);
			setLasetUpdateTextView(showType);
			Log.v(TAG, "当前状态,正在刷新...");

			break;
		case DONE:
			// DONE hides the header again with minus its height as top padding.
			headView.setPadding(0, -1 * headContentHeight, 0, 0);
			progressBar.setVisibility(View.GONE);
			arrowImageView.clearAnimation();
			arrowImageView.setImageResource(R.drawable.inlistview_arrow);
			tipsTextview.setText(tips[0]); // 下拉刷新
			setLasetUpdateTextView(showType);
			Log.v(TAG, "当前状态，done");
			break;
		case REFRESHINGDONE:// 加载完成 主要是用来重置header的高度
			// The handler moves the padding to minus the header height and sets DONE itself;
			// meanwhile only the spinner and text are cleared.
			mAnimHandler.sendEmptyMessage(0);
			progressBar.setVisibility(View.INVISIBLE);
			arrowImageView.clearAnimation();
			tipsTextview.setText("");
			break;
		}
	}

	
	/** 逐步减小头部的paddingTop，以动画方式收起头部，完成后进入DONE状态 **/
	private Handler mAnimHandler = new Handler() {
		// Bound to the Looper of the thread that builds the view; this count is its own collapse
		// step and shadows the list's count field.
		final int time = 20;
		int count = 0;

		@Override
		public void handleMessage(Message message) {
			// Step n sets padding to -n*height/20, so step 10 on a 60-pixel header gives -30;
			// steps 0 to 20 run 15 ms apart, about 300 ms, then count resets for the next
			// collapse.
			headView.setPadding(0, -1 * count * headContentHeight / time, 0, 0);
			count++;
			if (count <= time) {
				mAnimHandler.sendEmptyMessageDelayed(0, 15);
			} else {
				count = 0;
				state = DONE;
				changeHeaderViewByState();
			}
		}
	};

	
	/**
	 * 是否有头部view
	 * 
	 * @return
	 */
	public boolean hasHeadView() {
		return headView != null;
	}

	/**
	 * 是否有底部view
	 */
	public boolean hasFootView() {
		return footView != null;
	}

	/**
	 * 设置刷新状态
	 * 
	 * @param state
	 */
	public void setState(int state) {
		// FOOTREFRESHING replays a DOWN at y 500, a MOVE at y 0 and an UP. If the footer position
		// was visible on DOWN, start is 500 and the drag length of 500 passes the 109 threshold,
		// so UP starts a foot refresh. Otherwise start is taken as 0 on MOVE and nothing loads. It
		// also needs a footer, a listener and no load in progress. The header keeps its own state,
		// so a header pull still works afterwards, and it is not redrawn.
		if (state != FOOTREFRESHING)
			this.state = state;
		// 模拟点击事件
		if (state == FOOTREFRESHING) {

			// 模拟上拉加载
			this.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
					SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0,
					500, 0));
			this.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
					SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 0, 0,
					0));
			this.onTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
					SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));

			return;
		}
		// Any other value becomes the header state and is drawn at once; setState(REFRESHING)
		// shows the spinner without calling the listener or setting isrefresh.
		changeHeaderViewByState();

	}

	public int getState() {
		// Header state only; FOOTREFRESHING is never returned.
		return state;
	}
}
