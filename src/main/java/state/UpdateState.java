package state;

/**
 * Marks that a control changed the progress: the knob and ProgressPanel set changed to true and counter to 0.
 */
public class UpdateState {
    public static boolean changed = false;
    public static int counter = 0;
}
