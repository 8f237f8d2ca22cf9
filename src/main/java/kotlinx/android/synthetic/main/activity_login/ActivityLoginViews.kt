// Hand-written stand-in for the Kotlin Android Extensions accessors of layout activity_login (views LoginActivity uses).
package kotlinx.android.synthetic.main.activity_login

import android.app.Activity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.mirovo.talktotalk.R

/**
 * Each property looks the view up again on every read, and fails with an exception when the
 * current content view has no view with that id.
 */
val Activity.phoneEt: EditText get() = findViewById(R.id.phoneEt)
val Activity.passwordEt: EditText get() = findViewById(R.id.passwordEt)
val Activity.codeLoginLl: LinearLayout get() = findViewById(R.id.codeLoginLl)
val Activity.codeEt: EditText get() = findViewById(R.id.codeEt)
val Activity.codeTv: TextView get() = findViewById(R.id.codeTv)
/**
 * loginBt is typed TextView, so the layout may use any TextView subclass, such as Button, for it.
 */
val Activity.loginBt: TextView get() = findViewById(R.id.loginBt)
val Activity.switchTv: TextView get() = findViewById(R.id.switchTv)
