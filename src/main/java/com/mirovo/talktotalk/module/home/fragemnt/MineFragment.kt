/*
 * Shows the signed-in member's profile and sends its taps to other screens, to logout, the upgrade
 * check, sharing and avatar changes. Member data comes from App.currentMember on each resume and
 * from two live beans, MyInfoViewModel.myInfoResult and the fragment view model's updateInfoState.
 * handleMemberBrief handles both beans and writes the result back to App.currentMember. An avatar
 * change goes from the picker to onActivityResult, then to an upload into avatarUploadRequest,
 * then to viewModel.updateHeadImg, and its result comes back through updateInfoState. All
 * observers are registered in loadData, so none of the handlers react before it has run.
 */
package com.mirovo.talktotalk.module.home.fragemnt

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.tencent.bugly.beta.Beta
import com.mirovo.basemvvm.mvvm.g.LiveBeanData
import com.mirovo.basemvvm.mvvm.g.LiveBeanUtils
import com.mirovo.basemvvm.mvvm.g.LiveStatus
import com.mirovo.basemvvm.utils.UiUtils
import com.mirovo.basemvvm.utils.getString2
import com.mirovo.basemvvm.utils.setRoundedImageFromNet
import com.mirovo.basemvvm.utils.setTextFrom
import com.mirovo.basemvvm.widget.BaseConstraintLayout
import com.mirovo.basemvvm.widget.BaseImageView
import com.mirovo.basemvvm.widget.BaseSwitch
import com.mirovo.basemvvm.widget.BaseTextView
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.ViewIds
import com.mirovo.talktotalk.App
import com.mirovo.talktotalk.base.BaseLoadingActivity
import com.mirovo.talktotalk.base.BaseLoadingFragment
import com.mirovo.talktotalk.dialog.SimpleMessageDialog
import com.mirovo.talktotalk.helper.ChatHelper
import com.mirovo.talktotalk.helper.SystemUtil
import com.mirovo.talktotalk.module.big_photo.BigPhotoActivity
import com.mirovo.talktotalk.module.blue_set.BlueSetActivity
import com.mirovo.talktotalk.module.help.CustomVoiceKeyActivity
import com.mirovo.talktotalk.module.help.VoiceHelperActivity
import com.mirovo.talktotalk.module.home.MyInfoViewModel
import com.mirovo.talktotalk.module.ppt.PptActivity
import com.mirovo.talktotalk.module.update_userinfo.UpdateUserInfoActivity
import com.mirovo.talktotalk.module.video_help.VideoHelpActivity
import com.mirovo.talktotalk.setting.AboutAppActivity
import com.mirovo.talktotalk.setting.HelpActivity
import vc.thinker.swagger.bo.ApiMemberBriefBO
import vc.thinker.swagger.bo.SingleResponseOfApiImageBO
import vc.thinker.swagger.bo.SingleResponseOfApiMemberBriefBO
import vc.thinker.swagger.bo.SingleResponseOfboolean

class MineFragment : BaseLoadingFragment<ProfileViewModel>() {

    /**
     * The fragment owns this live bean. ChatHelper.uploadImageFile fills it, and the observer
     * added in loadData passes each change to handleAvatarImage.
     */
    private val avatarUploadRequest = LiveBeanUtils.newLiveBean<SingleResponseOfApiImageBO>()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Results from other request codes are ignored. A cancelled pick (any result other
            // than RESULT_OK) also does nothing.
            PictureConfig.CHOOSE_REQUEST -> {
                if (resultCode == Activity.RESULT_OK) {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // Every selected item starts its own upload into the same live bean. Each
                    // upload can therefore trigger its own updateHeadImg call.
                    selectList.forEach { media ->
                        val path = media.compressPath ?: media.cutPath ?: media.path
                        ChatHelper.uploadImageFile(path, avatarUploadRequest)
                    }
                }
            }
            else -> {

            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The header is redrawn from App.currentMember on each resume. Any change to that member
        // made while another screen was on top is shown when the user returns.
        showMemberInfo(App.currentMember)
    }

    /**
     * onSingleClick finds the clicked view by identity, using the same findViewById lookups. A
     * view added here needs a matching branch there; without one, the tap is ignored because the
     * when has no else branch.
     */
    override fun getClickViews(): MutableList<View>? =
        mutableListOf(
            requireView().findViewById<BaseConstraintLayout>(ViewIds.editMyInfoCl),
            requireView().findViewById<BaseImageView>(ViewIds.myIconIv),
            requireView().findViewById<BaseTextView>(ViewIds.logoutBt),
            requireView().findViewById<BaseTextView>(ViewIds.shopTv),
            requireView().findViewById<BaseTextView>(ViewIds.updateTv),
            requireView().findViewById<BaseTextView>(ViewIds.aboutTv),
            requireView().findViewById<BaseTextView>(ViewIds.helpTv),
            requireView().findViewById<BaseTextView>(ViewIds.shareTv),
            requireView().findViewById<BaseTextView>(ViewIds.blueTv),
            requireView().findViewById<BaseTextView>(ViewIds.pptTv),
            requireView().findViewById<BaseTextView>(ViewIds.voiceTv),
            requireView().findViewById<BaseTextView>(ViewIds.voiceSetTv),
            requireView().findViewById<BaseTextView>(ViewIds.privacyPolicyTv),
            requireView().findViewById<BaseTextView>(ViewIds.videoTv)
        )

    override fun onSingleClick(view: View) {
        super.onSingleClick(view)
        when {
            view == requireView().findViewById<BaseConstraintLayout>(ViewIds.editMyInfoCl) -> {
                UpdateUserInfoActivity.launch(activity as? AppCompatActivity)
            }
            view == requireView().findViewById<BaseImageView>(ViewIds.myIconIv) -> {
                val member = App.currentMember
                // A null member also counts as blank here, so the picker opens. The enlarged photo
                // only opens when a head image path exists.
                if (member?.headImgPath.isNullOrBlank()) {
                    ChatHelper.openImagePicker(this)
                } else {
                    BigPhotoActivity.startWithTransition(
                        activity as AppCompatActivity,
                        App.currentMember?.headImgPath ?: R.drawable.default_head.toString(),
                        view
                    )
                }
            }
            view == requireView().findViewById<BaseTextView>(ViewIds.logoutBt) -> {
                SimpleMessageDialog.newInstance(
                    activity as? AppCompatActivity,
                    getString2(R.string.tip), getString2(R.string.logout_account)
                ).setOnOkListener {
                    // The dialog is closed before logout starts. The progress is then shown by
                    // handleLogoutState.
                    it.dismiss()
                    viewModel.logout()
                }
            }
            view == requireView().findViewById<BaseTextView>(ViewIds.shopTv) -> {
                ShopActivity.launch(activity as? AppCompatActivity)
            }
            view == requireView().findViewById<BaseTextView>(ViewIds.updateTv) -> {
                Beta.checkUpgrade(true, false)
            }
            view == requireView().findViewById<BaseTextView>(ViewIds.aboutTv) -> {
                AboutAppActivity.start(activity as? AppCompatActivity)
            }
            view == requireView().findViewById<BaseTextView>(ViewIds.helpTv) -> {
                HelpActivity.start(activity as? AppCompatActivity)
            }
            view == requireView().findViewById<BaseTextView>(ViewIds.blueTv) -> {
                BlueSetActivity.startActivity(activity as? AppCompatActivity)
            }
            view == requireView().findViewById<BaseTextView>(ViewIds.pptTv) -> {
                PptActivity.start(activity as? AppCompatActivity)
            }
            view == requireView().findViewById<BaseTextView>(ViewIds.shareTv) -> {
               // If the fragment is no longer attached and context is null, this returns from
               // onSingleClick without sharing. The message is built from the app_name and
               // app_down_url string resources.
               SystemUtil.shareText(
                   context ?: return,
                   "发现一个有趣的App，${getString2(R.string.app_name)}，免费的一键锁屏全球对讲。\n" +
                           "（应用市场搜索“${getString2(R.string.app_name)}”下载使用）\n" +
                           "或点击这里下载升级：${getString2(R.string.app_down_url)}"
               )
            }
            view == requireView().findViewById<BaseTextView>(ViewIds.voiceTv) -> {
                VoiceHelperActivity.start(activity as? AppCompatActivity)
            }
            view == requireView().findViewById<BaseTextView>(ViewIds.voiceSetTv) -> {
                CustomVoiceKeyActivity.start(activity as? AppCompatActivity)
            }
            view == requireView().findViewById<BaseTextView>(ViewIds.videoTv) -> {
                VideoHelpActivity.launch(activity as? AppCompatActivity)
            }
            view == requireView().findViewById<BaseTextView>(ViewIds.privacyPolicyTv) -> {
                // The privacy page opens only while the fragment has an activity.
                activity?.let { UiUtils.goToWeb(it, "http://privacy.example/yinsi.asp") }
            }
        }
    }

    override fun loadData() {
        // 加载其余页面的viewModel
        val myInfoViewModel = viewModels.firstOrNull { it is MyInfoViewModel } as? MyInfoViewModel
            ?: ViewModelProviders.of(this).get(MyInfoViewModel::class.java).apply {
                // Errors from this extra view model go to the same onError as the fragment's own
                // view model.
                errorLiveData.observe(this@MineFragment, Observer {
                    it?.let { liveBean ->
                        onError(
                            liveBean.errorMsg,
                            liveBean.errorCode
                        )
                    }
                })
                viewModels.add(this)
            }

        // the observers hand over the live bean itself, not the emitted value
        myInfoViewModel.myInfoResult.let { liveBean ->
            liveBean.observe(this, Observer { handleMemberBrief(liveBean) })
        }
        // updateInfoState shares handleMemberBrief with myInfoResult. A successful head image
        // update therefore refreshes App.currentMember and the header in the same way a profile
        // load does.
        viewModel.updateInfoState.let { liveBean ->
            liveBean.observe(this, Observer { handleMemberBrief(liveBean) })
        }
        viewModel.logoutState.let { liveBean ->
            liveBean.observe(this, Observer { handleLogoutState(liveBean) })
        }
        avatarUploadRequest.let { liveBean ->
            liveBean.observe(this, Observer { handleAvatarImage(liveBean) })
        }
    }

    private fun handleLogoutState(liveBean: LiveBeanData<SingleResponseOfboolean>) {
        when (liveBean.status) {
            LiveStatus.SUCCESS -> {
                // The actual sign-out is done by ChatHelper.logout with the host activity. The
                // fragment does nothing more itself.
                activity?.let { ChatHelper.logout(it) }
            }
            LiveStatus.START -> {
                (activity as? BaseLoadingActivity<*>)?.showLoadingView(message = getString2(R.string.logout_ing))
            }
            LiveStatus.FAIL -> {
                (activity as? BaseLoadingActivity<*>)?.showContentView()
            }
        }
    }

    private fun handleAvatarImage(liveBean: LiveBeanData<SingleResponseOfApiImageBO>) {
        when (liveBean.status) {
            LiveStatus.SUCCESS -> {
                // The uploaded image URL is handed to the view model. The loading view shown on
                // START stays up until updateInfoState reports SUCCESS or FAIL through
                // handleMemberBrief.
                viewModel.updateHeadImg(liveBean.data?.item?.url)
            }
            LiveStatus.START -> {
                showLoadingView()
            }
            LiveStatus.FAIL -> {
                // A failed upload hides the loading view here, because no head image update
                // follows.
                showContentView()
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        setLoadingOverContent(true)
        // The checked state is set before the listener is attached. This way the initial value
        // does not call App.onSaveBatteryChanged.
        requireView().findViewById<BaseSwitch>(ViewIds.saveBatterySw).isChecked = App.saveBatteryMode
        requireView().findViewById<BaseSwitch>(ViewIds.saveBatterySw).setOnCheckedChangeListener(
            SaveBatteryListener
        )
    }

    /**
     * The listener is a singleton holding no fragment reference. It only forwards the new switch
     * state to App.
     */
    private object SaveBatteryListener : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            App.onSaveBatteryChanged(isChecked)
        }

    }


    /**
     * START and any other status are ignored here, so a profile load shows no loading view of its
     * own. A SUCCESS with a null item only restores the content view.
     */
    private fun handleMemberBrief(liveBean: LiveBeanData<SingleResponseOfApiMemberBriefBO>) {
        when (liveBean.status) {
            LiveStatus.SUCCESS -> {
                showContentView()
                liveBean.data?.item?.let {
                    // The global member is replaced first, so onResume and the avatar tap branch
                    // see the new data.
                    App.currentMember = it
                    showMemberInfo(it)
                }
            }
            LiveStatus.FAIL -> {
                showContentView()
            }
            else -> {
            }
        }
    }

    /**
     * A null member leaves the header unchanged.
     */
    private fun showMemberInfo(member: ApiMemberBriefBO?) {
        member?.let {
            it.headImgPath.let { path ->
                if (path.isNullOrBlank()) {
                    requireView().findViewById<BaseImageView>(ViewIds.myIconIv).setImageResource(
                        R.drawable.default_head
                    )
                } else {
                    requireView().findViewById<BaseImageView>(ViewIds.myIconIv).setRoundedImageFromNet(
                        member.headImgPath, 4
                    )
                }
            }
            requireView().findViewById<BaseTextView>(ViewIds.myNameTv)
                .setTextFrom(member.nickname ?: member.mobile)
            requireView().findViewById<BaseTextView>(ViewIds.myDesTv)
                .setTextFrom(getString2(R.string.user_id) + member.code)
        }
    }

    /**
     * Observers are registered in loadData, so nothing is bound here.
     */
    override fun bindObservers() {

    }

    override fun getLayoutId(): Int {
        // Every ViewIds lookup in this class expects its view to be in this layout.
        return R.layout.fragment_my
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
