/*
 * Image view that can paint a red counter bubble over its top-right corner. onSizeChanged caches
 * the view width, which onDraw needs to place the bubble. The radii are converted from dp to
 * pixels once, in the constructor. The bubble is drawn only while the counter is enabled, and
 * changing the counter or the flag does not trigger a redraw by itself.
 */
package com.melrinix.bref.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Random;

public class HomeScreenIcon extends ImageView {

	private Context mContext;
	/**
	 * Both radii are in dp; the 2 dp difference between them forms the white ring around the
	 * bubble.
	 */
	public static final int BORDER_RADIUS = 15;
	private static final int BUBBLE_RADIUS = 13;

	private boolean counterEnabled = false;

	private int bubbleCounter;

	private int w;
	private int h;

	final float density;
	private final int DENSITY_BORDER_RADIUS;
	private final int DENSITY_BUBBLE_RADIUS;

	public HomeScreenIcon(final Context context) {
		this(context, null);
	}

	public HomeScreenIcon(final Context context, final AttributeSet attrs) {

		this(context, attrs, 0);
	}

	public HomeScreenIcon(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		density = mContext.getResources().getDisplayMetrics().density;
		// Conversion truncates to whole pixels, so at density 1.5 the radii become 22 and 19 px.
		DENSITY_BORDER_RADIUS = (int) (BORDER_RADIUS * density);
		DENSITY_BUBBLE_RADIUS = (int) (BUBBLE_RADIUS * density);
		setBubbleCounter(new Random().nextInt(99));
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
		this.w = w;
		this.h = h;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		if (isCounterEnabled()) {
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setColor(Color.WHITE);
			paint.setStyle(Paint.Style.FILL);

			// White disc touching the top and right edges; at density 2 it is centred at (w - 30,
			// 30) with radius 30.
			int xpos = w - DENSITY_BORDER_RADIUS;

			int ypos = DENSITY_BORDER_RADIUS;
			canvas.drawCircle(xpos, ypos, DENSITY_BORDER_RADIUS, paint);

			paint.setColor(Color.RED);

			final int colorHaut = Color.parseColor("#ee6666");
			final int colorBas = Color.parseColor("#aa1113");
			final Shader shader = new LinearGradient(0, 0, 0, DENSITY_BUBBLE_RADIUS, colorHaut, colorBas,
					Shader.TileMode.MIRROR);
			paint.setShader(shader);

			// The red disc is inset by 2 dp, so at density 2 it is centred at (w - 30, 30) with
			// radius 26, leaving a 4 px white ring.
			xpos = (int) (w - DENSITY_BUBBLE_RADIUS - 2 * density);
			ypos = (int) (DENSITY_BUBBLE_RADIUS + 2 * density);
			canvas.drawCircle(xpos, ypos, DENSITY_BUBBLE_RADIUS, paint);

			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			paint.setTextSize(15 * density);

			// Shifts the text left by 12, 8 or 4 dp for three, two or one digits, which roughly
			// centres it on the bubble.
			if (getBubbleCounter() > 99) {
				xpos = (int) (xpos - 12 * density);
			} else {
				if (getBubbleCounter() > 9) {
					xpos = (int) (xpos - 8 * density);
				} else {
					xpos = (int) (xpos - 4 * density);
				}
			}

			ypos = (int) (DENSITY_BORDER_RADIUS + 5 * density);

			canvas.drawText("" + getBubbleCounter(), xpos, ypos, paint);
		}
	}

	public boolean isCounterEnabled() {
		return counterEnabled;
	}

	public void setCounterEnabled(final boolean counterEnabled) {
		this.counterEnabled = counterEnabled;
	}

	public int getBubbleCounter() {
		return bubbleCounter;
	}

	public void setBubbleCounter(final int bubbleCounter) {
		this.bubbleCounter = bubbleCounter;
	}
}
