/*
 * Draws a toggle from five bitmaps, which setBacgroundResourceId must load first. Until then, mask
 * is null, the view measures like a normal CompoundButton and draws nothing. Once the bitmaps are
 * loaded, the mask fixes the size and the checked and pressed states decide where the slider sits
 * and which image it uses.
 */
package com.peltelor.zhongchou.compement;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮，点一下切换。由五张图画成：底图按开关状态左右错开，用遮罩裁成开关的外形，
 * 上面盖外框，再画按下 / 未按下的滑块（选中在右，未选中在左）。
 */
public class SwitchButton extends CompoundButton {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final PorterDuffXfermode srcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
	private Bitmap bottom, pressed, unpressed, frame, mask;

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBacgroundResourceId(int bottomId, int pressedId, int unpressedId, int frameId, int maskId) {
		Resources res = getResources();
		bottom = BitmapFactory.decodeResource(res, bottomId);
		pressed = BitmapFactory.decodeResource(res, pressedId);
		unpressed = BitmapFactory.decodeResource(res, unpressedId);
		frame = BitmapFactory.decodeResource(res, frameId);
		mask = BitmapFactory.decodeResource(res, maskId);
		// The mask decides the measured size, so the view must lay out again as well as redraw.
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mask == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} else {
			setMeasuredDimension(mask.getWidth(), mask.getHeight());
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		// Redrawing on every state change makes the pressed knob image follow the finger.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mask == null) {
			return;
		}
		// Worked example: a 100 px mask and a 40 px knob give travel 60. Checked puts the knob at
		// x 60 and the bottom bitmap at 0. Unchecked puts the knob at 0 and the bottom at -60, so
		// bottom is laid out to be travel wider than the mask.
		int travel = mask.getWidth() - unpressed.getWidth();
		int knobX = isChecked() ? travel : 0;
		// The offscreen layer confines SRC_IN to the mask's pixels, so the bottom bitmap only
		// shows inside the switch shape.
		int layer = canvas.saveLayer(0, 0, mask.getWidth(), mask.getHeight(), null, Canvas.ALL_SAVE_FLAG);
		canvas.drawBitmap(mask, 0, 0, paint);
		paint.setXfermode(srcIn);
		canvas.drawBitmap(bottom, knobX - travel, 0, paint);
		// The xfermode is cleared before the frame and knob so that they draw normally.
		paint.setXfermode(null);
		canvas.restoreToCount(layer);
		canvas.drawBitmap(frame, 0, 0, paint);
		canvas.drawBitmap(isPressed() ? pressed : unpressed, knobX, 0, paint);
	}
}
