package com.ralverio.mobilecommunity.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the plain (non-community) screens, such as the grief-report steps. Their host adds them
 * through the support fragment manager, so this is a support Fragment.
 */
public class BaseFragment extends Fragment {
}
