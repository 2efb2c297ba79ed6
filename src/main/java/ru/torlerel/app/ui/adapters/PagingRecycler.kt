/*
 * Scroll listener that asks its subclass for more items when a scroll leaves five or fewer unseen
 * items below the first visible one; onLoadMore is always passed 0.
 */
package ru.torlerel.app.ui.adapters

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

abstract class PagingRecycler(private val layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {
	// The minimum amount of items to have below your current scroll position
	// before loading more.
	private val visibleThreshold = 5
	internal var firstVisibleItem: Int = 0
	internal var visibleItemCount: Int = 0
	internal var totalItemCount: Int = 0

	private var previousTotal = 0

	abstract fun onLoadMore(current_page: Int)

	override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
		super.onScrolled(recyclerView, dx, dy)

		visibleItemCount = recyclerView.childCount
		totalItemCount = layoutManager.itemCount
		firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

		// Example: with 20 items, 6 attached children and first visible position 10, the check is
		// 14 <= 15, so it loads. It is checked on every scroll callback, so it can fire again
		// before new items arrive.
		if (totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold) {
			// End has been reached
			onLoadMore(0)
		}
	}

	companion object {
		var TAG = PagingRecycler::class.java.simpleName
	}
}
