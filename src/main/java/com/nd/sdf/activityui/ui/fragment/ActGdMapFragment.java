package com.nd.sdf.activityui.ui.fragment;

import android.support.v4.app.Fragment;

/**
 * 高德地图页面的Fragment形式
 */
public class ActGdMapFragment extends Fragment {
}
