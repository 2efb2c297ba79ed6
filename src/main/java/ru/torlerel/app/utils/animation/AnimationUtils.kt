/*
 * Extension that sets a listener on a view property animation, forwarding only the end event to an
 * EndAnimationListener and ignoring start, repeat and cancel; it replaces any listener set before.
 */
package ru.torlerel.app.utils.animation

import android.animation.Animator
import android.view.ViewPropertyAnimator

fun ViewPropertyAnimator.setEndListener(listener: EndAnimationListener): ViewPropertyAnimator {
    return this.setListener(object : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator?) {}
        override fun onAnimationEnd(animation: Animator?) { listener.onAnimationEnd(animation) }
        override fun onAnimationCancel(animation: Animator?) {}
        override fun onAnimationStart(animation: Animator?) {}
    })
}
