/*
 * Inflates the same SubMenuBinding layout as the display submenu and keeps it in binding, but
 * reads no settings and attaches no listeners. Title click and focus handling come from
 * BaseSubMenuFragment.
 */
package com.lansatec.app.ui.live.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lansatec.app.databinding.SubMenuBinding;

public class SubMenuLocationFragment extends BaseSubMenuFragment {

    public SubMenuBinding binding;

    public static SubMenuLocationFragment newInstance() {
        return new SubMenuLocationFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = SubMenuBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
