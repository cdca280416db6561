/*
 * Collects small view and screen-transition helpers. bigToNormal shows a drawable in a separate
 * overlay window at a view's screen position and then posts its removal. iconToTop and circleMove
 * slide a view vertically or horizontally with ObjectAnimator; the first can signal a Handler
 * after the move and the second swaps a TextView's label. The last three start or finish an
 * Activity and then set one shared slide transition.
 */
package com.peltelor.zhongchou.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltelor.zhongchou.R;

/**
 * 动画工具
 */
public class AnimUtil {

    /**
     * Labels shown by circleMove, which reads index loc + 2, so loc must lie between -2 and 2; for
     * example, loc 0 shows the fourth entry.
     */
    private static String[] eventTime = {"今日", "一周", "二周", "三周", "全部"};

    /**
     * Must run on a thread with a Looper, because new Handler() binds to the calling thread. The
     * overlay exists only until the posted removal runs on that looper.
     */
    public static void bigToNormal(Activity activity, View view, int res) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        WindowManager.LayoutParams mWindowParams = new WindowManager.LayoutParams();

        mWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
        mWindowParams.x = location[0];
        mWindowParams.y = location[1];
        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // The overlay takes no touches and no focus, so input still reaches the activity beneath
        // it while it is shown.
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWindowParams.format = PixelFormat.TRANSLUCENT;
        mWindowParams.windowAnimations = R.style.bigtosmall; // 设置动画

        final ImageView imageView = new ImageView(activity);
        imageView.setImageResource(res);
        final WindowManager mWindowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        mWindowManager.addView(imageView, mWindowParams);

        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mWindowManager.removeView(imageView);
            }
        });
    }

    public static void iconToTop(final View target, float movewidth, int duration) {

        iconToTop(target, movewidth, duration, null);

    }

    public static void iconToTop(final View target, float movewidth, int duration, final Handler handler) {

        // With a single value, the animator runs from the current translationY to movewidth, so
        // movewidth is an offset from the layout position, not a step added to the previous one.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationY", movewidth);
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Sends an empty message (what 0) two seconds after the move ends; a call without
                // a Handler sends no signal.
                if (handler != null) {
                    Message msg = new Message();
                    handler.sendMessageDelayed(msg, 2000);
                }
            }
        });
        animator.start();
    }


    public static void circleMove(final View target, float movewidth, final int loc) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, "translationX", movewidth);
        animator.setDuration(400);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The text is blank during the 400 ms slide, and the new label, white at 10 sp,
                // appears only when the animation ends.
                if (target instanceof TextView) {
                    ((TextView)target).setText("");
                    ((TextView)target).setTextColor(Color.WHITE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (target instanceof TextView) {
                    ((TextView)target).setText(eventTime[loc + 2]);
                    ((TextView)target).setTextColor(Color.WHITE);
                    ((TextView)target).setTextSize(10f);
                }
            }
        });
        animator.start();
    }

    /**
     * context must be an Activity, or the cast throws ClassCastException.
     * overridePendingTransition only takes effect right after startActivity or finish, so these
     * two steps must stay in this order. All three helpers use the same right-slide pair, finish
     * included.
     */
    public static void startActivityAnim(Context context, Intent in) {
        context.startActivity(in);
        ((Activity) context).overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_right_out);
    }

    public static void startActivityReslutAnim(Context context, Intent in, int requestCode) {
        ((Activity) context).startActivityForResult(in, requestCode);
        ((Activity) context).overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_right_out);
    }

    public static void finishActivityAnim(Context context) {
        ((Activity) context).finish();
        ((Activity) context).overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_right_out);
    }
}
