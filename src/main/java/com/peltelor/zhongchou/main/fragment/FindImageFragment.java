package com.peltelor.zhongchou.main.fragment;

import android.support.v4.app.Fragment;

/**
 * 旧版发现页顶部轮播的一页（FindImageAdapter 的页面）。
 */
public class FindImageFragment extends Fragment {
}
