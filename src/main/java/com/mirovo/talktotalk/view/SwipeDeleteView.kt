/*
 * A card that follows horizontal finger drags. On release it either slides back to zero or, past a
 * quarter of the screen width, slides off that side and then calls the delete listener with
 * itself. The swiping flag blocks drag handling while that settle animation runs. swipeOutLeft and
 * swipeOutRight run the same slide-off and callback without a drag.
 */
package com.mirovo.talktotalk.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.cardview.widget.CardView

/**
 * 可左右滑动删除的卡片控件
 */
class SwipeDeleteView : CardView {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    private var lastX = 0f
    private var deleteListener: ((SwipeDeleteView) -> Unit)? = null
    /**
     * True from settle until its animation ends; while set, touches go straight to CardView.
     */
    private var swiping = false

    /**
     * 设置删除回调
     */
    fun setOnDeleteListener(listener: (SwipeDeleteView) -> Unit) {
        deleteListener = listener
    }


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (swiping) return super.onTouchEvent(event)

        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX
                return true // 拦截后续事件，支持拖动
            }

            // Uses rawX, in screen coordinates, so translating the view itself does not skew the
            // next delta.
            MotionEvent.ACTION_MOVE -> {
                val x = event.rawX
                val dx = x - lastX
                setTranslationX(translationX + dx)
                lastX = x
                return super.onTouchEvent(event) // 允许点击等其他事件
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                settle()
                return super.onTouchEvent(event)
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * 处理左右滑动归位或删除
     */
    private fun settle() {
        swiping = true
        val screenWidth = context.resources.displayMetrics.widthPixels.toFloat()
        // On a 1080 px wide screen the threshold is 270. Releasing at translationX 300 slides to
        // 1080 and deletes, while -200 slides back to 0.
        val threshold = screenWidth / 4 // 删除阈值，超过1/4屏幕宽度
        val animator = animate()
        var shouldDelete = false

        if (translationX > 0 && translationX > threshold) {
            // 滑向右侧，删除
            animator.translationX(screenWidth)
            shouldDelete = true
        } else if (translationX < 0 && translationX < -threshold) {
            // 滑向左侧，删除
            animator.translationX(-screenWidth)
            shouldDelete = true
        } else {
            // 未达到删除阈值，归位
            animator.translationX(0f)
        }

        // The listener runs only after the card is fully off screen, so the caller removes it once
        // the slide has finished.
        animator.withEndAction {
            swiping = false
            if (shouldDelete) {
                deleteListener?.invoke(this)
            }
        }
        animator.start()
    }

    /**
     * 手动触发左滑删除
     */
    fun swipeOutLeft() {
        val screenWidth = context.resources.displayMetrics.widthPixels.toFloat()
        // A cancelled ViewPropertyAnimator skips its end action, so a pending settle neither
        // clears swiping nor calls the listener; this slide's end action does both.
        animate().cancel()
        animate().translationX(-screenWidth)
            .withEndAction {
                swiping = false
                deleteListener?.invoke(this)
            }
            .start()
    }

    /**
     * 手动触发右滑删除
     */
    fun swipeOutRight() {
        val screenWidth = context.resources.displayMetrics.widthPixels.toFloat()
        animate().cancel()
        animate().translationX(screenWidth)
            .withEndAction {
                swiping = false
                deleteListener?.invoke(this)
            }
            .start()
    }
}
