/*
 * Shows a swipe-refreshable list of rooms loaded through the activity-scoped RoomFriendViewModel.
 * loadData subscribes to the room-list, break-room and delete-room results. List changes go to
 * handleGroupList, which fills the adapter and passes the rooms to HomeActivity. Break and delete
 * results go to handleSimpleResponse, which reloads the list on success. Message codes 3 and 4
 * change the shared audio message map on GroupViewHolder and redraw the rows.
 */
package com.mirovo.talktotalk.module.home.fragemnt

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.mirovo.basemvvm.mvvm.g.LiveBeanData
import com.mirovo.basemvvm.mvvm.g.LiveStatus
import com.mirovo.basemvvm.utils.getString2
import com.mirovo.basemvvm.view.LoadingViewSwitcher
import com.mirovo.basemvvm.view.setOnItemClick
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.base.BaseLoadingActivity
import com.mirovo.talktotalk.base.BaseLoadingFragment
import com.mirovo.talktotalk.base.StoreRegistry
import com.mirovo.talktotalk.bean.AudioMessageBean
import com.mirovo.talktotalk.dialog.GroupManageDialog
import com.mirovo.talktotalk.module.home.HomeActivity
import com.mirovo.talktotalk.module.home.RoomFriendViewModel
import com.mirovo.talktotalk.module.home.fragemnt.adapter.GroupAdapter
import com.mirovo.talktotalk.module.home.fragemnt.adapter.GroupViewHolder
import kotlinx.android.synthetic.main.fragment_group.*
import vc.thinker.swagger.bo.ListResponseOfApiRoomBO
import vc.thinker.swagger.bo.SimpleResponse

class GroupFragment : BaseLoadingFragment<StoreRegistry>() {

    private val groupAdapter = GroupAdapter()

    override fun onRefresh() {
        super.onRefresh()
        loadGroups()
    }

    fun loadGroups() {
        // The view model is scoped to the host activity, so its results are shared with anything
        // else using that activity; while detached, activity is null and no load starts.
        val viewModel = activity?.let { ViewModelProviders.of(it).get(RoomFriendViewModel::class.java) }
        viewModel?.loadRoomList()
    }

    override fun onResume() {
        super.onResume()
        // Reloading here requests the list again each time the fragment returns to the foreground.
        loadGroups()
    }

    override fun bindObservers() {
        loadGroups()
    }

    override fun loadData() {
        // The fragment is the lifecycle owner, so handlers run only while it is started; a null
        // result is simply not observed.
        activity?.let { ViewModelProviders.of(it).get(RoomFriendViewModel::class.java) }?.let { viewModel ->
            viewModel.roomListResult?.let { it.observe(this, GroupListObserver(it, this)) }
            viewModel.breakRoomResult?.let { it.observe(this, SimpleResponseObserver(it, this)) }
            viewModel.deleteRoomResult?.let { it.observe(this, ActionResponseObserver(it, this)) }

        }
    }

    /**
     * START covers the host activity with its loading view. SUCCESS does not hide it but reloads
     * the rooms, and handleGroupList then calls showContentView on a HomeActivity. FAIL restores
     * the activity content at once.
     */
    internal fun handleSimpleResponse(liveData: LiveBeanData<SimpleResponse>) {
        val activity = activity
        when (liveData.status) {
            LiveStatus.START -> {
                if (activity is BaseLoadingActivity<*>) activity.showLoadingView()
            }
            LiveStatus.SUCCESS -> {
                val viewModel = activity?.let { ViewModelProviders.of(it).get(RoomFriendViewModel::class.java) }
                viewModel?.loadRoomList()
            }
            LiveStatus.FAIL -> {
                if (activity is BaseLoadingActivity<*>) activity.showContentView()
            }
        }
    }

    override fun getLayoutId() = R.layout.fragment_group

    override fun isSwipeRefreshEnabled() = true

    override fun initView(bundle: Bundle?) {
        groupRcv.apply {
            adapter = groupAdapter
        }
        // The clicked room bean goes to the management dialog; the activity passed is null if the
        // host is not an AppCompatActivity.
        groupAdapter.setOnItemClick { itemView, _, bean ->
            GroupManageDialog.newInstance(activity as? AppCompatActivity, bean)
        }
    }


    internal fun handleGroupList(liveData: LiveBeanData<ListResponseOfApiRoomBO>) {
        when (liveData.status) {
            LiveStatus.START -> {
                // The loading view appears only when no list is held yet, so a refresh keeps the
                // old rows visible.
                if (liveData.data == null) showLoadingView(message = getString2(R.string.loading_group))
            }
            LiveStatus.SUCCESS -> {
                // A null response or a null items list counts as empty.
                val data = liveData.data?.items.orEmpty()
                // An empty item list shows the empty view; the rows and the talk rooms are
                // replaced either way.
                if (data.isEmpty()) showEmptyView(getString2(R.string.no_group))
                else showContentView()
                groupAdapter.items.clear()
                groupAdapter.items.addAll(data)
                groupAdapter.notifyDataSetChanged()
                // The host activity receives the same rooms as the adapter, then its loading view
                // from handleSimpleResponse is cleared.
                activity.let {
                    if (it is HomeActivity) {
                        it.setRoomList(data)
                    }
                }
                activity.let {
                    if (it is HomeActivity) {
                        it.showContentView()
                    }
                }
            }
            LiveStatus.FAIL -> {
                // With earlier data still held, a failed reload keeps the old rows and shows no
                // error.
                if (liveData.data == null) {
                    showEmptyOrErrorView(liveData.errorMsg)
                }
                // Also cleared on failure, so a failed reload after a break or delete does not
                // leave the activity loading.
                activity.let {
                    if (it is HomeActivity) {
                        it.showContentView()
                    }
                }
            }
        }
    }


    override fun onRetryListener(type: LoadingViewSwitcher.ViewType) {
        super.onRetryListener(type)
        // The error or empty view is swapped back to content before onRefresh calls loadGroups.
        showContentView()
        onRefresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onMessage(event: Any?, what: Int) {
        super.onMessage(event, what)
        // 1 reloads the list, 3 clears and 4 stores the audio message of a room
        when (what) {
            1 -> {
                loadGroups()
            }
            3 -> {
                (event as? AudioMessageBean)?.apply {
                    // audioMessages is read by every holder, so the adapter is redrawn after the
                    // entry changes.
                    GroupViewHolder.audioMessages.put(roomCode, null)
                    groupAdapter.notifyDataSetChanged()
                }
            }
            4 -> {
                (event as? AudioMessageBean)?.apply {
                    GroupViewHolder.audioMessages.put(roomCode, this)
                    groupAdapter.notifyDataSetChanged()
                }
            }
        }
    }

}
