/*
 * Shows a list of Row objects in a RecyclerView, inflating each row's own layout and filling the
 * text of the shared row types. A bound holder subscribes to an internal observable when the
 * subclass hook sets its onUpdate. notifyObservers then pushes a change to every subscribed
 * holder, and recycling unsubscribes it.
 */
package com.sellerex.id.util

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sellerex.id.R
import com.sellerex.id.drawable.OuterShadow
import com.sellerex.id.drawable.addDropShadow
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.view.WidthAdjustingMultilineButton
import java.util.Observable
import java.util.Observer

open class RowAdapter(
    var data: List<Row> = emptyList()
) : RecyclerView.Adapter<RowAdapter.RowViewHolder>() {

    /**
     * java.util.Observable only notifies after setChanged, so the override sets the flag on every
     * call and each notifyObservers reaches the observers.
     */
    private val rowsChanged = object : Observable() {
        public override fun notifyObservers() {
            setChanged()
            super.notifyObservers()
        }
    }

    override fun getItemCount(): Int = data.size

    fun notifyObservers() {
        rowsChanged.notifyObservers()
    }

    /**
     * The layout resource id doubles as the view type, so onCreateViewHolder can inflate it
     * directly.
     */
    override fun getItemViewType(position: Int): Int = data[position].layoutResId

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
        return RowViewHolder(itemView)
    }

    final override fun onViewRecycled(holder: RowViewHolder) {
        // Clearing the callback and the observer stops a reused holder from reacting to updates
        // meant for its former row.
        holder.onUpdate = null
        rowsChanged.deleteObserver(holder)
    }

    final override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        val item = data[position]
        holder.bind(item)
        // Runs after the shared binding, so a subclass can set onUpdate here before the check
        // below registers the holder.
        onBindViewHolder(holder, position, item)

        if (holder.onUpdate != null) {
            rowsChanged.addObserver(holder)
        }
    }

    open fun onBindViewHolder(holder: RowViewHolder, position: Int, item: Row) = Unit

    class RowViewHolder(
        val containerView: View
    ) : RecyclerView.ViewHolder(containerView), Observer {

        var item: Row? = null
            private set

        var onUpdate: ((Observable?, Any?) -> Unit)? = null

        fun bind(item: Row) {
            this.item = item

            // Row types not listed here get no shared binding and rely on the subclass hook.
            when (item) {
                is DividerRow -> containerView.findViewById<View>(R.id.listDivider).addDropShadow(shape = OuterShadow.Shape.MIDDLE)
                is ErrorRow -> containerView.run {
                    findViewById<TextView>(R.id.errorTitleTextView).setTextKey(item.error.titleKey)
                    findViewById<TextView>(R.id.errorTextTextView).setTextKey(item.error.textKey, mapOfNotNull(item.error.textReplacement))
                    findViewById<WidthAdjustingMultilineButton>(R.id.errorRetryButton).setTextKey("account_friend_api_error_server_btn_retry")
                }
                is MessageRow -> containerView.findViewById<TextView>(R.id.message_text).setTextKey(item.messageKey)
                is SectionHeaderRow -> containerView.findViewById<TextView>(R.id.title).setTextKey(item.titleKey)
            }
        }

        override fun update(observable: Observable?, data: Any?) {
            onUpdate?.invoke(observable, data)
        }
    }
}
