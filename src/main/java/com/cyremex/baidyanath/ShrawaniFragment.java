/*
 * Shows the fragment_shrawani layout as it is, with no data, menu or listeners; the empty
 * constructor is the one the framework uses to recreate it.
 */
package com.cyremex.baidyanath;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class ShrawaniFragment extends Fragment {

    public ShrawaniFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_shrawani, container, false);
    }
}
