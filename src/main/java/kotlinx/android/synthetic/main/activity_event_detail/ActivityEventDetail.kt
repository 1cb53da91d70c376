// Synthetic view accessors for layout activity_event_detail, as the Kotlin Android Extensions
// plugin generated them: the views EventDetailActivity reaches by id.
package kotlinx.android.synthetic.main.activity_event_detail

import android.app.Activity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.selleria.worktracker.R

/**
 * These resolve only in an activity showing activity_event_detail; in any other activity, !!
 * throws a NullPointerException.
 */
val Activity.eventDetailToolbar: Toolbar get() = findViewById(R.id.eventDetailToolbar)!!
val Activity.eventDate: TextView get() = findViewById(R.id.eventDate)!!
/**
 * These are extension properties, so inside an activity that has a member or local with the same
 * name, the member or local wins over the accessor.
 */
val Activity.organizationName: TextView get() = findViewById(R.id.organizationName)!!
val Activity.city: TextView get() = findViewById(R.id.city)!!
val Activity.address: TextView get() = findViewById(R.id.address)!!
val Activity.roleName: TextView get() = findViewById(R.id.roleName)!!
val Activity.notesLayout: LinearLayout get() = findViewById(R.id.notesLayout)!!
val Activity.notes: TextView get() = findViewById(R.id.notes)!!
/**
 * Each read repeats the lookup, so code that reads one of these many times can keep it in a local.
 */
val Activity.list: RecyclerView get() = findViewById(R.id.list)!!
val Activity.floatingBtnCall: FloatingActionButton get() = findViewById(R.id.floatingBtnCall)!!
