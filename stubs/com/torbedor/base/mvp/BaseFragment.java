/* Stand-in for the host app's MVP base fragment: an androidx Fragment. */
package com.torbedor.base.mvp;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
