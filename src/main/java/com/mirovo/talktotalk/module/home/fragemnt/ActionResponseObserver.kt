/*
 * Hands every change of a SimpleResponse result to GroupFragment.handleSimpleResponse, which reads
 * the LiveBeanData given here rather than the emitted value.
 */
package com.mirovo.talktotalk.module.home.fragemnt

import androidx.lifecycle.Observer
import com.mirovo.basemvvm.mvvm.g.LiveBeanData
import com.mirovo.basemvvm.mvvm.g.LiveBeanValue
import vc.thinker.swagger.bo.SimpleResponse

class ActionResponseObserver(private val liveData: LiveBeanData<SimpleResponse>, val fragment: GroupFragment) :
    Observer<LiveBeanValue<SimpleResponse>> {
    override fun onChanged(value: LiveBeanValue<SimpleResponse>?) {
        fragment.handleSimpleResponse(liveData)
    }

}
