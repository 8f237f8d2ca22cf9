/*
 * Runs the chat composer screen: text with an emoji popup, image upload from the camera or the
 * picker, location sharing through a child MapFragment, and a push-to-talk SpeakView. Each
 * outgoing item goes through sendCustomMessage, which fills a ChatDetailBean through a callback,
 * wraps its JSON in a ChatBean and hands it to the audio service. Image uploads take this path:
 * onActivityResult starts ChatHelper.uploadImageFile with the shared imageResult live bean, and
 * the observer registered in loadData then sends the URL. The fields mapFragment, zoom and
 * location hold the sharing state between the show and hide dialogs, the location callback and the
 * recentre button. Almost every method looks views up through requireView(), so it must run while
 * the fragment's view exists.
 */
package com.mirovo.talktotalk.module.send_fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import app.map.MapFragment
import app.map.model.LocationData
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.vanniktech.emoji.EmojiEditText
import com.vanniktech.emoji.EmojiPopup
import com.mirovo.basemvvm.mvvm.g.LiveBeanData
import com.mirovo.basemvvm.mvvm.g.LiveBeanUtils
import com.mirovo.basemvvm.mvvm.g.LiveStatus
import com.mirovo.basemvvm.utils.GsonUtils
import com.mirovo.basemvvm.utils.UiUtils
import com.mirovo.basemvvm.utils.afterTextChanged2
import com.mirovo.basemvvm.utils.getString2
import com.mirovo.basemvvm.utils.gone
import com.mirovo.basemvvm.utils.visible
import com.mirovo.basemvvm.widget.BaseFrameLayout
import com.mirovo.basemvvm.widget.BaseImageView
import com.mirovo.basemvvm.widget.BaseLinearLayout
import com.mirovo.basemvvm.widget.BaseTextView
import com.mirovo.talktotalk.App
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.ViewIds
import com.mirovo.talktotalk.base.BaseLoadingFragment
import com.mirovo.talktotalk.base.StoreRegistry
import com.mirovo.talktotalk.bean.AudioMessageBean
import com.mirovo.talktotalk.bean.ChatBean
import com.mirovo.talktotalk.bean.ChatDetailBean
import com.mirovo.talktotalk.dialog.SimpleMessageDialog
import com.mirovo.talktotalk.helper.ChatHelper
import com.mirovo.talktotalk.helper.KeyboardHeightWatcher
import com.mirovo.talktotalk.module.chat.ChartActivity
import com.mirovo.talktotalk.module.group_detail.GroupDetailActivity
import com.mirovo.talktotalk.module.home.HomeActivity
import com.mirovo.talktotalk.module.server.socketio.AudioServiceConnection
import com.mirovo.talktotalk.view.SpeakTagView
import com.mirovo.talktotalk.view.SpeakView
import vc.thinker.swagger.bo.ApiRoomBO
import vc.thinker.swagger.bo.SingleResponseOfApiImageBO

class SendMessageFragment : BaseLoadingFragment<StoreRegistry>() {
    private lateinit var emojiPopup: EmojiPopup
    /**
     * When false, sendCustomMessage skips the per-room broadcast, so only the direct send to
     * toUserId, if set, remains.
     */
    private var speakEnabled = true

    fun setSpeakEnabled(enabled: Boolean) {
        speakEnabled = enabled
    }

    /**
     * The observer ignores the value it is given and reads imageResult itself, which holds the
     * latest status.
     */
    override fun loadData() {
        imageResult.observe(this) {
            handleImageResult(imageResult)
        }
    }

    /**
     * Only START, SUCCESS and FAIL react; on SUCCESS a null data or item still sends a message,
     * with imageMessage left null.
     */
    private fun handleImageResult(result: LiveBeanData<SingleResponseOfApiImageBO>) {
        when (result.status) {
            LiveStatus.START -> UiUtils.showToast(getString2(R.string.start_up_pic))
            LiveStatus.SUCCESS -> {
                UiUtils.showToast(getString2(R.string.start_up_pic_success))
                sendCustomMessage {
                    it.imageMessage = result.data?.item?.url
                }
            }
            LiveStatus.FAIL -> UiUtils.showToast(getString2(R.string.start_up_pic_fail))
            else -> {}
        }

    }

    /**
     * Non-null exactly while sharing is on; the mapBt click uses it to choose between showing and
     * hiding.
     */
    private var mapFragment: MapFragment? = null

    /**
     * Stays null from the moment the map opens until its first fix arrives, so it works as a "zoom
     * and centre once" flag.
     */
    private var zoom: Float? = null

    /**
     * The last fix from the map callback. hideMapFragment does not clear it, and toMyLocationBt
     * reads it.
     */
    private var location: LocationData? = null

    /**
     * Every selected image uploads into this single live bean, so the observer in loadData sees
     * the statuses of all uploads.
     */
    private val imageResult = LiveBeanUtils.newLiveBean<SingleResponseOfApiImageBO>()


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results and other request codes are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PictureConfig.CHOOSE_REQUEST) {
                // 图片选择结果回调
                val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                for (media in selectList) {
                    // Takes the compressed file first, then the cropped one, then the original
                    // path.
                    val path = media.compressPath ?: media.cutPath ?: media.path
                    ChatHelper.uploadImageFile(path, imageResult)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the KeyboardHeightWatcher.register call in initView.
        KeyboardHeightWatcher.unregister(activity)
    }

    override fun onSingleClick(view: View) {
        super.onSingleClick(view)
        // Branch order matters: with no rooms, every click, including send, only shows the toast,
        // and the typed text stays in the field.
        when {
            SpeakView.getRooms().isEmpty() -> {
                UiUtils.showToast(getString2(R.string.no_group))
            }
            view == requireView().findViewById<BaseImageView>(ViewIds.changeSpeakModelIv) -> {
            }
            view == requireView().findViewById<BaseImageView>(ViewIds.moreSpeakModeIv) -> {
                toggleMoreSpeakMode()
            }
            // The text is read before the field is cleared. initView shows this button only while
            // the text is not blank.
            view == requireView().findViewById<BaseTextView>(ViewIds.sendMessageBt) -> {
                val str: String = requireView().findViewById<EmojiEditText>(ViewIds.speakEt).text.toString()
                requireView().findViewById<EmojiEditText>(ViewIds.speakEt).setText(null)
                sendCustomMessage {
                    it.textMessage = str
                }
            }
            view == requireView().findViewById<BaseImageView>(ViewIds.emojiBt) -> {
                // When the keyboard is not open, it is requested first and the popup
                // call follows 500 ms later.
                if (!HomeActivity.isKeyboardOpen()) {
                    activity?.let {
                        UiUtils.showKeyboard(
                            it,
                            requireView().findViewById<EmojiEditText>(ViewIds.speakEt)
                        )
                    }
                    requireView().findViewById<EmojiEditText>(ViewIds.speakEt).postDelayed(
                        { emojiPopup.toggle() }, 500
                    )
                } else {
                    emojiPopup.toggle()
                }
            }
            view == requireView().findViewById<BaseImageView>(ViewIds.mapBt) -> {
                if (mapFragment == null) {
                    showMapFragment()
                } else {
                    hideMapFragment()
                }
            }
            view == requireView().findViewById<BaseImageView>(ViewIds.cameraBt) -> {
                ChatHelper.openImageCamera(this)
            }
            view == requireView().findViewById<BaseImageView>(ViewIds.photoBt) -> {
                ChatHelper.openImagePicker(this)
            }
            view == requireView().findViewById<BaseImageView>(ViewIds.toMyLocationBt) -> {
                // Does nothing unless the map is open and the last fix has both coordinates;
                // return@let leaves the lambda silently.
                mapFragment?.let { mapFragment ->
                    val latitude = location?.latitude ?: return@let
                    val longitude = location?.longitude ?: return@let
                    mapFragment.setCenter(
                        latitude,
                        longitude
                    )
                }
            }
        }
    }

    override fun bindObservers() {
        requireView().findViewById<SpeakView>(ViewIds.speakBt).enlargeButton()
    }

    /**
     * Every view handled in onSingleClick must be listed here, or its click never reaches that
     * method.
     */
    override fun getClickViews(): List<View> {
        return listOf<View>(
            requireView().findViewById<BaseImageView>(ViewIds.changeSpeakModelIv),
            requireView().findViewById<BaseImageView>(ViewIds.moreSpeakModeIv),
            requireView().findViewById<BaseTextView>(ViewIds.sendMessageBt),
            requireView().findViewById<BaseImageView>(ViewIds.emojiBt),
            requireView().findViewById<BaseImageView>(ViewIds.mapBt),
            requireView().findViewById<BaseImageView>(ViewIds.cameraBt),
            requireView().findViewById<BaseImageView>(ViewIds.photoBt),
            requireView().findViewById<BaseImageView>(ViewIds.toMyLocationBt)
        )
    }

    /**
     * Nothing changes until the user confirms the dialog; the OK listener does all the work.
     */
    private fun showMapFragment() {
        if (mapFragment != null) {
            return
        }
        SimpleMessageDialog.newInstance(
            activity as AppCompatActivity,
            getString2(R.string.tip),
            getString2(R.string.location_share_tip)
        ).setOnOkListener {
            it.dismiss()
            visible(requireView().findViewById<BaseFrameLayout>(ViewIds.mapFlParent))
            val mapFragment = MapFragment()
            // This is assigned before the transaction, so the next mapBt click takes the hide path
            // and the guard in showMapFragment returns early.
            this@SendMessageFragment.mapFragment = mapFragment
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(R.id.mapFl, mapFragment)
            transaction.commit()
            // Each fix is stored and sent as a coordinate message. Fixes with a null coordinate
            // are stored but not sent. Only the first fix after opening sets zoom 15 and centres:
            // zoom is null, so setZoom(15f) and setCenter run; later fixes only store and send.
            mapFragment.addLocationCallback { fix: LocationData ->
                location = fix
                val latitude = fix.latitude ?: return@addLocationCallback
                val longitude = fix.longitude ?: return@addLocationCallback
                sendCustomMessage { detail ->
                    detail.latitude = latitude
                    detail.longitude = longitude
                }
                if (zoom == null) {
                    mapFragment.setZoom(15f)
                    zoom = 15f
                    mapFragment.setCenter(latitude, longitude)
                }
            }
        }
    }

    /**
     * Works on a local copy of mapFragment, so the field can be nulled before the remove
     * transaction uses it.
     */
    private fun hideMapFragment() {
        val map = mapFragment ?: return
        SimpleMessageDialog.newInstance(
            activity as AppCompatActivity,
            getString2(R.string.tip),
            getString2(R.string.location_share_close_tip)
        ).setOnOkListener {
            it.dismiss()
            // The 0.0/0.0 pair is the stop signal that updateLocationMarker on receiving clients
            // turns into marker removal.
            sendCustomMessage { detail ->
                detail.latitude = 0.0
                detail.longitude = 0.0
            }
            // location keeps its value; zoom is cleared, so a reopened map is zoomed and centred
            // on its first fix.
            this@SendMessageFragment.mapFragment = null
            zoom = null
            gone(requireView().findViewById<BaseFrameLayout>(ViewIds.mapFlParent))
            val transaction = childFragmentManager.beginTransaction()
            transaction.remove(map)
            transaction.commit()
        }
    }

    /**
     * The current visibility of the panel picks the branch; the icon switches between add and
     * add_down to match.
     */
    private fun toggleMoreSpeakMode() {
        val preView: View = requireView().findViewById<LinearLayout>(ViewIds.moreSpeakModeLl)
        if (preView.visibility == View.VISIBLE) {
            gone(requireView().findViewById<BaseLinearLayout>(ViewIds.moreSpeakModeLl))
            requireView().findViewById<BaseImageView>(ViewIds.moreSpeakModeIv)
                .setImageResource(R.drawable.add)
        } else {
            visible(requireView().findViewById<BaseLinearLayout>(ViewIds.moreSpeakModeLl))
            requireView().findViewById<BaseImageView>(ViewIds.moreSpeakModeIv)
                .setImageResource(R.drawable.add_down)
        }
    }

    /**
     * Links both directions, so the speak button and the tag view each hold a reference to the
     * other.
     */
    fun bindSpeakTag(view: SpeakTagView) {
        requireView().findViewById<SpeakView>(ViewIds.speakBt).setSpeakBgView(view)
        view.setSpeakView(requireView().findViewById<SpeakView>(ViewIds.speakBt))
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The popup is attached to the root view and targets speakEt; onSingleClick toggles it.
        emojiPopup = EmojiPopup.Builder.fromRootView(requireView()).build(requireView().findViewById<EmojiEditText>(ViewIds.speakEt))
        // Send button visibility follows the text: blank or null hides it, anything else shows it.
        requireView().findViewById<EmojiEditText>(ViewIds.speakEt).afterTextChanged2 { text ->
            if (!text.isNullOrBlank()) {
                visible(requireView().findViewById<BaseTextView>(ViewIds.sendMessageBt))
            } else {
                gone(requireView().findViewById<BaseTextView>(ViewIds.sendMessageBt))
            }
        }

        requireView().findViewById<SpeakView>(ViewIds.speakBt).buttonBigListener = {
            activity?.let {
                UiUtils.hideKeyboard(it)
            }
        }
        requireView().findViewById<SpeakView>(ViewIds.speakBt).fullSpeak = false
        // Only the close event is handled; it resets the speak button. onDestroyView unregisters
        // this listener.
        KeyboardHeightWatcher.register(activity, object : KeyboardHeightWatcher.KeyboardListener {
            override fun onKeyboardOpen(keyboardHeightInPx: Int) {
            }

            override fun onKeyboardClose(keyboardHeightInPx: Int) {
                requireView().findViewById<SpeakView>(ViewIds.speakBt).resetButton()
            }
        })
    }

    /**
     * Replaces the speak button's end-of-speech listener; the fragment's view must already exist.
     */
    fun setEndSpeakListener(listener: (List<String>, Long) -> Unit) {
        requireView().findViewById<SpeakView>(ViewIds.speakBt).onEndSpeakListener = listener
    }

    /**
     * Inflates a marker view with no parent and shows the sender's userName as its title.
     */
    private fun createLocationView(bean: ChatBean): View {
        return LayoutInflater.from(context).inflate(
            R.layout.mark_location_share,
            null,
            false
        ).apply {
            findViewById<TextView>(R.id.markTitleTv).text = bean.userName
        }
    }

    /**
     * When set, each message is also sent straight to this user, whatever speakEnabled is.
     */
    private var toUserId: String? = null

    fun setToUserId(toUserId: String?) {
        this.toUserId = toUserId
    }

    /**
     * For example, two entered rooms plus a set toUserId give three sends of the same bean with
     * different routing fields.
     */
    fun sendCustomMessage(call: (ChatDetailBean) -> Unit) {
        val bean = ChatBean()
        bean.api = "customMessage"
        bean.uid = App.getCurrentMember()?.uid?.toString()
        bean.userName = App.getCurrentMember()?.nickname
        val detail = ChatDetailBean()
        // The callback runs first, so the userName and headPath set after it always take the
        // current member's values.
        call.invoke(detail)
        detail.userName =App.getCurrentMember()?.nickname
        detail.headPath = App.getCurrentMember()?.headImgPath
        if (speakEnabled) {
            // The same bean and detail are reused: roomCode and roomName are overwritten and both
            // are serialised again on each loop pass.
            SpeakView.forEachEnterRoom {
                bean.roomCode = it.id.toString()
                detail.roomName = it.name
                bean.message = GsonUtils.getGson().toJson(detail)
                AudioServiceConnection.getService()?.sendMessage(GsonUtils.getGson().toJson(bean))
            }
        }
        // The bean keeps the roomCode, and the detail the roomName, from the last room pass, if
        // there was one.
        toUserId?.let {
            bean.toUserId = it
            bean.message = GsonUtils.getGson().toJson(detail)
            AudioServiceConnection.getService()?.sendMessage(GsonUtils.getGson().toJson(bean))
        }
    }


    override fun onMessage(message: Any?, code: Int) {
        super.onMessage(message, code)
        // Codes 3 and 4 need an AudioMessageBean, and codes other than 3, 4 and 8 are ignored.
        when (code) {
            4 -> {
                if (message !is AudioMessageBean) {
                    return
                }
                // Falls back to the app description string when no user name can be taken from the
                // bean.
                val username = ChatHelper.getUserNameFromBean(message)
                showServiceStatus(
                    username ?: getString2(R.string.app_des),
                    requireView().findViewById<SpeakView>(ViewIds.speakBt).buildStatusText(true)
                )
            }
            3 -> {
                if (message !is AudioMessageBean) {
                    return
                }
                showServiceStatus(
                    getString2(R.string.app_des),
                    requireView().findViewById<SpeakView>(ViewIds.speakBt).buildStatusText(false)
                )
            }
            8 -> {
                // Inside a ChartActivity, code 8 never toggles speaking from this fragment.
                val activity = activity
                if (activity is ChartActivity) {
                    return
                }
                var hasGroupActivity = false
                // The loop does not stop early; it only records whether any open activity is a
                // GroupDetailActivity.
                for (openActivity in App.getActivities()) {
                    if (openActivity is GroupDetailActivity) {
                        hasGroupActivity = true
                    }
                }
                // While a group detail screen is open, only the instance hosted in a
                // GroupDetailActivity toggles; otherwise this one does.
                if (hasGroupActivity) {
                    if (activity is GroupDetailActivity) {
                        requireView().findViewById<SpeakView>(ViewIds.speakBt).toggleSpeak()
                    }
                } else {
                    requireView().findViewById<SpeakView>(ViewIds.speakBt).toggleSpeak()
                }
            }
        }
    }

    /**
     * Uses the service's two-argument sendMessage with a title and a text; nothing happens when
     * the service is null.
     */
    private fun showServiceStatus(title: String, text: String) {
        AudioServiceConnection.getService()?.sendMessage(
            title,
            text
        )
    }

    /**
     * Forwards the room list to the speak button; the fragment's view must exist.
     */
    fun setListenerRooms(items: List<ApiRoomBO>) {
        requireView().findViewById<SpeakView>(ViewIds.speakBt).setListenerRoom(items)
    }

    fun updateLocationMarker(bean: ChatBean) {
        // Works only while the map is open, and skips the current member's own messages.
        mapFragment?.let {
            if (bean.uid != App.getCurrentMember()?.uid?.toString()) {
                // The old marker for this uid is always removed first, so each user has at most
                // one marker.
                it.removeMarker(bean.uid)
                val lat = bean.detailBean.latitude
                val lon = bean.detailBean.longitude
                // Any position but 0.0/0.0 draws a marker. That pair, sent when sharing stops,
                // falls to the else branch and removes the info window.
                if (lat != 0.0 || lon != 0.0) {
                    it.addMarker(
                        lat,
                        lon,
                        createLocationView(bean),
                        bean.uid
                    ) {
                        true
                    }
                } else {
                    it.removeInfoWindow(bean.uid)
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_send_message
    }

}
