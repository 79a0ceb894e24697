package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewParent;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.expandable.ExpandableWidget;

/**
 * An object holding the expanded state of a view.
 */
public final class ExpandableBehaviorState {
    public final View view;
    public boolean expanded = false;
    public int expandedComponentIdHint = 0;

    public ExpandableBehaviorState(ExpandableWidget view) {
        // The ExpandableWidget must also be a View, or this cast throws.
        this.view = (View) view;
    }

    /**
     * Restores a previously saved state into this ExpandableBehaviorState
     * @param state State to restore
     */
    public void restoreState(Bundle state) {
        // Missing keys fall back to the field defaults: collapsed, hint 0.
        expanded = state.getBoolean("expanded", false);
        expandedComponentIdHint = state.getInt("expandedComponentIdHint", 0);
        if (expanded) {
            // Only an expanded restore under a CoordinatorLayout notifies dependent views; a
            // collapsed restore dispatches nothing.
            ViewParent parent = view.getParent();
            if (parent instanceof CoordinatorLayout) {
                final CoordinatorLayout parentCl = (CoordinatorLayout) parent;
                parentCl.dispatchDependentViewsChanged(view);
            }
        }
    }

    /**
     * Converts this ExpandableBehaviorState to a Bundle
     * @return A bundle object
     */
    public Bundle saveState() {
        Bundle bundle = new Bundle();
        // Keys must match those read in restoreState.
        bundle.putBoolean("expanded", expanded);
        bundle.putInt("expandedComponentIdHint", expandedComponentIdHint);
        return bundle;
    }
}
