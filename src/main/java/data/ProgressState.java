package data;

/**
 * The progress that a control last set. CirclePicView writes it and shows half of it in the readout;
 * ProgressPanel writes the slider's.
 */
public class ProgressState {
    public static final ProgressState current = new ProgressState();

    public int value;
}
