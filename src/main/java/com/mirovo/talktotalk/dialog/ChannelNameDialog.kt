/*
 * Shows a room's current name beside an input field and hands the typed text to a caller-supplied
 * listener when OK is tapped. newInstance stores the name in the arguments bundle and shows the
 * dialog at once, so the caller attaches the listener to the returned instance, and setup later
 * reads the name back from the arguments. The dialog does not close itself on OK. The listener
 * decides what happens: it can call showError to put a message under the field, or dismiss to
 * close the dialog. Any edit to the field clears that message again.
 */
package com.mirovo.talktotalk.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.mirovo.basemvvm.utils.setTextFrom
import com.mirovo.basemvvm.utils.setTextFromRes
import com.mirovo.basemvvm.widget.BaseEditText
import com.mirovo.basemvvm.widget.BaseTextView
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.ViewIds
import com.mirovo.talktotalk.base.BaseDialogFragment
import vc.thinker.swagger.bo.ApiRoomBO

class ChannelNameDialog : BaseDialogFragment() {

    companion object {
        /**
         * The dialog is shown before this returns, so setOnConfirmListener is called afterwards; a
         * tap on OK before the listener is set invokes nothing.
         */
        fun newInstance(appActivity: AppCompatActivity?, data: ApiRoomBO) = ChannelNameDialog().apply {
            arguments = Bundle().apply {
                putString(KEY_CHANNEL_NAME, data.name)
            }
            showIn(appActivity)
        }
    }

    /**
     * Receives the dialog itself, so the caller can call showError or dismiss after checking
     * the text.
     */
    private var confirmListener: ((ChannelNameDialog, String) -> Unit)? = null

    fun setOnConfirmListener(listener: (ChannelNameDialog, String) -> Unit) {
        confirmListener = listener
    }

    override fun bindObservers() {
    }

    override fun setup(savedInstanceState: Bundle?) {
        requireView().findViewById<BaseTextView>(ViewIds.channelNameTv)
                .setTextFrom(arguments?.getString(KEY_CHANNEL_NAME))
        requireView().findViewById<BaseEditText>(ViewIds.channelNameEt)
                .addTextChangedListener(object : TextWatcher {
                    // Runs after every edit, so an error set by showError stays visible only until
                    // the user next changes the text.
                    override fun afterTextChanged(s: Editable?) {
                        requireView().findViewById<BaseTextView>(ViewIds.errorTv)
                                .text = null
                    }

                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                    }

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

                    }
                })
    }

    override fun getLayoutResOrView(): Any {
        return R.layout.dialog_input_psw
    }

    fun showError(resId: Int) {
        requireView().findViewById<BaseTextView>(ViewIds.errorTv).setTextFromRes(resId)
    }

    override fun getClickViews(): List<View> {
        return mutableListOf(
                requireView().findViewById<BaseTextView>(ViewIds.dialogCancelBt),
                requireView().findViewById<BaseTextView>(ViewIds.dialogOkBt)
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
                // Passes the raw field text without trimming, so a single space arrives as " ",
                // and leaves both validation and dismissal to the listener.
                confirmListener?.invoke(this,
                        requireView().findViewById<BaseEditText>(ViewIds.channelNameEt).text.toString())
            }
        }
    }
}

private const val KEY_CHANNEL_NAME = "KEY_CHANNEL_NAME"
