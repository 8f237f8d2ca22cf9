/*
 * Lists video guides from the server and opens the player for a tapped guide. bindObservers and
 * loadData each look for a VideoHelpViewModel already in the inherited viewModels list and create
 * and register one if none is found, so whichever runs first creates it and the other reuses it.
 * Creating it also forwards its errorLiveData to onEventReceived. bindObservers triggers
 * loadGuides, and loadData observes guideLiveData, whose status switches the screen between the
 * loading view, the filled list and the error view.
 */
package com.mirovo.talktotalk.module.video_help

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DividerItemDecoration
import com.mirovo.basemvvm.mvvm.ErrorEvent.ErrorBean
import com.mirovo.basemvvm.mvvm.g.LiveBeanData
import com.mirovo.basemvvm.mvvm.g.LiveBeanValue
import com.mirovo.basemvvm.mvvm.g.LiveStatus
import com.mirovo.basemvvm.utils.UiUtils
import com.mirovo.basemvvm.widget.BaseRecyclerView
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.ViewIds
import com.mirovo.talktotalk.base.BaseLoadingActivity
import com.mirovo.talktotalk.base.StoreRegistry
import vc.thinker.swagger.bo.ListResponseOfApiVideoGuideBO

class VideoHelpActivity : BaseLoadingActivity<StoreRegistry>() {
    
    companion object{
        fun launch(activity: AppCompatActivity?){
            activity?.apply {
                UiUtils.navigateTo(this,VideoHelpActivity::class.java)
            }
        }
    }
    /**
     * A single adapter instance is attached in initView and refilled on every successful load.
     */
    private val adapter = VideoGuideAdapter()
    override fun initView(savedInstanceState: Bundle?) {
        setTitle(R.string.video_help)
        findViewById<BaseRecyclerView>(ViewIds.videoListRcv).adapter = adapter
        findViewById<BaseRecyclerView>(ViewIds.videoListRcv).addItemDecoration(DividerItemDecoration(this,DividerItemDecoration.VERTICAL))
        // VideoPlayActivity.launch does nothing when the guide has no url.
        adapter.setOnItemClickListener { _, _, itemData ->
            VideoPlayActivity.launch(this,itemData.url)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_help
    }

    override fun bindObservers() {
        // reuse the registered VideoHelpViewModel, or create and register one
        var viewModel: VideoHelpViewModel? = null
        viewModels.forEach {
            if(viewModel == null && it is VideoHelpViewModel){
                viewModel = it
            }
        }
        if(viewModel == null){
            // ViewModelProviders ties the instance to this activity, so this get and the one in
            // loadData return the same object.
            viewModel = ViewModelProviders.of(this).get(VideoHelpViewModel::class.java)
            viewModel!!.errorLiveData.observe(this,object : Observer<ErrorBean>{
                override fun onChanged(t: ErrorBean?) {
                    t?.apply { 
                        onEventReceived(this.errorMsg,this.errorCode)
                    }
                }

            })
            // Registering it in viewModels lets the other method's search find it.
            viewModels.add(viewModel!!)
        }
        viewModel!!.loadGuides()
    }

    override fun loadData() {
        var viewModel: VideoHelpViewModel? = null
        viewModels.forEach {
            if(viewModel == null && it is VideoHelpViewModel){
                viewModel = it
            }
        }
        if(viewModel == null){
            viewModel = ViewModelProviders.of(this).get(VideoHelpViewModel::class.java)
            viewModel!!.errorLiveData.observe(this,object : Observer<ErrorBean>{
                override fun onChanged(t: ErrorBean?) {
                    t?.apply {
                        onEventReceived(this.errorMsg,this.errorCode)
                    }
                }

            })
            viewModels.add(viewModel!!)
        }
        viewModel!!.guideLiveData.observe(this,object :Observer<LiveBeanValue<ListResponseOfApiVideoGuideBO>>{
            override fun onChanged(t: LiveBeanValue<ListResponseOfApiVideoGuideBO>?) {
                // The status is read from guideLiveData itself rather than from the value passed
                // to onChanged.
                handleVideoList(viewModel!!.guideLiveData)
            }
        })
    }
    private fun handleVideoList(liveData: LiveBeanData<ListResponseOfApiVideoGuideBO>){
        when(liveData.status){
            LiveStatus.START ->{
                showLoadingView()
            }
            LiveStatus.SUCCESS -> {
                showContentView()
                // A success with a null items list leaves the previous rows in place.
                liveData.data?.items?.apply {
                    adapter.refreshList(this)
                }
            }
            LiveStatus.FAIL -> {
                // A failure replaces the list with the empty-or-error view and shows the message
                // from the live bean.
                showEmptyOrErrorView(liveData.errorMsg)
            }else ->{

            }
        }
    }
}
