// Synthetic view accessors for layout activity_pages, as the Kotlin Android Extensions plugin
// generated them: the views PagesActivity reaches by id.
package kotlinx.android.synthetic.main.activity_pages

import android.app.Activity
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.selleria.worktracker.R

val Activity.toolbar: Toolbar get() = findViewById(R.id.toolbar)!!
val Activity.page_list: RecyclerView get() = findViewById(R.id.page_list)!!
val Activity.page_web_view: WebView get() = findViewById(R.id.page_web_view)!!
