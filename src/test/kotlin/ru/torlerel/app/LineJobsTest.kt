/*
 * Walks the line, live, search and favourites screens as a user would, against the test server's
 * seeded matches, and ends on a match page. Rows are read by scrolling each position into view and
 * joining its texts. rowsOf polls until the caller's predicate accepts the list and reports the
 * last rows it saw if time runs out. tap finds a row by its text and clicks it, and matchPage
 * waits for the started page to show the team. settle covers checks where nothing should change,
 * so there is nothing to poll for.
 */
package ru.torlerel.app

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ImageButton

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

import ru.torlerel.app.ui.activities.MainActivity
import ru.torlerel.app.ui.activities.StakesActivity

/** The line, live, search and favourites jobs, from the launcher to the match page. */
class LineJobsTest : JobTest() {

    private fun chooseInDrawer(main: MainActivity, item: Int) {
        openDrawer(main)
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        // Commits the fragment swap that the item queued.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The list of the screen's current fragment. */
    private fun <V : View> shown(main: MainActivity, id: Int): V =
        main.supportFragmentManager.findFragmentById(R.id.container)!!.requireView().findViewById(id)

    private fun list(main: MainActivity, id: Int): RecyclerView = shown(main, id)

    /** The texts of each shown row of a list, once they are as done wants. */
    private fun rowsOf(rv: RecyclerView, done: (List<String>) -> Boolean = { it.isNotEmpty() }): List<String> {
        // Kept outside the lambda so the failure message can show what the list held at the last
        // attempt.
        var last: List<String>? = null
        try {
            return waitFor {
                (0 until (rv.adapter?.itemCount ?: 0)).mapNotNull { row(rv, it)?.let { v -> texts(v).joinToString(" ") } }
                    .also { last = it }.takeIf(done)
            }
        } catch (e: AssertionError) {
            // Wraps the timeout with the last rows seen and keeps the original error as its cause.
            throw AssertionError("rows: $last", e)
        }
    }

    /** A row of a list, scrolled to as a user does. */
    private fun row(rv: RecyclerView, i: Int): View? {
        // Only rows with a bound view holder have views, so the list scrolls there and the looper
        // is idled to bind the row first.
        rv.scrollToPosition(i)
        shadowOf(Looper.getMainLooper()).idle()
        return rv.findViewHolderForAdapterPosition(i)?.itemView
    }

    private fun tap(rv: RecyclerView, containing: String) {
        // Waits until some row contains the text, then takes the first such index, so with two
        // matching rows the upper one is tapped.
        val i = rowsOf(rv) { it.any { r -> r.contains(containing) } }.indexOfFirst { it.contains(containing) }
        row(rv, i)!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The star of a match's row, and whether it shows the match starred. */
    private fun star(rv: RecyclerView, match: String): ImageButton =
        row(rv, rowsOf(rv) { it.any { r -> r.contains(match) } }.indexOfFirst { it.contains(match) })!!.findViewById(R.id.imageButton_star)

    /**
     * A row counts as starred when its star's drawable was created from the filled star resource.
     */
    private fun starred(rv: RecyclerView, match: String) = shadowOf(star(rv, match).drawable).createdFromResId == R.drawable.ic_star_black_24dp

    private fun selectTab(main: MainActivity, index: Int) {
        // A tab responds to a click on its view; index 1 is the second tab.
        shown<TabLayout>(main, R.id.tabs_time).getTabAt(index)!!.view.performClick()
    }

    /** The match page the app just started, once it shows the match's markets. */
    private fun matchPage(team: String): StakesActivity {
        val page = open(StakesActivity::class.java)
        var last: List<String>? = null
        try {
            // The page can load its markets late, so its texts are polled until the team appears.
            waitFor { texts(page.window.decorView).also { last = it }.takeIf { it.contains(team) } }
        } catch (e: AssertionError) {
            throw AssertionError("page: $last", e)
        }
        return page
    }

    /** Drives the main looper for two seconds of real time, for an answer that must not change the screen. */
    private fun settle() {
        // Idles the looper continuously for two seconds of wall time, so a late server answer gets
        // its chance to alter the screen before the test checks that it did not.
        val end = System.currentTimeMillis() + 2000
        while (System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idle()
    }

    private fun leave(page: Activity): MainActivity {
        // Back finishes the page, and backToMain then yields the main activity again.
        page.onBackPressed()
        return backToMain(page)
    }

    @Test
    fun preMatchLineLeadsThroughSportsAndChampionshipsToAMatchWithAllItsMarkets() {
        val main = startApp()
        chooseInDrawer(main, R.id.nav_line)
        val sports = list(main, R.id.recyclerView)
        // Each sport shows its match count; the first tab lists all four sports.
        assertEquals(listOf("ФУТБОЛ (4)", "ХОККЕЙ (2)", "ТЕННИС (2)", "БАСКЕТБОЛ (2)"), rowsOf(sports) { it.size == 4 })

        // Tab index 1 is the six-hour window, which leaves football with two matches.
        selectTab(main, 1)
        rowsOf(sports) { it.firstOrNull() == "ФУТБОЛ (2)" }
        tap(sports, "ФУТБОЛ")

        // the six hours chosen on the sports list carry over: the English league starts later
        val champs = rowsOf(list(main, R.id.recyclerView)) { it.any { r -> r.contains("Премьер-лига") } }
        // Within that window, only one championship containing Премьер-лига remains.
        assertEquals(1, champs.size)
        tap(list(main, R.id.recyclerView), "Казахстан. Премьер-лига")

        // The Kazakh league's two matches must appear in this order.
        rowsOf(list(main, R.id.recyclerView)) { it.size == 2 && it[0].contains("Кайрат - Астана") && it[1].contains("Тобол - Ордабасы") }
        tap(list(main, R.id.recyclerView), "Тобол - Ордабасы")

        val page = matchPage("Ордабасы")
        // The markets can arrive after the header, so the test waits for Тотал before checking the
        // rest.
        val shown = waitFor { texts(page.window.decorView).takeIf { it.contains("Тотал") } }
        assertTrue(shown.toString(), shown.containsAll(listOf("Тобол", "Казахстан. Премьер-лига", "Исход матча", "Тотал")))
    }

    @Test
    fun aMatchThatEndsWhileItsPageIsOpenIsPutOnHold() {
        val main = startApp()
        chooseInDrawer(main, R.id.nav_line)
        tap(list(main, R.id.recyclerView), "ТЕННИС")
        tap(list(main, R.id.recyclerView), "ATP. Дубай")
        tap(list(main, R.id.recyclerView), "Бублик А. - Рублев А.")
        val page = matchPage("Бублик А.")

        // the page polls the match every five seconds
        server!!.finishMatch(3001)
        // The on-hold layout appears after the next poll sees the match finished, which can take
        // up to one polling period.
        waitFor { page.findViewById<View>(R.id.layout_on_hold).isShown.takeIf { it } }
        // The markets list is hidden once the match is on hold.
        assertTrue(!page.findViewById<View>(R.id.recyclerView).isShown)
    }

    @Test
    fun liveSportsStripNarrowsTheLiveMatchesAndOpensALiveMatch() {
        val main = startApp()
        // The strip across the top lists live sports, and the content list below shows their
        // matches.
        val strip = list(main, R.id.recycler_view_header)
        val content = list(main, R.id.recycler_view_content)
        assertEquals(listOf("Футбол", "Хоккей", "Теннис", "Баскетбол"), rowsOf(strip) { it.size == 4 })
        rowsOf(content) { r -> r.any { it.contains("Лейкерс - Бостон") } }

        // Index 1 is hockey, the second sport in the strip.
        strip.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // The hockey filter counts as applied once basketball's Лейкерс is gone and Ак Барс shows.
        val hockey = rowsOf(content) { r -> r.none { it.contains("Лейкерс") } && r.any { it.contains("Ак Барс") } }
        // A live hockey row shows its current score, 1:0.
        assertTrue(hockey.toString(), hockey.joinToString().contains("1:0"))
        tap(content, "Металлург Мг - Ак Барс")

        val page = matchPage("Ак Барс")
        assertTrue(texts(page.window.decorView).toString(), texts(page.window.decorView).containsAll(listOf("КХЛ", "Исход матча")))
    }

    @Test
    fun toolbarSearchFindsMatchesFromThreeLettersAndOpensOne() {
        val main = startApp()
        // Expanding the search item creates its SearchView as the action view.
        main.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_search, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val search = main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.action_search).actionView as SearchView
        // A lambda, so each use looks up the current fragment tagged search.
        val results = { main.supportFragmentManager.findFragmentByTag("search")!!.requireView() as RecyclerView }

        // With submit false, the query is searched as it is typed.
        search.setQuery("Бостон", false)
        val found = rowsOf(results()) { it.size == 2 }
        assertTrue(found.toString(), found.any { it.contains("Рейнджерс - Бостон") } && found.any { it.contains("Лейкерс - Бостон") })

        // two letters are not searched for: the last results stay
        search.setQuery("Ка", false)
        settle()
        // The list still holds the same two rows as before the two-letter query.
        assertEquals(found, rowsOf(results()))

        // A submitted query is searched too; only Арсенал - Челси matches.
        search.setQuery("Арсенал", true)
        rowsOf(results()) { it.size == 1 && it[0].contains("Арсенал - Челси") }
        tap(results(), "Арсенал - Челси")
        matchPage("Челси")
    }

    @Test
    fun favouritesOfTheAccountCanBeUnstarredAndOpened() {
        val main = startApp()
        chooseInDrawer(main, R.id.nav_favorites)
        // a guest's request is refused: the list stays empty
        settle()
        // The count is checked after settle because there is no answer to wait for.
        assertEquals(0, list(main, R.id.recyclerView).adapter!!.itemCount)

        // Logging in while on the favourites screen makes it fetch the account's favourites.
        logIn(main)
        val favs = rowsOf(list(main, R.id.recyclerView)) { it.size == 2 }
        assertTrue(favs.toString(), favs.containsAll(listOf("Кайрат - Астана", "Металлург Мг - Ак Барс")))

        val rv = list(main, R.id.recyclerView)
        val kairat = favs.indexOf("Кайрат - Астана")
        // Tapping a favourite's star unstars it; the row stays, with the outline star, until the
        // list is reloaded.
        rv.findViewHolderForAdapterPosition(kairat)!!.itemView.findViewById<View>(R.id.imageButton_star).performClick()
        waitFor { shadowOf(rv.findViewHolderForAdapterPosition(kairat)!!.itemView.findViewById<android.widget.ImageButton>(R.id.imageButton_star).drawable).createdFromResId.takeIf { it == R.drawable.ic_star_border_black_24dp } }

        tap(rv, "Металлург Мг - Ак Барс")
        // Coming back from the match page reloads favourites, so the unstarred match is gone.
        val back = leave(matchPage("Ак Барс"))
        assertEquals(listOf("Металлург Мг - Ак Барс"), rowsOf(list(back, R.id.recyclerView)) { it.size == 1 })
    }

    @Test
    fun starringLineAndLiveMatchesAddsThemToFavouritesAndUnstarringOneRemovesIt() {
        // A second seeded account, whose favourites must end up holding exactly the two matches
        // starred here.
        val main = logIn(startApp(), "7015550011", "mail2024")
        val live = list(main, R.id.recycler_view_content)
        star(live, "Актобе - Шахтер").performClick()
        waitFor { starred(live, "Актобе - Шахтер").takeIf { it } }

        chooseInDrawer(main, R.id.nav_line)
        tap(list(main, R.id.recyclerView), "ТЕННИС")
        tap(list(main, R.id.recyclerView), "WTA. Доха")
        star(list(main, R.id.recyclerView), "Рыбакина Е. - Свёнтек И.").performClick()
        waitFor { starred(list(main, R.id.recyclerView), "Рыбакина Е. - Свёнтек И.").takeIf { it } }

        chooseInDrawer(main, R.id.nav_favorites)
        // Sorted, so the order of the list does not matter.
        rowsOf(list(main, R.id.recyclerView)) { it.sorted() == listOf("Актобе - Шахтер", "Рыбакина Е. - Свёнтек И.") }

        chooseInDrawer(main, R.id.nav_live)
        // Unstarring from the live list removes the match from favourites as well.
        star(list(main, R.id.recycler_view_content), "Актобе - Шахтер").performClick()
        waitFor { (!starred(list(main, R.id.recycler_view_content), "Актобе - Шахтер")).takeIf { it } }
        chooseInDrawer(main, R.id.nav_favorites)
        rowsOf(list(main, R.id.recyclerView)) { it == listOf("Рыбакина Е. - Свёнтек И.") }
    }
}
