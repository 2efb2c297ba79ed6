/*
 * Open view holder that only wraps an inflated row view for ItemAdapter.
 */
package ru.torlerel.app.utils.RecyclerView

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view)
