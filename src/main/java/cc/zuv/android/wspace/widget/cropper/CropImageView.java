/*
 * Wraps the inflated image and overlay views and keeps the overlay's bounds equal to the rectangle
 * the picture fills, fitted and centred, in the view. That rectangle is recomputed whenever the
 * picture or the view size changes, and the overlay resets its crop window each time.
 * getCroppedImage maps the overlay's window from view pixels back to bitmap pixels.
 */
package cc.zuv.android.wspace.widget.cropper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cc.zuv.android.wspace.widget.R;

/**
 * Shows a picture (fitted to the view, centred) under a crop window that is moved and sized by touch, and cuts
 * out the part of the picture under the window.
 */
public class CropImageView extends FrameLayout {

	private final ImageView			mImageView;
	private final CropOverlayView	mOverlay;
	private Bitmap					mBitmap;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.crop_image_view, this, true);
		mImageView = (ImageView) findViewById(R.id.ImageView_image);
		mOverlay = (CropOverlayView) findViewById(R.id.CropOverlayView);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CropImageView);
		// Without the XML attributes the window is free and the ratio defaults to 1:1.
		mOverlay.setFixedAspectRatio(a.getBoolean(R.styleable.CropImageView_fixAspectRatio, false));
		mOverlay.setAspectRatio(a.getInteger(R.styleable.CropImageView_aspectRatioX, 1),
				a.getInteger(R.styleable.CropImageView_aspectRatioY, 1));
		a.recycle();
	}

	public void setImageBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		mImageView.setImageBitmap(bitmap);
		// Before the first layout the view width is 0, so no rectangle is set here. onSizeChanged
		// supplies it later.
		updateBitmapRect();
	}

	public void rotateImage(int degrees) {
		if (mBitmap == null) return;
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// The rotation matrix builds a new filtered bitmap. A 90° turn swaps width and height, and
		// setImageBitmap then refits it, which also resets the crop window.
		setImageBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), matrix, true));
	}

	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
		mOverlay.setAspectRatio(aspectRatioX, aspectRatioY);
	}

	public void setFixedAspectRatio(boolean fixAspectRatio) {
		mOverlay.setFixedAspectRatio(fixAspectRatio);
	}

	/** The part of the picture under the crop window, or null with no picture. */
	public Bitmap getCroppedImage() {
		RectF shown = getBitmapRect();
		if (shown == null) return null;
		RectF crop = mOverlay.getCropRect();
		// The fit scale is uniform, so one factor serves both axes. With a bitmap 1000 px wide
		// shown 500 px wide, the scale is 2, and a window 100 px right of the shown left edge
		// starts at bitmap x 200.
		float scale = mBitmap.getWidth() / shown.width();
		int x = Math.max(0, Math.round((crop.left - shown.left) * scale));
		int y = Math.max(0, Math.round((crop.top - shown.top) * scale));
		// Width and height are clamped to what is left of the bitmap after x or y and kept at
		// least 1, since createBitmap needs a positive area that lies inside the source.
		int width = Math.max(1, Math.min(mBitmap.getWidth() - x, Math.round(crop.width() * scale)));
		int height = Math.max(1, Math.min(mBitmap.getHeight() - y, Math.round(crop.height() * scale)));
		return Bitmap.createBitmap(mBitmap, x, y, width, height);
	}

	/** Where the picture shows in the view (fit centre). */
	private RectF getBitmapRect() {
		if (mBitmap == null || getWidth() == 0) return null;
		// The smaller of the two ratios makes the whole picture fit. For a 1080×1200 view and a
		// 2000×1000 bitmap the scale is 0.54, giving 1080×540 placed at top 330.
		float scale = Math.min((float) getWidth() / mBitmap.getWidth(), (float) getHeight() / mBitmap.getHeight());
		float width = mBitmap.getWidth() * scale, height = mBitmap.getHeight() * scale;
		float left = (getWidth() - width) / 2, top = (getHeight() - height) / 2;
		return new RectF(left, top, left + width, top + height);
	}

	private void updateBitmapRect() {
		RectF rect = getBitmapRect();
		if (rect != null) mOverlay.setBitmapRect(rect);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBitmapRect();
	}
}
