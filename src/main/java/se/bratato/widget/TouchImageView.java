/*
 * Displays the drawable through a matrix built in two parts: baseMatrix fits the image centred
 * into the padded view, and zoomMatrix holds the user's pan and zoom on top. Pinches and double
 * taps scale zoomMatrix between 1 and 4 times, and drags translate it. After each change,
 * applyMatrix combines both into drawMatrix, nudges zoomMatrix so the image stays centred or
 * covers the view, and hands the result to the ImageView. A new image resets the zoom, and a size
 * change refits the base.
 */
package se.bratato.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that fits its image and lets the user zoom it with two fingers or a double tap and
 * move the zoomed image around.
 */
public class TouchImageView extends AppCompatImageView {

	/**
	 * Upper bound of zoomMatrix's scale; the lower bound of 1 keeps the image at least its fitted
	 * size.
	 */
	private static final float MAX_ZOOM = 4f;
	private static final float DOUBLE_TAP_ZOOM = 2f;

	private final Matrix baseMatrix = new Matrix();
	private final Matrix zoomMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	/**
	 * Scratch array reused by getZoom to read matrix values without allocating.
	 */
	private final float[] values = new float[9];
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public TouchImageView(Context context) {
		super(context);
		init(context);
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// With the MATRIX scale type, the ImageView draws only by setImageMatrix.
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Claiming the down event lets GestureDetector report the scrolls and taps that
				// follow.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// Scroll distances are the finger's movement reversed, so negating them moves the
				// image with the finger; applyMatrix then pulls it back inside the edges.
				zoomMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Above a small tolerance the image counts as zoomed and a double tap restores the
				// fitted view; otherwise the tap zooms to 2 times around the tapped point.
				if (getZoom() > 1.01f) {
					zoomMatrix.reset();
					applyMatrix();
				} else {
					zoomBy(DOUBLE_TAP_ZOOM, e.getX(), e.getY());
				}
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return performClick();
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		zoomMatrix.reset();
		fitImage();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		zoomMatrix.reset();
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Both detectors see every event, and the view consumes each touch.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		if (getParent() != null) {
			// a zoomed image keeps the touches, e.g. from a view pager it sits in
			getParent().requestDisallowInterceptTouchEvent(getZoom() > 1.01f || event.getPointerCount() > 1);
		}
		return true;
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	private float getZoom() {
		zoomMatrix.getValues(values);
		// The X scale equals the Y scale because every scale applied here is uniform.
		return values[Matrix.MSCALE_X];
	}

	private void zoomBy(float factor, float focusX, float focusY) {
		float zoom = getZoom();
		// Clamps the resulting zoom, then scales by the ratio needed to reach it: at zoom 3.5 a
		// factor of 1.5 targets 4, a scale of about 1.14 around the focus point.
		float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * factor));
		zoomMatrix.postScale(target / zoom, target / zoom, focusX, focusY);
		applyMatrix();
	}

	private void fitImage() {
		Drawable drawable = getDrawable();
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// Nothing is fitted before layout or for a drawable without an intrinsic size.
		if (drawable == null || width <= 0 || height <= 0
				|| drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		RectF source = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		RectF target = new RectF(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height);
		// Scales uniformly to fit inside the padded area and centres the image there.
		baseMatrix.setRectToRect(source, target, Matrix.ScaleToFit.CENTER);
		applyMatrix();
	}

	// Keeps the zoomed image on the screen: no gap at an edge while the image is larger than the view
	private void applyMatrix() {
		Drawable drawable = getDrawable();
		if (drawable == null) {
			return;
		}
		drawMatrix.set(baseMatrix);
		// postConcat applies the zoom after the fit, so pan and zoom work in view pixels.
		drawMatrix.postConcat(zoomMatrix);
		RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		float dx = correction(rect.left, rect.right, getWidth());
		float dy = correction(rect.top, rect.bottom, getHeight());
		if (dx != 0 || dy != 0) {
			// The correction also goes into zoomMatrix, so the clamped position persists into the
			// next gesture.
			zoomMatrix.postTranslate(dx, dy);
			drawMatrix.postTranslate(dx, dy);
		}
		setImageMatrix(drawMatrix);
	}

	private static float correction(float start, float end, int size) {
		float length = end - start;
		// An image no longer than the view is centred: length 300 in size 500 starting at 50 gives
		// 100 - 50 = 50; a longer one moves only to close a gap at its start or end.
		if (length <= size) {
			return (size - length) / 2f - start;
		} else if (start > 0) {
			return -start;
		} else if (end < size) {
			return size - end;
		}
		return 0;
	}
}
