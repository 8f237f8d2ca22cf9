/*
 * Forwards every change of the search live data to SearchChannelActivity. It ignores the emitted
 * value and passes the live data given at construction, cast to carry a room list response.
 */
package com.mirovo.talktotalk.module.search_channel

import androidx.lifecycle.Observer
import com.mirovo.basemvvm.mvvm.g.LiveBeanData
import com.mirovo.basemvvm.mvvm.g.LiveBeanValue
import vc.thinker.swagger.bo.ListResponseOfApiRoomBO

class SearchResultObserver<T>(
    private val liveData: LiveBeanData<*>,
    private val activity: SearchChannelActivity
) : Observer<LiveBeanValue<T>> {
    override fun onChanged(t: LiveBeanValue<T>?) {
        activity.handleSearchState(this.liveData as LiveBeanData<ListResponseOfApiRoomBO>)
    }
}
