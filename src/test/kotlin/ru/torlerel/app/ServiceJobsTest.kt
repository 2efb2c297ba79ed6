/*
 * Drives the app under Robolectric against a stub betting server to check the settings switches,
 * the hidden debug screen, the rules, info and help entries, the support chat, push messages and
 * tapped notifications. Each test starts from the shared helpers startApp, logIn, open,
 * nextStarted, backToMain and waitFor, acts through the private helpers here, and then waits for a
 * view, toast, notification or server request to appear. select, row and tapRow turn drawer and
 * preference taps into UI events, and push feeds the messaging service directly. Tests that need a
 * second server start one and stop it in a finally block.
 */
package ru.torlerel.app

import android.app.AlertDialog
import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.JobIntentService
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl

import com.google.android.material.navigation.NavigationView
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.RemoteMessage
import com.livechatinc.inappchat.ChatWindowActivity

import java.net.URL
import java.time.Duration

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedAsyncTask

import ru.torlerel.app.services.FirebaseRegistrationWork
import ru.torlerel.app.services.LocaleIntentService
import ru.torlerel.app.services.MyFirebaseMessagingService
import ru.torlerel.app.ui.activities.DebugActivity
import ru.torlerel.app.ui.activities.LoginActivity
import ru.torlerel.app.ui.activities.MainActivity
import ru.torlerel.app.ui.activities.RulesActivity
import ru.torlerel.app.ui.activities.SettingsActivity
import ru.torlerel.app.ui.activities.SplashScreenActivity
import ru.torlerel.app.ui.dialogs.AddStakeDialogFragment
import ru.torlerel.app.ui.fragments.histoty.HistoryFragment

import stubserver.BettingServer

/** Settings, rules and help, support chat and push. */
class ServiceJobsTest : JobTest() {

    /**
     * The getter runs on every access, so it always gives the application of the test now running.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** JobIntentService keeps the job scheduler of the process's first app; each test's app gets its own. */
    @Before
    fun newJobIntentServiceProcess() =
        (JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    /** Chooses a drawer item as a user does. */
    private fun select(main: MainActivity, item: Int) {
        // The drawer is opened first, as a user would, before the item's action is fired on the
        // menu.
        openDrawer(main)
        // performIdentifierAction with flags 0 runs the item's selection handling as a tap on it
        // would.
        main.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(item, 0)
        // Idling runs what the selection posted to the main looper, so the new screen or fragment
        // is in place when select returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the row of a preference, scrolled into view first. */
    private fun tapRow(screen: AppCompatActivity, key: String) = row(screen, key).performClick()

    /** The row of a preference, scrolled into view. */
    private fun row(screen: AppCompatActivity, key: String): View {
        // The screen must host a PreferenceFragmentCompat in R.id.container, or this cast throws.
        val fragment = screen.supportFragmentManager.findFragmentById(R.id.container) as PreferenceFragmentCompat
        // List rows carry no key, so the row is matched by the preference's title text; the !!
        // makes an unknown key fail at once.
        val title = fragment.findPreference<Preference>(key)!!.title.toString()
        // Scrolling only asks the list to move; the row is laid out later, so it is polled for
        // below.
        fragment.scrollToPreference(key)
        val list = fragment.listView
        // waitFor retries while the block gives null, so the search goes on until a laid-out row
        // shows the title.
        return waitFor {
            // Each try advances the main looper by 20 ms so that scrolling and layout can go on
            // between searches.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { title in texts(it) }
        }
    }

    private fun settings(main: MainActivity): SettingsActivity {
        // openDrawer gives back the view that holds the settings button, which is clicked there.
        openDrawer(main).findViewById<View>(R.id.button_settings).performClick()
        return open(SettingsActivity::class.java)
    }

    /**
     * Each call sets up a new messaging service and hands it a message whose data are the given
     * pairs, with no notification part; it runs on the test thread.
     */
    private fun push(vararg data: Pair<String, String>) =
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onMessageReceived(RemoteMessage(mapOf(*data), null))

    /**
     * Depth first, each fragment is followed by its children, so a dialog shown through a child
     * fragment manager is found as well as one on the activity's own.
     */
    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /**
     * The three taps flip auto-accept, handicap-accept and notifications; the bet request must
     * then carry the accept values, and with notifications off neither kind of push may post
     * anything.
     */
    @Test
    fun acceptSwitchesReachTheBetAndNotificationsOffSilencesPushes() {
        val main = logIn(startApp())
        val settings = settings(main)
        tapRow(settings, "autoacceptPref")
        tapRow(settings, "handicapacceptPref")
        tapRow(settings, "notificationsPref")
        // The settings screen is finished before backToMain so that the main screen, with its
        // stake buttons, is in front again.
        settings.finish()
        backToMain(settings)

        // A single bet from the first live match's first outcome.
        waitFor { main.findViewById<View>(R.id.layout_stake_1)?.takeIf { it.isShown } }.performClick()
        // The AlertDialog exists only once the fragment has been shown, and the nullable cast lets
        // waitFor keep trying until it does.
        val dialog = waitFor { fragments(main.supportFragmentManager).filterIsInstance<AddStakeDialogFragment>().firstOrNull()?.dialog as AlertDialog? }
        dialog.findViewById<EditText>(R.id.editText_sum).setText("100")
        // The neutral button sends the single bet, whose request the stub server records under
        // api/basket/fast.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        val bet = waitFor { server!!.lastRequest("api/basket/fast") }
        // The two accept switches set save_any and any_handicap in the bet's request.
        assertEquals("3", bet["save_any"])
        assertEquals("2", bet["any_handicap"])

        // The notifications run their image download at once, so whatever is shown is there after idle().
        ShadowPausedAsyncTask.overrideExecutor { it.run() }
        // A data push with a title and body, which would post a notification were they switched
        // on.
        push("version" to "torlerel_notification_1", "title" to "Гол!", "body" to "1:0")
        // A second push of the other kind, which carries a notification part instead of data.
        Robolectric.setupService(MyFirebaseMessagingService::class.java)
            .onMessageReceived(RemoteMessage(emptyMap(), RemoteMessage.Notification("Гол!", "1:0", null)))
        shadowOf(Looper.getMainLooper()).idle()
        // No notification at all after both pushes shows the switch silences both kinds alike.
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.size)
    }

    /**
     * Nine quick taps on the version row start nothing, and the tenth opens the debug screen,
     * whose proxy preference moves the API's base URL to a second server.
     */
    @Test
    fun tenQuickVersionTapsOpenTheDebugScreenWhoseProxyMovesTheApiUrl() {
        val main = startApp()
        select(main, R.id.nav_settings)
        val settings = open(SettingsActivity::class.java)
        // Ten quick taps (a pause of more than 0.1 s would start the count again).
        val version = row(settings, "versionPref")
        // The row shows the version the build gave the manifest.
        assertTrue(texts(version).toString(), BuildConfig.VERSION_NAME in texts(version))
        // Earlier started intents are dropped, so the check after nine taps sees only what the
        // taps started.
        drainStarted()
        repeat(9) { version.performClick() }
        // Nine taps are one short, so no activity has been started yet.
        assertNull(shadowOf(app).nextStartedActivity)
        version.performClick()
        // The tenth tap starts the debug screen, which is built from the intent it was started
        // with.
        val debug = Robolectric.buildActivity(DebugActivity::class.java, nextStarted()).setup().get()
        // Port 0 lets the system pick a free port, so the second server cannot clash with the
        // test's own.
        val other = BettingServer.start(0)
        try {
            tapRow(debug, "proxyPref")
            // The proxy row opens an edit dialog fragment; its dialog is polled for until it is
            // shown.
            val edit = waitFor { debug.supportFragmentManager.fragments.filterIsInstance<androidx.fragment.app.DialogFragment>().firstOrNull()?.dialog }
            // android.R.id.edit is the text field of the edit-text preference's dialog.
            edit.findViewById<EditText>(android.R.id.edit).setText(other.baseUrl())
            (edit as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // The row's summary is the API's base URL.
            waitFor { texts(debug.window.decorView).takeIf { other.baseUrl() in it } }
            // The debug and settings screens are finished in turn so that the main screen is in
            // front again.
            debug.finish()
            settings.finish()
            backToMain(settings)
            // Opening the line makes the app ask for the sports list, and it must reach the second
            // server.
            select(main, R.id.nav_line)
            waitFor { other.lastRequest("api/sports") }
        } finally {
            // Stopping in finally frees the second server even when an assertion above fails.
            other.stop()
        }
    }

    /**
     * The rules page loads from the stub server with the country in its query, the info item opens
     * an https page, and the help item hands a mailto: address to a mail app.
     */
    @Test
    fun rulesComeFromTheServerInfoAndHelpLeaveTheApp() {
        val main = startApp()
        select(main, R.id.nav_rules)
        val rules = open(RulesActivity::class.java)
        // The WebView's last loaded URL is polled for until the rules screen has asked it to load
        // one.
        val url = waitFor { shadowOf(rules.findViewById<WebView>(R.id.webview)).lastLoadedUrl }
        // The address must start with the stub server's rules path and name the country KZ.
        assertTrue(url, url.startsWith(server!!.baseUrl() + "/api/rules?") && "country=KZ" in url)
        // What the page's WebView gets from that address.
        assertTrue(URL(url).readText().contains("Страна: KZ"))
        rules.finish()
        backToMain(rules)

        select(main, R.id.nav_info)
        // The info item starts a VIEW intent rather than a screen of the app.
        val info = nextStarted()
        assertEquals(Intent.ACTION_VIEW, info.action)
        assertEquals("https", info.data!!.scheme)
        // Help writes to the help address with the mail app, which takes a mailto: address as SENDTO.
        val mail = ComponentName("org.example.mail", "org.example.mail.ComposeActivity")
        // The mail app is registered with a SENDTO filter for mailto, so resolveActivity can find
        // an activity for the help intent.
        shadowOf(app.packageManager).addActivityIfNotPresent(mail)
        shadowOf(app.packageManager).addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("mailto")
        })
        select(main, R.id.nav_help)
        val help = nextStarted()
        assertEquals("mailto:help@bookmaker.example", help.dataString)
        // Resolving to the registered app shows the help intent is a SENDTO that such a mail app
        // takes.
        assertEquals(mail.className, app.packageManager.resolveActivity(help, 0)?.activityInfo?.name)
    }

    /**
     * The support chat opens from the login screen's help link before login and from the drawer
     * after it, each time with the group, and after login also with the visitor's name and login.
     */
    @Test
    fun supportChatOpensWithTheVisitorsNameAndGroup() {
        val main = startApp()
        // The help link of the login screen, before logging in.
        main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0).findViewById<View>(R.id.button_login).performClick()
        val login = open(LoginActivity::class.java)
        login.findViewById<View>(R.id.textView_help).performClick()
        // The chat window is built from the intent the help link started, so it sees the extras
        // the app put in it.
        val guest = Robolectric.buildActivity(ChatWindowActivity::class.java, nextStarted()).setup().get()
        // Before login the window's only text already carries the group.
        assertTrue(texts(guest.window.decorView).toString(), texts(guest.window.decorView).single().contains("KEY_GROUP_ID: 3"))
        login.finish()
        backToMain(login)

        // After login the drawer's live chat item opens the chat, which must also carry the
        // visitor's name and the login with its country code.
        logIn(main)
        select(main, R.id.nav_live_chat)
        val chat = open(ChatWindowActivity::class.java)
        val shown = texts(chat.window.decorView).single()
        assertTrue(shown, "KEY_VISITOR_NAME: Айдар" in shown && "KEY_GROUP_ID: 3" in shown && "login: 77011234567" in shown)
    }

    /**
     * A data push shows its notification with a custom layout, a new token is sent to the server,
     * the login's locale job sends the language, CONFIG_STATE refreshes the config and API_URL
     * moves the app to another server.
     */
    @Test
    fun pushShowsItsNotificationMovesTheUrlRefreshesTheConfigAndSendsTheToken() {
        val main = logIn(startApp())
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        push("version" to "torlerel_notification_1", "title" to "Гол!", "body" to "1:0")
        // The notification may post after the push returns, so it is polled for.
        val shown = waitFor { notifications.allNotifications.firstOrNull() }
        // The notification's RemoteViews are applied into a FrameLayout so that its title and body
        // views can be read.
        val views = shown.contentView.apply(app, FrameLayout(app)) as ViewGroup
        assertEquals(listOf("Гол!", "1:0"), listOf(R.id.notification_title, R.id.notification_body).map { views.findViewById<TextView>(it).text.toString() })

        // A new token goes to the server through the registration work.
        val before = server!!.lastRequest("api/user/settoken")
        val token = FirebaseInstanceId.getInstance().token
        // A new token only enqueues the registration work; it is started by hand below.
        Robolectric.setupService(MyFirebaseMessagingService::class.java).onNewToken(token)
        // Their turn comes once the network is there: the job scheduler starts them as SystemJobService does.
        WorkManager.getInstance(app).getWorkInfosByTag(FirebaseRegistrationWork::class.java.name).get()
            .filter { it.state == WorkInfo.State.ENQUEUED }.forEach { WorkManagerImpl.getInstance(app).startWork(it.id.toString()) }
        // The identity check !== makes waitFor ignore the request already seen and wait for a new
        // one.
        assertEquals(token, waitFor { server!!.lastRequest("api/user/settoken")?.takeIf { it !== before } }["token"])

        // The locale the login enqueued, when the job scheduler runs it.
        app.getSystemService(JobScheduler::class.java).allPendingJobs
            .single { it.service.className == LocaleIntentService::class.java.name }
        // onHandleWork is protected, so it is called through reflection on a service built by
        // Robolectric.
        val locale = Robolectric.buildService(LocaleIntentService::class.java).create().get()
        val handle = LocaleIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }
        // The work runs on its own thread, off the main thread as a scheduled job's would, and
        // join makes it finish before the assertion.
        Thread { handle.invoke(locale, Intent()) }.apply { start(); join() }
        // The settings request from the locale work carries lang_id 2.
        assertEquals("2", server!!.lastRequest("api/user/useredit/settings")!!["lang_id"])

        // CONFIG_STATE fetches the config again: a section switched off on the server leaves the drawer at once.
        server!!.setConfig("bestexpress_enabled", "false")
        push("CONFIG_STATE" to "1")
        val menu = main.findViewById<NavigationView>(R.id.nav_view).menu
        // The item is polled for until hidden, since the config fetch is asynchronous.
        waitFor { (!menu.findItem(R.id.nav_bestexpress).isVisible).takeIf { it } }
        // The section is switched back on at the server once the check is done.
        server!!.setConfig("bestexpress_enabled", "true")

        // API_URL moves the app to another server.
        val other = BettingServer.start(0)
        try {
            // The push names the second server's base URL, and the line's next request must go
            // there.
            push("API_URL" to other.baseUrl(), "API_URL_DATE" to "1")
            select(main, R.id.nav_line)
            waitFor { other.lastRequest("api/sports") }
        } finally {
            // Stopping in finally frees the second server even when the wait above fails.
            other.stop()
        }
    }

    /** The history screen in front. */
    private fun showsHistory(main: MainActivity) =
        waitFor { main.supportFragmentManager.findFragmentById(R.id.container)?.takeIf { it is HistoryFragment } }

    /**
     * A notification tapped with goto history, and one tapped with a cash action while the app
     * runs, both end with the history screen in front.
     */
    @Test
    fun tappedHistoryOrCashNotificationOpensHistory() {
        // A tapped notification of a message starts the launcher with the message's data.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        // The launcher is started as a tapped notification starts it, with goto set to history.
        Robolectric.buildActivity(SplashScreenActivity::class.java, Intent().putExtra("goto", "history")).setup()
        // The main screen is built from the intent the launcher started and kept in
        // mainController.
        mainController = Robolectric.buildActivity(MainActivity::class.java, nextStarted()).setup()
        val main = logIn(mainController.get())
        showsHistory(main)
        // Popping the history entry closes the first case before the app is sent to the
        // background.
        main.supportFragmentManager.popBackStackImmediate()

        // The app is running: the launcher, in front of the main screen, starts another one with the data.
        mainController.pause().stop()
        // This time the notification's data is a JSON object whose action is cash.
        Robolectric.buildActivity(SplashScreenActivity::class.java, Intent().putExtra("data", "{\"action\":\"cash\"}")).setup()
        // A new main screen built from the launcher's intent must show history too.
        showsHistory(Robolectric.buildActivity(MainActivity::class.java, nextStarted()).setup().get())
    }
}
