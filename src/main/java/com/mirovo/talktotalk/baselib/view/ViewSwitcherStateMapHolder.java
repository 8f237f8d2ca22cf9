package com.mirovo.talktotalk.baselib.view;

import com.mirovo.basemvvm.view.LoadingViewSwitcher;

/**
 * Same numbering as ViewSwitcherStateMap; keep the two tables identical or switches using them
 * diverge.
 */
public final class ViewSwitcherStateMapHolder {
    // 视图类型对应的分支序号
    public static final int[] $SwitchMap$com$mirovo$basemvvm$view$LoadingViewSwitcher$ViewType = new int[LoadingViewSwitcher.ViewType.values().length];

    static {
        // Any ViewType not listed here keeps 0 and takes the default branch.
        $SwitchMap$com$mirovo$basemvvm$view$LoadingViewSwitcher$ViewType[LoadingViewSwitcher.ViewType.ErrorView.ordinal()] = 1;
        $SwitchMap$com$mirovo$basemvvm$view$LoadingViewSwitcher$ViewType[LoadingViewSwitcher.ViewType.EmptyView.ordinal()] = 2;
        $SwitchMap$com$mirovo$basemvvm$view$LoadingViewSwitcher$ViewType[LoadingViewSwitcher.ViewType.LoadingView.ordinal()] = 3;
        $SwitchMap$com$mirovo$basemvvm$view$LoadingViewSwitcher$ViewType[LoadingViewSwitcher.ViewType.ContentView.ordinal()] = 4;
    }
}
