package com.quaterix.ksframework;

import android.support.v4.app.Fragment;

/**
 * 基础Fragment
 */

public class BaseFragment extends Fragment {
}
