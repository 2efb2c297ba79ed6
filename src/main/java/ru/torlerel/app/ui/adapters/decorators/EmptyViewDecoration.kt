/*
 * Draws an inflated layout over the whole RecyclerView whenever it has no child views, unless
 * enableEmptyView turned this off. The layout is inflated once on first need and reused, then
 * measured, laid out and drawn onto the canvas on every draw pass while the list stays empty.
 */
package ru.torlerel.app.ui.adapters.decorators

import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

class EmptyViewDecoration(private val mLayoutRes: Int) : RecyclerView.ItemDecoration() {
    private var mView: View? = null

    private var mEmptyViewEnabled = true

    fun enableEmptyView(isEnabled: Boolean) {
        mEmptyViewEnabled = isEnabled
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (!mEmptyViewEnabled) return
        // Emptiness is judged by the number of attached child views, not by the adapter's item
        // count.
        val adapter = parent.childCount
        if (adapter == 0) {
            if (mView == null) {
                val layoutInflater = LayoutInflater.from(parent.context)
                mView = layoutInflater.inflate(mLayoutRes, parent, false)
            }
            // A detached view has no size until it is measured and laid out, so this runs each
            // pass and follows any change in the parent's size.
            mView?.measure(View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(parent.height, View.MeasureSpec.EXACTLY))
            mView?.layout(parent.left, parent.top, parent.right, parent.bottom)
            mView?.draw(c)
        }
    }
}
