/*
 * Drives the games screens end to end against the local test server. Each test starts the app, may
 * log in, picks a drawer item through choose, then checks either what the screen loaded or what
 * the server did with a bet. Web-based screens are checked through the shadow web view's last
 * loaded address or data, and the served page is fetched directly with URL.readText to confirm its
 * content. Bets go through a dialog and an accept toast, after which the drawer's balance is
 * polled until it differs from the value read before. Work posted to the main looper runs only
 * when the test idles it, so most steps are followed by an idle or a waitFor.
 */
package ru.torlerel.app

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import android.util.Base64
import android.view.View
import android.webkit.WebView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.navigation.NavigationView

import java.net.URL

import kotlin.concurrent.thread

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

import ru.torlerel.app.ui.activities.BetGamesActivity
import ru.torlerel.app.ui.activities.LoginActivity
import ru.torlerel.app.ui.activities.MainActivity
import ru.torlerel.app.ui.activities.StakesActivity
import ru.torlerel.app.ui.activities.TotoActivity
import ru.torlerel.app.ui.fragments.CasinoFragment
import ru.torlerel.app.ui.fragments.LiveGamesFragment
import ru.torlerel.app.ui.fragments.VirtualSportsFragment
import ru.torlerel.app.ui.view.CustomVideoView

/** Casino, virtual football, bet games, live games, TOTO and the match video, from the launcher. */
class GamesJobsTest : JobTest() {

    /**
     * server is nullable, so this assumes the test server is running before a test reads its
     * address; every expected URL below is built from it.
     */
    private val base get() = server!!.baseUrl()

    /** Chooses a drawer item as a user does, once the remote config has made it visible. */
    private fun choose(main: MainActivity, item: Int) {
        openDrawer(main)
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        // Drawer items appear only after the remote config arrives; takeIf turns a hidden item
        // into null so waitFor keeps polling instead of acting on an item that is not yet visible.
        waitFor { menu.findItem(item).isVisible.takeIf { it } }
        menu.performIdentifierAction(item, 0)
        // The selection's fragment transaction is queued on the main looper; idling it commits the
        // new screen before the caller looks for it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The web view of the screen's current fragment, once it has loaded an address. */
    private fun loadedUrl(main: MainActivity): String = waitFor {
        // Finds the WebView inside whichever fragment now fills the container; a null anywhere
        // along the chain, or a view that has loaded nothing yet, keeps waitFor polling.
        main.supportFragmentManager.findFragmentById(R.id.container)?.view?.findViewById<WebView>(R.id.webview)
            ?.let { shadowOf(it).lastLoadedUrl }
    }

    /**
     * Keeps the header text before its first space, so "1000.00 ₸" gives 1000.0; the header is
     * read from the drawer this call opens.
     */
    private fun balance(main: MainActivity): Double =
        openDrawer(main).findViewById<TextView>(R.id.textView_header_user_money).text.toString().substringBefore(' ').toDouble()

    /**
     * Text of the most recent toast the shadow recorded, or null when none has been shown.
     */
    private fun latestToast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    @Test
    fun casinoOpensTheAddressTheServerGivesTheUser() {
        val main = logIn(startApp())
        choose(main, R.id.nav_casino)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is CasinoFragment)
        val url = loadedUrl(main)
        // The address carries the session as a query parameter, so only its prefix is fixed; the
        // message argument prints the actual address on failure.
        assertTrue(url, url.startsWith("$base/casino?session="))
        // Fetches the same address from the test server to confirm that it serves the casino page.
        assertTrue(URL(url).readText().contains("Казино"))
    }

    @Test
    fun virtualFootballBetFromThePageIsAddedSavedAndCleared() {
        val main = logIn(startApp())
        // Read before any bet is placed, so the final balance can be compared against it.
        val before = balance(main)
        choose(main, R.id.nav_virtual)
        val fragment = main.supportFragmentManager.findFragmentById(R.id.container) as VirtualSportsFragment
        val url = loadedUrl(main)
        // Unlike the casino address, this one carries no session, so it is compared whole.
        assertEquals("$base/vfl/", url)

        // the page's first outcome, posted as its button does and handed on by the bridge the fragment injects
        val box = Regex("data-id=\"(\\d+)\" data-odds=\"([\\d.]+)\" data-match=\"([^\"]+)\" data-event=\"([^\"]+)\"")
            .find(URL(url).readText())!!.groupValues
        // Rebuilds the JSON the page's button posts from the four captured groups. For
        // data-id="12" and data-odds="1.85", it starts {"bets":[{"id":12,"odds":1.85,...; id and
        // odds go in unquoted, as numbers, while match and event are quoted strings.
        val message = "{\"bets\":[{\"id\":${box[1]},\"odds\":${box[2]},\"match\":\"${box[3]}\",\"event\":\"${box[4]}\"}]}"
        // The fragment registers this object on its web view under the name webinterface; the
        // shadow hands it back so the test can call it as the page's script would.
        val bridge = shadowOf(fragment.requireView().findViewById<WebView>(R.id.webview))
            .getJavascriptInterface("webinterface") as VirtualSportsFragment.WebAppInterface
        // the page's other window messages carry no bets, and ask for nothing
        thread { bridge.onMessage("{\"type\":\"resize\",\"height\":640}") }.join()
        // Runs whatever the message posted to the main thread, so a dialog it had asked for would
        // now be registered.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, main.supportFragmentManager.findFragmentByTag("dialog"))
        thread { bridge.onMessage(message) }.join()

        // The bet dialog is a DialogFragment tagged dialog, and its AlertDialog exists only once
        // the fragment has been shown, so both lookups can be null for a while.
        val dialog = waitFor { (main.supportFragmentManager.findFragmentByTag("dialog") as DialogFragment?)?.dialog as AlertDialog? }
        // The dialog's texts must include the odds string exactly as the page gave it; the first
        // argument lists them all on failure.
        assertTrue(texts(dialog.window!!.decorView).toString(), texts(dialog.window!!.decorView).any { it.contains(box[2]) })
        // The neutral button places the bet here; the awaited toast shows that the server accepted
        // it.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        // After the toast, the balance is polled until it changes. With odds 1.85 and a balance of
        // 1000, the expected value is 1000 - 100 + 185 = 1085, and 0.001 absorbs floating-point
        // error.
        waitFor { latestToast()?.takeIf { it == main.getString(R.string.stake_accepted) } }
        // the virtual match is played at once: its home win pays the stake of 100 times the odds
        assertEquals(before - 100 + 100 * box[2].toDouble(), waitFor { balance(main).takeIf { it != before } }, 0.001)
    }

    @Test
    fun virtualFootballBetFromAGuestAsksForALogin() {
        // No login here, because the guest path is what is under test.
        val main = startApp()
        choose(main, R.id.nav_virtual)
        // Waits for the page only so that the bridge is registered; the address itself is not
        // checked.
        loadedUrl(main)
        val web = main.supportFragmentManager.findFragmentById(R.id.container)!!.requireView().findViewById<WebView>(R.id.webview)
        val bridge = shadowOf(web).getJavascriptInterface("webinterface") as VirtualSportsFragment.WebAppInterface
        // A minimal bets message is enough: for a guest, the bridge starts the login screen
        // instead of opening the bet dialog.
        thread { bridge.onMessage("{\"bets\":[{\"id\":1,\"odds\":1.9}]}") }.join()
        // The next started intent must target the login screen, and no bet dialog may have been
        // added.
        assertEquals(LoginActivity::class.java.name, nextStarted().component!!.className)
        assertEquals(null, main.supportFragmentManager.findFragmentByTag("dialog"))
    }

    @Test
    fun betGamesShowTheGamesTheServerReturnsToTheUser() {
        val main = logIn(startApp())
        choose(main, R.id.nav_bet_games)
        // This drawer item starts a separate activity rather than swapping a fragment, so open
        // picks up the started activity.
        val games = open(BetGamesActivity::class.java)
        // This screen loads its page as data, not from an address; the shadow keeps that data,
        // which the test decodes from Base64 into UTF-8 text.
        val page = waitFor { shadowOf(games.findViewById<WebView>(R.id.webview)).lastLoadData?.data }
            .let { String(Base64.decode(it, Base64.DEFAULT), Charsets.UTF_8) }
        // Besides the title, the page must carry a data-token attribute rendered into it.
        assertTrue(page, page.contains("ТВ-игры") && page.contains("data-token="))
    }

    @Test
    fun liveGamesOpenThePageTheRemoteConfigNames() {
        // No login: this page opens for a guest, and its address comes from the remote config.
        val main = startApp()
        choose(main, R.id.nav_livegames)
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.container) is LiveGamesFragment)
        val url = loadedUrl(main)
        assertEquals("$base/livegames/", url)
        assertTrue(URL(url).readText().contains("Live-игры"))
    }

    @Test
    fun totoCouponWithAnOutcomeInEachEventIsCheckedAndSaved() {
        val main = logIn(startApp())
        val before = balance(main)
        // the draw's events, an outcome picked in each, then checked with the server
        choose(main, R.id.nav_toto)
        val toto = open(TotoActivity::class.java)
        val list = toto.findViewById<RecyclerView>(R.id.recyclerView)
        // Polls until the draw's events have arrived; the coupon served to this test has exactly
        // six.
        val count = waitFor { list.adapter!!.itemCount.takeIf { it > 0 } }
        assertEquals(6, count)
        // Each event needs an outcome. Each row is scrolled into view and the looper idled first,
        // because only bound rows have a view holder.
        for (i in 0 until count) {
            list.scrollToPosition(i)
            shadowOf(Looper.getMainLooper()).idle()
            // layout_stake_1 is the first outcome of a row, so the coupon picks it in every event.
            list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<View>(R.id.layout_stake_1).performClick()
        }
        // The make-bet button checks the coupon with the server, which answers with a dialog
        // tagged toto.
        toto.findViewById<View>(R.id.button_make_bet).performClick()
        val dialog = waitFor { (toto.supportFragmentManager.findFragmentByTag("toto") as DialogFragment?)?.dialog as AlertDialog? }
        // The dialog must name the draw, formatted from toto_circulation with the number 15.
        assertTrue(texts(dialog.window!!.decorView).toString(), texts(dialog.window!!.decorView).contains(toto.getString(R.string.toto_circulation, 15L)))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { latestToast()?.takeIf { it == toto.getString(R.string.stake_accepted) } }
        // Finishing the coupon screen leads back to the main activity, whose drawer shows the
        // balance.
        toto.finish()
        // A TOTO stake pays nothing at once, so the balance falls only by the stake of 100: 1000
        // becomes 900.
        assertEquals(before - 100, waitFor { balance(backToMain(toto)).takeIf { it != before } }, 0.001)
    }

    /** Opens a live match of the first screen by its video button, once the video service lists it, and turns to its video. */
    private fun matchVideo(main: MainActivity, team: String): StakesActivity {
        val live = main.findViewById<RecyclerView>(R.id.recycler_view_content)
        // The video button shows only once the video service lists the match, so this waits up to
        // 30 seconds; rows with no bound view holder are skipped.
        val button = waitFor(30_000) {
            (0 until (live.adapter?.itemCount ?: 0)).mapNotNull { live.findViewHolderForAdapterPosition(it)?.itemView }
                .firstOrNull { texts(it).joinToString(" ").contains(team) }?.findViewById<View>(R.id.imageButton_video)?.takeIf { it.isShown }
        }
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The video button starts the match page as a new activity.
        val page = open(StakesActivity::class.java)
        val menu = page.findViewById<Toolbar>(R.id.toolbar).menu
        // The toolbar's video item becomes visible only after the page has learned that the match
        // has a video.
        waitFor { menu.findItem(R.id.action_video)?.isVisible?.takeIf { it } }
        menu.performIdentifierAction(R.id.action_video, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // A device's web view takes its frame from the layout through its engine, which Robolectric's lacks:
        // give it the video page's size as the layout does.
        val video = page.findViewById<WebView>(R.id.webview_video)
        val area = page.findViewById<View>(R.id.page_2)
        video.right = area.width
        video.bottom = area.height
        return page
    }

    @Test
    fun liveMatchVideoPlaysTheStreamOrOpensThePageAsItsProviderSays() {
        val main = logIn(startApp())

        // provider 4: the stream address from the service's page goes to the player, once its surface is there
        val stream = "$base/videoapi/hls/1003.m3u8"
        // Registers the stream with the shadow media player as a 60-second clip with no
        // preparation delay, so setting it as the data source succeeds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), ShadowMediaPlayer.MediaInfo(60_000, 0))
        val match = matchVideo(main, "Актобе - Шахтер")
        val player = match.findViewById<CustomVideoView>(R.id.videoView)
        val surface = shadowOf(player.mainSurface).fakeSurfaceHolder
        // The player gets its source only after its surface exists; the fake holder's callbacks
        // are fired by hand because no real surface is ever created.
        surface.callbacks.forEach { it.surfaceCreated(surface) }
        // The data source must be exactly the stream address from the service's page.
        assertEquals(DataSource.toDataSource(stream), waitFor { player.mediaPlayer?.let { shadowOf(it).dataSource } })
        assertTrue(player.isShown)

        // provider 5: the service's page opens in the web view
        match.finish()
        val page = matchVideo(backToMain(match), "Тоттенхэм - Астон Вилла").findViewById<WebView>(R.id.webview_video)
        assertEquals("$base/videoapi/page/1006", waitFor { shadowOf(page).lastLoadedUrl })
        assertTrue(page.isShown)
    }
}
