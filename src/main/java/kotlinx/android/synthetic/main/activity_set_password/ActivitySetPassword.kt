// Hand-written stand-in for the removed Kotlin Android Extensions accessors of activity_set_password.
package kotlinx.android.synthetic.main.activity_set_password

import android.app.Activity
import android.widget.Button
import android.widget.EditText
import com.mirovo.talktotalk.R

val Activity.passwordEt: EditText get() = findViewById(R.id.passwordEt)

val Activity.passwordAgainEt: EditText get() = findViewById(R.id.passwordAgainEt)

val Activity.setPasswordBt: Button get() = findViewById(R.id.setPasswordBt)
