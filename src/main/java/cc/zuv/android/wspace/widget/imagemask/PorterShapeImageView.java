/*
 * Draws the ImageView's picture into an offscreen layer, then draws the siShape drawable,
 * stretched to the full view, in a second layer whose paint uses DST_IN. When the layers are
 * merged, the picture's alpha is multiplied by the shape's. Without a shape it is a plain
 * ImageView, and siSquare trims the measured size to a square.
 */
package cc.zuv.android.wspace.widget.imagemask;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import cc.zuv.android.wspace.widget.R;

/**
 * ImageView whose picture shows only where its shape drawable (siShape) is opaque.
 */
public class PorterShapeImageView extends ImageView {

	private final Drawable	mShape;
	private final boolean	mSquare;
	private final Paint		mMaskPaint	= new Paint(Paint.ANTI_ALIAS_FLAG);

	public PorterShapeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShaderImageView);
		mShape = a.getDrawable(R.styleable.ShaderImageView_siShape);
		mSquare = a.getBoolean(R.styleable.ShaderImageView_siSquare, false);
		a.recycle();
		mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mSquare) {
			// The larger side is cut down to the smaller one after the normal measure. For
			// example, 300x200 becomes 200x200.
			int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
			setMeasuredDimension(size, size);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// With no shape there is no layer, so drawing costs the same as a plain ImageView.
		if (mShape == null) {
			super.onDraw(canvas);
			return;
		}
		// The count from before both layers is kept, so the single restoreToCount at the end pops
		// both layers and applies the mask as the inner one merges.
		int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
		super.onDraw(canvas);
		// the shape drawn in a DST_IN layer keeps the picture only under the shape
		canvas.saveLayer(0, 0, getWidth(), getHeight(), mMaskPaint);
		mShape.setBounds(0, 0, getWidth(), getHeight());
		mShape.draw(canvas);
		// Restoring to the first count composites the shape layer onto the picture layer, then the
		// picture layer onto the view.
		canvas.restoreToCount(count);
	}
}
