// Hand-written stand-in for the Kotlin Android Extensions accessors of layout fragment_group (views GroupFragment uses).
package kotlinx.android.synthetic.main.fragment_group

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.mirovo.talktotalk.R

val Fragment.groupRcv: RecyclerView get() = requireView().findViewById(R.id.groupRcv)
