/*
 * Lists the games connected to a public profile inside a parent profile page, and lets friends
 * gift a pass for some of those games. The parent fragment supplies the profile, account and
 * presence. updateSystems turns the profile's connected systems into sorted rows, and setRows
 * switches between the list and a progress bar before passing the rows to GamesAdapter. Presence
 * and shop changes do not rebind rows; they only notify the adapter's observers, which re-run each
 * bound row's onUpdate closure to refresh the online indicator and donate controls.
 */
package com.sellerex.id.ui.publicprofile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdApp
import com.sellerex.id.model.IdAppAccount
import com.sellerex.id.model.IdConnectedSystem
import com.sellerex.id.model.IdPresenceStatus
import com.sellerex.id.model.IdRelationshipStatus
import com.sellerex.id.model.IdShopItem
import com.sellerex.id.ui.ViewPagerPageFragment
import com.sellerex.id.ui.game.filterPasses
import com.sellerex.id.ui.game.donate.DonateActionsDropDownFragment
import com.sellerex.id.ui.game.donate.canDonate
import com.sellerex.id.ui.game.donate.donationSentOrInProgress
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.ui.isMobileLandscape
import com.sellerex.id.ui.profile.LinearLayoutManagerWrapper
import com.sellerex.id.ui.remoteassets.setSrcKey
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.FragmentRowAdapter
import com.sellerex.id.util.RemoteConfigurationKey
import com.sellerex.id.util.Row
import com.sellerex.id.util.RowAdapter
import com.sellerex.id.util.failUiWith
import com.sellerex.id.util.getFrameOnScreen
import com.sellerex.id.util.originalPaddingTop
import com.sellerex.id.util.roundBottomCorners
import com.sellerex.id.util.roundTopCorners
import com.sellerex.id.util.storage.ShopData
import com.sellerex.id.util.updateBackgroundAndShadow
import com.sellerex.id.view.WidthAdjustingMultilineButton
import java.util.Observable
import kotlinx.android.synthetic.main.fragment_public_profile_games.view.*

class GamesFragment : ViewPagerPageFragment() {

    // The setter skips values equal to the current map. Because it calls requireView, it must only
    // be assigned while this fragment's view exists.
    internal var presence: Map<IdAppAccount, IdPresenceStatus>? = null
        set(value) {
            if (field != value) {
                field = value
                (requireView().gamesList?.adapter as? GamesAdapter)?.notifyObservers()
            }
        }
    // Stays null until the shop subscription first delivers. Row closures treat null as "cannot
    // donate, nothing sent".
    private var shopResult: ShopData? = null

    // Null when this fragment is not hosted by a PublicProfileFragment, which is why every use is
    // null-safe.
    private val publicProfileFragment: PublicProfileFragment?
        get() = parentFragment as? PublicProfileFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_public_profile_games, container, false)
    }

    // Held in a property so that the same function instance is passed to both onNextUi and
    // unsubscribeOnNext.
    private val onShopChange = { data: ShopData? ->
        setShopResult(data)
    }

    // Kept so that onDestroyView can detach it, because the header it listens to belongs to the
    // parent fragment.
    private var profileHeaderLayoutListener: View.OnLayoutChangeListener? = null

    // Detaches the shop callback and the header listener, since both reach this view through
    // requireView.
    override fun onDestroyView() {
        SupercellId.sharedServices.shop.unsubscribeOnNext(onShopChange)
        profileHeaderLayoutListener?.let { publicProfileFragment?.profileHeader?.removeOnLayoutChangeListener(it) }
        profileHeaderLayoutListener = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Rows and presence are read before the adapter exists, so the adapter calls inside
        // setRows and the presence setter find no adapter and do nothing; the adapter built below
        // starts from the stored rows instead.
        updateSystems(publicProfileFragment?.profile)
        presence = publicProfileFragment?.presence

        requireView().gamesList.setHasFixedSize(true)
        requireView().gamesList.layoutManager = LinearLayoutManagerWrapper(context)
        requireView().gamesList.adapter = GamesAdapter(this, rows.orEmpty())
        // Only in mobile landscape are the top paddings tied to the parent's header height.
        if (isMobileLandscape(resources)) {
            val listPaddingVertical = resources.getDimensionPixelSize(R.dimen.list_padding_vertical)
            // For example, a 300 px header with 16 px list padding gives the list a top padding of
            // 316 px and the progress bar 300 px.
            val listener = View.OnLayoutChangeListener { header, _, _, _, _, _, _, _, _ ->
                onProfileHeaderLayoutChanged(listPaddingVertical, header.height)
            }
            profileHeaderLayoutListener = listener
            publicProfileFragment?.profileHeader?.addOnLayoutChangeListener(listener)
        }

        // Subscribed after the adapter is set, so that setShopResult's notification reaches it.
        SupercellId.sharedServices.shop.onNextUi(onShopChange)
    }

    // Keeps the progress bar and the list below the profile header
    private fun onProfileHeaderLayoutChanged(listPaddingVertical: Int, headerHeight: Int) {
        // Each padding change is posted rather than applied inside the layout callback. The
        // comparison skips posting when the height is unchanged.
        requireView().progressBar?.let { progressBar ->
            if (headerHeight != progressBar.originalPaddingTop) {
                progressBar.post { progressBar.originalPaddingTop = headerHeight }
            }
        }
        requireView().gamesList?.let { gamesList ->
            val listPaddingTop = headerHeight + listPaddingVertical
            if (listPaddingTop != gamesList.originalPaddingTop) {
                gamesList.post { gamesList.originalPaddingTop = listPaddingTop }
            }
        }
    }

    // Null means the systems have not loaded yet. A non-null list, even an empty one, means the
    // list is shown.
    private var rows: List<Row>? = null

    internal fun updateSystems(profile: IdPublicProfileData?) {
        // Only a FromServer result yields rows. A null profile, or any other variant, leaves rows
        // null and keeps the progress bar visible.
        val rows = when (val systemResult = profile?.previousNonLocal) {
            null -> null
            is IdPublicProfileData.FromServer -> {
                // The sort ignores case, so "alpha" comes before "Beta". addDividers then runs on
                // the already sorted GameRows.
                systemResult.connectedSystems
                    .sortedWith(Comparator<IdConnectedSystem> { o1, o2 ->
                        o1.comparableName.compareTo(o2.comparableName, true)
                    })
                    .map { GameRow(it) }
                    .let(::addDividers)
            }
            else -> {
                null
            }
        }
        setRows(rows)
    }

    private fun setRows(rows: List<Row>?) {
        this.rows = rows
        // INVISIBLE rather than GONE keeps both views in the layout while they swap.
        if (rows == null) {
            requireView().gamesList?.visibility = View.INVISIBLE
            requireView().progressBar?.visibility = View.VISIBLE
        } else {
            requireView().gamesList?.visibility = View.VISIBLE
            requireView().progressBar?.visibility = View.INVISIBLE
        }
        (requireView().gamesList?.adapter as? GamesAdapter)?.update(rows)
    }

    // Only the observer closures re-run; rows are not rebound.
    private fun setShopResult(shopResult: ShopData?) {
        this.shopResult = shopResult
        (requireView().gamesList?.adapter as? GamesAdapter)?.notifyObservers()
    }

    // Does nothing when the parent or the account id is missing. A failure is reported as an error
    // popup through the main activity.
    internal fun donate(app: IdApp, tier: String) {
        publicProfileFragment?.account?.scid?.let { scid ->
            SupercellId.sharedServices.shop.donate(app, IdShopItem.Type.SEASON_PASS, tier, scid)
                .failUiWith(this) { error -> getMainActivity()?.showErrorMessagePopup(error) }
        }
    }

    // Binds only GameRow entries; other rows, such as dividers, get nothing from this method.
    class GamesAdapter(fragment: GamesFragment,
                       rows: List<Row>)
        : FragmentRowAdapter<GamesFragment>(fragment, rows) {

        override fun onBindViewHolder(holder: RowAdapter.RowViewHolder, position: Int, row: Row) {
            if (row is GameRow) {
                val view = holder.containerView
                val connectedSystem = row.connected
                val app = connectedSystem.application
                // Corner rounding depends on the row's position in the adapter data, so it is
                // recomputed on every bind.
                view.findViewById<ConstraintLayout>(R.id.systemRowView).updateBackgroundAndShadow(
                    data.roundTopCorners(position), data.roundBottomCorners(position), 0, 0
                )

                view.findViewById<TextView>(R.id.systemNameLabel).setTextKey("game_name_${app.game}")
                view.findViewById<TextView>(R.id.systemNicknameLabel).text = connectedSystem.username
                // Hidden for both null and blank names, such as "  ".
                view.findViewById<TextView>(R.id.systemNicknameLabel).visibility = if (!connectedSystem.username.isNullOrBlank()) View.VISIBLE else View.GONE

                if (connectedSystem.progress != null) {
                    // Progress values become numbered arguments: a two-element progress list
                    // supplies the keys "1" and "2".
                    view.findViewById<TextView>(R.id.systemLevelLabel).setTextKey(
                        "player_level_info_${app.game}",
                        connectedSystem.progress.mapIndexed { index, value -> Pair((index + 1).toString(), value) }.toMap()
                    )
                    view.findViewById<TextView>(R.id.systemLevelLabel).visibility = View.VISIBLE
                } else {
                    // Cleared because holders are reused, and an earlier row's level text would
                    // otherwise remain.
                    view.findViewById<TextView>(R.id.systemLevelLabel).text = null
                    view.findViewById<TextView>(R.id.systemLevelLabel).visibility = View.GONE
                }

                view.findViewById<ImageView>(R.id.systemImageView).setSrcKey("AppIcon_${app.game}.png")

                // Captured once per bind. The onUpdate closure uses these values, so a changed
                // relationship or account only shows after a rebind.
                val accountId = fragment.publicProfileFragment?.account?.scid
                val relationship = fragment.publicProfileFragment?.profile?.relationship

                // Requires both friendship and the game appearing in the remote configuration
                // list. A missing list counts as not listed.
                val showDonatePass = if (relationship is IdRelationshipStatus.Acquaintance.Friends) {
                    val showGameDonatePassList = SupercellId.getRemoteConfigurationListOfStrings(RemoteConfigurationKey.SHOW_GAME_DONATE_PASS)
                    showGameDonatePassList != null && showGameDonatePassList.contains(app.game)
                } else false

                // Matches presence by game. The indicator shows if any account for that game is
                // online.
                holder.onUpdate = { _: Observable?, _: Any? ->
                    val presenceItem = fragment.presence
                        ?.filterKeys { it.app.game == row.connected.game }
                        ?.entries?.firstOrNull { it.value.online }
                    view.findViewById<ImageView>(R.id.onlineStatusIndicator).visibility = if (presenceItem != null) View.VISIBLE else View.GONE

                    if (accountId != null && showDonatePass) {
                        // Without shop data both flags are false, so both donate groups are
                        // hidden. A pending donation hides the button even if donating is still
                        // possible.
                        val canDonate = fragment.shopResult?.let { data -> data.canDonate(app) } ?: false
                        val donationSent = fragment.shopResult?.let { data -> data.donationSentOrInProgress(app, accountId) } ?: false
                        view.findViewById<Group>(R.id.donateButtonGroup).visibility = if (canDonate && !donationSent) View.VISIBLE else View.GONE
                        view.findViewById<Group>(R.id.donatePendingGroup).visibility = if (donationSent) View.VISIBLE else View.GONE
                    }
                }
                // Run once immediately so that a freshly bound row reflects the current presence
                // and shop state.
                holder.onUpdate?.invoke(null, null)

                if (accountId != null && showDonatePass) {
                    view.findViewById<WidthAdjustingMultilineButton>(R.id.donateButton).setOnClickListener {
                        // Does nothing until shop items exist for this app. Tiers count inventory
                        // items per tier: items with tiers a, a, b give {a=2, b=1}, that is two
                        // tiers, which opens the drop-down.
                        val items = fragment.shopResult?.shopItems?.left?.filterPasses(app) ?: return@setOnClickListener
                        val tiers = items.inventory.groupBy { it.tier }.mapValues { it.value.size }
                        if (tiers.isEmpty()) return@setOnClickListener
                        if (tiers.size == 1) {
                            // With a single tier the user only confirms it, and an unnamed profile
                            // shows an empty name.
                            val tier = tiers.keys.first()
                            fragment.getMainActivity()?.showDonateConfirmPopup(
                                app.game, tier, fragment.publicProfileFragment?.profile?.name ?: "", app.analyticsName
                            ) {
                                fragment.donate(app, tier)
                            }
                        } else {
                            fragment.getMainActivity()?.let { mainActivity ->
                                val frameOnScreen = view.getFrameOnScreen()
                                val name = fragment.publicProfileFragment?.profile?.name ?: ""
                                fragment.publicProfileFragment?.account?.scid?.let { scid ->
                                    mainActivity.showPopupDialog(
                                        DonateActionsDropDownFragment.newInstance(frameOnScreen, app, tiers, name, scid)
                                    )
                                }
                            }
                        }
                    }
                    view.findViewById<ImageView>(R.id.donateIcon).setSrcKey("pass_${app.game}.png")
                    view.findViewById<ImageView>(R.id.donatePendingIcon).setSrcKey("pass_${app.game}.png")
                } else {
                    // Hidden explicitly because a reused holder may have shown these groups for an
                    // eligible row.
                    view.findViewById<Group>(R.id.donateButtonGroup).visibility = View.GONE
                    view.findViewById<Group>(R.id.donatePendingGroup).visibility = View.GONE
                }
            }
        }

    }

}
