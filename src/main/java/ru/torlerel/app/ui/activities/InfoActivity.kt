/*
 * Screen that, after the base set-up, only injects its TorlerelApi field in onCreate; it sets no
 * layout of its own.
 */
package ru.torlerel.app.ui.activities

import android.os.Bundle

import javax.inject.Inject

import ru.torlerel.app.TorlerelApplication
import ru.torlerel.app.api.TorlerelApi

class InfoActivity : BaseTorlerelActivity() {

    @Inject lateinit var mApi: TorlerelApi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TorlerelApplication.component.inject(this)
    }
}
