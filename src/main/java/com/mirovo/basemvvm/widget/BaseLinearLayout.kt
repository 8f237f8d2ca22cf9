package com.mirovo.basemvvm.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * Base LinearLayout of the library, usable from code and from XML.
 */
open class BaseLinearLayout : LinearLayout {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
