package ru.torlerel.app.ui.utils.RecyclerView;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View holder that forwards item clicks, with the bound position, to an adapter-level listener.
 */
public class ClickSupportViewHolder extends RecyclerView.ViewHolder {
	protected int mPosition;
	public ClickSupportViewHolder(View itemView) {
		super(itemView);

	}

	/**
	 * Binds the item view to a listener.
	 *
	 * @param listener Listener that listens to click events.
	 */
	public void bind(final IClickSupport.IAdapterClickListener listener, int mPosition) {
		this.mPosition = mPosition;
		// A fresh click listener replaces the previous one on every bind, so recycled views never
		// report a stale holder.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The position is read at click time from the field, so a rebind updates what
				// later clicks report.
				if (listener != null)
					listener.onClick(ClickSupportViewHolder.this, ClickSupportViewHolder.this.mPosition);
			}
		});
	}
}
