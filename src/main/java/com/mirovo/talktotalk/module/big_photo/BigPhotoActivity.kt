/*
 * Shows one image full screen with a black status bar. startWithTransition puts the image path
 * under KEY_IMAGE_PATH and opens the screen with a shared-element animation from the tapped view.
 * initView reads the same key back. It loads a digits-only path as a drawable resource and passes
 * anything else to setImageFromNet. Tapping the image closes the screen and plays the transition
 * in reverse.
 */
package com.mirovo.talktotalk.module.big_photo

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.core.util.Pair
import com.luck.picture.lib.photoview.PhotoView
import com.mirovo.basemvvm.utils.UiUtils
import com.mirovo.basemvvm.utils.setImageFromNet
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.ViewIds
import com.mirovo.talktotalk.base.BaseLoadingActivity
import com.mirovo.talktotalk.base.StoreRegistry

class BigPhotoActivity : BaseLoadingActivity<StoreRegistry>() {
    override fun loadData() {

    }

    override fun initView(savedInstanceState: Bundle?) {
        UiUtils.setStatusBarBlackText(this, false)
        window?.statusBarColor = Color.BLACK
        val url = intent.getStringExtra("KEY_IMAGE_PATH")
        if (TextUtils.isDigitsOnly(url)) {// a digits-only path is a drawable resource id
            findViewById<PhotoView>(ViewIds.photoView).setImageResource(url!!.toInt())
        } else {
            findViewById<PhotoView>(ViewIds.photoView).setImageFromNet(url)
        }
        findViewById<PhotoView>(ViewIds.photoView).setOnClickListener {
            finishAfterTransition()
        }
    }

    override fun bindObservers() {

    }

    override fun isRootViewEnabled(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_big_photo
    }


    companion object BigPhotoLauncher {
        fun startWithTransition(
            activity: AppCompatActivity?,
            imagePath: String?,
            view: View
        ) {
            // A null path or a null activity launches nothing, and the caller gets no signal.
            if (imagePath == null || activity == null) {
                return
            }
            // The source view is paired with the name bigPhoto, and the animation only runs if a
            // view in the opened layout has the same transition name.
            val options: ActivityOptionsCompat =
                ActivityOptionsCompat.makeSceneTransitionAnimation(
                    activity,
                    Pair.create(view, "bigPhoto")
                )
            val intent = Intent(activity, BigPhotoActivity::class.java)
            intent.putExtra("KEY_IMAGE_PATH", imagePath)
            ContextCompat.startActivity(activity, intent, options.toBundle())
        }
    }

}
