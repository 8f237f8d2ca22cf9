/*
 * Shows actions for one user: join a group, delete the friend, start a temporary chat, or cancel.
 * newInstance caches the user on the MessageBus before showing the dialog. onMessage then stores
 * the user in userBO, fills the title and decides which rows are visible. The join and delete
 * branches read the lateinit userBO, so they rely on onMessage having run first. Group lists and
 * friend removal go through the RoomFriendViewModel scoped to the host activity, so the dialog
 * shares that state with its activity.
 */
package com.mirovo.talktotalk.dialog

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import com.mirovo.basemvvm.mvvm.g.MessageBus
import com.mirovo.basemvvm.utils.getString2
import com.mirovo.basemvvm.utils.gone
import com.mirovo.basemvvm.utils.setTextFrom
import com.mirovo.basemvvm.utils.showToast
import com.mirovo.basemvvm.utils.visible
import com.mirovo.basemvvm.widget.BaseLinearLayout
import com.mirovo.basemvvm.widget.BaseTextView
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.ViewIds
import com.mirovo.talktotalk.base.BaseDialogFragment
import com.mirovo.talktotalk.module.home.RoomFriendViewModel
import vc.thinker.swagger.bo.ApiUserBO

class FriendManageDialog : BaseDialogFragment() {

    companion object {

        fun newInstance(appActivity: AppCompatActivity?, bean: ApiUserBO): FriendManageDialog {
            val dialog = FriendManageDialog()
            // the user reaches the dialog through message code 102
            MessageBus.cacheEvent(102, bean)
            dialog.showIn(appActivity)
            return dialog
        }

    }

    /**
     * Set by setSendMessageListener. While it is still null, the temporary-group click only
     * dismisses the dialog.
     */
    private var sendMessageListener: (() -> Unit)? = null
    private lateinit var userBO: ApiUserBO


    override fun getLayoutResOrView(): Any {
        return R.layout.dialog_friend_manage
    }

    override fun setup(savedInstanceState: Bundle?) {

    }


    override fun bindObservers() {
    }


    override fun onSingleClick(view: View) {
        super.onSingleClick(view)
        when (view) {
            requireView().findViewById<BaseTextView>(ViewIds.dialogCancelBt) -> {
                dismiss()
            }
            requireView().findViewById<BaseTextView>(ViewIds.joinGroupTv) -> {
                // Takes the room items from the activity-scoped RoomFriendViewModel. A missing
                // activity, result or item list, or an empty list, all lead to the no_group toast.
                val roomResult = activity?.let { ViewModelProviders.of(it).get(RoomFriendViewModel::class.java) }?.roomListResult?.data?.items
                if (roomResult.isNullOrEmpty()) {
                    getString2(R.string.no_group).showToast()
                } else {
                    dismiss()
                    // This dialog closes first and hands the user and the room list to the
                    // selection dialog.
                    SelectFriendOrGroupDialog.newInstanceForUser(activity as? AppCompatActivity, userBO, roomResult)
                }
            }


            requireView().findViewById<BaseTextView>(ViewIds.deleteFriendTv) -> {
                // The confirmation text is the delete prompt, a line break, then the nickname.
                // Only its OK action removes the friend by uid and closes both dialogs.
                SimpleMessageDialog.newInstance(activity as? AppCompatActivity, getString2(R.string.tip), getString2(R.string.is_delete_group_1) + "\n" + userBO.nickname)
                    .setOnOkListener {
                        activity?.let { ViewModelProviders.of(it).get(RoomFriendViewModel::class.java) }?.endFriend(userBO.uid)
                        dismiss()
                        it.dismiss()
                    }

            }

            requireView().findViewById<BaseTextView>(ViewIds.tempGroupTv) -> {
                sendMessageListener?.invoke()
              dismiss()
            }
        }
    }

    override fun getClickViews(): List<View>? {
        return listOf(
            requireView().findViewById<BaseTextView>(ViewIds.dialogCancelBt),
            requireView().findViewById<BaseTextView>(ViewIds.joinGroupTv),
            requireView().findViewById<BaseTextView>(ViewIds.deleteFriendTv),
            requireView().findViewById<BaseTextView>(ViewIds.tempGroupTv)
        )
    }

    fun setSendMessageListener(toSendMessageListener: () -> Unit) {
        this.sendMessageListener = toSendMessageListener
    }

    /**
     * Any payload that is not an ApiUserBO is ignored, which leaves userBO and the views
     * untouched.
     */
    override fun onMessage(data: Any?, code: Int) {
        super.onMessage(data, code)
        when (code) {
            102 -> {
                if (data !is ApiUserBO) {
                    return
                }
                userBO = data

                requireView().findViewById<BaseTextView>(ViewIds.dialogTitleTv).setTextFrom(userBO.nickname)

                // For a temporary group the whole tempLl row is hidden. Otherwise the row is
                // shown, and joinGroupTv is hidden when the user is not online.
                if (isTempGroup(userBO)) {
                    requireView().findViewById<BaseLinearLayout>(ViewIds.tempLl).gone()
                } else {
                    requireView().findViewById<BaseLinearLayout>(ViewIds.tempLl).visible()
                    if (userBO.isisOnlineIs()) {
                    } else {
                        requireView().findViewById<BaseTextView>(ViewIds.joinGroupTv).gone()
                    }
                }

            }
        }
    }

    /**
     * Compares the user's code with 1001, and only that exact value counts.
     */
    private fun isTempGroup(userBO: ApiUserBO): Boolean {
        return userBO.code == 1001L
    }
}
