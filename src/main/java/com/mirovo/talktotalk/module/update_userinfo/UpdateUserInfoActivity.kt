/*
 * Shows the signed-in member's avatar, nickname, code and phone from App.currentMember, and lets
 * the user change the avatar, nickname or password. An avatar change runs as a chain: the picker
 * result arrives in onActivityResult, each chosen file is uploaded into headUploadResult, a
 * successful upload passes its url to the view model, and a successful member update replaces
 * App.currentMember and redraws the fields. The loading view appears when the upload starts and is
 * hidden only when the upload fails or the member update ends, so it covers both network steps.
 */
package com.mirovo.talktotalk.module.update_userinfo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.mirovo.basemvvm.mvvm.g.LiveBeanData
import com.mirovo.basemvvm.mvvm.g.LiveBeanUtils
import com.mirovo.basemvvm.mvvm.g.LiveBeanValue
import com.mirovo.basemvvm.mvvm.g.LiveStatus
import com.mirovo.basemvvm.utils.UiUtils
import com.mirovo.basemvvm.utils.setRoundedImageFromNet
import com.mirovo.basemvvm.utils.setTextFrom
import com.mirovo.basemvvm.widget.BaseImageView
import com.mirovo.basemvvm.widget.BaseLinearLayout
import com.mirovo.basemvvm.widget.BaseTextView
import com.mirovo.talktotalk.App
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.ViewIds
import com.mirovo.talktotalk.base.BaseLoadingActivity
import com.mirovo.talktotalk.helper.ChatHelper
import com.mirovo.talktotalk.module.set_nickname.SetNickNameActivity
import com.mirovo.talktotalk.module.set_password.SetPasswordActivity
import vc.thinker.swagger.bo.ApiMemberBriefBO
import vc.thinker.swagger.bo.SingleResponseOfApiImageBO
import vc.thinker.swagger.bo.SingleResponseOfApiMemberBriefBO

class UpdateUserInfoActivity :BaseLoadingActivity<UpdateUserInfoViewModel>(){

    companion object{
        fun launch(activity: AppCompatActivity?){
            activity?.apply {
                UiUtils.navigateTo(this,UpdateUserInfoActivity::class.java)
            }
        }
    }
    /**
     * Receives the avatar upload progress; the activity owns it rather than the view model, and
     * loadData observes it.
     */
    private val headUploadResult = LiveBeanUtils.newLiveBean<SingleResponseOfApiImageBO>()

    override fun getClickViews(): MutableList<View?>? {
        return mutableListOf(findViewById<BaseLinearLayout>(ViewIds.changeHeadPicLl),findViewById<BaseLinearLayout>(ViewIds.changeNameLl),findViewById<BaseLinearLayout>(ViewIds.changePasswordLl))
    }

    /**
     * Matches the clicked view by looking each row up again by id; the avatar row opens the image
     * picker, whose result comes back through onActivityResult.
     */
    override fun onSingleClick(view: View) {
        super.onSingleClick(view)
        if(view == findViewById<BaseLinearLayout>(ViewIds.changeHeadPicLl)){
            ChatHelper.openImagePickerFromActivity(this)
        }else if(view == findViewById<BaseLinearLayout>(ViewIds.changeNameLl)){
            SetNickNameActivity.start(this)
        }else if(view == findViewById<BaseLinearLayout>(ViewIds.changePasswordLl)){
            SetPasswordActivity.start(this,true)
        }
    }
    override fun bindObservers() {

    }
    override fun loadData() {
        // Both observers read status and data from the live bean itself rather than from the value
        // passed to onChanged.
        headUploadResult.observe(this, object :Observer<LiveBeanValue<SingleResponseOfApiImageBO>>{
            override fun onChanged(t: LiveBeanValue<SingleResponseOfApiImageBO>?) {
                handleHeadUpload(headUploadResult)
            }
        })

        viewModel.memberUpdateResult.observe(this,object :Observer<LiveBeanValue<SingleResponseOfApiMemberBriefBO>>{
            override fun onChanged(t: LiveBeanValue<SingleResponseOfApiMemberBriefBO>?) {
                handleMemberUpdate(viewModel.memberUpdateResult)
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Rebinding on every resume shows whatever App.currentMember holds when the user returns
        // from the nickname or password screen.
        bindUserInfo(App.currentMember)
    }

    private fun bindUserInfo(member: ApiMemberBriefBO?){
        member?.apply {
            if(this.headImgPath.isNullOrBlank()){
                findViewById<BaseImageView>(ViewIds.headPicIv).setImageResource(R.drawable.default_head)
            }else{
                findViewById<BaseImageView>(ViewIds.headPicIv).setRoundedImageFromNet(this.headImgPath,4)
            }
            // The mobile number is shown only when the nickname is null; an empty nickname is
            // shown as it is.
            findViewById<BaseTextView>(ViewIds.userNameTv).setTextFrom(this.nickname?: this.mobile)
            findViewById<BaseTextView>(ViewIds.myDesTv).setTextFrom(this.code)
            findViewById<BaseTextView>(ViewIds.phoneTv).setTextFrom(this.mobile)
        }
    }
    override fun initView(savedInstanceState: Bundle?) {
        setTitle(R.string.personal_info)
        setLoadingOverContent(true)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_updata_user_info
    }


    private fun handleHeadUpload(liveData: LiveBeanData<SingleResponseOfApiImageBO>){
        when(liveData.status){
            LiveStatus.START ->{
                showLoadingView()
            }
            LiveStatus.SUCCESS -> {
                // A success with no item or no url still sends an update, with headImgPath set to
                // null.
                viewModel.updateHeadImage(liveData.data?.item?.url)
            }
            LiveStatus.FAIL -> {
                showContentView()
            }else ->{

            }
        }
    }

    private fun handleMemberUpdate(liveData: LiveBeanData<SingleResponseOfApiMemberBriefBO>){
        when(liveData.status){
            LiveStatus.START ->{

            }
            LiveStatus.SUCCESS -> {
                showContentView()
                liveData.data?.item?.apply {
                    // Storing the returned member means later onResume calls bind the updated
                    // profile too.
                    App.currentMember = this
                    bindUserInfo(this)
                }
            }
            LiveStatus.FAIL -> {
                showContentView()
            }else ->{

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if(resultCode == Activity.RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST){
            val selectList = PictureSelector.obtainMultipleResult(data)
            selectList.forEach {
                // Uses the compressed file first, then the cropped one, then the original; the
                // Elvis chain skips only nulls, so an empty compressPath would still be chosen.
                val path = it.compressPath?: it.cutPath?:it.path
                // Every selected image is uploaded into the same live bean, so when several are
                // picked, each upload result starts its own member update.
                ChatHelper.uploadImageFile(path,headUploadResult)
            }
        }
    }
}
