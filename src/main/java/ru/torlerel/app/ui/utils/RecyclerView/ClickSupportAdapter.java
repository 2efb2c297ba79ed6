package ru.torlerel.app.ui.utils.RecyclerView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Base class for {@link RecyclerView.Adapter} to support click events
 *
 * @param <T> AdapterViewHolder class
 */
public abstract class ClickSupportAdapter<T extends ClickSupportViewHolder> extends RecyclerView.Adapter<T> implements IClickSupport {
	/**
	 * Public so callers may set it directly; a null listener is allowed and makes clicks no-ops.
	 */
	public IClickSupport.IAdapterClickListener mListener;

	@Override
	public void onBindViewHolder(T holder, int position) {
		// The listener is captured at bind time, so changing it later only affects holders bound
		// afterwards.
		holder.bind(mListener, position);
	}

	@Override
	public void setAdapterClickListener(IClickSupport.IAdapterClickListener l) {
		mListener = l;
	}
}
