/*
 * Drives the circular slider of a launched ProgressHost through touches and setProgress, then
 * checks its sweepAngle, its image matrix and the progress its listener saved. Each test rebuilds
 * the activity, and start resets the static ProgressState to -1 and UpdateState.changed to false
 * so writes from one test do not leak into the next.
 */
package CustomView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Matrix;
import android.view.MotionEvent;

import com.dsp.M8108A.R;

import data.ProgressState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import state.UpdateState;
import ui.ProgressHost;

@RunWith(RobolectricTestRunner.class)
public class CircleLineClippersViewTest {
    private CircleLineClippersView slider;

    @Before
    public void start() {
        slider = Robolectric.buildActivity(ProgressHost.class).setup().get().findViewById(R.id.slider);
        ProgressState.current.value = -1;
        UpdateState.changed = false;
    }

    /** Sends a touch at the given math angle (counter-clockwise from the right, y up), 60 px from the centre. */
    private boolean touch(int action, double mathAngle) {
        // The y term is subtracted because screen y grows downward, so the angle here runs
        // counter-clockwise as in maths, around the point (90, 90).
        double a = Math.toRadians(mathAngle);
        return slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                (float) (90 + 60 * Math.cos(a)), (float) (90 - 60 * Math.sin(a)), 0));
    }

    @Test
    public void dragMovesArcAndNotifiesOnPressMoveAndRelease() {
        // The press at the top counts as the arc's start and already reports progress 0.
        assertTrue(touch(MotionEvent.ACTION_DOWN, 90));
        assertEquals(0, ProgressState.current.value);
        touch(MotionEvent.ACTION_MOVE, 60); // clockwise on screen
        // A 30 degree clockwise drag from the top gives an arc of 30 of the 270 degrees, which the
        // listener receives as 11.
        assertEquals(11, ProgressState.current.value);
        touch(MotionEvent.ACTION_MOVE, 30);
        assertEquals(60, slider.sweepAngle, 0.01);
        assertEquals(22, ProgressState.current.value);
        touch(MotionEvent.ACTION_MOVE, 40); // counter-clockwise
        assertEquals(50, slider.sweepAngle, 0.01);
        // The value is cleared so the next assertion proves that the release itself reports the
        // progress: the 50 degree arc reads as 18.
        ProgressState.current.value = -1;
        touch(MotionEvent.ACTION_UP, 40);
        assertEquals(18, ProgressState.current.value);
        assertTrue(UpdateState.changed);
    }

    @Test
    public void setProgressSetsArcAndTurnsImageByTheChange() {
        slider.setMax(199);
        slider.setProgress(40);
        // The asserted 54 is 270 × 40 / 200, so with max 199 the arc spreads over 200 steps.
        assertEquals(54, slider.sweepAngle, 0.01);
        assertEquals(40, slider.getProgress());
        slider.setProgress(20);
        float[] values = new float[9];
        slider.matrix.getValues(values);
        // The image should sit at 270 + 54 and then turn back by the 27 degrees lost going from 40
        // to 20; the 360 is subtracted because atan2 gives angles between -180 and 180.
        assertEquals(270 + 54 - 27 - 360, Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X])), 0.01);
    }

    @Test
    public void pressOutsideOrWithTouchDisabledIsDeclined() {
        // The point (2, 2) lies far from the ring, so the press is declined and nothing is
        // reported.
        assertFalse(slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0)));
        assertEquals(-1, ProgressState.current.value);
        slider.touchEnabled = false;
        assertFalse(touch(MotionEvent.ACTION_DOWN, 90));
        // The press is declined, yet the value 0 shows the listener is still called for it.
        assertEquals(0, ProgressState.current.value);
    }

    @Test
    public void smallMovesAreGatheredUntilTheyPassTheThreshold() {
        // Progress 50 gives a 135 degree arc.
        slider.setProgress(50);
        touch(MotionEvent.ACTION_DOWN, 90);
        touch(MotionEvent.ACTION_MOVE, 92);
        // A 2 degree move has no effect yet; at 4 degrees counter-clockwise the arc shrinks to
        // 131. Going back clockwise it stays at 131 at 2 and 4 degrees from 94, and only at 6
        // degrees does it grow to 137.
        assertEquals(135, slider.sweepAngle, 0.01);
        touch(MotionEvent.ACTION_MOVE, 94);
        assertEquals(131, slider.sweepAngle, 0.01);
        touch(MotionEvent.ACTION_MOVE, 92); // clockwise, 2 then 4 then 6 degrees from 94
        touch(MotionEvent.ACTION_MOVE, 90);
        assertEquals(131, slider.sweepAngle, 0.01);
        touch(MotionEvent.ACTION_MOVE, 88);
        assertEquals(137, slider.sweepAngle, 0.01);
    }

    @Test
    public void arcStaysWithinZeroAnd270() {
        slider.setProgress(96); // 259.2 degrees
        touch(MotionEvent.ACTION_DOWN, 90);
        touch(MotionEvent.ACTION_MOVE, 70);
        // 96 × 2.7 = 259.2; a further 20 degrees clockwise would pass 270, so the arc keeps its
        // old value rather than stopping at the end. The same holds below zero for 5.4 minus 10.
        assertEquals(259.2, slider.sweepAngle, 0.01);
        slider.setProgress(2); // 5.4 degrees
        touch(MotionEvent.ACTION_DOWN, 90);
        touch(MotionEvent.ACTION_MOVE, 100);
        assertEquals(5.4, slider.sweepAngle, 0.01);
    }

    @Test
    public void calculateAngleCoversEachQuadrant() {
        // Points are taken around the centre (90, 90) with y up, so (150, 30) lies up and right at
        // 45 degrees and the others follow counter-clockwise.
        assertEquals(45, CircleLineClippersView.calculateAngle(slider, 150, 30), 1e-9);
        assertEquals(135, CircleLineClippersView.calculateAngle(slider, 30, 30), 1e-9);
        assertEquals(225, CircleLineClippersView.calculateAngle(slider, 30, 150), 1e-9);
        assertEquals(315, CircleLineClippersView.calculateAngle(slider, 150, 150), 1e-9);
    }
}
