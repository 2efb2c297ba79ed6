package ru.torlerel.app.ui.utils.RecyclerView;

/**
 * interface for {@link RecyclerView.Adapter} click event support
 */
public interface IClickSupport {
	void setAdapterClickListener(IAdapterClickListener l);
	/**
	 * Receives the clicked holder together with the adapter position recorded at its last bind.
	 */
	interface IAdapterClickListener {
		void onClick(ClickSupportViewHolder v, int position);
	}
}
