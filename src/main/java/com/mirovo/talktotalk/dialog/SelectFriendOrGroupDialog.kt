/*
 * Shows one dialog that lists either friends to invite into a given room or groups a given user
 * can join, and passes the chosen pair to RoomFriendViewModel.inviteFriendToRoom. Each companion
 * factory creates the dialog, hands MessageBus.cacheEvent a code 106 payload wrapping its
 * arguments, and then shows the dialog. onMessage handles code 106 and picks the mode by payload
 * type. It sets the title and fills the same recycler view with either a FriendAdapter or a
 * GroupAdapter.
 */
package com.mirovo.talktotalk.dialog

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.mirovo.basemvvm.mvvm.g.MessageBus
import com.mirovo.basemvvm.utils.dipToPx
import com.mirovo.basemvvm.utils.getString2
import com.mirovo.basemvvm.utils.setTextFrom
import com.mirovo.basemvvm.utils.toast
import com.mirovo.basemvvm.widget.BaseRecyclerView
import com.mirovo.basemvvm.widget.BaseTextView
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.ViewIds
import com.mirovo.talktotalk.base.BaseDialogFragment
import com.mirovo.talktotalk.module.home.RoomFriendViewModel
import com.mirovo.talktotalk.module.home.fragemnt.adapter.FriendAdapter
import com.mirovo.talktotalk.module.home.fragemnt.adapter.GroupAdapter
import vc.thinker.swagger.bo.ApiRoomBO
import vc.thinker.swagger.bo.ApiUserBO

/**
 * 选择好友或群组
 */
class SelectFriendOrGroupDialog : BaseDialogFragment() {

    override fun setup(bundle: Bundle?) {

    }

    override fun bindObservers() {

    }

    override fun onMessage(data: Any?, what: Int) {
        super.onMessage(data, what)
        when (what) {
            // Code 106 is the value both factories pass to MessageBus.cacheEvent; a payload of any
            // other type under this code leaves the view unchanged.
            106 -> {
                if (data is InviteFriendBean) {
                    val title = requireView().findViewById<BaseTextView>(ViewIds.dialogTitleTv)
                    title.setTextFrom(getString2(R.string.select_friend))

                    val rcv = requireView().findViewById<BaseRecyclerView>(ViewIds.dialogRcv)
                    val friendAdapter = FriendAdapter()
                    friendAdapter.refreshList(data.friendList.toMutableList())
                    // Only online friends can be invited. The dialog closes, the ViewModel is
                    // taken from the host activity so it is shared with the activity's other
                    // fragments, and the friend uid is sent with the room id as a string. With no
                    // activity the invite is skipped, and an offline friend only gets a toast
                    // while the dialog stays open.
                    friendAdapter.setOnItemClickListener { _, _, item ->
                        if (item.isisOnlineIs()) {
                            dismiss()
                            val roomViewModel =
                                activity?.run {
                                    ViewModelProviders.of(this)
                                        .get(RoomFriendViewModel::class.java)
                                }
                            roomViewModel?.inviteFriendToRoom(
                                item.uid.toInt(),
                                data.group.id.toString()
                            )
                        } else {
                            "当前好友不在线，无法邀请".toast()
                        }
                    }
                    rcv.adapter = friendAdapter
                } else if (data is JoinGroupBean) {
                    val title = requireView().findViewById<BaseTextView>(ViewIds.dialogTitleTv)
                    title.setTextFrom(getString2(R.string.select_group))
                    val rcv = requireView().findViewById<BaseRecyclerView>(ViewIds.dialogRcv)
                    val groupAdapter = GroupAdapter()
                    groupAdapter.refreshList(data.groupList.toMutableList())
                    // Group mode has no online check: any tapped group closes the dialog and
                    // invites the fixed user from the payload into that group's id.
                    groupAdapter.setOnItemClickListener { _, _, item ->
                        dismiss()
                        val roomViewModel =
                            activity?.run {
                                ViewModelProviders.of(this)
                                    .get(RoomFriendViewModel::class.java)
                            }
                        roomViewModel?.inviteFriendToRoom(
                            data.userBo.uid.toInt(),
                            item.id.toString()
                        )
                    }
                    rcv.adapter = groupAdapter
                }
            }
        }
    }

    override fun onSingleClick(view: View) {
        super.onSingleClick(view)
        // Compares by identity against the cancel button looked up again from the current view.
        if (view == requireView().findViewById<BaseTextView>(ViewIds.dialogCancelBt)) {
            dismiss()
        }
    }

    /**
     * listOfNotNull drops the button if the layout lacks that id, leaving no clickable views.
     */
    override fun getClickViews(): List<View?>? {
        return listOfNotNull(
            requireView().findViewById<BaseTextView>(ViewIds.dialogCancelBt)
        )
    }

    override fun getLayoutResOrView(): Any {
        return R.layout.dialog_select_group_or_friend
    }

    override fun configureLayoutParams(lp: FrameLayout.LayoutParams) {
        super.configureLayoutParams(lp)
        // context!! throws if the fragment is not attached; the same 48 dp margin is applied above
        // and below the dialog.
        val margin = context!!.dipToPx(48)
        lp.topMargin = margin
        lp.bottomMargin = margin
    }

    companion object {
        fun newInstanceForUser(
            appActivity: AppCompatActivity?,
            userBo: ApiUserBO,
            groupList: List<ApiRoomBO>
        ): SelectFriendOrGroupDialog {
            // The 106 payload is cached before showIn runs, through two chained apply blocks, so
            // the returned dialog is already shown.
            return SelectFriendOrGroupDialog().apply {
                MessageBus.cacheEvent(
                    106,
                    JoinGroupBean(userBo, groupList)
                )
            }.apply {
                showIn(appActivity)
            }
        }

        fun newInstanceForRoom(
            appActivity: AppCompatActivity?,
            room: ApiRoomBO,
            friendList: List<ApiUserBO>
        ): SelectFriendOrGroupDialog {
            return SelectFriendOrGroupDialog().apply {
                MessageBus.cacheEvent(
                    106,
                    InviteFriendBean(room, friendList)
                )
            }.apply {
                showIn(appActivity)
            }
        }
    }

    /**
     * Payload for group mode: the user to invite and the groups offered to them.
     */
    private data class JoinGroupBean(val userBo: ApiUserBO, val groupList: List<ApiRoomBO>)

    /**
     * Payload for friend mode: the room, named group here, that receives the invite, and the
     * friends offered.
     */
    private data class InviteFriendBean(val group: ApiRoomBO, val friendList: List<ApiUserBO>)
}
