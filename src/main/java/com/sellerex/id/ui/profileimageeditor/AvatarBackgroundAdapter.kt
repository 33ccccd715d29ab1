package com.sellerex.id.ui.profileimageeditor

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.sellerex.id.R
import com.sellerex.id.util.AvatarBackground
import com.sellerex.id.view.AvatarEditView

/**
 * The avatar background gradients to pick from, each shown as a round swatch. A tap selects the
 * gradient and reports it with a fade; a list whose layout is suppressed (locked while a custom
 * image is shown) ignores taps.
 */
internal class AvatarBackgroundAdapter(
    context: Context,
    private val onBackgroundSelected: (AvatarBackground, AvatarEditView.Animation) -> Unit
) : RecyclerView.Adapter<AvatarBackgroundAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private val inflater = LayoutInflater.from(context)

    var data: List<AvatarBackground> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * RecyclerView.NO_POSITION selects nothing.
     */
    var selectedPosition: Int = RecyclerView.NO_POSITION
        set(value) {
            val previous = field
            field = value
            if (previous != value) {
                if (previous in data.indices) notifyItemChanged(previous)
                if (value in data.indices) notifyItemChanged(value)
            }
        }

    override fun getItemCount() = data.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(inflater.inflate(R.layout.list_item_avatar_background, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val background = data[position]
        holder.itemView.findViewById<View>(R.id.avatar_background).background =
            GradientDrawable(GradientDrawable.Orientation.TL_BR, intArrayOf(background.startColor, background.endColor)).apply {
                shape = GradientDrawable.OVAL
            }

        val selected = position == selectedPosition
        holder.itemView.isSelected = selected
        holder.itemView.findViewById<View>(R.id.avatar_selection)?.visibility = if (selected) View.VISIBLE else View.INVISIBLE

        holder.itemView.setOnClickListener {
            val clickedPosition = holder.bindingAdapterPosition
            if (clickedPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            if ((holder.itemView.parent as? RecyclerView)?.isLayoutSuppressed == true) return@setOnClickListener

            selectedPosition = clickedPosition
            onBackgroundSelected(data[clickedPosition], AvatarEditView.Animation.FADE)
        }
    }
}
