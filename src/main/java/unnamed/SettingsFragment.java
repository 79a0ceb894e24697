package unnamed;

import androidx.fragment.app.Fragment;

/**
 * The settings screen's content. The app reads no setting, so it holds none.
 */
public class SettingsFragment extends Fragment {
}
