/*
 * Dialog base that can pop in with a scale animation. onCreate installs a default animator on a
 * "scale" property that goes from 0 to 1.2 and settles at 1.0. setAnimator swaps in another
 * animator, and a worker thread then posts a message back to a handler on the creating thread's
 * looper. That handler starts the animator with a 500 ms accelerate-decelerate curve. The animator
 * starts only when an adapter has been supplied, because a message carrying no adapter is ignored.
 */
package com.peltelor.zhongchou.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

public abstract class BaseDialog extends Dialog
{
  protected Animator animator;
  private AnimatorAdapter animatorAdapter;

  /**
   * Bound to the looper of the thread that builds the dialog, so the animator always starts there
   * even though the message comes from a worker thread.
   */
  private Handler animatorHandler = new Handler(Looper.myLooper())
  {
    public void handleMessage(Message msg)
    {
      if ((msg.what != SETTING_ANIMATOR) || (msg.obj == null))
        return;
      BaseDialog.this.startAnimator((AnimatorAdapter)msg.obj);
    }
  };

  private OnSureListener onSureListener;
  private final int SETTING_ANIMATOR = 4369;

  public BaseDialog(Context context)
  {
    super(context);
  }

  public BaseDialog(Context context, int theme)
  {
    super(context, theme);
  }

  public BaseDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
  {
    super(context, cancelable, cancelListener);
  }

  private void startAnimator(AnimatorAdapter adapter)
  {
    if (adapter != null)
    {
      // The adapter is added as a listener on every start, so repeated starts on one animator add
      // it again.
      this.animator.addListener(adapter);
      this.animator.setDuration(500L);
      this.animator.setInterpolator(new AccelerateDecelerateInterpolator());
      this.animator.start();
    }
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    this.animator = ObjectAnimator.ofFloat(this, "scale", new float[] { 0.0F, 1.2F, 1.0F });
  }

  protected void setAnimator(ObjectAnimator animator)
  {
    this.animator = animator;
    DealTask task = new DealTask();
    Thread t = new Thread(task);
    t.start();
  }

  protected void setAnimator(ObjectAnimator animator, AnimatorAdapter adapter)
  {
    this.animatorAdapter = adapter;
    setAnimator(animator);
  }

  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
  }
  
  public void setOnSureListener(OnSureListener listener)
  {
    this.onSureListener = listener;
  }
  
  class DealTask implements Runnable 
  {

	@Override
	public void run() {
		// the handler only starts the animation when the adapter travels with the message
		animatorHandler.sendMessage(animatorHandler.obtainMessage(SETTING_ANIMATOR, animatorAdapter));
		
	}
	  
  }
  
  public static abstract interface OnSureListener
  {
    public abstract void onSure(View view);
  }
}
