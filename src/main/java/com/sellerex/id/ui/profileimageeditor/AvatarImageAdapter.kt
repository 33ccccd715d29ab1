package com.sellerex.id.ui.profileimageeditor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.util.AvatarElements
import com.sellerex.id.util.DrawableUtil
import com.sellerex.id.util.RemoteConfigurationKey
import com.sellerex.id.view.AvatarEditView
import java.lang.ref.WeakReference

/**
 * The avatar portraits to pick from, cut out of the portrait atlas by name. A tap selects the
 * portrait and reports it with a fade; a list whose layout is suppressed (locked while a custom
 * image is shown) ignores taps.
 */
internal class AvatarImageAdapter(
    context: Context,
    private val onAvatarSelected: (String, AvatarEditView.Animation) -> Unit
) : RecyclerView.Adapter<AvatarImageAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    private val inflater = LayoutInflater.from(context)

    var data: List<String> = emptyList()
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
        ViewHolder(inflater.inflate(R.layout.list_item_avatar_image, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val name = data[position]
        val imageView = holder.itemView.findViewById<ImageView>(R.id.avatar_image)
        imageView.tag = name
        imageView.setImageDrawable(null)

        // The atlas arrives asynchronously; a recycled view that shows another name by then is
        // left alone.
        val weakImageView = WeakReference(imageView)
        SupercellId.sharedServices.localAssets.getDrawable(AvatarElements.ATLAS_ASSET_NAME) { atlas, _ ->
            val view = weakImageView.get() ?: return@getDrawable
            if (view.tag != name) return@getDrawable
            val index = SupercellId.getRemoteConfigurationListOfStrings(RemoteConfigurationKey.NAMES)?.indexOf(name) ?: -1
            view.setImageBitmap(DrawableUtil.getBitmapFromAtlas(
                atlas, index, DrawableUtil.AVATAR_IMAGES_PER_ROW, DrawableUtil.AVATAR_IMAGE_WIDTH, DrawableUtil.AVATAR_IMAGE_HEIGHT))
        }

        val selected = position == selectedPosition
        holder.itemView.isSelected = selected
        holder.itemView.findViewById<View>(R.id.avatar_selection)?.visibility = if (selected) View.VISIBLE else View.INVISIBLE

        holder.itemView.setOnClickListener {
            val clickedPosition = holder.bindingAdapterPosition
            if (clickedPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            if ((holder.itemView.parent as? RecyclerView)?.isLayoutSuppressed == true) return@setOnClickListener

            selectedPosition = clickedPosition
            onAvatarSelected(data[clickedPosition], AvatarEditView.Animation.FADE)
        }
    }
}
