/*
 * startActivity puts the live flag, sport id, match id and video flag into the intent, and
 * onCreate reads them back for StakesFragment.newInstance. The fragment takes them in a different
 * order (live, match, sport, video) from the starter, so the two lists must be matched by name.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import ru.torlerel.app.R
import ru.torlerel.app.ui.fragments.StakesFragment

/**
 * Match page: hosts StakesFragment for the match in the extras. A missing sport id or video flag
 * (the match notification sends neither) reads as 0 and false.
 */
class StakesActivity : BaseTorlerelActivity() {

    companion object {
        /**
         * These two keys are public so that other code can build or read the intent; the sport and
         * video keys stay private.
         */
        val KEY_LIVE = "live"
        val KEY_MATCH_ID = "match_id"
        private const val KEY_SPORT_ID = "sport_id"
        private const val KEY_START_VIDEO = "start_video"

        @JvmOverloads
        fun startActivity(context: Context, live: Boolean, sportId: Long, matchId: Long, startVideo: Boolean = false) {
            val intent = Intent(context, StakesActivity::class.java)
            intent.putExtra(KEY_LIVE, live)
            intent.putExtra(KEY_SPORT_ID, sportId)
            intent.putExtra(KEY_MATCH_ID, matchId)
            intent.putExtra(KEY_START_VIDEO, startVideo)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        // A missing match id reads as 0, the same default as the sport id.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, StakesFragment.newInstance(
                intent.getBooleanExtra(KEY_LIVE, false),
                intent.getLongExtra(KEY_MATCH_ID, 0),
                intent.getLongExtra(KEY_SPORT_ID, 0),
                intent.getBooleanExtra(KEY_START_VIDEO, false)))
            .commit()
    }
}
