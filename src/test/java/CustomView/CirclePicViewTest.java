/*
 * Moves a finger over the knob of a launched ProgressHost and checks its currentAngle, the shared
 * ProgressState and UpdateState, the halved readout and the image matrix. start does not reset the
 * static state, so the first test sets the values it checks.
 */
package CustomView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ViewGroup;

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
public class CirclePicViewTest {
    private ProgressHost host;
    private CirclePicView knob;

    @Before
    public void start() {
        host = Robolectric.buildActivity(ProgressHost.class).setup().get();
        knob = host.findViewById(R.id.knob);
    }

    /** Moves a finger to the knob angle given, 0 lying at 121 degrees on screen. */
    private void moveTo(double knobAngle) {
        // Adding the sine to y makes knob angles run clockwise on screen, around (90, 90) at a 60
        // px radius.
        double a = Math.toRadians(knobAngle + 121);
        knob.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,
                (float) (90 + 60 * Math.cos(a)), (float) (90 + 60 * Math.sin(a)), 0));
    }

    @Test
    public void moveTurnsKnobSavesProgressAndShowsHalf() {
        ProgressState.current.value = 0;
        UpdateState.changed = false;
        // A nonzero counter proves that the move resets it to 0.
        UpdateState.counter = 7;
        moveTo(122.2);
        assertEquals(122.2, knob.currentAngle, 0.01);
        assertEquals(50, ProgressState.current.value);
        assertTrue(UpdateState.changed);
        assertEquals(0, UpdateState.counter);
        // The saved progress 50 is shown halved as 25.0.
        assertEquals("25.0", host.valueText.getText().toString());
        // The knob asks its parent not to intercept the touch, so a drag is not taken over by the
        // container.
        assertTrue(shadowOf((ViewGroup) knob.getParent()).getDisallowInterceptTouchEvent());
    }

    @Test
    public void knobStaysWithinItsEndsAndIgnoresSwingsAcrossTheGap() {
        // Each pair is finger angle and expected knob angle: 250 stops at 242, the jump from 242
        // to 30 across the gap is ignored, and 350 is held at 0, which leaves the readout at 0.0.
        double[][] moves = {{100, 100}, {200, 200}, {250, 242}, {30, 242}, {120, 120}, {30, 30}, {350, 0}};
        for (double[] move : moves) {
            moveTo(move[0]);
            assertEquals("finger at " + move[0], move[1], knob.currentAngle, 0.01);
        }
        assertEquals("0.0", host.valueText.getText().toString());
    }

    @Test
    public void setProgressTurnsTheImageScaledAndCentred() {
        knob.setMax(200);
        knob.setProgress(100);
        float[] values = new float[9];
        Matrix matrix = knob.getImageMatrix();
        matrix.getValues(values);
        // Half of max 200 turns the image to 121 + 58.5 degrees, read back with atan2 from the
        // matrix's rotation entries.
        assertEquals(121 + 58.5, Math.toDegrees(Math.atan2(values[Matrix.MSKEW_Y], values[Matrix.MSCALE_X])), 0.01);
        assertEquals(90 * .82 * 2.4 / 96, Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]), 1e-4);
        float[] centre = {48, 48};
        // The test expects the image point (48, 48) to land at (90.6, 90.6) after scaling and
        // rotation.
        matrix.mapPoints(centre);
        assertEquals(90.6, centre[0], 0.01);
        assertEquals(90.6, centre[1], 0.01);
    }
}
