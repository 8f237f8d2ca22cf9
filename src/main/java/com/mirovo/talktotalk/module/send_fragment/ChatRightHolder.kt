/*
 * Fills one right-hand chat row, the style used for records sent by the current user, from a
 * ChatRecord. The text, picture and voice parts appear only when their field holds a value, and
 * every bind resets the sender name, avatar and time label. A picture tap opens BigPhotoActivity
 * with a transition from the tapped view. A voice tap decodes each comma-separated chunk and plays
 * it through VoiceChannel.instance.
 */
package com.mirovo.talktotalk.module.send_fragment

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.mirovo.basemvvm.mvvm.g.SingleClickListener
import com.mirovo.basemvvm.utils.formatDate
import com.mirovo.basemvvm.utils.formatDuration
import com.mirovo.basemvvm.utils.gone
import com.mirovo.basemvvm.utils.launch
import com.mirovo.basemvvm.utils.setCircleImageFromNet
import com.mirovo.basemvvm.utils.setImageFromNet
import com.mirovo.basemvvm.utils.setTextFrom
import com.mirovo.basemvvm.utils.visible
import com.mirovo.greenDao.entity.ChatRecord
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.helper.ContactMatcher
import com.mirovo.talktotalk.module.big_photo.BigPhotoActivity
import app.audio.opus.VoiceChannel
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class ChatRightHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val ivHead = itemView.findViewById<ImageView>(R.id.chatHeadIv)
    private val tvName = itemView.findViewById<TextView>(R.id.chatNameTv)
    private val tvTime = itemView.findViewById<TextView>(R.id.chatTimeTv)
    private val ivContent = itemView.findViewById<ImageView>(R.id.chatContentIv)
    private val tvContent = itemView.findViewById<TextView>(R.id.chatContentTv)
    private val tvVoice = itemView.findViewById<TextView>(R.id.chatVoiceTv)

    @SuppressLint("SetTextI18n")
    fun bindData(bean: ChatRecord) {
        // Blank text hides the view without clearing it, and the next non-blank record overwrites
        // the text.
        if (bean.messageText.isNullOrBlank()) {
            gone(tvContent)
        } else {
            visible(tvContent)
            setTextFrom(tvContent, bean.messageText)
        }

        // Setting a null listener in the empty branch stops a recycled row from opening an earlier
        // record's picture.
        if (bean.messageImage.isNullOrEmpty()) {
            gone(ivContent)
            ivContent.setOnClickListener(null)
        } else {
            visible(ivContent)
            setImageFromNet(ivContent, bean.messageImage)

            // The tap casts the view's context to AppCompatActivity, so the row must sit in one or
            // the tap throws.
            ivContent.setOnClickListener(SingleClickListener {
                BigPhotoActivity.startWithTransition(
                    it.context as AppCompatActivity, bean.messageImage, it
                )
            })
        }

        if (bean.messageVoice.isNullOrEmpty()) {
            gone(tvVoice)
            tvVoice.setOnClickListener(null)
        } else {
            visible(tvVoice)
            setTextFrom(tvVoice, formatDuration(bean.messageVoiceTime, false))
            tvVoice.setOnClickListener {
                launch {
                    // Playback is stopped and then started before any chunk is fed, and it is
                    // stopped again after the last chunk plays.
                    VoiceChannel.instance.stopPlayback(false)
                    VoiceChannel.instance.startPlayback(false)
                    // A voice value without commas yields one chunk, and
                    // ContactMatcher.parseByteArray turns each chunk into bytes before
                    // playDecoded.
                    val voiceKey = bean.messageVoice.split(',')
                    voiceKey.forEach {
                        val result = VoiceChannel.instance.playDecoded(
                            ContactMatcher.parseByteArray(it)
                        )
                        // If one chunk fails, playback stops at once and the output is closed.
                        if (!result) {
                            VoiceChannel.instance.stopPlayback(false)
                            return@launch
                        }
                    }
                    VoiceChannel.instance.stopPlayback(false)
                }
            }
        }

        setTextFrom(tvName, bean.sendName)
        // formatTime treats sendTime as a millisecond timestamp and reads it against the device
        // clock and default locale.
        setTextFrom(tvTime, formatTime(bean.sendTime))

        if (bean.sendHeadPic.isNullOrBlank()) {
            ivHead.setImageResource(R.drawable.message_person)
        } else {
            setCircleImageFromNet(ivHead, bean.sendHeadPic)
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun formatTime(time: Long): CharSequence {
        // Dates are compared as yyyyMMdd numbers; today matching the send day moved on by 0, 1 or
        // 2 calendar days picks the today, yesterday or day-before label.
        val format = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        // The current day comes from the device clock in the default time zone, and an eight-digit
        // yyyyMMdd value fits in an Int.
        val currentDate = format.format(System.currentTimeMillis()).toInt()
        val sendDate = formatDate(time, "yyyyMMdd").toInt()
        val sendDatePlus = { days: Int ->
            format.format(Calendar.getInstance().apply { timeInMillis = time; add(Calendar.DATE, days) }.time).toInt()
        }
        return when {
            // Today's label is just the time, with the same leading space that the yesterday and
            // day-before labels put after their word.
            currentDate == sendDate -> SimpleDateFormat(" HH:mm", Locale.getDefault()).format(time)
            currentDate == sendDatePlus(1) -> "昨天" + SimpleDateFormat(
                " HH:mm",
                Locale.getDefault()
            ).format(time)
            currentDate == sendDatePlus(2) -> "前天" + SimpleDateFormat(
                " HH:mm",
                Locale.getDefault()
            ).format(time)
            else -> {
                // Comparing the first four digits checks whether both dates fall in the same year.
                if (currentDate.toString().substring(0, 4) == sendDate.toString().substring(0, 4)) {
                    var timeStr = SimpleDateFormat(
                        "yyyy-MM-dd HH:mm",
                        Locale.getDefault()
                    ).format(time)
                    // Characters 5 to 16 of the 16-character yyyy-MM-dd HH:mm string are MM-dd
                    // HH:mm, so dates in the same year drop the year.
                    timeStr = timeStr.substring(5, 16)
                    timeStr
                } else {
                    // Dates in a different year keep the full date and time.
                    SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(time)
                }
            }
        }
    }

}
