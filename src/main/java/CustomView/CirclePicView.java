/*
 * Shows a knob bitmap that turns with a finger drag through 0 to 242 degrees and maps that angle
 * to a progress value. init reads the bitmap size, onMeasure and onSizeChanged record the square
 * size, and updateMatrix rebuilds the image matrix from currentAngle on each draw. The touch
 * listener turns each move into a clamped currentAngle and a progress value, and when a listener
 * is set it writes that value into ProgressState and UpdateState and shows half of it in the
 * host's text view. setProgress turns the knob from code.
 */
package CustomView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import data.ProgressState;

import com.dsp.M8108A.R;

import java.util.Objects;

import state.UpdateState;
import ui.ProgressHost;
import ui.ProgressPanel;

@SuppressLint("AppCompatCustomView")
public class CirclePicView extends ImageView {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Both sizes come from the decoded bitmap in init and set the scale in onMeasure and
     * updateMatrix.
     */
    public int imageWidth = 0; //图片需要旋转的一圈的宽度
    public int imageHeight = 0; //图片需要旋转的一圈的高度
    public int measuredSize = 0;

    public int viewWidth; //view的宽度
    /**
     * The absolute angle, mod 360, last passed to setProgressAngle.
     */
    public float lastAngle; //图片角度
    public int viewHeight; //view的高度
    public boolean initialized = false;
    public float radius; //圆的半径
    public int maxValue = 100; //最大值
    public int progress = 20; //初始化进度

    public Matrix matrix;
    /**
     * 242 / maxValue, 2.42 by default, so 242 degrees reads as progress 100.
     */
    public float degreesPerStep = 0;
    /**
     * Knob angle in 0..242 degrees, written by drags and setProgress and read by updateMatrix.
     */
    public float currentAngle = 0;

    public ProgressListener progressListener;

    public CirclePicView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    /**
     * Has no methods; the touch listener casts the set listener to ProgressPanel, so any other
     * type throws ClassCastException on the first drag.
     */
    public interface ProgressListener {
    }

    /**
     * Rotates by the change from lastAngle and then calls updateMatrix, which rebuilds the matrix
     * from currentAngle.
     */
    private void setProgressAngle(float angle) {
        float progressAngle = Math.abs(angle);
        progressAngle %= 360.0F;
        progressAngle -= this.lastAngle;
        this.lastAngle = Math.abs(angle);
        this.lastAngle %= 360.0F;

        matrix.postRotate(progressAngle, this.viewWidth / 2, this.viewHeight / 2);
        updateMatrix();
        setImageMatrix(matrix);
    }

    public final void updateMatrix() {
        matrix.reset();
        // Rebuilds from scratch: a rotation about the bitmap center by currentAngle + 58.5
        // degrees, then a scale and a translation.
        matrix.setRotate(currentAngle + 60.5f -2 , imageWidth / 2, imageHeight / 2);

        this.radius = (this.measuredSize / 2) * .82f;
        // The bitmap spans 2.4 times a radius of 0.82 of half the side: with a 400 px side the
        // radius is 164 and the bitmap spans 393.6 px.
        float scaleX = this.radius * 2.4f / this.imageWidth;
        float scaleY = this.radius * 2.4f / this.imageHeight;
        float centerX = this.getWidth()/2;
        float centerY = this.getHeight()/2;
        // Centers the scaled bitmap: (400 - 393.6) / 2 gives 3.2 px in from each edge, before the
        // 0.6 px nudge.
        float fromX = centerX - (this.imageWidth * scaleX)/2;
        float fromY = centerY - (this.imageHeight * scaleY)/2;
        matrix.postScale(scaleX,scaleY);
        matrix.postTranslate(fromX+0.6f,fromY+0.6f);//微调位置矫正
        setImageMatrix(matrix);
        invalidate();
    }


    /**
     * 触摸事件
     */
    public class TouchListener implements View.OnTouchListener {
        @SuppressLint({"ClickableViewAccessibility"})
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    float x = event.getX();
                    float y = event.getY();
                    float centerX = CirclePicView.this.getWidth() / 2;
                    float centerY = CirclePicView.this.getHeight() / 2;
                    // atan2 works in screen coordinates, so 0 is to the right, angles grow
                    // clockwise and the range is -180..180.
                    float angle = (float) Math.toDegrees(Math.atan2((y - centerY), (x - centerX))); // 求出弧度并转换成角度

                    // Shifts by 121 and folds into 0..360: a touch to the left (180) gives 59, and
                    // straight down (90) gives 329.
                    angle -= 121.0f;
                    angle += 360.0f;
                    angle %= 360.0f;  //如果angle大于360度的话

                    float previousAngle = currentAngle;  //用一个变量记录上一次CurrentAngle的大小（相当于记录旋转前的角度）
                    currentAngle = angle;   //获取用户现在手指实际旋转的角度大小（跟着手指转）
                    angle += 180.0f;


                    // Catches jumps of more than 180 degrees. Going from 10 to 350 sets
                    // previousAngle to -170, which is then pinned to 0; going from 240 to 20 keeps
                    // 240.
                    if (previousAngle > angle || previousAngle < currentAngle - 180.0f) {  //前后角度相差超过180度
                        if (previousAngle < angle) {
                            previousAngle -= 180.0f;
                        }
                        currentAngle = previousAngle;  //赋值为旋转前的位置
                        if (currentAngle < 5.0f) {
                            currentAngle = 0.0f;
                        }
                    }
                    if (currentAngle <= 0f) {
                        currentAngle = 0f;
                    }

                    if (currentAngle >= 242f) {
                        currentAngle = 242f;
                    }

                    updateMatrix();
                    // The cast truncates, e.g. 121 / 2.42 gives 50.
                    progress = (int) (currentAngle / degreesPerStep);

                    if (progressListener != null) {
                        // requireNonNull throws NullPointerException when the panel has no host.
                        ProgressHost host = ((ProgressPanel) progressListener).host;
                        Objects.requireNonNull(host);
                        //保存进度并显示其一半的数值
                        ProgressState.current.value = progress;
                        UpdateState.changed = true;
                        UpdateState.counter = 0;
                        // A progress of 50 shows "25.0".
                        host.valueText.setText(String.valueOf(ProgressState.current.value / 2.0));
                    }
                    invalidate();
            }
            // Runs for every action, so the view keeps the whole gesture and scrolling parents
            // don't take it over.
            ViewParent parent = CirclePicView.this.getParent();
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
            return true;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void init() {
        this.setScaleType(ImageView.ScaleType.MATRIX);
        matrix = new Matrix();
        setOnTouchListener(new TouchListener());

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.clb_main_valume_button);
        imageHeight = bitmap.getHeight();
        imageWidth = bitmap.getWidth();
        this.degreesPerStep = 242.0F / this.maxValue;
    }

    // 绘制该View
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The matrix is rebuilt from currentAngle on each draw.
        updateMatrix();
        setProgressAngle(currentAngle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int heightSize = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int widthSize = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);

        // Only records the smaller side; the measured dimension stays what super.onMeasure set.
        this.measuredSize = Math.min(widthSize, heightSize);
        this.radius = (this.measuredSize / 2) * 1f;

        // The fit scale is added once, to the matrix built in init; updateMatrix later resets it.
        if(!initialized){
            initialized = true;
            float scaleX = this.radius * 2 / this.imageWidth;//计算图片需要缩放的大小
            float scaleY = this.radius * 2 / this.imageHeight;
            this.matrix.postScale(scaleX,scaleY);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // One-time setup using measuredSize, not w and h; it adds a 60 degree turn about the
        // center.
        if (this.viewHeight == 0 || this.viewWidth == 0) {
            this.viewHeight = this.viewWidth = this.measuredSize;
            matrix.postRotate(60.0F, measuredSize / 2, measuredSize / 2);
            this.setImageMatrix(this.matrix);
        }
    }

    public void setMax(int max) {
        this.maxValue = max;
        // setMax(200) gives 1.21 degrees per step.
        this.degreesPerStep = 242.0F / this.maxValue;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // Progress 50 with 2.42 degrees per step gives 121 degrees.
        this.currentAngle = degreesPerStep * progress; // 获取进度条应该旋转的位置

        // Before the first onSizeChanged only the fields change, and the knob is drawn from
        // currentAngle on the next draw.
        if (this.viewHeight != 0 && this.viewWidth != 0) {

            setProgressAngle(this.currentAngle);
            invalidate();
        }
    }

    public void setProgressChangeListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
