/*
 * A Button that reads circle bounds and a circle color from XML attributes, with 30 and gray as
 * defaults, and prepares a white paint. Measuring and drawing go straight to Button, so on screen
 * it looks like a plain Button.
 */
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
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyEventTimeButton);
		// getDimension converts the attribute value to pixels, while the fallback 30 is used as
		// given, in pixels.
		left = a.getDimension(R.styleable.MyEventTimeButton_circleLeft, 30);
		top = a.getDimension(R.styleable.MyEventTimeButton_circleTop, 30);
		right = a.getDimension(R.styleable.MyEventTimeButton_circleRight, 30);
		bottom = a.getDimension(R.styleable.MyEventTimeButton_circleBottom, 30);
		color = a.getColor(R.styleable.MyEventTimeButton_circleColor, Color.GRAY);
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
