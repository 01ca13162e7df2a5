package vsv.mountainroot.libretorrent.fragments;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the main screen of the torrent app that hosts this search; the back press of
 * Tsd_SearchActivity names it in the intent that it sends.
 */
public class MainFragment extends Fragment {
}
