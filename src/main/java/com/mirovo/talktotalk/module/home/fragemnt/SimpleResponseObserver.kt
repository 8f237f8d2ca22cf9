/*
 * Serves the break-room result, handing each change to GroupFragment.handleSimpleResponse with the
 * LiveBeanData held here, not the emitted value.
 */
package com.mirovo.talktotalk.module.home.fragemnt

import androidx.lifecycle.Observer
import com.mirovo.basemvvm.mvvm.g.LiveBeanData
import com.mirovo.basemvvm.mvvm.g.LiveBeanValue
import vc.thinker.swagger.bo.SimpleResponse

class SimpleResponseObserver(private val liveData: LiveBeanData<SimpleResponse>, val fragment: GroupFragment) :
    Observer<LiveBeanValue<SimpleResponse>> {
    override fun onChanged(value: LiveBeanValue<SimpleResponse>?) {
        fragment.handleSimpleResponse(liveData)
    }

}
