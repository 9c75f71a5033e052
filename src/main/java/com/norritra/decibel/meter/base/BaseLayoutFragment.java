/*
 * Splits fragment set-up into two steps: the subclass names its layout, and its set-up runs in
 * initView once the inflated view belongs to the fragment.
 */
package com.norritra.decibel.meter.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * Inflates the subclass's layout and then calls initView, once the fragment's view exists.
 */
public abstract class BaseLayoutFragment extends Fragment {

    protected abstract int getLayoutId();

    protected void initView() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }
}
