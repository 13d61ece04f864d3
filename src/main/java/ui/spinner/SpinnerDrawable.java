/*
 * Draws a loading indicator on a filled circle. When contracted it draws a V-shaped stroke; when
 * expanded a ring morphs in over 300 ms, then turns into 24 rotating dots while the ring fades
 * over 700 ms. The shape lives in three five-segment arrays: currentSegments holds the start of
 * the morph, targetSegments the end built by updateSegments from the sizes set in onBoundsChange,
 * and drawSegments the blend for the current frame. setState snapshots the in-flight blend,
 * restarts the clock and rebuilds the targets, and draw reads the elapsed time on each frame and
 * calls invalidateSelf to keep animating.
 */
package ui.spinner;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import app.common.ui.ColorUtils;
import app.common.ui.MathUtils;

public class SpinnerDrawable extends Drawable
{
	public enum ArcState
	{
		CONTRACTED,
		EXPANDED
	}

	/**
	 * Static, so every instance uses the density of the most recently constructed one; it scales
	 * the 29 dp minimum size.
	 */
	private static float density = 1;
	private final Paint fillPaint,
					    strokePaint,
					    redPaint;
	private int primaryColor,
				secondaryColor;
	private float centerX,
				  centerY,
				  circleRadius,
				  arcWidth,
				  arcHeight,
				  arcRadius,
				  strokeWidth;
	private final RectF bounds;
	private SpinnerDrawable.ArcState state = ArcState.CONTRACTED;

	/**
	 * One cubic Bezier step: two control points and an end point; in segment 0 only point is used,
	 * as the start of the path.
	 */
	class Segment
	{
		public final PointF control1 = new PointF();
		public final PointF control2 = new PointF();
		public final PointF point = new PointF();
	}

	/**
	 * Start shape of the current morph, written by setState.
	 */
	private final Segment[] currentSegments = new Segment[5];
	/**
	 * Per-frame blend, written by interpolateSegments and read by draw.
	 */
	private final Segment[] drawSegments = new Segment[5];
	/**
	 * End shape for the current state, rebuilt by updateSegments.
	 */
	private final Segment[] targetSegments = new Segment[5];
	private final Path path;
	private final Interpolator interpolator;
	private int alpha = 255;
	/**
	 * The elapsedRealtime of the last state change; it stays 0 until setState runs, so the first
	 * frames treat the morph as long finished.
	 */
	private long animStartTime;

	public SpinnerDrawable( Context context, int primaryColor, int secondaryColor )
	{
		density = context.getResources().getDisplayMetrics().density;
		fillPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
		strokePaint = new Paint( Paint.ANTI_ALIAS_FLAG );
		redPaint = new Paint( Paint.ANTI_ALIAS_FLAG );
		redPaint.setColor( Color.RED );

		strokePaint.setStyle( Paint.Style.STROKE );
		strokePaint.setStrokeCap( Paint.Cap.ROUND );
		strokePaint.setStrokeJoin( Paint.Join.ROUND);
		bounds = new RectF();

		path = new Path();
		interpolator = new DecelerateInterpolator();
		final Interpolator closingInterpolator = new DecelerateInterpolator( 3 );

		for(int i = 0; i < currentSegments.length; i++)
		{
			currentSegments[i] = new Segment();
			drawSegments[i] = new Segment();
			targetSegments[i] = new Segment();
		}
		setPrimaryColor( primaryColor );
		setSecondaryColor( secondaryColor );
	}

	/**
	 * Fills the given array with currentSegments blended toward targetSegments by a decelerated
	 * fraction of the 300 ms morph; e.g. at t = 0.5 a coordinate moving from 10 to 30 becomes 20.
	 * Passing currentSegments itself works because each coordinate reads its own current value
	 * before overwriting it.
	 */
	private void interpolateSegments( SpinnerDrawable.Segment[] segments )
	{
		float t = interpolator.getInterpolation( MathUtils.clamp( ( SystemClock.elapsedRealtime() - animStartTime ) / ( float )ARC_ANIM_DURATION, 0, 1 ) );
		for( int i = 0; i < segments.length; i++ )
		{
			Segment current = segments[i];
			Segment currentSegment = currentSegments[i];
			Segment targetSegment = targetSegments[i];
			current.point.x = currentSegment.point.x + ( targetSegment.point.x - currentSegment.point.x ) * t;
			current.point.y = currentSegment.point.y + ( targetSegment.point.y - currentSegment.point.y ) * t;

			current.control1.x = currentSegment.control1.x + ( targetSegment.control1.x - currentSegment.control1.x ) * t;
			current.control1.y = currentSegment.control1.y + ( targetSegment.control1.y - currentSegment.control1.y ) * t;

			current.control2.x = currentSegment.control2.x + ( targetSegment.control2.x - currentSegment.control2.x ) * t;
			current.control2.y = currentSegment.control2.y + ( targetSegment.control2.y - currentSegment.control2.y ) * t;
		}

	}

	/**
	 * Rebuilds targetSegments from the centre and the sizes set in onBoundsChange, so it must run
	 * after bounds are set and again on each state change.
	 */
	private void updateSegments()
	{
		switch( state )
		{
			case EXPANDED:
			{
				// 0.5522848 places the control points so each cubic segment approximates a quarter circle
				PointF a = targetSegments[0].point;
				// The endpoints go left, bottom, right, top and back to left, and each pair is
				// joined by a quarter arc of radius arcRadius.
				a.x = centerX - arcRadius;
				a.y = centerY;

				PointF b = targetSegments[1].point;
				b.x = centerX;
				b.y = centerY + arcRadius;

				PointF c = targetSegments[2].point;
				c.x = centerX + arcRadius;
				c.y = centerY;

				PointF d = targetSegments[3].point;
				d.x = centerX;
				d.y = centerY - arcRadius;

				PointF e = targetSegments[4].point;
				e.x = a.x;
				e.y = a.y;

				targetSegments[1].control1.x = a.x;
				targetSegments[1].control1.y = centerY + 0.5522848f * arcRadius;
				targetSegments[1].control2.x = centerX - 0.5522848f * arcRadius;
				targetSegments[1].control2.y = b.y;

				targetSegments[2].control1.x = centerX + .5522848f * arcRadius;
				targetSegments[2].control1.y = b.y;
				targetSegments[2].control2.x = c.x;
				targetSegments[2].control2.y = centerY + .5522848f * arcRadius;

				targetSegments[3].control1.x = c.x;
				targetSegments[3].control1.y = centerY - arcRadius * 0.5522848f;
				targetSegments[3].control2.x = centerX + arcRadius * 0.5522848f;
				targetSegments[3].control2.y = d.y;

				targetSegments[4].control1.x = centerX - arcRadius * 0.5522848f;
				targetSegments[4].control1.y = d.y;
				targetSegments[4].control2.x = a.x;
				targetSegments[4].control2.y = centerY - arcRadius * 0.5522848f;
			}
			break;
			case CONTRACTED:
			{
				// The V runs from top-left down to bottom-centre, up to top-right, down to
				// bottom-centre again and back to top-left; with arcWidth 16 and arcHeight 10 the
				// corners sit 8 px to each side and 5 px above the centre, with the bottom 5 px
				// below it.
				PointF a = targetSegments[0].point;
				a.x = centerX - arcWidth / 2;
				a.y = centerY - arcHeight / 2;

				PointF b = targetSegments[1].point;
				b.x = centerX;
				b.y = centerY + arcHeight / 2;

				PointF c = targetSegments[2].point;
				c.x = centerX + arcWidth / 2;
				c.y = centerY - arcHeight / 2;

				PointF d = targetSegments[3].point;
				d.x = centerX;
				d.y = centerY + arcHeight / 2;

				PointF e = targetSegments[4].point;
				e.x = a.x;
				e.y = a.y;

				// Control points equal the segment endpoints, so each cubic draws a straight line;
				// keeping five cubics in both states lets interpolateSegments morph them point by
				// point.
				targetSegments[1].control1.x = a.x;
				targetSegments[1].control1.y = a.y;
				targetSegments[1].control2.x = b.x;
				targetSegments[1].control2.y = b.y;

				targetSegments[2].control1.x = b.x;
				targetSegments[2].control1.y = b.y;
				targetSegments[2].control2.x = c.x;
				targetSegments[2].control2.y = c.y;

				targetSegments[3].control1.x = c.x;
				targetSegments[3].control1.y = c.y;
				targetSegments[3].control2.x = d.x;
				targetSegments[3].control2.y = d.y;

				targetSegments[4].control1.x = d.x;
				targetSegments[4].control1.y = d.y;
				targetSegments[4].control2.x = a.x;
				targetSegments[4].control2.y = a.y;
			}
			break;
		}
	}

	/**
	 * Length in ms of the morph between states; draw and interpolateSegments both divide by it.
	 */
	private final static int ARC_ANIM_DURATION = 300;
	/**
	 * Time in ms for one full turn of the dot ring once expanded.
	 */
	private final static int ARC_DURATION = 6000;
	/**
	 * Evaluates to 15 degrees, which gives 360 / 15 = 24 dots around the ring.
	 */
	private final static float ARC_SPOKE_STEP = 360 / 24;

	/**
	 * Paints the background circle, then either the morphing path (during the 300 ms morph or
	 * whenever contracted) or, once the spinner is expanded and settled, the dot ring.
	 */
	@Override
	public void draw( Canvas canvas )
	{
		canvas.drawCircle( centerX, centerY, circleRadius, fillPaint );
		canvas.save();

		if( SystemClock.elapsedRealtime() < animStartTime + ARC_ANIM_DURATION
			|| state == SpinnerDrawable.ArcState.CONTRACTED )
		{
			float t = interpolator.getInterpolation( MathUtils.clamp( ( SystemClock.elapsedRealtime() - animStartTime ) / ( float )ARC_ANIM_DURATION, 0, 1 ) );
			// Contracting frames rotate from 120 to 0 degrees and expanding frames from 0 to 120;
			// e.g. at t = 0.25 the angle is 90 when contracting and 30 when expanding.
			float rotationMultiplier = ( this.state == ArcState.CONTRACTED ) ? ( 120f - ( 120f * t ) ) : 120f * t;
			canvas.rotate( rotationMultiplier, centerX, centerY );

			// rewind clears the path but keeps its storage for reuse on each frame.
			path.rewind();
			interpolateSegments( drawSegments );
			path.moveTo( drawSegments[0].point.x, drawSegments[0].point.y );

			for( int i = 1; i < drawSegments.length; i++ )
			{
				path.cubicTo( drawSegments[i].control1.x,
							  drawSegments[i].control1.y,
							  drawSegments[i].control2.x,
							  drawSegments[i].control2.y,
							  drawSegments[i].point.x,
							  drawSegments[i].point.y );
			}

			path.close();
			canvas.drawPath( path, strokePaint );
		}
		else
		{
			// FILL style makes each dot a solid circle whose radius is half the stroke width.
			strokePaint.setStyle( Paint.Style.FILL );
			// The angle grows with the time since the morph ended, one turn per 6000 ms; e.g. 1800
			// ms after setState, 1500 % 6000 / 6000 = 0.25, so 90 degrees.
			canvas.rotate( ( ( ( SystemClock.elapsedRealtime() - animStartTime ) - ARC_ANIM_DURATION ) % ARC_DURATION / ( float ) ARC_DURATION ) * 360, centerX, centerY );
			// This nested save lets the per-dot rotations be undone before the fading ring is
			// drawn.
			canvas.save();

			for( int i = 0; i < ( 360 / ARC_SPOKE_STEP ); i++ )
			{
				canvas.drawCircle( centerX, centerY - arcRadius, strokePaint.getStrokeWidth() / 2, strokePaint );
				canvas.rotate( ARC_SPOKE_STEP, centerX, centerY );
			}

			canvas.restore();

			strokePaint.setStyle( Paint.Style.STROKE );
			// Fraction of the 700 ms outro after the morph; the outline circle thins and fades
			// from full stroke and alpha to nothing, and is no longer drawn once the fraction
			// reaches 1.
			float outroT = ( ( SystemClock.elapsedRealtime() - animStartTime ) - ARC_ANIM_DURATION ) / 700f;
			outroT = interpolator.getInterpolation( MathUtils.clamp( outroT, 0, 1 ) );

			if( outroT < 1 )
			{
				int color = strokePaint.getColor();
				strokePaint.setStrokeWidth( strokeWidth - outroT * strokeWidth );
				strokePaint.setColor( ColorUtils.withAlpha( color, ( int ) ( 255 - outroT * 255 ) ) );
				canvas.drawCircle( centerX, centerY, arcRadius, strokePaint );

				// Restores the width and colour because strokePaint is shared with the contracted
				// path and the dots.
				strokePaint.setStrokeWidth( strokeWidth );
				strokePaint.setColor( color );
			}
 		}

		canvas.restore();

		// Keeps requesting frames while morphing or expanded, so a settled contracted spinner
		// stops redrawing.
		if( SystemClock.elapsedRealtime() < animStartTime + ARC_ANIM_DURATION || state == SpinnerDrawable.ArcState.EXPANDED )
		{
			invalidateSelf();
		}
	}

	@Override
	public int getIntrinsicHeight()
	{
		// -1 means no intrinsic size, so the drawable takes whatever bounds it is given.
		return -1;
	}

	@Override
	public int getIntrinsicWidth()
	{
		return -1;
	}

	/**
	 * Design size in dp; onBoundsChange scales every shape size by the bounds' shorter side over
	 * this value.
	 */
	final float MINED_DP = 29;

	@Override
	public int getMinimumHeight()
	{
		// E.g. at density 2.0 this gives 29 * 2 = 58 px.
		return ( int ) Math.ceil( MINED_DP * density );
	}

	@Override
	public int getMinimumWidth()
	{
		return ( int ) Math.ceil( MINED_DP * density );
	}

	@Override
	public int getOpacity()
	{
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	protected void onBoundsChange( Rect bounds )
	{
		super.onBoundsChange( bounds );

		// Holds the shorter side for now; it becomes the radius only after factor has been derived
		// from it.
		circleRadius = Math.min( getBounds().height(), getBounds().width() );

		centerX = getBounds().exactCenterX();
		centerY = getBounds().exactCenterY();

		// E.g. 58 x 80 bounds give factor 58 / 29 = 2, and so circleRadius 29, strokeWidth 2.5,
		// arcWidth 16, arcHeight 10 and arcRadius 20.
		float factor = circleRadius / MINED_DP;
		circleRadius = circleRadius * .5f;
		strokeWidth = 1.25f * factor;
		arcWidth = 8 * factor;
		arcHeight = 5 * factor;
		strokePaint.setStrokeWidth( strokeWidth );
		arcRadius = factor * 10;

		this.bounds.set( centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, centerY + arcRadius );
		// Targets depend on the new centre and sizes, so they are rebuilt here; currentSegments
		// stay untouched until the next setState.
		updateSegments();
	}

	public SpinnerDrawable setPrimaryColor( int primaryColor )
	{
		this.primaryColor = primaryColor;
		// Scales the colour's own alpha by the drawable alpha; e.g. a colour alpha of 200 with
		// setAlpha(51) gives 200 * 0.2 = 40.
		fillPaint.setColor( ColorUtils.withAlpha( primaryColor, ( int )( Color.alpha( primaryColor ) * ( alpha / 255f ) ) ) );
		invalidateSelf();
		return this;
	}

	public SpinnerDrawable setSecondaryColor( int secondaryColor )
	{
		this.secondaryColor = secondaryColor;
		strokePaint.setColor( ColorUtils.withAlpha( secondaryColor, ( int )( Color.alpha( secondaryColor ) * ( alpha / 255f ) ) ) );
		invalidateSelf();
		return this;
	}

	@Override
	public void setAlpha( int alpha )
	{
		// Reapplying both stored base colours recomputes the paint alphas from scratch, so
		// repeated calls do not compound.
		this.alpha = alpha;
		setPrimaryColor( primaryColor );
		setSecondaryColor( secondaryColor );
	}

	@Override
	public void setColorFilter( ColorFilter cf )
	{
		fillPaint.setColorFilter( cf );
		strokePaint.setColorFilter( cf );
		invalidateSelf();
	}

	public SpinnerDrawable setState( ArcState newState )
	{
		// Setting the same state does nothing, so an ongoing animation is not restarted.
		if( newState == state ) return this;

		// Snapshots the shape at this instant before animStartTime moves, so the new morph starts
		// where the old one visibly was instead of jumping.
		interpolateSegments( currentSegments );

		animStartTime = SystemClock.elapsedRealtime();
		this.state = newState;
		updateSegments();
		invalidateSelf();

		return this;
	}

}
