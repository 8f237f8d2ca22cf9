/*
 * Shows a room's details and the actions on it: enter it, set it as the speaking room, listen or
 * stop listening, leave or dissolve it, invite friends, and share it. newInstance does not pass
 * the room through arguments; it caches the room on MessageBus and shows the dialog. onMessage
 * later receives the room, stores it in roomBO and fills the labels and icons from the room's
 * flags. Every click handler reads roomBO, so each one relies on that delivery having happened
 * first. Room actions go to the RoomFriendViewModel taken from the host activity, so they reach
 * the same instance that activity uses.
 */
package com.mirovo.talktotalk.dialog

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.mirovo.basemvvm.mvvm.g.MessageBus
import com.mirovo.basemvvm.utils.getString2
import com.mirovo.basemvvm.utils.gone
import com.mirovo.basemvvm.utils.setIcon
import com.mirovo.basemvvm.utils.setTextFrom
import com.mirovo.basemvvm.utils.toast
import com.mirovo.basemvvm.utils.visible
import com.mirovo.basemvvm.widget.BaseTextView
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.ViewIds
import com.mirovo.talktotalk.base.BaseDialogFragment
import com.mirovo.talktotalk.helper.ChatHelper
import com.mirovo.talktotalk.helper.share
import com.mirovo.talktotalk.module.group_detail.GroupDetailActivity
import com.mirovo.talktotalk.module.home.HomeActivity
import com.mirovo.talktotalk.module.home.RoomFriendViewModel
import com.mirovo.talktotalk.view.SpeakView
import vc.thinker.swagger.bo.ApiRoomBO

class GroupManageDialog : BaseDialogFragment() {
    /**
     * Set only in onMessage; because it is lateinit, reading it before the tag 419 delivery throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var roomBO: ApiRoomBO
    companion object {
        fun newInstance(appActivity: AppCompatActivity?, roomBO: ApiRoomBO): GroupManageDialog {
            return GroupManageDialog().apply {
                // The room is delivered to onMessage under tag 419
                MessageBus.cacheEvent(419, roomBO)
                showIn(appActivity)
            }
        }
    }


    override fun bindObservers() {
    }

    override fun onMessage(data: Any?, tag: Int) {
        super.onMessage(data, tag)
        if (tag == 419) {
            // A payload of any other type under this tag is ignored, which leaves both the views
            // and roomBO unchanged.
            data as? ApiRoomBO ?: return
            roomBO = data
            requireView().findViewById<BaseTextView>(ViewIds.dialogTitleTv).setTextFrom(data.name)
            requireView().findViewById<BaseTextView>(ViewIds.groupIdTv).setTextFrom(data.id.toString())
            requireView().findViewById<BaseTextView>(ViewIds.groupTypeTv).setTextFrom(if (data.isisPublicIs == true) getString2(R.string.pulic_group) else getString2(R.string.private_group))
            requireView().findViewById<BaseTextView>(ViewIds.groupTypeTv).setTextFrom(if (data.isisPublicIs == true) getString2(R.string.pulic_group) else getString2(R.string.private_group))
            requireView().findViewById<BaseTextView>(ViewIds.groupMemberTypeTv).setTextFrom(ChatHelper.getMemberTypeName(data.roleType))
            // Shows the room password, or a fixed fallback text when the password is null.
            requireView().findViewById<BaseTextView>(ViewIds.createIdTv)
                    .setTextFrom(data.password ?: "无")
            // The listen button's icon and label follow isisOnlineIs, matching the click handler's
            // choice between leaveRoom and joinRoom.
            if (data.isisOnlineIs == true) {
                requireView().findViewById<BaseTextView>(ViewIds.listenGroupTv).setIcon(R.drawable.listener_2, 48)
                requireView().findViewById<BaseTextView>(ViewIds.listenGroupTv).setTextFrom(getString2(R.string.listen_group_cancel))
            } else {
                requireView().findViewById<BaseTextView>(ViewIds.listenGroupTv).setIcon(R.drawable.listene_1, 48)
                requireView().findViewById<BaseTextView>(ViewIds.listenGroupTv).setTextFrom(getString2(R.string.listen_group))
            }
            // The set-speaking-room option is hidden when the room is already entered (isisEnterIs
            // true) and shown otherwise.
            if (data.isisEnterIs == true) {
                requireView().findViewById<BaseTextView>(ViewIds.setSpeakRoom).gone()
            } else {
                requireView().findViewById<BaseTextView>(ViewIds.setSpeakRoom).visible()
            }
            // A roleType of exactly 3 gets the jiesan icon and the delete_group text, and any
            // other value gets delete_group_1. The manage click uses the same split to choose
            // between breakRoom and deleteRoom.
            if (data.roleType == 3) {
                requireView().findViewById<BaseTextView>(ViewIds.manageGroupTv).setIcon(R.drawable.jiesan, 48)
                requireView().findViewById<BaseTextView>(ViewIds.manageGroupTv).setTextFrom(getString2(R.string.delete_group))
            } else {
                requireView().findViewById<BaseTextView>(ViewIds.manageGroupTv).setIcon(R.drawable.delete_icon, 48)
                requireView().findViewById<BaseTextView>(ViewIds.manageGroupTv).setTextFrom(getString2(R.string.delete_group_1))
            }
        }
    }

    override fun setup(savedInstanceState: Bundle?) {

    }

    override fun getLayoutResOrView(): Any {
        return R.layout.dialog_group_manage
    }

    override fun getClickViews(): List<View> {
        return mutableListOf(
                requireView().findViewById<BaseTextView>(ViewIds.dialogCancelBt),
                requireView().findViewById<BaseTextView>(ViewIds.dialogOkBt),
                requireView().findViewById<BaseTextView>(ViewIds.listenGroupTv),
                requireView().findViewById<BaseTextView>(ViewIds.manageGroupTv),
                requireView().findViewById<BaseTextView>(ViewIds.inviteFriendTv),
                requireView().findViewById<BaseTextView>(ViewIds.shareGroupTv),
                requireView().findViewById<BaseTextView>(ViewIds.setSpeakRoom)
        )

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onSingleClick(v: View) {
        super.onSingleClick(v)
        when (v) {
            requireView().findViewById<BaseTextView>(ViewIds.dialogCancelBt) -> {
                dismiss()
            }
            requireView().findViewById<BaseTextView>(ViewIds.dialogOkBt) -> {
                // Dismisses first; the loop below then either opens the detail page or falls
                // through to enterRoomAndNotify.
                dismiss()
                // An already entered room opens its detail page instead
                SpeakView.getRooms().forEach {
                    // Both conditions must hold: a matching id in SpeakView.getRooms() with
                    // isisEnterIs not true still falls through to enterRoomAndNotify.
                    if (it.id == roomBO.id && roomBO.isisEnterIs == true) {
                        GroupDetailActivity.start(activity as AppCompatActivity, roomBO)
                        // Because forEach is inline, this return leaves onSingleClick itself, so
                        // enterRoomAndNotify is skipped.
                        return
                    }
                }
                activity?.let { ViewModelProviders.of(it).get(RoomFriendViewModel::class.java) }?.enterRoomAndNotify(roomBO)
            }
            requireView().findViewById<BaseTextView>(ViewIds.setSpeakRoom) -> {
                activity?.let { ViewModelProviders.of(it).get(RoomFriendViewModel::class.java) }?.enterRoom(roomBO)
                dismiss()
            }
            requireView().findViewById<BaseTextView>(ViewIds.listenGroupTv) -> {
                // When the host is not a HomeActivity, the tap does nothing and the dialog stays
                // open.
                if (activity is HomeActivity) {
                    if (roomBO.isisOnlineIs == true) {
                        // roomBO.id is converted with toInt before it reaches leaveRoom or
                        // joinRoom, the same conversion used for deleteRoom and breakRoom.
                        activity?.let { ViewModelProviders.of(it).get(RoomFriendViewModel::class.java) }?.leaveRoom(roomBO.id.toInt())
                    } else {
                        activity?.let { ViewModelProviders.of(it).get(RoomFriendViewModel::class.java) }?.joinRoom(roomBO.id.toInt())
                    }
                    dismiss()
                }
            }
            requireView().findViewById<BaseTextView>(ViewIds.manageGroupTv) -> {
                if (roomBO.roleType != 3) {
                    // Nothing is deleted until OK is tapped on the confirmation, whose listener
                    // closes both dialogs and then calls deleteRoom. The prompt is the string
                    // resource, then a blank line, then the room name with a question mark.
                    SimpleMessageDialog.newInstance(activity as? AppCompatActivity, getString2(R.string.tip), getString2(R.string.is_delete_group_1) + "\n\n" + roomBO.name + "?").setOnOkListener {
                        dismiss()
                        it.dismiss()
                        activity?.let { ViewModelProviders.of(it).get(RoomFriendViewModel::class.java) }?.deleteRoom(roomBO.id.toInt())
                    }
                } else {
                    // Same confirmation flow for a roleType of 3, but it uses the is_delete_group
                    // prompt and ends in breakRoom.
                    SimpleMessageDialog.newInstance(activity as? AppCompatActivity, getString2(R.string.tip), getString2(R.string.is_delete_group) + "\n\n" + roomBO.name + "?").setOnOkListener {
                       dismiss()
                        it.dismiss()
                        activity?.let { ViewModelProviders.of(it).get(RoomFriendViewModel::class.java) }?.breakRoom(roomBO.id.toInt())
                    }
                }
            }
            requireView().findViewById<BaseTextView>(ViewIds.inviteFriendTv) -> {
                // Reads the friend list the activity-scoped view model already holds instead of
                // requesting it; a null at any step of the chain counts as empty.
                val items = activity?.let { ViewModelProviders.of(it).get(RoomFriendViewModel::class.java) }?.friendListResult?.data?.items
                if (items.isNullOrEmpty()) {
                    getString2(R.string.no_friend_hint).toast()
                } else {
                    dismiss()
                    // The loaded items are passed straight to the picker together with the room.
                    SelectFriendOrGroupDialog.newInstanceForRoom(activity as? AppCompatActivity, roomBO, items)
                }
            }
            requireView().findViewById<BaseTextView>(ViewIds.shareGroupTv) -> {
                context?.let {
                    // The shared text has three lines: the room name with its id in brackets, for
                    // example Room(12), then a line built around app_name, then one ending in
                    // app_down_url. This branch leaves the dialog open.
                    it.share("${roomBO.name}(${roomBO.id})" +
                            "\n我正在使用${getString2(R.string.app_name)},快来和我一起畅聊！" +
                            "\n传送门：${getString2(R.string.app_down_url)}")
                }
            }
        }
    }
}
