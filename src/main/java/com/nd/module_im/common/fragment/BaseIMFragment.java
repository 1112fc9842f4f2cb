/*
 * Declares the three setup steps each IM fragment implements and gives fragments an Activity-like
 * findViewById over their root view.
 */
package com.nd.module_im.common.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * An IM screen part: subclasses find their views, fill them and hook their events once the view
 * is made.
 */
public abstract class BaseIMFragment extends Fragment {

    protected abstract void initComponent();

    protected abstract void initComponentValue();

    protected abstract void initEvent();

    protected View findViewById(int id) {
        // getView() is null before onCreateView returns and after the view is destroyed; the
        // lookup then yields null instead of throwing.
        View view = getView();
        return view == null ? null : view.findViewById(id);
    }
}
