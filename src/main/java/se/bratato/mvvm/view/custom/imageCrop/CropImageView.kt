/*
 * Draws a bitmap scaled to fit the view and centred, shades everything outside a crop rectangle,
 * and lets drags move or resize that rectangle. Two rectangles in view pixels hold the state:
 * imageRect is where the bitmap is drawn, and cropRect is the window, which drag keeps inside
 * imageRect. A new bitmap or a size change lays out imageRect again and resets cropRect to the
 * whole image, so rotating also resets the window. getCroppedBitmap maps cropRect back to bitmap
 * pixels.
 */
package se.bratato.mvvm.view.custom.imageCrop

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Shows a bitmap fitted into the view with a crop window over it; the window is moved by dragging
 * inside it and resized by dragging its corners. [getCroppedBitmap] cuts the window out of the bitmap.
 */
class CropImageView(context: Context) : View(context) {

    enum class CropShape { RECTANGLE }

    enum class Guidelines { OFF }

    enum class ScaleType { FIT_CENTER }

    var cropShape: CropShape = CropShape.RECTANGLE
    var guidelines: Guidelines = Guidelines.OFF
    var scaleType: ScaleType = ScaleType.FIT_CENTER

    /** Smallest side of the crop window, in view pixels. */
    var minCropSize: Int = 0

    /** How far from a corner (view pixels) a touch still grabs it. */
    var handleSize: Int = 0

    private var bitmap: Bitmap? = null
    /**
     * Empty until there is both a bitmap and a non-zero view size.
     */
    private val imageRect = RectF()
    private val cropRect = RectF()
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 2f * resources.displayMetrics.density
    }
    /**
     * Translucent black laid over the image outside the crop window.
     */
    private val shadePaint = Paint().apply { color = Color.argb(136, 0, 0, 0) }

    /**
     * One of the DRAG_ constants, chosen on ACTION_DOWN and kept until UP or CANCEL.
     */
    private var dragMode = DRAG_NONE
    /**
     * Last touch point; each MOVE applies only the change since the previous event.
     */
    private var lastX = 0f
    private var lastY = 0f

    /**
     * Before the first layout, the width is 0, so imageRect stays empty here and onSizeChanged
     * fills both rectangles later.
     */
    fun setImageBitmap(bitmap: Bitmap?) {
        this.bitmap = bitmap
        layoutImage()
        cropRect.set(imageRect)
        invalidate()
    }

    /** Turns the shown image by [degrees]; the crop window is reset to the whole image. */
    fun rotateImage(degrees: Int) {
        val source = bitmap ?: return
        // For 90 degrees the new bitmap swaps width and height, and setImageBitmap refits it. The
        // last argument turns on filtering for the rotated pixels.
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        setImageBitmap(Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true))
    }

    /** The part of the image under the crop window, in the image's own pixels. */
    fun getCroppedBitmap(): Bitmap? {
        val source = bitmap ?: return null
        if (imageRect.width() <= 0f || imageRect.height() <= 0f) return null
        // One factor serves both axes because fitting scales both sides equally. For example, a
        // 2000 px wide bitmap shown 500 px wide gives a scale of 4, so a window from 100 to 300 px
        // right of imageRect.left cuts columns 400 to 1200.
        val scale = source.width / imageRect.width()
        val rect = Rect(
            ((cropRect.left - imageRect.left) * scale).roundToInt(),
            ((cropRect.top - imageRect.top) * scale).roundToInt(),
            ((cropRect.right - imageRect.left) * scale).roundToInt(),
            ((cropRect.bottom - imageRect.top) * scale).roundToInt()
        )
        // Clips overshoot from rounding at the edges to the bitmap's bounds.
        rect.intersect(0, 0, source.width, source.height)
        if (rect.width() <= 0 || rect.height() <= 0) return null
        return Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height())
    }

    /**
     * A new size discards the user's window and resets it to the whole refitted image.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        layoutImage()
        cropRect.set(imageRect)
    }

    private fun layoutImage() {
        val source = bitmap
        if (source == null || width == 0 || height == 0) {
            imageRect.setEmpty()
            return
        }
        // FIT_CENTER
        val scale = min(width.toFloat() / source.width, height.toFloat() / source.height)
        val w = source.width * scale
        val h = source.height * scale
        val left = (width - w) / 2f
        val top = (height - h) / 2f
        imageRect.set(left, top, left + w, top + h)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val source = bitmap ?: return
        canvas.drawBitmap(source, null, imageRect, bitmapPaint)
        // Four bands shade imageRect outside cropRect: full width above and below the window, then
        // strips left and right between its top and bottom, so no area is shaded twice.
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, cropRect.top, shadePaint)
        canvas.drawRect(imageRect.left, cropRect.bottom, imageRect.right, imageRect.bottom, shadePaint)
        canvas.drawRect(imageRect.left, cropRect.top, cropRect.left, cropRect.bottom, shadePaint)
        canvas.drawRect(cropRect.right, cropRect.top, imageRect.right, cropRect.bottom, shadePaint)
        canvas.drawRect(cropRect, borderPaint)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (bitmap == null) return false
        val x = event.x
        val y = event.y
        when (event.actionMasked) {
            // The gesture is claimed only when it starts on a corner or inside the window.
            // Returning false otherwise means no MOVE events follow. A claimed drag also stops the
            // parent from intercepting the touch, for example to scroll.
            MotionEvent.ACTION_DOWN -> {
                dragMode = findDragMode(x, y)
                lastX = x
                lastY = y
                if (dragMode != DRAG_NONE) parent?.requestDisallowInterceptTouchEvent(true)
                return dragMode != DRAG_NONE
            }
            MotionEvent.ACTION_MOVE -> {
                if (dragMode == DRAG_NONE) return false
                drag(x - lastX, y - lastY)
                lastX = x
                lastY = y
                invalidate()
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragMode = DRAG_NONE
                return true
            }
        }
        return false
    }

    private fun findDragMode(x: Float, y: Float): Int {
        // The reach is at least 24 dp even when handleSize is 0.
        val reach = max(handleSize.toFloat(), 24f * resources.displayMetrics.density)
        val nearLeft = abs(x - cropRect.left) <= reach
        val nearRight = abs(x - cropRect.right) <= reach
        val nearTop = abs(y - cropRect.top) <= reach
        val nearBottom = abs(y - cropRect.bottom) <= reach
        // Corners are tested before the inside, so a touch near a corner resizes rather than
        // moves, even from just outside the window. When the window is smaller than twice the
        // reach, earlier corners win.
        return when {
            nearLeft && nearTop -> DRAG_TOP_LEFT
            nearRight && nearTop -> DRAG_TOP_RIGHT
            nearLeft && nearBottom -> DRAG_BOTTOM_LEFT
            nearRight && nearBottom -> DRAG_BOTTOM_RIGHT
            cropRect.contains(x, y) -> DRAG_MOVE
            else -> DRAG_NONE
        }
    }

    private fun drag(dx: Float, dy: Float) {
        // At least 1 px, so a dragged edge never crosses the opposite edge.
        val minSide = max(minCropSize.toFloat(), 1f)
        when (dragMode) {
            DRAG_MOVE -> {
                // The window moves by the clamped delta so it stays whole inside the image. For
                // example, with 10 px left to the image's left edge, dx = -25 moves it only 10.
                val mx = dx.clampIn(imageRect.left - cropRect.left, imageRect.right - cropRect.right)
                val my = dy.clampIn(imageRect.top - cropRect.top, imageRect.bottom - cropRect.bottom)
                cropRect.offset(mx, my)
            }
            DRAG_TOP_LEFT -> {
                // Each corner drag moves two edges. The outer bound is the image edge; the inner
                // bound keeps minSide from the opposite edge.
                cropRect.left = (cropRect.left + dx).clampIn(imageRect.left, cropRect.right - minSide)
                cropRect.top = (cropRect.top + dy).clampIn(imageRect.top, cropRect.bottom - minSide)
            }
            DRAG_TOP_RIGHT -> {
                cropRect.right = (cropRect.right + dx).clampIn(cropRect.left + minSide, imageRect.right)
                cropRect.top = (cropRect.top + dy).clampIn(imageRect.top, cropRect.bottom - minSide)
            }
            DRAG_BOTTOM_LEFT -> {
                cropRect.left = (cropRect.left + dx).clampIn(imageRect.left, cropRect.right - minSide)
                cropRect.bottom = (cropRect.bottom + dy).clampIn(cropRect.top + minSide, imageRect.bottom)
            }
            DRAG_BOTTOM_RIGHT -> {
                cropRect.right = (cropRect.right + dx).clampIn(cropRect.left + minSide, imageRect.right)
                cropRect.bottom = (cropRect.bottom + dy).clampIn(cropRect.top + minSide, imageRect.bottom)
            }
        }
    }

    /**
     * When the range is inverted (for example, when minCropSize exceeds the room left), it returns
     * low instead of letting coerceIn throw.
     */
    private fun Float.clampIn(low: Float, high: Float): Float = if (low > high) low else coerceIn(low, high)

    private companion object {
        const val DRAG_NONE = 0
        const val DRAG_MOVE = 1
        const val DRAG_TOP_LEFT = 2
        const val DRAG_TOP_RIGHT = 3
        const val DRAG_BOTTOM_LEFT = 4
        const val DRAG_BOTTOM_RIGHT = 5
    }
}
