/*
 * Fills one left-hand chat row from a ChatRecord. The text, picture and voice parts are each shown
 * or hidden depending on whether their field holds a value, and every bind sets the sender's name,
 * avatar and a relative time label. Tapping the picture opens BigPhotoActivity, and tapping the
 * voice label plays the comma-separated voice chunks in order through VoiceChannel.instance.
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

class ChatLeftHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val ivHead = itemView.findViewById<ImageView>(R.id.chatHeadIv)
    private val tvName = itemView.findViewById<TextView>(R.id.chatNameTv)
    private val tvTime = itemView.findViewById<TextView>(R.id.chatTimeTv)
    private val ivContent = itemView.findViewById<ImageView>(R.id.chatContentIv)
    private val tvContent = itemView.findViewById<TextView>(R.id.chatContentTv)
    private val tvVoice = itemView.findViewById<TextView>(R.id.chatVoiceTv)

    @SuppressLint("SetTextI18n")
    fun bindData(bean: ChatRecord) {
        // Each part sets its visibility, and its click listener where it has one, in both
        // branches, so a recycled holder keeps nothing from the record it showed before.
        if (bean.messageText.isNullOrBlank()) {
            gone(tvContent)
        } else {
            visible(tvContent)
            setTextFrom(tvContent, bean.messageText)
        }

        if (bean.messageImage.isNullOrEmpty()) {
            gone(ivContent)
            ivContent.setOnClickListener(null)
        } else {
            visible(ivContent)
            setImageFromNet(ivContent, bean.messageImage)

            // The view's context must be an AppCompatActivity, or the cast throws on tap.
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
            tvVoice.setOnClickListener(SingleClickListener {
                // ContactMatcher.parseByteArray turns each chunk of messageVoice into bytes, and
                // playDecoded receives the chunks in order; a value with no comma gives a single
                // chunk.
                launch {
                    VoiceChannel.instance.stopPlayback(false)
                    VoiceChannel.instance.startPlayback(false)
                    val voiceKey = bean.messageVoice.split(',')
                    voiceKey.forEach {
                        val result = VoiceChannel.instance.playDecoded(
                            ContactMatcher.parseByteArray(it)
                        )
                        // The first chunk that fails to play ends the loop, closing the output
                        // as the end of the loop does.
                        if (!result) {
                            VoiceChannel.instance.stopPlayback(false)
                            return@launch
                        }
                    }
                    VoiceChannel.instance.stopPlayback(false)
                }
            })
        }

        setTextFrom(tvName, bean.sendName)
        setTextFrom(tvTime, formatTime(bean.sendTime))

        // A blank avatar URL falls back to the default drawable, so a reused holder does not keep
        // the previous sender's picture.
        if (bean.sendHeadPic.isNullOrBlank()) {
            ivHead.setImageResource(R.drawable.message_person)
        } else {
            setCircleImageFromNet(ivHead, bean.sendHeadPic)
        }
    }

    @SuppressLint("SimpleDateFormat")
    private fun formatTime(time: Long): CharSequence {
        // Days are compared as yyyyMMdd integers, and eight digits fit in an Int.
        val format = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        val currentDate = format.format(System.currentTimeMillis()).toInt()
        val sendDate = formatDate(time, "yyyyMMdd").toInt()
        // The send day moved on by whole calendar days, so a month's or year's end counts too.
        val sendDatePlus = { days: Int ->
            format.format(Calendar.getInstance().apply { timeInMillis = time; add(Calendar.DATE, days) }.time).toInt()
        }

        return when {
            // On the same day only the hour and minute show; one or two calendar days back put the
            // yesterday or day-before label in front of the time.
            currentDate == sendDate -> SimpleDateFormat("HH:mm", Locale.getDefault()).format(time)
            currentDate == sendDatePlus(1) -> "昨天" + SimpleDateFormat(" HH:mm", Locale.getDefault()).format(time)
            currentDate == sendDatePlus(2) -> "前天" + SimpleDateFormat(" HH:mm", Locale.getDefault()).format(time)
            else -> {
                // The first four digits of each yyyyMMdd value are the year, so this checks
                // whether both dates fall in the same year.
                if (currentDate.toString().substring(0, 4) == sendDate.toString().substring(0, 4)) {
                    var timeStr = SimpleDateFormat(
                        "yyyy-MM-dd HH:mm",
                        Locale.getDefault()
                    ).format(time)
                    // The string yyyy-MM-dd HH:mm is 16 characters long; keeping characters 5 to
                    // 16 drops the year and its dash, leaving MM-dd HH:mm.
                    timeStr = timeStr.substring(5, 16)
                    timeStr
                } else {
                    // Dates in another year keep the year.
                    SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(time)
                }
            }
        }

    }
}
