/*
 * Lets a header decorator create, bind and group headers; rows returning the same header id share
 * one header.
 */
package ru.torlerel.app.ui.adapters.decorators;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface HeaderDecoratorAdapter<T extends RecyclerView.ViewHolder> {

    T onCreateHeaderViewHolder(ViewGroup parent);

    void onBindHeaderViewHolder(T viewHolder, long headerId);

    long getHeaderId(int position);

}
