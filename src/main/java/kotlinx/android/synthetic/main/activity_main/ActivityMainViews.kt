// Hand-written stand-in for the Kotlin Android Extensions accessors of layout activity_main (views HomeActivity uses).
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.mirovo.talktotalk.R
import com.mirovo.talktotalk.view.HomeItemView
import com.mirovo.talktotalk.view.SpeakTagView
import com.mirovo.talktotalk.view.SpeakView

/**
 * Every read calls findViewById again on the activity's current content view, so a loop that reads
 * one of these repeats the search each time.
 */
val Activity.homeVp: ViewPager get() = findViewById(R.id.homeVp)
val Activity.homeGroup: HomeItemView get() = findViewById(R.id.homeGroup)
val Activity.homeFriend: HomeItemView get() = findViewById(R.id.homeFriend)
val Activity.homeMy: HomeItemView get() = findViewById(R.id.homeMy)
val Activity.homeBottomMenuLl: LinearLayout get() = findViewById(R.id.homeBottomMenuLl)
val Activity.homeNumUnReadTv: TextView get() = findViewById(R.id.homeNumUnReadTv)
/**
 * speakBg and speakBgFull share the SpeakTagView type but resolve different ids, so each reads its
 * own view.
 */
val Activity.speakBg: SpeakTagView get() = findViewById(R.id.speakBg)
val Activity.speakBgFull: SpeakTagView get() = findViewById(R.id.speakBgFull)
/**
 * The generic findViewById casts at the call, so a view of another type under this id fails with
 * ClassCastException on the first read.
 */
val Activity.fullSpeakView: SpeakView get() = findViewById(R.id.fullSpeakView)
