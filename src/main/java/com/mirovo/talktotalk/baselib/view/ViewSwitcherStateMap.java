/*
 * Gives each LoadingViewSwitcher.ViewType a switch branch number: ErrorView 1, EmptyView 2,
 * LoadingView 3, ContentView 4.
 */
package com.mirovo.talktotalk.baselib.view;

import com.mirovo.basemvvm.view.LoadingViewSwitcher;

public final class ViewSwitcherStateMap {
    // 视图类型对应的分支序号
    public static final int[] VIEW_TYPE_CASES = new int[LoadingViewSwitcher.ViewType.values().length];

    static {
        // The array is sized to all ViewType values, so any value not listed here keeps 0.
        VIEW_TYPE_CASES[LoadingViewSwitcher.ViewType.ErrorView.ordinal()] = 1;
        VIEW_TYPE_CASES[LoadingViewSwitcher.ViewType.EmptyView.ordinal()] = 2;
        VIEW_TYPE_CASES[LoadingViewSwitcher.ViewType.LoadingView.ordinal()] = 3;
        VIEW_TYPE_CASES[LoadingViewSwitcher.ViewType.ContentView.ordinal()] = 4;
    }
}
