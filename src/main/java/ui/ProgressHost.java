/*
 * Builds the screen from its layout and keeps the readout in a public field that tests read. It
 * registers one ProgressPanel as the listener of both knob and slider, so either control's change
 * lands in the same shared ProgressState and UpdateState.
 */
package ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dsp.M8108A.R;

import CustomView.CircleLineClippersView;
import CustomView.CirclePicView;

/**
 * The app's screen: the volume knob, its readout and the circular slider.
 */
public class ProgressHost extends Activity {
    public TextView valueText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_host);
        valueText = findViewById(R.id.valueText);
        // The lookups and casts below need the inflated layout, so they must follow
        // setContentView.
        ProgressPanel panel = new ProgressPanel(this);
        ((CirclePicView) findViewById(R.id.knob)).setProgressChangeListener(panel);
        ((CircleLineClippersView) findViewById(R.id.slider)).setProgressChangeListener(panel);
    }
}
