/*
 * Draws the launched screen's knob and slider into bitmaps and samples pixel colours. It checks
 * that the readout starts at 0.0 and that the knob colour fills the centre. After setProgress(50)
 * it checks that the arc, track and thumb appear at the expected angles and radii.
 */
package ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.dsp.M8108A.R;

import CustomView.CircleLineClippersView;
import CustomView.CirclePicView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressHostTest {
    /**
     * Expected ARGB colours of the drawn knob, slider thumb, track and progress arc.
     */
    private static final int KNOB = 0xFF455A64, THUMB = 0xFFFF9800, TRACK = 0xFFB0BEC5, ARC = 0xFF2196F3;

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The pixel at the given screen angle (clockwise from the right) and radius from the centre. */
    private static int at(Bitmap bitmap, double degrees, double radius) {
        double a = Math.toRadians(degrees);
        return bitmap.getPixel((int) (bitmap.getWidth() / 2 + radius * Math.cos(a)), (int) (bitmap.getHeight() / 2 + radius * Math.sin(a)));
    }

    @Test
    public void startShowsKnobReadoutAndSliderWithTrackArcAndThumb() {
        ProgressHost host = Robolectric.buildActivity(ProgressHost.class).setup().get();
        CirclePicView knob = host.findViewById(R.id.knob);
        CircleLineClippersView slider = host.findViewById(R.id.slider);
        assertEquals("0.0", host.valueText.getText().toString());
        assertEquals(KNOB, draw(knob).getPixel(90, 90));

        slider.setProgress(50); // an arc from 135 to 270 degrees on screen
        Bitmap shown = draw(slider);
        float radius = slider.radius;
        assertEquals(KNOB, at(shown, 0, 20));
        // 200 degrees lies inside the 135 to 270 arc, while 45 degrees lies on the bare track.
        assertEquals(ARC, at(shown, 200, radius));
        assertEquals(TRACK, at(shown, 45, radius));
        assertEquals(TRACK, at(shown, 45, radius + 2)); // the layout's 6dp stroke
        // Four pixels out falls past the stroke's edge.
        assertNotEquals(TRACK, at(shown, 45, radius + 4));
        // The thumb sits where the arc ends, at 270 degrees.
        assertEquals(THUMB, at(shown, 270, radius));
    }
}
