/*
 * Declares an empty fragment with no layout, state or behaviour.
 */
package ru.torlerel.app.ui.fragments.identification

import androidx.fragment.app.Fragment

class Step1Fragment : Fragment() {
}
