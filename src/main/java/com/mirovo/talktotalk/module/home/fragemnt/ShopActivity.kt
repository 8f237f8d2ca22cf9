package com.mirovo.talktotalk.module.home.fragemnt

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.mirovo.basemvvm.utils.navigateTo
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.base.BaseLoadingActivity
import com.mirovo.talktotalk.base.StoreRegistry

/**
 * Shop page opened from the "me" tab; it shows only its title and a placeholder text.
 */
class ShopActivity : BaseLoadingActivity<StoreRegistry>() {

    companion object {
        /**
         * A null activity opens nothing.
         */
        fun launch(activity: AppCompatActivity?) {
            activity?.navigateTo(ShopActivity::class.java)
        }
    }

    override fun getLayoutId() = R.layout.activity_shop

    override fun initView(savedInstanceState: Bundle?) {
        setTitle(R.string.shop)
    }

    override fun loadData() {

    }

    override fun bindObservers() {
    }
}
