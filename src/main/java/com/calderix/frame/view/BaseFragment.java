/*
 * Base fragment that inflates its layout once, wires the optional top-bar buttons and implements
 * the IWxjContext callbacks that WxjApplication and WxjHandler use. onCreateView registers the
 * fragment with the application and onDetach removes it. initView and loadData run once on first
 * creation. Subclasses override these methods, leftButton, rightButton and the handle*Message
 * methods. The progress helpers and lockView/unLockView hold shared loading and button-lock state
 * that subclasses clear when a result arrives.
 */
package com.calderix.frame.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import java.util.ArrayList;

import org.json.JSONObject;

public class BaseFragment extends Fragment implements IWxjContext {
    protected Activity mActivity;
    protected ViewGroup mParent;
    protected ViewGroup contentView;
    protected HttpClient client = HttpClient.instances(); // httpclient obj
    protected LayoutInflater inflater;

    protected View progressView;
    protected SlidingBackLayout slidingBackLayout; // 侧滑返回

    /** 界面布局ID */
    protected int activity_LayoutId = -1;
    /**
     * Built with this fragment and handed out by getWxjHandler, so the handler can call back into
     * this context.
     */
    private WxjHandler wxjHandler = new WxjHandler(this);
    protected ArrayList<View> progressHideViewList = new ArrayList<>();
    /**
     * Views disabled by lockView; unLockView re-enables them and empties the list.
     */
    protected ArrayList<View> lockViewList = new ArrayList<>();

    /**
     * The root view is inflated once and kept in mParent, so initView and loadData run only on
     * first creation. The context is registered on every creation, as onDetach removes it. A
     * subclass must set activity_LayoutId before this runs.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /* context */
        getWxjApplication().addBaseContext(this);
        /* 重新进入,view将被保存下来，防止重复创建 */
        if (mParent == null) {
            // Kept because progressView and localProgressView inflate with it later, so those
            // helpers work only after the first onCreateView.
            this.inflater = inflater;
            /* view */
            mParent = (ViewGroup) inflater.inflate(activity_LayoutId, container, false);

            /* 初始化控件 */
            initView();
            /* 加载数据 */
            loadData();
            // Giving the root view focus keeps an input field from taking initial focus, so the
            // soft keyboard does not open on entry.
            if (noFocuse()) {// 取消输入框的自动弹出
                mParent.setFocusable(true);
                mParent.setFocusableInTouchMode(true);
                mParent.requestFocus();
            }
        }
        // The reused root may still be attached to the old container; detaching it first lets the
        // framework add it again without a child-already-has-a-parent error.
        ViewGroup parent = (ViewGroup) mParent.getParent();
        if (parent != null)
            parent.removeView(mParent);
        return mParent;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set here, before onCreateView, because getWxjApplication and the default leftButton both
        // read mActivity.
        mActivity = activity;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void showFullProgressView() {
    }

    /** 默认取消输入框的自动弹出,如果要弹出,重写返回false */
    protected boolean noFocuse() {
        return true;
    }

    /** 开始加载数据，非网络请求加载数据 ，请重写 */
    protected void loadData() {
    }

    /**
     * Inflated on first call and then reused. The frame animation is started from a pre-draw
     * listener, once the view is being drawn, rather than right after inflation; returning true
     * lets the draw go ahead.
     */
    protected View progressView() {
        if (progressView != null)
            return progressView;
        else {
            progressView = inflater.inflate(R.layout.show_progress_lay, null);
            final AnimationDrawable animDance = (AnimationDrawable) progressView.findViewById(R.id.img_progress).getBackground();
            progressView.findViewById(R.id.img_progress)
                    .getViewTreeObserver()
                    .addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            animDance.start();
                            return true;
                        }
                    });
            return progressView;
        }
    }

    /**
     * Hides every current child, then inserts a fresh progress view at index 0 sized to fill the
     * group; cancelLocalProgressView undoes this.
     */
    protected void localProgressView(ViewGroup viewGroup) {
        int childViews = viewGroup.getChildCount();
        for (int i = 0; i < childViews; i++)
            viewGroup.getChildAt(i).setVisibility(View.GONE);
        final View localProgress = inflater.inflate(R.layout.local_progress_lay, null);
        final AnimationDrawable animDance = (AnimationDrawable) localProgress.findViewById(R.id.img_progress).getBackground();
        localProgress.findViewById(R.id.img_progress).getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                animDance.start();
                return true;
            }
        });
        viewGroup.addView(localProgress, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Acts only when child 0 has id local_progress_lay, so an empty group or one without the
     * overlay is left untouched. Afterwards every remaining child becomes VISIBLE, including ones
     * that were GONE before the overlay was shown.
     */
    protected void cancelLocalProgressView(ViewGroup viewGroup) {
        if (viewGroup.getChildCount() == 0)
            return;
        if (viewGroup.getChildAt(0).getId() != R.id.local_progress_lay)
            return;
        viewGroup.removeViewAt(0);
        int childViews = viewGroup.getChildCount();
        for (int i = 0; i < childViews; i++)
            viewGroup.getChildAt(i).setVisibility(View.VISIBLE);
    }

    protected void initView() {
        // The top bar and both buttons are optional; layouts without them just get no click
        // handlers.
        RelativeLayout layoutTop = (RelativeLayout) mParent.findViewById(R.id.lay_top_title);
        if (layoutTop != null) {
            View buttonLeft = layoutTop.findViewById(R.id.btn_top_left);
            if (buttonLeft != null)
                buttonLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        leftButton(arg0);
                    }
                });

            View buttonRight = layoutTop.findViewById(R.id.btn_top_right);
            if (buttonRight != null)
                buttonRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        rightButton(arg0);
                    }
                });
        }
    }

    protected void leftButton(View btn) {
        // The default back action finishes the whole host activity.
        mActivity.finish();
    }

    protected void rightButton(View btn) {

    }

    protected final WxjApplication getWxjApplication() {
        // Requires the app's Application class to be a WxjApplication and mActivity to be set,
        // otherwise the cast or call fails.
        return ((WxjApplication) mActivity.getApplication());
    }

    @Override
    public void cancelDialog() {// 取消全屏的等待
        // The wait view it cancels is the local overlay added to the root view mParent.
        cancelFullProgressView();
    }

    private void cancelFullProgressView() {
        cancelLocalProgressView(mParent);
    }

    @Override
    public int handleSuccessMessage(int method, Object json) {
        return ExceptionConstant.SUCCESS;
    }

    @Override
    public int handleErrorMessage(int method, Object json) {
        if (json != null) {
            // The json argument must be a JSONObject. Its "msg" field only decides whether the
            // fixed network-error toast appears: {"msg":"timeout"} shows the toast, while {} or
            // {"msg":""} shows nothing.
            JSONObject errorObj = (JSONObject) json;
            String toastStr = errorObj.optString("msg");
            if (!TextUtils.isEmpty(toastStr))
                Toast.makeText(mActivity, "网络出错了~~", Toast.LENGTH_SHORT).show();
        }
        return ExceptionConstant.SUCCESS;
    }

    @Override
    public WxjHandler getWxjHandler() {
        return wxjHandler;
    }

    @Override
    public void notifyDataChanged(int objType, JSONObject jsonObject) {
    }

    public void lockView(View view) {
        view.setEnabled(false);
        // Each locked view is recorded so unLockView can re-enable it after the request finishes.
        lockViewList.add(view);
    }

    public void unLockView() {
        for (View view : lockViewList) {
            view.setEnabled(true);
        }
        // Clearing means a later unLockView does not touch views from an earlier request.
        lockViewList.clear();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Counterpart of addBaseContext in onCreateView.
        getWxjApplication().removeContext(this);
    }

    @Override
    public String getContextKey() {
        return toString();
    }

    protected void reloadByLogin(int requestCode, Intent data) {
        // The request code and data are ignored; the default just reloads through loadData.
        loadData();
    }

    @Override
    public Context getWxjContext() {
        return mActivity;
    }

    @Override
    public void startActivity(Intent intent) {
    	// setFlags replaces any flags already on the intent with FLAG_ACTIVITY_CLEAR_TOP, so if
    	// the target activity is already in the task, the activities above it are finished.
    	super.startActivity(intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    protected boolean canSlidingBack() {return true;}

    public boolean needResetByLogin(){return false;}
}
