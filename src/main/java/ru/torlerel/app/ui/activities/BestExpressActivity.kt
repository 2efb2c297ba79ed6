/*
 * start opens the screen with no extras. onCreate sets the shared container layout and puts a new
 * BestExpressRatingFragment into R.id.container.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import ru.torlerel.app.R
import ru.torlerel.app.ui.fragments.bestexpress.BestExpressRatingFragment

/**
 * Best-express screen: hosts the rating, which opens the bets and rules dialogs itself.
 */
class BestExpressActivity : BaseTorlerelActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BestExpressActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        // This runs on every onCreate, including re-creation, so a restored rating fragment is
        // swapped for a new one.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, BestExpressRatingFragment.newInstance())
            .commit()
    }
}
