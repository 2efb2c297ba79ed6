/*
 * start opens the screen with no extras. onCreate sets the shared container layout and puts a new
 * BasketFragment into R.id.container.
 */
package ru.torlerel.app.ui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import ru.torlerel.app.R
import ru.torlerel.app.ui.fragments.basket.BasketFragment

/**
 * Bet slip screen: hosts BasketFragment, which sets up its own toolbar.
 */
class BasketActivity : BaseTorlerelActivity() {

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, BasketActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)
        // savedInstanceState is not checked, so after re-creation the restored fragment is
        // replaced by a fresh one.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, BasketFragment.newInstance())
            .commit()
    }
}
