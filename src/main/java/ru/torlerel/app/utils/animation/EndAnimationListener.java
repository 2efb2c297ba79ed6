/*
 * Single-method callback that receives the Animator whose animation has ended.
 */
package ru.torlerel.app.utils.animation;

import android.animation.Animator;

public interface EndAnimationListener {
    public void onAnimationEnd(Animator animation);
}
