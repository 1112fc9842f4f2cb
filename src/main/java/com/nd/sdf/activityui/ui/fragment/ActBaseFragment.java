/*
 * Base fragment for activity screens that holds the activity module and a user id, taking them
 * from arguments and restoring them from saved state. Its root view is kept across view
 * recreations: subclasses supply inflateView, called only while mView is still null, and
 * _onCreateView, called on every onCreateView. showProgress lays a full-size clickable layer with
 * a centred progress bar over a FrameLayout root, and removeProgressBar takes that layer off
 * again.
 */
package com.nd.sdf.activityui.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.nd.sdf.activity.module.activity.ActivityModule;

public abstract class ActBaseFragment extends Fragment {

    protected ActivityModule mActModule;
    protected long mUid;

    protected View mView;

    protected ProgressBar mPb;
    protected FrameLayout mFlPb;

    protected FragmentActivity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state read here overrides whatever setArguments stored earlier.
        if (savedInstanceState != null) {
            mActModule = savedInstanceState.getParcelable("activity");
            mUid = savedInstanceState.getLong("uid");
        }

        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (savedInstanceState != null) {
            mActModule = savedInstanceState.getParcelable("activity");
        }
        // Inflation happens only once, and later calls reuse the same view. Adding a view that
        // still has a parent throws IllegalStateException, hence the detach below.
        if (null == mView) {
            mView = inflateView(inflater, container);
        } else {
            // 复用已有视图前先从原父布局中移除
            if (mView.getParent() != null) {
                ViewGroup parent = (ViewGroup) mView.getParent();
                parent.removeView(mView);
            }
        }
        _onCreateView(inflater, container, savedInstanceState);

        return mView;
    }

    protected abstract View inflateView(LayoutInflater inflater,
                                        ViewGroup container);

    protected abstract void _onCreateView(LayoutInflater inflater,
                                          ViewGroup container, Bundle savedInstanceState);

    @Override
    public void setArguments(Bundle bundle) {
        super.setArguments(bundle);
        // The bundle must not be null, since it is read directly. A missing uid defaults to -1.
        mActModule = bundle.getParcelable("activity");
        mUid = bundle.getLong("uid", -1);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The uid is written only together with a non-null module. Without a module, neither key
        // is saved.
        if (mActModule != null) {
            outState.putParcelable("activity", mActModule);
            outState.putLong("uid", mUid);
        }
    }

    public void showProgress() {
        // The overlay is added as a child on top of the root, so only a FrameLayout root is
        // accepted.
        if (!(mView instanceof FrameLayout)) {
            Log.e("ShowProgress", "error call,root view should be a framelayout");
            return;
        }

        // Already attached, so a repeated call does not add the layer twice.
        if ((null != mFlPb) && (null != mFlPb.getParent())) {
            return;
        }

        // The layer is built lazily once and reused by later calls after removeProgressBar.
        if (null == mFlPb) {
            mFlPb = new FrameLayout(getActivity());
            // setOnClickListener makes the layer clickable even with the default null listener, so
            // it takes touches meant for the views beneath it.
            mFlPb.setOnClickListener(getProgressLayoutClick());
            mFlPb.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            mPb = new ProgressBar(getActivity());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER;
            mPb.setLayoutParams(lp);

            mFlPb.addView(mPb);
        }

        ((ViewGroup) mView).addView(mFlPb);
    }

    /**
     * Only detaches the layer; mFlPb is kept, so the next showProgress re-adds the same instance.
     */
    public void removeProgressBar() {
        ((ViewGroup) mView).removeView(mFlPb);
    }

    /**
     * 获取progress层的click
     */
    protected View.OnClickListener getProgressLayoutClick() {
        return null;
    }
}
