/*
 * Drives the countdown label on a speak tag and stops the tag's speak view when time runs out.
 */
package com.mirovo.talktotalk.view

import android.os.CountDownTimer
import com.mirovo.basemvvm.utils.getString2
import com.mirovo.basemvvm.utils.setTextFrom
import com.mirovo.talktotalk.R

class TagCountDownTimer(
    private val tagView: SpeakTagView,
    millisInFuture: Long,
    countDownInterval: Long
) : CountDownTimer(millisInFuture, countDownInterval) {

    override fun onFinish() {
        // Does nothing if no speak view was attached to the tag.
        SpeakTagView.getSpeakView(tagView)?.stopSpeak()
    }

    override fun onTick(millisUntilFinished: Long) {
        // Integer division truncates, so 29600 ms remaining shows as 29s.
        tagView.setTextFrom("${R.string.speaking.getString2()}(${millisUntilFinished / 1000}s)")
    }
}
