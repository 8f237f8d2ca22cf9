/*
 * Stores and reads single values in one private SharedPreferences file named by spName. init
 * replaces that name with one derived from the package, so values written before init land in the
 * defaultName file. spSet picks the editor method from the value's runtime type, and spGet picks
 * the getter from the default value's type. A key must therefore be read with a default of the
 * type it was written with. The object and the non-extension functions forward to the Context
 * extensions.
 */
package com.mirovo.basemvvm.utils

import android.content.Context
import android.content.SharedPreferences

var spName = "defaultName"

/**
 * 存数据
 * */
@Suppress("UNCHECKED_CAST")
fun Context.spSet(keyName: String?, value: Any?) {
    // A null key or value returns without writing, so null cannot clear a key; spRemove does that.
    keyName ?: return
    value ?: return
    try {
        val editor = getSp().edit()
        when (value) {
            is String -> {
                editor.putString(keyName, value)
            }
            is Boolean -> {
                editor.putBoolean(keyName, value)
            }
            is Int -> {
                editor.putInt(keyName, value)
            }
            is Float -> {
                editor.putFloat(keyName, value)
            }
            is MutableSet<*> -> {
                editor.putStringSet(keyName, value as MutableSet<String>)
            }
            is Long -> {
                editor.putLong(keyName, value)
            }
            else -> {}
        }
        // Types not matched above, such as Double, leave the editor empty, so apply writes
        // nothing; apply commits asynchronously.
        editor.apply()
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}

fun Context.getSp(): SharedPreferences {
    return getSharedPreferences(spName, Context.MODE_PRIVATE)
}

/**
 * 删除
 */
fun Context.spRemove(keyName: String) {
    getSp().edit().remove(keyName)
        .apply()
}

/**
 * 取数据
 */
@Suppress("UNCHECKED_CAST")
fun <T> Context.spGet(keyName: String, defaultValue: T): T {
    // If the stored type differs from the default's type, the getter throws and the catch returns
    // defaultValue. A null default falls to else and comes back unchanged.
    val res: T = try {
        when (defaultValue) {
            is String -> {
                getSp().getString(keyName, defaultValue)
            }
            is Boolean -> {
                getSp().getBoolean(keyName, defaultValue)
            }
            is Float -> {
                getSp().getFloat(keyName, defaultValue)
            }
            is Int -> {
                getSp().getInt(keyName, defaultValue)
            }
            is Long -> {
                getSp().getLong(keyName, defaultValue)
            }
            is Set<*> -> {
                getSp().getStringSet(keyName, defaultValue as MutableSet<String>)
            }
            else -> {
                defaultValue
            }
        } as T
    } catch (e: Throwable) {
        defaultValue
    }
    return res
}

/**
 * JvmName is needed because the extension spGet has the same JVM signature, with the Context as
 * its first parameter.
 */
@JvmName("spGetOf")
fun <T> spGet(context: Context, keyName: String, defaultValue: T): T = context.spGet(keyName, defaultValue)

fun spPut(context: Context, keyName: String?, value: Any?) = context.spSet(keyName, value)

/**
 * The preference helpers above, for callers that name them through SharedPrefsUtils.
 */
object SharedPrefsUtils {
    fun <T> spGet(context: Context, keyName: String, defaultValue: T): T = context.spGet(keyName, defaultValue)

    fun spPut(context: Context, keyName: String?, value: Any?) = context.spSet(keyName, value)

    fun spRemove(context: Context, keyName: String) = context.spRemove(keyName)
}
