/*
 * Builds a wheel of labels: a background image plus one rotated view per SpinBean, where each
 * bean's span sets its share of the full circle. The background comes from the spinBackground
 * attribute or a setter, and its intrinsic height fixes the label height, so a background must be
 * set before setSpinData places items. Each setSpinData call removes the previous labels and
 * places the new list from scratch.
 */
package com.mirovo.basemvvm.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import com.mirovo.basemvvm.R
import com.mirovo.basemvvm.utils.dipToPx
import com.mirovo.basemvvm.widget.BaseConstraintLayout
import com.mirovo.basemvvm.widget.BaseImageView
import com.mirovo.basemvvm.widget.BaseTextView

/**
 * 幸运转盘
 */
class BaseSpinView:
    BaseConstraintLayout {


    data class SpinBean(
        val name:String,
        val span:Int,
        val customView:View? = null
    ){
        fun setStartAngle(angle:Float){

        }
        fun setEndAngle(angle:Float){

        }
    }
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    private var degreesPerSpan = 0f
    var gameCountNumber = 0
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        // Gives the layout an id when it has none, because every label constrains itself to this
        // id.
        if (id == View.NO_ID) {
            id = viewId
        }
        if (context != null) {
            context.obtainStyledAttributes(attrs, R.styleable.BaseSpinView).let {
                val bg = it.getDrawable(R.styleable.BaseSpinView_spinBackground)
                if (bg != null) {
                    spinBackground = bg
                    setSpinBackground(spinBackground)
                }
                it.recycle()
            }
        }

    }

    private val spinViews = arrayListOf<View>()
    private val spinBeans = arrayListOf<SpinBean>()

    /**
     * Created and added on first access, which happens in setSpinBackground, so the image becomes
     * a child only once a background is set.
     */
    private val bgView by lazy {
        val view = BaseImageView(context)
        view.id = View.generateViewId()
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        addView(view, params)
        view
    }

    private val viewId = View.generateViewId()
    private lateinit var spinBackground: Drawable

    fun setSpinBackground(resId: Int) {
        val drawable = ContextCompat.getDrawable(context, resId)!!
        setSpinBackground(drawable)
    }

    fun setSpinData(dataList: List<SpinBean>) {
        spinViews.forEach {
            removeView(it)
        }
        spinViews.clear()
        spinBeans.clear()
        spinBeans.addAll(dataList)

        // A total of 0 spans, including an empty list, leaves the old labels removed and places
        // nothing.
        val totalSpans = dataList.sumOf { it.span }
        if (totalSpans == 0) return
        degreesPerSpan = 360f / totalSpans
        val itemAngle = degreesPerSpan * dataList[0].span
        var startSpan = 0
        dataList.forEach {
            val startAngle = startSpan * degreesPerSpan
            // Shifts every label back by half the first item's angle, so the first label sits at
            // 0°; for spans 1, 1, 2 there are 90° per span, itemAngle is 90, and the centres come
            // out at 0°, 90° and 225°.
            val centerAngle = startAngle + it.span * degreesPerSpan / 2 - itemAngle / 2
            placeSpinItem(
                it,
                centerAngle
            )
            startSpan += it.span
        }
    }

    fun setSpinBackground(drawable: Drawable) {
        spinBackground = drawable
        bgView.setImageDrawable(spinBackground)
    }

    private fun placeSpinItem(spinBean: SpinBean, centerAngle: Float) {
        val itemAngle = degreesPerSpan * spinBean.span
        spinBean.setEndAngle(centerAngle - itemAngle / 2)
        spinBean.setStartAngle(centerAngle + itemAngle / 2)
        // Label height is half the background's intrinsic height, and the pivot set below puts the
        // rotation point at the label's bottom centre.
        val viewHeight = spinBackground.intrinsicHeight / 2
        val viewWidth = dipToPx(context,32)
        val params = LayoutParams(viewWidth, viewHeight)

        // A customView is used as given; otherwise a centred text label shows the name.
        val view = spinBean.customView ?: BaseTextView(context).apply {
            gravity = Gravity.CENTER
            text = spinBean.name
        }
        // Centred horizontally and pinned to the top of this layout, so rotation swings the label
        // around its bottom-centre pivot.
        params.startToStart = id
        params.topToTop = id
        params.endToEnd = id
        view.pivotX = viewWidth / 2f
        view.pivotY = viewHeight.toFloat()

        view.rotation = centerAngle
        spinViews.add(view)
        addView(view,params)
    }
}
