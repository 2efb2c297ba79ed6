/*
 * Declares a fragment based on BaseTorlerelFragment, created through a factory that passes no
 * arguments.
 */
package ru.torlerel.app.ui.activities.cupis

import ru.torlerel.app.ui.fragments.BaseTorlerelFragment

class NewIdentificationFragment : BaseTorlerelFragment() {

    companion object {
        fun newInstance(): NewIdentificationFragment {
            return NewIdentificationFragment()
        }
    }

}
