/*
 * Gives every item the same fixed spacing on each side, from pixel values or dimension resources.
 * Every constructor leads into the four-side constructor, which stores the per-side offsets that
 * getItemOffsets later writes into each item's outset rectangle.
 */
package ru.torlerel.app.ui.adapters.decorators

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class ItemOffsetDecoration() : RecyclerView.ItemDecoration() {

    // Stored but not applied; only the per-side offsets are used.
    private var mItemOffset: Int = 0
    private var mItemLeftOffset: Int = 0
    private var mItemTopOffset: Int = 0
    private var mItemRightOffset: Int = 0
    private var mItemBottomOffset: Int = 0

    /**
     * Applies the single offset to every side; the resource variant is built on it.
     */
    constructor(itemOffset: Int) : this(itemOffset, itemOffset, itemOffset, itemOffset) {
        // Runs after the four-side constructor has already set every side to this value.
        mItemOffset = itemOffset
    }

    /**
     * Default arguments let a caller set only some sides, leaving the rest at 0.
     */
    constructor(leftOffset: Int = 0, topOffset: Int = 0, rightOffset: Int = 0, bottomOffset: Int = 0) : this() {
        mItemLeftOffset = leftOffset
        mItemTopOffset = topOffset
        mItemRightOffset = rightOffset
        mItemBottomOffset = bottomOffset
    }

    /**
     * getDimensionPixelOffset truncates the dimension to whole pixels, so a value of 4.6px becomes
     * 4.
     */
    constructor(context: Context, itemOffsetId: Int) : this(context.resources.getDimensionPixelOffset(itemOffsetId))

    constructor(context: Context, leftOffsetId: Int, topOffsetId: Int, rightOffsetId: Int, bottomOffsetId: Int) : this(
            context.resources.getDimensionPixelOffset(leftOffsetId),
            context.resources.getDimensionPixelOffset(topOffsetId),
            context.resources.getDimensionPixelOffset(rightOffsetId),
            context.resources.getDimensionPixelOffset(bottomOffsetId))

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // set overwrites whatever the super call left in outRect, so position in the list makes no
        // difference; with 8 on every side, two neighbouring items end up 16 px apart.
        outRect.set(mItemLeftOffset, mItemTopOffset, mItemRightOffset, mItemBottomOffset)
    }
}
