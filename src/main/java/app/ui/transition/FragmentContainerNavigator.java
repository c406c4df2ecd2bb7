package app.ui.transition;

import android.content.Context;

import androidx.fragment.app.FragmentManager;
import androidx.navigation.Navigator;
import androidx.navigation.fragment.FragmentNavigator;

/**
 * Navigator of the graph's fragment destinations, which use its tag, in the nav host's container.
 */
@Navigator.Name("fragment_container")
public final class FragmentContainerNavigator extends FragmentNavigator {

    /**
     * The destinations' fragments are placed in containerId, and the graph's fragment destinations
     * must use the "fragment_container" tag.
     */
    public FragmentContainerNavigator(Context context, FragmentManager manager, int containerId) {
        super(context, manager, containerId);
    }
}
