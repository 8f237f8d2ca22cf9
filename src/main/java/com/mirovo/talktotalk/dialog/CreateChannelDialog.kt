/*
 * Presents a form for creating a channel, checks the name and the optional password, and sends a
 * createRoom request through the room API. The request's callback is given createChannelResult,
 * which setup observes. Each non-null status posted there is routed to dispatchResult: START shows
 * the loading view, SUCCESS closes the dialog and posts a bus event, and FAIL returns to the form.
 * setup must run before a request is sent, because the observer and the checkbox listener are
 * registered there.
 */
package com.mirovo.talktotalk.dialog

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.mirovo.basemvvm.mvvm.g.LiveBeanValue
import com.mirovo.basemvvm.mvvm.g.LiveStatus
import com.mirovo.basemvvm.mvvm.g.MessageBus
import com.mirovo.basemvvm.mvvm.livedata.newLiveBean
import com.mirovo.basemvvm.utils.getString2
import com.mirovo.basemvvm.utils.gone
import com.mirovo.basemvvm.utils.showToast
import com.mirovo.basemvvm.utils.visible
import com.mirovo.basemvvm.view.LoadingViewSwitcher
import com.mirovo.basemvvm.widget.BaseCheckBox
import com.mirovo.basemvvm.widget.BaseEditText
import com.mirovo.basemvvm.widget.BaseTextView
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.ViewIds
import com.mirovo.talktotalk.base.BaseDialogFragment
import com.mirovo.talktotalk.baselib.view.LoadingView
import vc.thinker.swagger.ApiServiceFactory
import vc.thinker.swagger.api.RoomControllerApi
import vc.thinker.swagger.bo.SimpleResponse

class CreateChannelDialog : BaseDialogFragment() {

    companion object {

        /**
         * Shows the dialog in the given activity before returning it, so callers receive an
         * instance that is already being displayed.
         */
        fun newInstance(appActivity: AppCompatActivity?): CreateChannelDialog {
            val dialog = CreateChannelDialog()
            dialog.showIn(appActivity)
            return dialog
        }
    }

    private val createChannelResult = newLiveBean<SimpleResponse>()

    /**
     * Created on first access in createChannel and then reused for every later request from this
     * dialog instance.
     */
    private val roomController by lazy { ApiServiceFactory.createService(RoomControllerApi::class.java) }

    override fun getLayoutResOrView(): Any {
        return R.layout.dialog_create_channel
    }

    override fun setup(savedInstanceState: Bundle?) {
        requireView().findViewById<BaseCheckBox>(ViewIds.isNeedPswCb).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                requireView().findViewById<BaseEditText>(ViewIds.channelPswEt).visible()
            } else {
                requireView().findViewById<BaseEditText>(ViewIds.channelPswEt).gone()
                // Clearing the hidden field means that checking the box again starts with an empty
                // password rather than the earlier entry.
                requireView().findViewById<BaseEditText>(ViewIds.channelPswEt).setText(null)
            }
        }

        createChannelResult.observe(this) {
            it?.let { dispatchResult(it) }
        }
    }

    override fun bindObservers() {
    }

    override fun onSingleClick(view: View) {
        super.onSingleClick(view)
        when (view) {
            requireView().findViewById<BaseTextView>(ViewIds.dialogCancelBt) -> {
                dismiss()
            }
            requireView().findViewById<BaseTextView>(ViewIds.dialogOkBt) -> {
                createChannel()
            }

        }
    }

    /**
     * Validates in order. A blank name stops with a toast before the password is read, and a
     * password is required only when the checkbox asks for one. For example, the name "Team" with
     * the box checked and the password "  " gives the password toast and sends no request.
     */
    private fun createChannel() {
        val groupName = requireView().findViewById<BaseEditText>(ViewIds.channelNameEt).text.toString()
        if (groupName.isBlank()) {
            getString2(R.string.please_input_channel_name).showToast()
            return
        }
        val isNeedPsw = requireView().findViewById<BaseCheckBox>(ViewIds.isNeedPswCb).isChecked
        val password = requireView().findViewById<BaseEditText>(ViewIds.channelPswEt).text.toString()

        if (isNeedPsw && password.isBlank()) {
            getString2(R.string.please_input_channel_password).showToast()
            return
        }
        // The private checkbox is inverted: checked sends isOpen false, and unchecked sends true.
        val isOpen = !requireView().findViewById<BaseCheckBox>(ViewIds.isPrivateCb).isChecked
        // With the password box unchecked, null is sent even if text remains. The true flag makes
        // the callback toast any error message.
        roomController.createRoom(groupName, isOpen, if (isNeedPsw) password else null)
            .enqueue(CreateChannelCallback(createChannelResult, true, createChannelResult))
    }

    private fun dispatchResult(it: LiveBeanValue<SimpleResponse>) {
        when (it.status) {
            LiveStatus.START -> {
                requireView().findViewById<LoadingView>(ViewIds.loadingRootView).switchView(LoadingViewSwitcher.ViewType.LoadingView)
            }
            LiveStatus.SUCCESS -> {
                dismiss()
                getString2(R.string.create_channel_success).showToast()
                // code 1 tells listeners that the channel list changed
                MessageBus.postEvent(1, null)
            }
            // Only the form is shown again, so the entered values stay for a retry. The error text
            // itself is toasted by the callback, because showError is true.
            LiveStatus.FAIL -> {
                requireView().findViewById<LoadingView>(ViewIds.loadingRootView).switchView(LoadingViewSwitcher.ViewType.ContentView)
            }
            else -> {}
        }
    }

    override fun getClickViews(): List<View>? {
        return listOf(
            requireView().findViewById<BaseTextView>(ViewIds.dialogCancelBt),
            requireView().findViewById<BaseTextView>(ViewIds.dialogOkBt)
        )
    }
}
