/*
 * Starts the app against the stub server and checks that the line shows its sports, and that a
 * logged-in user sees the balance in the drawer header.
 */
package ru.torlerel.app

import org.junit.Assert.assertTrue
import org.junit.Test

class StartTest : AppTest() {

    @Test
    fun launcherLeadsToMainActivityWithTheLineOfTheServer() {
        val main = startApp()
        val shown = waitFor { texts(main.window.decorView).takeIf { it.contains("Футбол") } }
        assertTrue(shown.toString(), shown.contains("Хоккей"))
    }

    @Test
    fun loggedInUserSeesTheBalanceInTheDrawerHeader() {
        val main = logIn(startApp())
        val header = openDrawer(main)
        assertTrue(texts(header).toString(), texts(header).contains("50000.00 ₸"))
    }
}
