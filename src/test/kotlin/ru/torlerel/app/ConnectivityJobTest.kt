/*
 * Stops the stub server and asks for the line until the app starts its error screen. It then
 * builds that screen from the captured intent and restarts the server on the same port. Tapping
 * update brings the line back from the server.
 */
package ru.torlerel.app

import android.os.Looper
import android.view.View

import com.google.android.material.navigation.NavigationView

import java.net.URI

import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

import ru.torlerel.app.ui.activities.MainActivity
import ru.torlerel.app.ui.activities.SomeThingWrongActivity

import stubserver.BettingServer

/** Connectivity recovery: the server goes away and comes back on its address. */
class ConnectivityJobTest : JobTest() {

    private fun showLine(main: MainActivity) {
        openDrawer(main)
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_line, 0)
        // Idling the main looper runs the work that the menu action posted.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun failuresOpenSomethingWrongAndUpdateReturnsOnceTheServerAnswers() {
        val main = startApp()
        // The port is kept so that the restarted server answers on the address the app already
        // uses.
        val port = URI(server!!.baseUrl()).port
        server!!.stop()
        // The user asks for the line again and again.
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Each pass asks for the line again. Started activities are taken from the queue one at a
        // time, so other screens are skipped until the error screen starts.
        val wrong = waitFor(30_000) {
            showLine(main)
            app.nextStartedActivity?.takeIf { it.component!!.className == SomeThingWrongActivity::class.java.name }
        }
        mainController.pause().stop()
        // The error screen is not started on its own, so it is built here from the intent the app
        // started it with.
        val screen = Robolectric.buildActivity(SomeThingWrongActivity::class.java, wrong).setup().get()

        server = BettingServer.start(port)
        screen.findViewById<View>(R.id.button_update).performClick()
        backToMain(screen)
        showLine(main)
        // The line comes from the server again.
        waitFor { server!!.lastRequest("api/sports") }
        waitFor { texts(main.window.decorView).takeIf { shown -> shown.any { it.startsWith("ФУТБОЛ") } } }
    }
}
