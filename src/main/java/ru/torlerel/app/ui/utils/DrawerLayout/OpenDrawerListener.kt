/*
 * Adapts the DrawerLayout listener interface to a single callback. Block runs with the drawer view
 * each time a drawer finishes opening, and the other drawer events are ignored.
 */
package ru.torlerel.app.ui.utils.DrawerLayout

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout

class OpenDrawerListener(val block: (View) -> Unit) : DrawerLayout.DrawerListener {

    override fun onDrawerOpened(drawerView: View) {
        block(drawerView)
    }

    override fun onDrawerClosed(drawerView: View) {}

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {}

    override fun onDrawerStateChanged(newState: Int) {}
}
