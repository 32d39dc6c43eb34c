package ui;

import CustomView.CircleLineClippersView;
import CustomView.CirclePicView;

import data.ProgressState;

import state.UpdateState;

/**
 * Listens to both controls of the screen. The knob's touch handler reaches the readout through host;
 * the slider's progress is saved the way the knob saves its own.
 */
public class ProgressPanel implements CirclePicView.ProgressListener, CircleLineClippersView.ProgressListener {
    public ProgressHost host;

    public ProgressPanel(ProgressHost host) {
        this.host = host;
    }

    @Override
    public void onProgressChanged(int progress) {
        ProgressState.current.value = progress;
        UpdateState.changed = true;
        UpdateState.counter = 0;
    }
}
