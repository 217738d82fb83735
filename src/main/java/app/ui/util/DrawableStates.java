/*
 * Shared drawable state arrays for selected, enabled-and-pressed and no state; the empty array
 * matches any state when used in a state list.
 */
package app.ui.util;

public class DrawableStates {
    public static final int[] selectedState;

    public static final int[] emptyState;

    static {
        selectedState = new int[]{android.R.attr.state_selected};
        enabledPressedState = new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed};
        emptyState = new int[0];
    }

    public DrawableStates() {
    }

    public static final int[] enabledPressedState;
}
