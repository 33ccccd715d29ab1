/*
 * Builds a drop-down dialog entirely from its arguments. newInstance flattens the tier map into
 * two parallel arrays of tier names and counts, and stores them together with the app, the
 * friend's name and the friend's account. onViewCreated inflates one menu item per tier from these
 * arrays. Each item's click goes through tierClicked to the main activity's confirm popup, and the
 * popup's action starts the donation in the shop service.
 */
package com.sellerex.id.ui.game.donate

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.model.AccountId
import com.sellerex.id.model.IdApp
import com.sellerex.id.model.IdShopItem
import com.sellerex.id.ui.InfoDialogFragment
import com.sellerex.id.ui.mainActivity
import com.sellerex.id.ui.remoteassets.setSrcKeys
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.failUiWith

/**
 * Drop-down anchored on a friend's gift button or a game row that lists the pass tiers the player
 * can give, with how many of each are held. Choosing a tier asks for confirmation and then donates
 * one pass of it to the friend.
 */
class DonateActionsDropDownFragment : InfoDialogFragment() {
    companion object {
        private const val APP = "app"
        private const val TIERS = "tiers"
        private const val COUNTS = "counts"
        private const val FRIEND_NAME = "friendName"
        private const val SCID = "scid"

        /**
         * Tiers keep the order of the map; each tier's count is the number of passes of it that
         * can be given.
         */
        @JvmStatic
        fun newInstance(rect: Rect, app: IdApp, tiers: Map<String, Int>, friendName: String, scid: AccountId): DonateActionsDropDownFragment {
            val result = DonateActionsDropDownFragment()
            // Any arguments already set on the fragment are kept and added to.
            val arguments = result.arguments ?: Bundle()

            arguments.putParcelable(RECT, rect)
            arguments.putInt(LAYOUT, R.layout.fragment_donate_actions_drop_down)
            arguments.putBoolean(SIDE, false)
            arguments.putParcelable(APP, app)
            // A map's keys and values are iterated in the same order, so TIERS[i] and COUNTS[i]
            // belong together. For example, {gold=2, silver=1} gives [gold, silver] and [2, 1].
            arguments.putStringArray(TIERS, tiers.keys.toTypedArray())
            arguments.putIntArray(COUNTS, tiers.values.toIntArray())
            arguments.putString(FRIEND_NAME, friendName)
            arguments.putParcelable(SCID, scid)

            result.arguments = arguments
            return result
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without arguments, an app or an account id, no items are added and the menu stays empty.
        val arguments = arguments ?: return
        val app = arguments.getParcelable<IdApp>(APP) ?: return
        val scid = arguments.getParcelable<AccountId>(SCID) ?: return
        // A missing name becomes an empty string and missing arrays become empty, so an incomplete
        // bundle gives fewer items instead of a crash.
        val friendName = arguments.getString(FRIEND_NAME) ?: ""
        val tiers = arguments.getStringArray(TIERS) ?: emptyArray()
        val counts = arguments.getIntArray(COUNTS) ?: IntArray(0)

        val menu = view.findViewById<LinearLayout>(R.id.dropdown_menu)
        val inflater = LayoutInflater.from(view.context)
        tiers.forEachIndexed { index, tier ->
            val item = inflater.inflate(R.layout.fragment_donate_actions_drop_down_item, menu, false)
            // The tier's own pass icon is tried first, then the game's pass icon.
            item.findViewById<ImageView>(R.id.dropdown_item_icon).setSrcKeys(listOf("pass_${app.game}_$tier.png", "pass_${app.game}.png"))
            // The title key is built per game and tier. For example, game "x" with tier "gold"
            // reads account_game_passes_x_gold.
            item.findViewById<TextView>(R.id.dropdown_item_title).setTextKey("account_game_passes_${app.game}_$tier")
            // getOrNull keeps a shorter counts array from crashing. That item's count text is then
            // null, which leaves the label empty.
            item.findViewById<TextView>(R.id.dropdown_item_count).text = counts.getOrNull(index)?.toString()
            // Each listener captures its own tier, so a click donates exactly the tier that its
            // item shows.
            item.setOnClickListener { tierClicked(app, tier, friendName, scid) }
            menu.addView(item)
        }
    }

    /**
     * The confirmation popup replaces this drop-down (both use the popup dialog tag); a failed
     * donation is shown as an error popup.
     */
    private fun tierClicked(app: IdApp, tier: String, friendName: String, scid: AccountId) {
        // Without the main activity, the click does nothing.
        val mainActivity = mainActivity ?: return
        // The lambda runs from the confirm popup and donates one season pass of this tier to scid.
        // Only a failure is handled here, by showing it as an error popup.
        mainActivity.showDonateConfirmPopup(app.game, tier, friendName, app.analyticsName) {
            SupercellId.sharedServices.shop.donate(app, IdShopItem.Type.SEASON_PASS, tier, scid)
                .failUiWith(mainActivity) { error -> showErrorMessagePopup(error) }
        }
    }
}
