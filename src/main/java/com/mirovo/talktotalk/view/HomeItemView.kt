/*
 * A text view whose selected state recolors both its text and its compound drawables, using the
 * accent color when selected and the light text color otherwise.
 */
package com.mirovo.talktotalk.view

import android.content.Context
import android.util.AttributeSet
import com.mirovo.basemvvm.utils.getColor
import com.mirovo.basemvvm.widget.BaseTextView
import com.mirovo.talktotalk.R

class HomeItemView : BaseTextView {

    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)

        val color = if (selected) {
            getColor(R.color.colorAccent)
        } else {
            getColor(R.color.colorTextLight)
        }

        // The drawable array has start, top, end and bottom slots, and empty slots are null, so
        // they are skipped.
        compoundDrawables.forEach {
            it?.setTint(color)
        }

        setTextColor(color)
    }
}
