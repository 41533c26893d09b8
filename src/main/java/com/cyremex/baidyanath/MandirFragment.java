/*
 * Fragment that only shows the fragment_babamandir layout, with no logic of its own.
 */
package com.cyremex.baidyanath;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class MandirFragment extends Fragment {
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflator, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)

    {

        // attachToRoot is false because the fragment manager adds the view to container itself.
        View view = inflator.inflate(R.layout.fragment_babamandir,container,false);
        return view;
    }
}
