package com.selnovel.logic;

import android.support.v4.app.Fragment;

/** Base of the app's fragments. */
public class SFragment extends Fragment {
}
