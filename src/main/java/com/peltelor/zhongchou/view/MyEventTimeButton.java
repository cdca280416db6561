package com.peltelor.zhongchou.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

import com.peltelor.zhongchou.R;

public class MyEventTimeButton extends Button {
	private float left, top, right, bottom;
	private Paint mPaint;
	private int color;
	private int widthMeasureSpec, heightMeasureSpec;

	public MyEventTimeButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attributes are read by position 0–4 in styleable order. Dimensions default to 30 px and
		// the colour to gray. Measuring and drawing are left entirely to Button.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyEventTimeButton);
		left = a.getDimension(0, 30);
		top = a.getDimension(1, 30);
		right = a.getDimension(2, 30);
		bottom = a.getDimension(3, 30);
		color = a.getColor(4, Color.GRAY);
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
