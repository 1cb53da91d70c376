// Synthetic view accessors for layout activity_dashboard, as the Kotlin Android Extensions
// plugin generated them: the views DashboardActivity reaches by id.
package kotlinx.android.synthetic.main.activity_dashboard

import android.app.Activity
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.navigation.NavigationView
import com.selleria.worktracker.R

/**
 * Every read calls findViewById again, and !! throws a NullPointerException when the activity's
 * current layout has no view with this id. toolbar has the same name as the accessor in the
 * activity_pages package, so the import decides which one a file gets.
 */
val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.imageLogo: ImageView get() = findViewById(R.id.imageLogo)!!
val Activity.notificationIcon: ImageView get() = findViewById(R.id.notificationIcon)!!
val Activity.textNotificationCounter: TextView get() = findViewById(R.id.textNotificationCounter)!!
/**
 * Every Activity has these properties, but only one showing activity_dashboard finds the views.
 */
val Activity.button_show_info: Button get() = findViewById(R.id.button_show_info)!!
val Activity.linearAvailable: LinearLayout get() = findViewById(R.id.linearAvailable)!!
val Activity.iconAvailableColor: ImageView get() = findViewById(R.id.iconAvailableColor)!!
val Activity.textAvailableFor: TextView get() = findViewById(R.id.textAvailableFor)!!
val Activity.textAvailableName: TextView get() = findViewById(R.id.textAvailableName)!!
val Activity.substatusMenuLayout: FrameLayout get() = findViewById(R.id.substatusMenuLayout)!!
val Activity.nav_view: NavigationView get() = findViewById(R.id.nav_view)!!
