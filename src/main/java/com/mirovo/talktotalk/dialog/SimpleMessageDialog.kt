/*
 * Shows a title and a message passed as arguments, with OK and cancel buttons whose labels and
 * click actions can be replaced. newInstance stores the texts in the arguments bundle and shows
 * the dialog right away. setup then reads them and applies any okText or cancelText. A button with
 * no listener just dismisses the dialog.
 */
package com.mirovo.talktotalk.dialog

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.mirovo.basemvvm.utils.setTextFrom
import com.mirovo.basemvvm.widget.BaseTextView
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.ViewIds
import com.mirovo.talktotalk.base.BaseDialogFragment

/**
 * 简单的消息提示框
 *
 * KEY_TITLE String
 * KEY_MESSAGE String
 */
class SimpleMessageDialog : BaseDialogFragment() {

    /**
     * When set, each listener replaces the default dismiss, so it must close the dialog itself if
     * that is wanted.
     */
    private var okListener: ((SimpleMessageDialog) -> Unit)? = null
    private var cancelListener: ((SimpleMessageDialog) -> Unit)? = null

    /**
     * Read only in setup, so a value set after setup has run does not change the label; null keeps
     * the layout's own text.
     */
    var cancelText: String? = null
    var okText: String? = null

    override fun bindObservers() {

    }

    override fun onSingleClick(view: View) {
        super.onSingleClick(view)
        when (view) {
            // Buttons are matched by identity against fresh lookups in the current view.
            requireView().findViewById<BaseTextView>(ViewIds.dialogOkBt) -> {
                if (okListener != null) {
                    okListener?.invoke(this)
                } else {
                    dismiss()
                }
            }
            requireView().findViewById<BaseTextView>(ViewIds.dialogCancelBt) -> {
                if (cancelListener != null) {
                    cancelListener?.invoke(this)
                } else {
                    dismiss()
                }
            }
        }
    }

    override fun getClickViews(): List<View?>? {
        return listOfNotNull(
            requireView().findViewById<BaseTextView>(ViewIds.dialogCancelBt),
            requireView().findViewById<BaseTextView>(ViewIds.dialogOkBt)
        )
    }

    override fun getLayoutResOrView(): Any {
        return R.layout.dialog_simple_message
    }

    override fun setup(bundle: Bundle?) {
        // With no arguments bundle or a missing key, null is passed to setTextFrom.
        requireView().findViewById<BaseTextView>(ViewIds.dialogTitleTv)
            .setTextFrom(arguments?.getString("KEY_TITLE"))
        requireView().findViewById<BaseTextView>(ViewIds.dialogMessageTv)
            .setTextFrom(arguments?.getString("KEY_MESSAGE"))

        cancelText?.run {
            requireView()
                .findViewById<BaseTextView>(ViewIds.dialogCancelBt)
                .setTextFrom(this)
        }

        okText?.run {
            requireView()
                .findViewById<BaseTextView>(ViewIds.dialogOkBt)
                .setTextFrom(this)
        }
    }

    fun setOnOkListener(listener: (SimpleMessageDialog) -> Unit) {
        this.okListener = listener
    }

    fun setOnCancelListener(listener: (SimpleMessageDialog) -> Unit) {
        this.cancelListener = listener
    }

    companion object {
        fun newInstance(
            appActivity: AppCompatActivity?,
            title: String,
            message: String
        ): SimpleMessageDialog {
            val simpleMessageDialog = SimpleMessageDialog()

            // Arguments are set before showIn, so setup can find KEY_TITLE and KEY_MESSAGE.
            val arg = Bundle()
            arg.putString("KEY_TITLE", title)
            arg.putString("KEY_MESSAGE", message)
            simpleMessageDialog.arguments = arg

            return simpleMessageDialog.apply {
                showIn(appActivity)
            }
        }
    }

}
