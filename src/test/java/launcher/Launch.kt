package launcher

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.selleria.worktracker.R
import com.selleria.worktracker.TestServer
import com.selleria.worktracker.ui.login.LoginActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as its host would, under Robolectric: the REST server stand-in, then the real App
 * from the manifest and the launcher activity. Given launch.user and launch.password it signs in
 * through the form and follows to the screen that opens. For each screen it prints the texts shown
 * and writes a screenshot, target/launch-<Screen>.png. Run as the README says (not part of `mvn test`).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Launch {

    @Test
    fun start() {
        println("Server stand-in: ${TestServer.server.url}")
        try {
            val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
            show(login)
            val user = System.getProperty("launch.user") ?: return
            login.findViewById<EditText>(R.id.loginUsername).setText(user)
            login.findViewById<EditText>(R.id.loginPassword).setText(System.getProperty("launch.password", ""))
            login.findViewById<Button>(R.id.loginButton).performClick()
            val next = waitFor { shadowOf(login).nextStartedActivity } ?: return show(login)
            show(Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get())
        } finally {
            stopKoin()
        }
    }

    private fun <T> waitFor(get: () -> T?): T? {
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    private fun show(activity: Activity) {
        waitFor<Unit> { null.also { Thread.sleep(20) } } // lets the screen's first loads arrive
        val root = activity.window.decorView
        println("== ${activity.javaClass.simpleName}")
        texts(root).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/launch-${activity.javaClass.simpleName}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  screenshot: ${file.path}")
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() }
            ?: view.hint?.let { "[$it]" })
        else -> emptyList()
    }
}
