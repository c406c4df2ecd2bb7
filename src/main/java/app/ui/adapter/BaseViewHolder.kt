package app.ui.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Common base of the list's holders; T is the type of item the holder shows.
 */
abstract class BaseViewHolder<T>(view: View) : RecyclerView.ViewHolder(view)
