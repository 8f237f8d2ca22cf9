// Hand-written stand-in for the removed Kotlin Android Extensions accessors of activity_set_nick_name.
package kotlinx.android.synthetic.main.activity_set_nick_name

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import com.mirovo.talktotalk.R

val Activity.nicknameEt: EditText get() = findViewById(R.id.nicknameEt)

val Activity.setNicknameBt: Button get() = findViewById(R.id.setNicknameBt)
