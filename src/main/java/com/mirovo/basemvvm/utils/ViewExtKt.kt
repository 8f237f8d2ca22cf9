/*
 * Collects Kotlin extensions for Android views and same-named top-level wrappers: visibility
 * toggles, resource lookups, dp-to-pixel conversion, Glide image loading, compound-drawable icons,
 * text setting and an after-text-changed hook. Each wrapper forwards to its extension. @JvmName
 * gives a wrapper a distinct JVM name wherever it and the extension would otherwise compile to the
 * same static signature in ViewExtKt.
 */
@file:JvmName("ViewExtKt")
package com.mirovo.basemvvm.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * Writes visibility only when it differs, so a view already in the target state is left untouched;
 * invisible and gone follow the same pattern.
 */
fun View.visible() {
    if (this.visibility != View.VISIBLE) {
        this.visibility = View.VISIBLE
    }
}

fun View.invisible() {
    if (this.visibility != View.INVISIBLE) {
        this.visibility = View.INVISIBLE
    }
}

fun View.gone() {
    if (this.visibility != View.GONE) {
        this.visibility = View.GONE
    }
}

/**
 * A null id yields null, which setIcon relies on to clear all icons.
 */
fun Context.getResDrawable(@DrawableRes res: Int?): Drawable? {
    if (res == null)
        return null
    return ContextCompat.getDrawable(this, res)
}

/**
 * The color is resolved through app, not through the receiver Context.
 */
fun Context.getResColor(@ColorRes res: Int): Int {
    return ContextCompat.getColor(app, res)
}

/**
 * Renamed because it would otherwise compile to the same getResColor(Context, int) as the
 * extension above.
 */
@JvmName("getResColorOf")
fun getResColor(context: Context, @ColorRes res: Int): Int = context.getResColor(res)

/**
 * Multiplies by display density and truncates toward zero: 1.5f at density 2.0 gives 3, and 10 at
 * density 2.75 gives 27, not 28.
 */
fun Context.dip(dipValue: Float): Int {
    val scale = this.resources.displayMetrics.density
    return (dipValue * scale).toInt()
}

fun Context.dip(dipValue: Int): Int {
    val scale = this.resources.displayMetrics.density
    return (dipValue * scale).toInt()
}

fun dipToPx(context: Context, dipValue: Int): Int = context.dip(dipValue)

fun dipToPx(context: Context, dipValue: Float): Int = context.dip(dipValue)

/**
 * Renamed because it would otherwise clash with the top-level dipToPx(Context, int).
 */
@JvmName("dipToPxExt")
fun Context.dipToPx(dipValue: Int): Int = dip(dipValue)

@JvmName("visibleOf")
fun visible(view: View) = view.visible()

@JvmName("goneOf")
fun gone(view: View) = view.gone()


// -----------------图片加载适配------------------根据选择第三方库
/**
 * 加载网络图片
 */
fun ImageView.setImageFromNet(url: String?) {
    // A null url clears the current image instead of starting a request; DiskCacheStrategy.ALL
    // keeps both the fetched data and the decoded result on disk.
    if (null == url) {
        setImageDrawable(null)
    } else {
        //使用 Glide
        Glide.with(this)
            .load(url)
            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
            .into(this)
    }
}

fun ImageView.setCircleImageFromNet(url: String?) {
    if (null == url) {
        setImageDrawable(null)
    } else {
        //使用 Glide
        Glide.with(this)
            .load(url)
            .apply(RequestOptions.bitmapTransform(CircleCrop()).diskCacheStrategy(DiskCacheStrategy.ALL))
            .into(this)
    }
}

//网络加载圆角
fun ImageView.setCircleImageFromNet(url: String?, cornerRadius: Int) {
    // This overload rounds corners rather than cropping to a circle: cornerRadius is in dp and is
    // converted to pixels, e.g. 8 at density 3.0 gives 24 px.
    if (null == url) {
        setImageDrawable(null)
    } else {
        //使用 Glide
        Glide.with(this)
            .load(url)
            .apply(
                RequestOptions.bitmapTransform(RoundedCorners(this.context.dip(cornerRadius)))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
            )
            .into(this)
    }
}

@JvmName("setImageFromNetOf")
fun setImageFromNet(view: ImageView, url: String?) = view.setImageFromNet(url)

@JvmName("setCircleImageFromNetOf")
fun setCircleImageFromNet(view: ImageView, url: String?) = view.setCircleImageFromNet(url)

fun ImageView.setRoundedImageFromNet(url: String?, radiusDp: Int) = setCircleImageFromNet(url, radiusDp)

fun getString2(@StringRes stringRes: Int): String {
    return app.getString(stringRes)
}

@JvmName("getString2Of")
fun Int.getString2(): String = getString2(this)

fun getColor(@ColorRes id: Int): Int {
    return ContextCompat.getColor(app, id)
}

@SuppressLint("RtlHardcoded")
fun TextView.setIcon(@DrawableRes idRes: Int?, gravity: Int = Gravity.START, paddingDp: Int = -1) {
    val icon = context.getResDrawable(idRes)
    if (icon == null) {
        this.setCompoundDrawables(null, null, null, null);
        return
    }
    // setCompoundDrawables draws nothing without bounds, so the icon gets its intrinsic size
    // first.
    icon.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight);

    // The default of -1 keeps the current padding; 0 or more is taken as dp, e.g. 4 at density 2.0
    // gives 8 px.
    if (paddingDp >= 0) {
        this.compoundDrawablePadding = context.dip(paddingDp)
    }

    // TOP and BOTTOM place the icon above and below the text, RIGHT or END on the right, and
    // anything else, including the default START and also LEFT, on the left.
    when (gravity) {
        Gravity.TOP -> {
            this.setCompoundDrawables(null, icon, null, null);
        }
        Gravity.BOTTOM -> {
            this.setCompoundDrawables(null, null, null, icon);
        }
        Gravity.RIGHT, Gravity.END -> {
            this.setCompoundDrawables(null, null, icon, null);
        }
        else -> {
            this.setCompoundDrawables(icon, null, null, null);
        }
    }

}

fun TextView.textFrom(charSequence: CharSequence?) {
    this.text = charSequence
}

fun TextView.setTextFrom(charSequence: CharSequence?) = textFrom(charSequence)

@JvmName("setTextFromOf")
fun setTextFrom(view: TextView, charSequence: CharSequence?) = view.textFrom(charSequence)

fun TextView.setTextFromRes(@StringRes resId: Int) = textFrom(resId)

/**
 * If the lookup throws, the number itself is shown, so 42 becomes "42".
 */
fun TextView.textFrom(resId: Int) {
    this.text = try {
        context.getText(resId)
    } catch (th: Throwable) {
        resId.toString()
    }
}

/**
 * crossinline is required because the lambda runs inside the anonymous TextWatcher; each call adds
 * one more watcher.
 */
inline fun EditText.afterTextChanged(crossinline onAfterTextChanged: (editable: Editable?) -> Unit) {
    this.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            onAfterTextChanged.invoke(s)
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

    })
}

fun EditText.afterTextChanged2(onAfterTextChanged: (editable: Editable?) -> Unit) = afterTextChanged(onAfterTextChanged)
