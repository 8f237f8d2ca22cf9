/*
 * Routes every room-list change to GroupFragment.handleGroupList, which reads status and data from
 * the LiveBeanData given at construction and ignores the emitted value.
 */
package com.mirovo.talktotalk.module.home.fragemnt

import androidx.lifecycle.Observer
import com.mirovo.basemvvm.mvvm.g.LiveBeanData
import com.mirovo.basemvvm.mvvm.g.LiveBeanValue
import vc.thinker.swagger.bo.ListResponseOfApiRoomBO

class GroupListObserver(private val liveData: LiveBeanData<ListResponseOfApiRoomBO>, val fragment: GroupFragment) :
    Observer<LiveBeanValue<ListResponseOfApiRoomBO>> {

    override fun onChanged(value: LiveBeanValue<ListResponseOfApiRoomBO>?) {
        fragment.handleGroupList(liveData)
    }

}
