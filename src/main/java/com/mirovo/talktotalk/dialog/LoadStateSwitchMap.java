/*
 * Gives each LoadStatus a switch branch number: START 1, SUCCESS 2, FAIL 3; any other status keeps
 * 0.
 */
package com.mirovo.talktotalk.dialog;

import com.mirovo.basemvvm.mvvm.state.LoadStatus;

public final class LoadStateSwitchMap {
    // 加载状态对应的分支序号
    public static final int[] LOAD_STATUS_CASES = new int[LoadStatus.values().length];

    static {
        LOAD_STATUS_CASES[LoadStatus.START.ordinal()] = 1;
        LOAD_STATUS_CASES[LoadStatus.SUCCESS.ordinal()] = 2;
        LOAD_STATUS_CASES[LoadStatus.FAIL.ordinal()] = 3;
    }
}
