/*
 * A speaking tag that counts down while it is visible. Showing it starts a 30-second timer and
 * hiding or detaching it cancels the timer. The timer reads the linked speak view through the
 * companion accessor.
 */
package com.mirovo.talktotalk.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.mirovo.basemvvm.widget.BaseTextView

class SpeakTagView : BaseTextView {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var speakView: SpeakView? = null

    /**
     * 30000 ms total with 1000 ms ticks gives one label update per second for 30 seconds.
     */
    private val countDownTimer = TagCountDownTimer(this, 30000, 1000)

    companion object {

        // Lets the timer read the private speakView field.
        fun getSpeakView(view: SpeakTagView): SpeakView? {
            return view.speakView
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling on detach keeps the timer from calling back into a view that is no longer on
        // screen.
        countDownTimer?.cancel()
    }

    fun setSpeakView(view: SpeakView) {
        this.speakView = view
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            // Each time the view becomes visible, the countdown starts again from 30 seconds.
            countDownTimer?.start()
        } else {
            countDownTimer?.cancel()
        }
    }
}
