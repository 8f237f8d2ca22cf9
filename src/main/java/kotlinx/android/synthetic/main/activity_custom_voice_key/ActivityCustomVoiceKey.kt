// Hand-written stand-in for the removed Kotlin Android Extensions accessors of activity_custom_voice_key.
package kotlinx.android.synthetic.main.activity_custom_voice_key

import android.app.Activity
import android.widget.TextView
import com.mirovo.talktotalk.R

val Activity.currentVoiceTv: TextView get() = findViewById(R.id.currentVoiceTv)

val Activity.resetDefaultTv: TextView get() = findViewById(R.id.resetDefaultTv)
