/*
 * Shared helpers for the chat screens. They build and split the "name,id" string that the
 * AudioMessageBean readers expect, and load images through Glide, optionally in grayscale. They
 * also launch PictureSelector for one compressed image, upload a picked file as multipart, test
 * whether a chat holds content, and log out. getUserDisplayInfo produces the string that
 * getUserIdFromBean and getUserNameFromBean take apart, so the comma separator must stay in step
 * across the three. The object keeps no state of its own: it reads App.currentMember and posts
 * upload results into the caller's LiveBeanData.
 */
package com.mirovo.talktotalk.helper

import android.app.Activity
import android.text.TextUtils
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import api.client.OAuthManager
import api.service.ImageUploadApi
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.mirovo.basemvvm.mvvm.g.LiveBeanData
import com.mirovo.basemvvm.utils.SharedPrefsUtils
import com.mirovo.basemvvm.utils.UiUtils
import com.mirovo.basemvvm.utils.getString2
import com.mirovo.talktotalk.App
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.bean.AudioMessageBean
import com.mirovo.talktotalk.bean.ChatBean
import com.mirovo.talktotalk.module.login.LoginActivity
import com.mirovo.talktotalk.network.ApiCallback
import java.io.File
import jp.wasabeef.glide.transformations.GrayscaleTransformation
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import vc.thinker.swagger.bo.SingleResponseOfApiImageBO

object ChatHelper {

/**
 * Expects the "name,id" string built by getUserDisplayInfo. The id follows the last comma, since
 * a name may hold commas itself. Throws if that part is not a whole number.
 */
fun getUserIdFromBean(bean: AudioMessageBean): Long? {
    val user = bean.userName
    return user?.substringAfterLast(",")?.toLong()
}

/**
 * Takes the part before the last comma of the "name,id" string, or null when getUserName is null.
 */
fun getUserNameFromBean(bean: AudioMessageBean): String? {
    val user = bean.userName
    return user?.substringBeforeLast(",")
}

/**
 * Builds the sender string from the nickname, else the mobile, else a fixed fallback name,
 * followed by a comma and the member code. When App.currentMember is null, the part after the
 * comma is the text null.
 */
fun getUserDisplayInfo(): String? {
    var userName = App.currentMember?.getNickname()
    if (userName == null) {
        userName = App.currentMember?.getMobile()
    }
    if (userName == null) {
        userName = "佚名"
    }
    // An 11-character all-digit name is treated as a phone number and has its 4th to 7th digits
    // masked, so 13812345678 becomes 138****5678. A nickname made of exactly 11 digits is masked
    // the same way.
    if (TextUtils.isDigitsOnly(userName) && userName.length == 11) {
        val newUserName = StringBuffer()
        for (i in userName.indices) {
            if (i == 3 || i == 4 || i == 5 || i == 6) {
                newUserName.append('*')
            } else {
                newUserName.append(userName[i])
            }
        }
        userName = newUserName.toString()
    }
    return "$userName,${App.currentMember?.getCode()}"
}

/**
 * Plain-function form of setImageFrom for callers that do not use the extension.
 */
fun loadImageInto(imageView: ImageView, url: String?, placeHolder: Int, isGray: Boolean) =
    imageView.setImageFrom(url, placeHolder, isGray)

/**
 * A null url loads the placeholder resource instead. The branches differ only in the extra
 * transformation added when isGray is true.
 */
fun ImageView.setImageFrom(
    url: String?,
    placeHolder: Int,
    isGray: Boolean
) {
    if (isGray) {
        // Grayscale runs before CenterCrop. DiskCacheStrategy.ALL in both branches keeps both the
        // source and the transformed image on disk.
        val grayOptions =
            RequestOptions.bitmapTransform(
                MultiTransformation(
                    GrayscaleTransformation(), CenterCrop()
                )
            )
        Glide.with(this)
            .load(url ?: placeHolder)
            .apply(grayOptions.diskCacheStrategy(DiskCacheStrategy.ALL)).into(this)
    } else {
        val optionsCenterCrop =
            RequestOptions.bitmapTransform(MultiTransformation(CenterCrop()))
        Glide.with(this)
            .load(url ?: placeHolder)
            .apply(optionsCenterCrop.diskCacheStrategy(DiskCacheStrategy.ALL)).into(this)
    }
}

/**
 * Maps member type codes 1, 2 and 3 to their string resources. Any other value, including 0 or a
 * negative number, gives the unknown label.
 */
fun getMemberTypeName(type: Int): String {
    return when (type) {
        1 -> {
            getString2(R.string.member_type_member)
        }
        2 -> {
            getString2(R.string.member_type_manage)
        }
        3 -> {
            getString2(R.string.member_type_owner)
        }
        else -> {
            getString2(R.string.member_type_unknown)
        }
    }
}

/**
 * Opens the gallery for a single image with a camera entry, compressing at quality 70 with a
 * minimumCompressSize of 100. The pick comes back to the fragment under
 * PictureConfig.CHOOSE_REQUEST.
 */
fun openImagePicker(fragment: Fragment) {
    PictureSelector.create(fragment)
        .openGallery(PictureMimeType.ofImage())
        .imageEngine(GlideImageEngine)
        .maxSelectNum(1)
        .selectionMode(PictureConfig.SINGLE)
        .isCamera(true)
        .isCompress(true)
        .compressQuality(70)
        .minimumCompressSize(100)
        .forResult(PictureConfig.CHOOSE_REQUEST)
}

/**
 * Same settings as openImagePicker, but the result is delivered to the activity instead.
 */
fun openImagePickerFromActivity(activity: Activity) {
    PictureSelector.create(activity)
        .openGallery(PictureMimeType.ofImage())
        .imageEngine(GlideImageEngine)
        .maxSelectNum(1)
        .selectionMode(PictureConfig.SINGLE)
        .isCamera(true)
        .isCompress(true)
        .compressQuality(70)
        .minimumCompressSize(100)
        .forResult(PictureConfig.CHOOSE_REQUEST)
}

/**
 * Opens the camera directly with the same settings. It shares CHOOSE_REQUEST with the gallery
 * pickers, so the request code alone does not show where a result came from.
 */
fun openImageCamera(fragment: Fragment) {
    PictureSelector.create(fragment)
        .openCamera(PictureMimeType.ofImage())
        .imageEngine(GlideImageEngine)
        .maxSelectNum(1)
        .selectionMode(PictureConfig.SINGLE)
        .isCamera(true)
        .isCompress(true)
        .compressQuality(70)
        .minimumCompressSize(100)
        .forResult(PictureConfig.CHOOSE_REQUEST)
}

fun uploadImageFile(filePath: String, data: LiveBeanData<SingleResponseOfApiImageBO>) {
    // The local path is stored on data before the request starts, so it is already in place when
    // ApiCallback later fills the same object.
    data.extra = filePath
    val actualImageFile = File(filePath)
    val requestFile: RequestBody =
        RequestBody.create(MediaType.parse("image/*"), actualImageFile)
    val body: MultipartBody.Part =
        MultipartBody.Part.createFormData("docFile", actualImageFile.name, requestFile)
    val imageUploadApi = OAuthManager.createService(ImageUploadApi::class.java)
    // enqueue runs the upload asynchronously, and results reach data through ApiCallback.
    imageUploadApi.uploadImage(body)
        .enqueue(object : ApiCallback<SingleResponseOfApiImageBO>(data) {
            override fun onError(errorMsg: String) {
                // The base error handling runs first, then the message is also shown as a long
                // toast.
                super.onError(errorMsg)
                UiUtils.showToast(errorMsg, Toast.LENGTH_LONG)
            }
        })
}

fun hasContent(chat: ChatBean?): Boolean {
    // A null chat counts as having no content.
    if (chat == null) return false
    val message = chat.getDetailBean()
    // true when the message has text, an image or voice content
    return !message.getTextMessage().isNullOrEmpty()
            || !message.getImageMessage().isNullOrEmpty()
            || (!message.getVoiceList().isNullOrEmpty())
}

/**
 * Does nothing when activity is null.
 */
fun logout(activity: Activity?) {
    activity?.let {
        UiUtils.finishAllActivities(it)
        // All activities are closed and the saved token removed before the login screen opens.
        SharedPrefsUtils.spRemove(it, "SP_SAVE_TOKEN_KEY")
        // The cast throws if activity is not an AppCompatActivity.
        LoginActivity.start(it as AppCompatActivity)
    }
}
}
