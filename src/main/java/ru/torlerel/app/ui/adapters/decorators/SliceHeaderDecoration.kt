package ru.torlerel.app.ui.adapters.decorators

import android.graphics.Canvas
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Draws the adapter's header above the first item of each run of items with the same header id,
 * in space it keeps free above that item.
 */
class SliceHeaderDecoration(private val adapter: HeaderDecoratorAdapter<RecyclerView.ViewHolder>) : RecyclerView.ItemDecoration() {

    /**
     * Holds one view holder per header id, made once and bound again on each use.
     */
    private val headers = HashMap<Long, RecyclerView.ViewHolder>()

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // The offset equals the measured header height, so header() has to measure before height
        // is read.
        if (hasHeader(position)) outRect.top = header(parent, position).height
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // Only attached children are visited, so headers are drawn only for items on screen.
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (!hasHeader(position)) continue
            val header = header(parent, position)
            c.save()
            // The header is drawn in the gap above the child, aligned to the child's left edge.
            c.translate(child.left.toFloat(), (child.top - header.height).toFloat())
            header.draw(c)
            c.restore()
        }
    }

    /**
     * A group starts at the first item or wherever the header id differs from the previous item's.
     * For example, ids 5, 5, 7 give headers at positions 0 and 2.
     */
    private fun hasHeader(position: Int) = position != RecyclerView.NO_POSITION &&
            (position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1))

    // Bound again on every use: a header id may stand for another group after the data changes.
    private fun header(parent: RecyclerView, position: Int): View {
        val id = adapter.getHeaderId(position)
        val holder = headers.getOrPut(id) { adapter.onCreateHeaderViewHolder(parent) }
        adapter.onBindHeaderViewHolder(holder, id)
        val view = holder.itemView
        // The header takes the list's full width and as much height as it needs.
        view.measure(View.MeasureSpec.makeMeasureSpec(parent.width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        return view
    }
}
