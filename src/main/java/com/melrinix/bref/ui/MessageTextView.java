/*
 * Chat-style text view that paints a speech bubble behind its text. The default type, JE_MESSAGE,
 * gives a blue bubble with its tail on the right; FRIEND_MESSAGE gives a grey one with its tail on
 * the left; any other type draws only the text. Each bubble is a gradient rounded rectangle with a
 * stroked border, plus a triangular tail that is stroked and then filled to cover the border where
 * it meets the body.
 */
package com.melrinix.bref.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class MessageTextView extends TextView {

	private static final int BORDER_WIDTH = 3;

	private int type = 0;
	private int width;
	private int height;

	private float density;

	public static final int JE_MESSAGE = 0;
	public static final int FRIEND_MESSAGE = 1;

	public MessageTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		density = context.getResources().getDisplayMetrics().density;
	}

	public MessageTextView(final Context context) {
		this(context, null);
	}

	public void setType(final int type) {
		this.type = type;
	}

	/**
	 * The bubble is painted before super.onDraw so the text lands on top. The measured size is
	 * read on every draw, so the bubble follows the current size.
	 */
	@Override
	protected void onDraw(final Canvas canvas) {

		width = getMeasuredWidth();
		height = getMeasuredHeight();

		if (type == JE_MESSAGE) {
			drawRightMessageTextView(canvas);
		} else {
			if (type == FRIEND_MESSAGE) {
				drawLeftMessageTextView(canvas);
			}
		}
		super.onDraw(canvas);
	}

	/**
	 * Converts dp to whole pixels by truncation; at density 1.5, 5 dp becomes 7 px.
	 */
	private int getDpi(final int dp) {
		return (int) (dp * density);
	}

	private void drawRightMessageTextView(final Canvas canvas) {
		final Paint paint = new Paint();
		final LinearGradient tlg = new LinearGradient(0, 0, 0, height, 0xFFDCFEFF, 0xFF9DDCFF, Shader.TileMode.CLAMP);
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setShader(tlg);
		// The body leaves 10 dp on the right instead of 5 dp, so the tail fits between the body
		// and the view edge.
		final RectF tRect = new RectF(getDpi(5), getDpi(5), width - getDpi(10), height - getDpi(5));
		canvas.drawRoundRect(tRect, 10, 10, paint);
		paint.reset();

		// border
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(getDpi(3));// pixels;
		paint.setColor(0xFF97DBFF);
		canvas.drawRoundRect(tRect, 10, 10, paint);

		final Path border = new Path();
		border.moveTo(0, 0);
		border.lineTo(getDpi(5), getDpi(5));
		border.lineTo(0, getDpi(10));
		border.close();

		// Puts the tail's base on the body's right edge at width - 10 dp, 15 dp down, so its tip
		// points 5 dp to the right.
		border.offset(width - getDpi(10),
				getDpi(15));

		// draw border of triangle
		paint.reset();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(getDpi(3));
		paint.setColor(0xFF97DBFF);
		canvas.drawPath(border, paint);

		final Path path = new Path();
		path.moveTo(0, 0);
		path.lineTo(getDpi(5), getDpi(5));
		path.lineTo(0, getDpi(10));
		path.close();

		// The filled copy sits 2 dp further left, overlapping the body so its fill hides the
		// stroked border under the tail. It shares the body's gradient, so the colours match.
		path.offset(width - getDpi(12),
				getDpi(15));
		paint.setDither(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(tlg);
		canvas.drawPath(path, paint);
	}

	private void drawLeftMessageTextView(final Canvas canvas) {
		final Paint paint = new Paint();

		// drawing rounded rectangle
		final LinearGradient tlg = new LinearGradient(0, 0, 0, height, 0xFFFFFFFF, 0xFFCCCCCC, Shader.TileMode.CLAMP);
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setShader(tlg);
		final RectF tRect = new RectF(getDpi(10), getDpi(5), width - getDpi(5), height - getDpi(5));
		canvas.drawRoundRect(tRect, 10, 10, paint);
		paint.reset();

		// border
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(BORDER_WIDTH);
		paint.setColor(0xFFCCCCCC);
		canvas.drawRoundRect(tRect, 10, 10, paint);
		paint.reset();

		// draw triangle

		final Path border = new Path();
		border.moveTo(0, getDpi(5));
		border.lineTo(getDpi(5), getDpi(10));
		border.lineTo(getDpi(5), 0);
		border.close();

		border.offset(getDpi(5),
				getDpi(15));

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(BORDER_WIDTH);
		paint.setColor(0xFFCCCCCC);
		canvas.drawPath(border, paint);

		paint.reset();

		// The same Path object is reused, so this offset also moves border; it shifts the fill 2
		// dp right, into the body.
		final Path path = border;
		path.offset(getDpi(2), 0);
		paint.setDither(true);
		paint.setStyle(Paint.Style.FILL);
		paint.setShader(tlg);
		canvas.drawPath(path, paint);
	}
}
