/* Stand-in for the host app's base fragment: an androidx Fragment. */
package com.torbedor.base;

import androidx.fragment.app.Fragment;

public class FragmentBase extends Fragment {
}
