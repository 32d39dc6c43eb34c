package data;

/**
 * The progress that the knob last set. CirclePicView writes it and shows half of it in the readout.
 */
public class ProgressState {
    public static final ProgressState current = new ProgressState();

    public int value;
}
