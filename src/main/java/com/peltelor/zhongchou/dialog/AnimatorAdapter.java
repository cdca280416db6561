/*
 * Implements every Animator.AnimatorListener callback as a no-op, so a subclass overrides only the
 * ones it needs.
 */
package com.peltelor.zhongchou.dialog;

import android.animation.Animator;

/**
 * Animator.AnimatorListener 的空实现，按需覆盖
 */
public class AnimatorAdapter implements Animator.AnimatorListener {

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationEnd(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
