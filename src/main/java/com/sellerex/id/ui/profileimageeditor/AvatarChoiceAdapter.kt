/*
 * Base adapter that inflates itemLayout for each entry of data and lets subclasses draw the entry
 * through bindItem, adding the shared selection handling. selectedPosition marks one row, whose
 * avatar_selection view is shown. A tap moves the selection and passes the item to onSelected.
 */
package com.sellerex.id.ui.profileimageeditor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.sellerex.id.R
import com.sellerex.id.view.AvatarEditView

/**
 * A row of avatar parts to pick from (portraits, backgrounds). A tap selects the item and reports it
 * with a fade; a list whose layout is suppressed (locked while a custom image is shown) ignores taps.
 */
internal abstract class AvatarChoiceAdapter<T>(
    context: Context,
    @LayoutRes private val itemLayout: Int,
    private val onSelected: (T, AvatarEditView.Animation) -> Unit
) : RecyclerView.Adapter<AvatarChoiceAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private val inflater = LayoutInflater.from(context)

    /**
     * Replacing the list redraws every row; selectedPosition is kept as an index, so afterwards it
     * points at whatever item sits there.
     */
    var data: List<T> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * RecyclerView.NO_POSITION selects nothing.
     */
    var selectedPosition: Int = RecyclerView.NO_POSITION
        set(value) {
            // Only the rows that change are redrawn: moving from 0 to 2 refreshes rows 0 and 2,
            // setting 2 again refreshes nothing, and NO_POSITION (-1) is skipped as out of range.
            val previous = field
            field = value
            if (previous != value) {
                if (previous in data.indices) notifyItemChanged(previous)
                if (value in data.indices) notifyItemChanged(value)
            }
        }

    /** Shows [item] in the row's view. */
    protected abstract fun bindItem(itemView: View, item: T)

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(inflater.inflate(itemLayout, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder.itemView, data[position])

        val selected = position == selectedPosition
        holder.itemView.isSelected = selected
        holder.itemView.findViewById<View>(R.id.avatar_selection)?.visibility = if (selected) View.VISIBLE else View.INVISIBLE

        holder.itemView.setOnClickListener {
            // Read at tap time, not the position captured at bind, because rows may have moved
            // since; NO_POSITION means the row has no valid position now.
            val clickedPosition = holder.bindingAdapterPosition
            if (clickedPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            if ((holder.itemView.parent as? RecyclerView)?.isLayoutSuppressed == true) return@setOnClickListener

            selectedPosition = clickedPosition
            onSelected(data[clickedPosition], AvatarEditView.Animation.FADE)
        }
    }
}
