/*
 * Draws a circular control in a square view: a background drawable, a full-circle track, a
 * progress arc that starts at 135 degrees and grows clockwise up to 270 degrees, and a thumb
 * drawable at the arc's end. calculateAngle turns a touch point into a math angle. The touch
 * listener passes the change between angles to updateAngle, which rotates the image matrix, moves
 * rotationAngle and sweepAngle together and reports getProgress to the listener. setProgress sets
 * the same sweep from code. onMeasure fills in viewSize, center and radii, and onSizeChanged then
 * builds arcBounds, which onDraw needs.
 */
package CustomView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.dsp.M8108A.R;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

public class CircleLineClippersView extends AppCompatImageView {
    public static final int DEFAULT_VALUE = 0;

    public float centerX; //图片中心X
    public float centerY; //图片中心Y
    public float backgroundRadius = 0; //按钮半径
    public float radius; //半圆的半径
    /**
     * Arc length in degrees from the 135 degree start, kept within 0..270 by updateAngle and read
     * by getProgress.
     */
    public float sweepAngle = 0; //在画布上弧线的角度
    public float degreesPerStep = 0; //用户单位移动值


    public RectF arcBounds; //弧线的边界
    public Paint trackPaint; //进度条背景画笔
    public Paint progressPaint; //进度条画笔
    public float strokeWidth = 0; //画笔宽度
    public int trackColor = 0; //画笔颜色
    public int progressColor = 0; //进度画笔颜色
    public Context context = null; //上下文
    public Drawable backgroundDrawable = null;
    public Drawable thumbDrawable; //按钮的资源
    public AttributeSet attributeSet = null; //属性
    public Matrix matrix; //矩阵
    public int viewSize; //view的大小
    public int viewWidth; //view的宽度
    public int viewHeight; //view的高度
    /**
     * Rotation already added to the image matrix on top of the setup in onSizeChanged; updateAngle
     * and setProgress rotate only by the difference from it.
     */
    public float rotationAngle; //图片的角度
    public boolean touchEnabled = true; //触摸事件开关

    /**
     * Number of steps across the 270 degree arc; setMax stores max + 1.
     */
    public int maxValue = 100; //最大值
    public int progress = 0; //进度

    public ProgressListener progressListener;

    /**
     * 需要监听进度改变的实现接口
     */
    public interface ProgressListener {
        void onProgressChanged(int progress);
    }

    /**
     * Needs the CircleLine attributes and both mipmap drawables; the paints differ only in color.
     */
    public CircleLineClippersView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        this.attributeSet = attributeSet;

        setScaleType(ImageView.ScaleType.MATRIX);

        if (this.matrix == null)
            this.matrix = new Matrix();
        else
            this.matrix.reset();


        setOnTouchListener(new TouchListener());

        // Reads the track color, progress color and stroke width from the CircleLine attributes.
        // The colors default to darker_gray and the width to 2 px. The array is recycled before
        // the values are used, so it must not be read after recycle().
        TypedArray a = this.context.obtainStyledAttributes(this.attributeSet, com.dsp.hy.R.styleable.CircleLine);
        this.trackColor = a.getColor(com.dsp.hy.R.styleable.CircleLine_circleColor,getResources().getColor(android.R.color.darker_gray));
        this.progressColor = a.getColor(com.dsp.hy.R.styleable.CircleLine_circleProgressColor,getResources().getColor(android.R.color.darker_gray));
        this.strokeWidth = a.getDimension(com.dsp.hy.R.styleable.CircleLine_circleWidth, 2);
        a.recycle();
        this.trackPaint = new Paint();
        this.trackPaint.setStyle(Paint.Style.STROKE);
        this.trackPaint.setColor(this.trackColor);
        this.trackPaint.setAntiAlias(true);
        this.trackPaint.setStrokeCap(Paint.Cap.ROUND);
        this.trackPaint.setStrokeWidth(this.strokeWidth);
        this.progressPaint = new Paint();
        this.progressPaint.setColor(this.progressColor);
        this.progressPaint.setStyle(Paint.Style.STROKE);
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setStrokeCap(Paint.Cap.ROUND);
        this.progressPaint.setStrokeWidth(this.strokeWidth);

        // Its bounds are set again on every onDraw, so no size is set here.
        backgroundDrawable = ContextCompat.getDrawable(context, R.mipmap.clb_main_valume_button);

        this.thumbDrawable = ContextCompat.getDrawable(this.context,R.mipmap.output_thumb_normal);
        // Half sizes center the thumb on (0,0): a 40x40 thumb gets bounds -20,-20,20,20, so onDraw
        // only has to translate the canvas to the arc end.
        int intrinsicWidth = this.thumbDrawable.getIntrinsicWidth() / 2;
        int intrinsicHeight = this.thumbDrawable.getIntrinsicHeight() / 2;
        this.thumbDrawable.setBounds(-intrinsicWidth, -intrinsicHeight, intrinsicWidth, intrinsicHeight);

        // 270 / 100 = 2.7 degrees per step by default, so a full sweep reads as progress 100.
        this.degreesPerStep = 270.0F / this.maxValue;

        this.invalidate();
    }

    /**
     * 当进度改变，更新位置
     * @param circleLineClippersView view
     * @param angle 角度
     */
    public static void updateAngle(CircleLineClippersView circleLineClippersView, float angle) {
        // Crossing the 0/360 seam of calculateAngle gives a delta near ±360: lastAngle 358 and new
        // angle 2 pass 356, which becomes -4.
        if (angle > 300.0F) {
            angle = angle - 360.0F;
        } else if (angle < -300.0F) {
            angle = angle + 360.0F;
        }

        angle = circleLineClippersView.rotationAngle + angle;
        // A step that would leave 0..270 is dropped whole, so the thumb stops at either end:
        // rotationAngle 268 plus 6 gives 274 and nothing changes.
        if (!(angle > 270.0F) && !(angle < 0.0F)) {
            // The image turns with the drag, so setProgress later turns it by the right change.
            circleLineClippersView.matrix.postRotate(angle - circleLineClippersView.rotationAngle, circleLineClippersView.viewWidth / 2, circleLineClippersView.viewHeight / 2);
            circleLineClippersView.setImageMatrix(circleLineClippersView.matrix);
            circleLineClippersView.rotationAngle = angle;

            angle %= 360.0F;
            circleLineClippersView.rotationAngle = angle;
            if (angle < 0.0F) {
                circleLineClippersView.rotationAngle = (angle + 360.0F);
            }
            circleLineClippersView.sweepAngle = circleLineClippersView.rotationAngle;

            circleLineClippersView.invalidate();
            // The listener gets the rounded-down step, e.g. a sweep of 106 / 2.7 gives 39.
            if (circleLineClippersView.progressListener != null)
                circleLineClippersView.progressListener.onProgressChanged(circleLineClippersView.getProgress());
        }
    }

    /**
     * 计算点击触摸的角度
     * @param circleLineClippersView view
     * @param x x位置
     * @param y y位置
     * @return 角度
     */
    public static double calculateAngle(CircleLineClippersView circleLineClippersView, double x, double y) {
        // Returns the counterclockwise angle, 0 up to 360 degrees, of the point around the view
        // center, with 0 to the right.
        double width = circleLineClippersView.viewWidth / 2.0D;
        double dx = x - width;
        // Flips screen y so that up is positive; this equals viewHeight / 2 - y.
        double dy = circleLineClippersView.viewHeight - y - circleLineClippersView.viewHeight / 2.0D;

        double quadrant;
        // Points on an axis go by the >= tests: dx = 0 falls in quadrant 1 or 4, dy = 0 in
        // quadrant 1 or 2.
        if (dx >= 0.0D) {
            if (dy >= 0.0D) {
                quadrant = 1.0D;
            } else {
                quadrant = 4.0D;
            }
        } else if (dy >= 0.0D) {
            quadrant = 2.0D;
        } else {
            quadrant = 3.0D;
        }

        double angle = 0.0D;
        switch ((int) quadrant) {
            case 1:
                double distance = Math.hypot(dx, dy);
                // Straight above the center gives asin(1), 90 degrees.
                angle = Math.asin(dy / distance) * 180.0D / Math.PI;
                break;
            case 2:
                distance = Math.hypot(dx, dy);
                // Straight left gives 180 - 0 = 180 degrees.
                angle = 180.0D - Math.asin(dy / distance) * 180.0D / Math.PI;
                break;
            case 3:
                distance = Math.hypot(dx, dy);
                angle = Math.asin(dy / distance) * -1.0D * 180.0D / Math.PI + 180.0D;
                break;
            case 4:
                distance = Math.hypot(dx, dy);
                // Straight below gives -90 + 360 = 270 degrees; this case runs on into default,
                // which only breaks.
                angle = Math.asin(dy / distance) * 180.0D / Math.PI + 360.0D;
            default:
                break;
        }

        return angle;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The background fills the whole square, since backgroundRadius is half the side.
        this.backgroundDrawable.setBounds((int)(this.centerX - this.backgroundRadius), (int)(this.centerY - this.backgroundRadius), (int)(this.centerX + this.backgroundRadius), (int)(this.centerY + this.backgroundRadius));
        this.backgroundDrawable.draw(canvas);
        canvas.drawArc(this.arcBounds, 135.0F, 360.0F, false, this.trackPaint);
        // Canvas angles run clockwise because y grows downward, so a start of 135 is lower left
        // and a full 270 sweep ends at 45, lower right.
        canvas.drawArc(this.arcBounds, 135.0F, this.sweepAngle, false, this.progressPaint);
        // The thumb sits at the arc end: with center 200, radius 140 and sweep 0, the angle is 135
        // degrees and the thumb lands near (101, 299).
        double thumbAngle = Math.toRadians(this.sweepAngle + 135.0F);
        double thumbX = Math.cos(thumbAngle) * this.radius + this.centerX;
        double thumbY = Math.sin(thumbAngle) * this.radius + this.centerY;
        // save and restore keep the thumb's translation from moving anything drawn later.
        canvas.save();
        canvas.translate((float)thumbX, (float)thumbY);
        this.thumbDrawable.draw(canvas);
        canvas.restore();
        canvas.translate(this.centerX, this.centerY);
    }


    public class TouchListener implements View.OnTouchListener {
        /**
         * The calculateAngle value at which the last step was applied; moves below the threshold
         * don't reset it, so small moves add up.
         */
        public double lastAngle;

        @SuppressLint({"ClickableViewAccessibility"})
        public boolean onTouch(View v, MotionEvent event) {
            int x;
            int y;
            double angle;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int)event.getX();
                    y = (int)event.getY();
                    double centerX = CircleLineClippersView.this.getWidth() / 2;
                    double centerY = CircleLineClippersView.this.getHeight() / 2;
                    double distance = Math.hypot(x - centerX, y - centerY);
                    // Only touches inside the inscribed circle start a drag; the corners of the
                    // square return false.
                    int maxDistance = CircleLineClippersView.this.viewSize / 2;
                    boolean inBounds = distance < maxDistance;
                    if (!inBounds) {
                        return false;
                    }

                    // lastAngle is set and the listener told before the touchEnabled check, so a
                    // disabled view still reports its progress on press.
                    this.lastAngle = CircleLineClippersView.calculateAngle(CircleLineClippersView.this, event.getX(), event.getY());
                    if (CircleLineClippersView.this.progressListener != null) {
                        CircleLineClippersView.this.progressListener.onProgressChanged(CircleLineClippersView.this.getProgress());
                    }

                    // Returning false from the press leaves the gesture unconsumed by this
                    // listener.
                    if (!CircleLineClippersView.this.touchEnabled) {
                        return false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (CircleLineClippersView.this.progressListener != null) {
                        // Release reports the final progress once more.
                        CircleLineClippersView.this.progressListener.onProgressChanged(CircleLineClippersView.this.getProgress());
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    angle = CircleLineClippersView.calculateAngle(CircleLineClippersView.this, event.getX(), event.getY());
                    // A falling math angle means a clockwise drag on screen, which grows the
                    // sweep. Moves up to 5 degrees are gathered: the gap is applied and lastAngle
                    // re-based only once it passes 5 degrees.
                    if (this.lastAngle > angle) {
                        if (!(this.lastAngle - angle > 5.0D)) {
                            return true;
                        }

                        CircleLineClippersView.updateAngle(CircleLineClippersView.this, (float)(this.lastAngle - angle));
                        this.lastAngle = angle;
                        return true;
                    }

                    // A rising angle is a counterclockwise drag, which shrinks the sweep; its
                    // threshold is 3 degrees, so 90 to 94 sends -4.
                    if (angle - this.lastAngle > 3.0D) {
                        CircleLineClippersView.updateAngle(CircleLineClippersView.this, (float)(this.lastAngle - angle));
                        this.lastAngle = angle;
                    }

                    return true;
            }

            return true;
        }
    }

    public int getProgress() {
        // Also caches the result in progress; the cast truncates, so 134.9 / 2.7 gives 49.
        this.progress = (int)(this.sweepAngle / this.degreesPerStep);
        return this.progress;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightSize = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int widthSize = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // The view is forced square. A 400 px side gives a center of 200, a backgroundRadius of 200
        // and an arc radius of 140.
        int size = Math.min(widthSize, heightSize);
        this.viewSize = size;
        this.setMeasuredDimension(size, size);
        this.centerX = this.viewSize / 2;
        this.centerY = this.viewSize / 2;
        this.backgroundRadius = this.viewSize / 2;
        this.radius = (float)(this.viewSize / 2 * 0.7D);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Runs the setup once, since viewWidth and viewHeight stay nonzero afterwards; it uses
        // viewSize from onMeasure rather than w and h.
        if (this.viewHeight == 0 || this.viewWidth == 0) {
            this.viewHeight = this.viewWidth = this.viewSize;

            // Half the side is halved as an int first; a 400 px side gives an offset of 60.
            float offset = this.viewSize / 2 * .3f;
            this.matrix.postTranslate(offset, offset);
            this.setImageMatrix(this.matrix);

            // A base rotation of 270 degrees about the center; drags and setProgress rotate
            // further from here.
            this.matrix.postRotate(270.0F, this.viewWidth / 2, this.viewHeight / 2);
            this.setImageMatrix(this.matrix);

            // The arc's square has side 2 * radius around the center, e.g. 60..340 for a 400 px
            // view.
            this.arcBounds = new RectF(this.centerX - this.radius, this.centerY - this.radius, this.centerX + this.radius, this.centerY + this.radius);
        }
    }

    public void setMax(int max) {
        // setMax(99) gives 100 steps of 2.7 degrees each.
        this.maxValue = max + 1;
        this.degreesPerStep = 270.0F / this.maxValue;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Progress 20 with 2.7 degrees per step gives a sweep of 54.
        this.sweepAngle = degreesPerStep * progress;
        // rotationChange is the change from the previous rotationAngle. Going from 27 to 54 rotates
        // the image by 27.
        float rotationChange = Math.abs(this.sweepAngle);
        rotationChange %= 360.0F;
        rotationChange -= this.rotationAngle;
        this.rotationAngle = Math.abs(this.sweepAngle);
        this.rotationAngle %= 360.0F;
        // Before the first onSizeChanged only the fields change; the matrix is left as is.
        if (this.viewHeight != 0 && this.viewWidth != 0) {
            this.matrix.postRotate(rotationChange, this.viewWidth / 2, this.viewHeight / 2);
            this.setImageMatrix(this.matrix);
            this.invalidate();
        }
    }

    /**
     * The listener is called on press, release and each applied drag step.
     */
    public void setProgressChangeListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
