/*
 * Shows the profile's games as rows in a RecyclerView, with new games placed ahead of the rest. It
 * subscribes to the profile, friends and shop streams in onAttach and unsubscribes in onDetach.
 * Each callback stores a derived value in a field (rows, friend counts per system, season-pass
 * counts per app) and hands it to the adapter only if a view exists. GamesAdapter reads those
 * fields back through its fragment reference, and each row's onUpdate watcher re-reads friends or
 * passes when observers are notified. onViewCreated seeds a new adapter from the cached rows and
 * replays the current profile.
 */
package com.sellerex.id.ui.profile

import com.sellerex.id.util.Row
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdApp
import com.sellerex.id.model.IdFriends
import com.sellerex.id.model.IdGame
import com.sellerex.id.model.IdProfile
import com.sellerex.id.model.IdShopItem
import com.sellerex.id.ui.ViewPagerPageFragment
import com.sellerex.id.ui.game.GameFragment
import com.sellerex.id.ui.mainActivity
import com.sellerex.id.ui.remoteassets.setSrcKey
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.Either
import com.sellerex.id.util.FragmentRowAdapter
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.util.RemoteConfigurationKey
import com.sellerex.id.util.RowAdapter
import com.sellerex.id.util.originalPaddingTop
import com.sellerex.id.util.roundBottomCorners
import com.sellerex.id.util.roundTopCorners
import com.sellerex.id.util.runInMainThread
import com.sellerex.id.util.storage.ProfileData
import com.sellerex.id.util.storage.ShopData
import com.sellerex.id.util.updateBackgroundAndShadow
import com.sellerex.id.view.SweepImageView
import kotlinx.android.synthetic.main.fragment_profile_connected_games.view.*

internal class ConnectedGamesFragment : ViewPagerPageFragment() {
    // Friend count keyed by connected-system name, built in onFriendsChange; a null map reads as
    // zero friends for every game.
    private var friends: Map<String, Int>? = null
    // Season-pass count per app, built in onShopChange; a null map reads as zero passes.
    private var passes: Map<IdApp, Int>? = null

    // Last built rows, kept so onViewCreated can fill a new adapter; null is the loading state.
    private var rows: List<Row>? = null
    private var profile: IdProfile? = null
    // A null profile clears the rows through showLoading rather than keeping the stale list.
    private val onProfileChange: (ProfileData?) -> Unit = { data ->
        runInMainThread {
            val profile = data?.profile
            if (profile != null) updateGames(profile) else showLoading()
        }
    }
    // Each friend counts at most once per system because of distinct(); for example, friends with
    // systems [x, x, y] and [x] give {x=2, y=1}. A null event or an error result sets friends to
    // null.
    private val onFriendsChange: (Either<IdFriends, NormalizedError>?) -> Unit = {
        // flatten friend info systems into one big list
        val systems = it?.left?.friends?.flatMap { info ->
            info.connectedSystems.distinct()
        }

        setFriends(systems?.let { list -> ConnectedGamesFragmentOnFriendsChangeInvokeInlinedGroupingByClosure1x1(list).eachCount() })
    }
    // Only season-pass items count, and each one adds one for every application it lists; two
    // passes that both list app A give {A=2}. Missing shop data or an error gives null.
    private val onShopChange: (ShopData?) -> Unit = {
        // filter shop items for season passes and flatten shop item applications

        val passes = it?.shopItems?.left?.inventory?.filter { shopItem ->
            shopItem.type == IdShopItem.Type.SEASON_PASS
        }?.flatMap { shopItem ->
            shopItem.applications
        }

        setPasses(passes?.let { list -> ConnectedGamesFragmentOnShopChangeInvokeInlinedGroupingByClosure1x1(list).eachCount() })
    }

    private fun setFriends(value: Map<String, Int>?) {
        friends = value

        // These setters run from service callbacks, registered in onAttach, also while the
        // fragment has no view (before it, or detached under a pushed screen).
        val adapter = view?.findViewById<RecyclerView>(R.id.gamesList)?.adapter as? GamesAdapter
        // When there is no adapter, only the field changes, and the next bind reads it.
        adapter?.notifyObservers()
    }

    private fun setPasses(value: Map<IdApp, Int>?) {
        passes = value

        val adapter = view?.findViewById<RecyclerView>(R.id.gamesList)?.adapter as? GamesAdapter
        adapter?.notifyObservers()
    }

    private fun setRows(value: List<Row>?) {
        rows = value

        val adapter = view?.findViewById<RecyclerView>(R.id.gamesList)?.adapter as? GamesAdapter
        // A null value is passed straight to the adapter, which is how the loading state reaches
        // the list.
        adapter?.update(value)
    }

    fun showLoading() {
        setRows(null)
    }

    fun updateGames(profile: IdProfile) {
        // When the remote flag is on, unconnected games are dropped before sorting.
        val hideNotConnected = SupercellId.getRemoteConfigurationBoolean(RemoteConfigurationKey.HIDE_NOT_CONNECTED_GAMES)
        val filteredAndSortedGames = profile.games
                .filter { game -> if (hideNotConnected) game.isConnected else true }
                .sortedWith(Comparator<IdGame> { a, b ->
                    val aNew = a.isNew
                    val bNew = b.isNew

                    // New before others
                    if (aNew && !bNew) {
                        // The order is: new games first, then connected games, then
                        // case-insensitive name order.
                        return@Comparator -1
                    }
                    if (!aNew && bNew) {
                        return@Comparator 1
                    }

                    val aConnected = a.isConnected
                    val bConnected = b.isConnected

                    // Connected before others
                    if ((aConnected && !bConnected) || (!aConnected && bConnected)) {
                        // With a connected and b not, true.compareTo(false) is 1, and negating it
                        // gives -1, so a sorts first.
                        val comparison = -(aConnected.compareTo(bConnected))
                        return@Comparator comparison
                    }

                    // Others compared using name
                    a.comparableName.compareTo(b.comparableName, ignoreCase = true)
                })
                .groupBy { it.isNew }

        // The profile is stored before the rows are set, because the click handlers of the new
        // rows read it.
        this.profile = profile

        // The new-game section comes before the others, and an empty section is dropped before
        // addDividers, so dividers are added to each section on its own and then the sections are
        // joined.
        setRows(listOfNotNull(
            filteredAndSortedGames[true]?.map { NewGameRow(it) },
            filteredAndSortedGames[false]?.map { GameRow(it) },
        ).filterNot { it.isEmpty() }.map { it.addDividers() }.flatten())
    }

    // Binds GameRow and NewGameRow items, reading the friends, passes and profile of the owning
    // fragment directly.
    class GamesAdapter(fragment: ConnectedGamesFragment, data: List<Row>) : FragmentRowAdapter<ConnectedGamesFragment>(fragment, data) {

        /**
         * The pass badge shows only when the remote list contains the app's game and the count is
         * positive; counts over 99 show as "99+", so 150 gives "99+".
         */
        private fun updatePasses(view: View, app: IdApp) {
            val passes = fragment.passes?.get(app) ?: 0
            val showKeys = SupercellId.getRemoteConfigurationListOfStrings(RemoteConfigurationKey.SHOW_GAME_PASS)

            if (showKeys?.contains(app.game) == true && passes > 0) {
                view.findViewById<TextView>(R.id.passesLabel).text = if (passes > 99) "99+" else passes.toString()
                view.findViewById<ImageView>(R.id.passesIcon).setSrcKey("pass_${app.game}.png")

                view.findViewById<TextView>(R.id.passesLabel).visibility = View.VISIBLE
                view.findViewById<ImageView>(R.id.passesIcon).visibility = View.VISIBLE
            } else {
                // Otherwise the icon bitmap is cleared as well as hidden, so a recycled view keeps
                // no earlier game's pass icon.
                view.findViewById<ImageView>(R.id.passesIcon).setImageBitmap(null)

                view.findViewById<TextView>(R.id.passesLabel).visibility = View.GONE
                view.findViewById<ImageView>(R.id.passesIcon).visibility = View.GONE
            }
        }

        override fun onBindViewHolder(holder: RowAdapter.RowViewHolder, i: Int, item: Row) {
            if (item is GameRow) {
                val view = holder.containerView
                val gameName = item.game.name
                val system = item.game.connectedSystem

                // update backgrounds and shadows
                val padding = if (i == data.size - 1) 0 else view.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal)
                // Every row gets list_padding_horizontal as the last argument except the final
                // row, which gets 0.
                view.findViewById<ConstraintLayout>(R.id.systemRowView).updateBackgroundAndShadow(data.roundTopCorners(i), data.roundBottomCorners(i), 0, padding)

                // update names
                view.findViewById<TextView>(R.id.systemNameLabel).setTextKey("game_name_$gameName")
                // A game with a connected system shows nickname, level and passes; without one,
                // the nickname label shows a friend count instead.
                if (system != null) {
                    // Called now and again from onUpdate, so pass changes refresh the badge
                    // without rebinding the row.
                    updatePasses(view, system.application)

                    // set watcher for season pass
                    holder.onUpdate = { _, _ ->
                        updatePasses(view, system.application)
                    }

                    view.findViewById<TextView>(R.id.systemNicknameLabel).text = system.username

                    // hide the nickname label when there is no username
                    view.findViewById<TextView>(R.id.systemNicknameLabel).visibility = if (system.username.isNullOrBlank()) View.GONE else View.VISIBLE

                    // set levels (if present)
                    val progress = system.progress
                    if (progress != null) {
                        // The progress values become numbered text arguments; for example, ["12",
                        // "3400"] gives {"1"="12", "2"="3400"}.
                        val args: Map<String, String> = progress.mapIndexed { idx, arg -> (idx + 1).toString() to arg }.toMap()
                        view.findViewById<TextView>(R.id.systemLevelLabel).setTextKey("player_level_info_$gameName", args)
                        view.findViewById<TextView>(R.id.systemLevelLabel).visibility = View.VISIBLE
                    } else {
                        view.findViewById<TextView>(R.id.systemLevelLabel).text = null
                        view.findViewById<TextView>(R.id.systemLevelLabel).visibility = View.GONE
                    }
                } else {
                    // The pass badge is cleared here because a recycled view may still show one
                    // from a connected game.
                    view.findViewById<ImageView>(R.id.passesIcon).setImageBitmap(null)

                    view.findViewById<TextView>(R.id.passesLabel).visibility = View.GONE
                    view.findViewById<ImageView>(R.id.passesIcon).visibility = View.GONE

                    // set watcher for friends count
                    holder.onUpdate = { _, _ ->
                        val friendsCount = fragment.friends?.get(gameName) ?: 0
                        if (friendsCount > 0) {
                            // The singular key is used only for exactly one friend.
                            val key = if (friendsCount == 1) "account_games_info_friend_plays" else "account_games_info_friends_play"

                            view.findViewById<TextView>(R.id.systemNicknameLabel).setTextKey(key, mapOf("count" to friendsCount.toString()))
                            view.findViewById<TextView>(R.id.systemNicknameLabel).visibility = View.VISIBLE
                        } else {
                            view.findViewById<TextView>(R.id.systemNicknameLabel).visibility = View.GONE
                        }
                    }
                    // The watcher is run once right away so the label is correct at bind time, not
                    // just after the next update.
                    holder.onUpdate?.let { it(null, null) }

                    // hide level label
                    view.findViewById<TextView>(R.id.systemLevelLabel).visibility = View.GONE
                }

                // open game
                view.findViewById<ConstraintLayout>(R.id.systemRowView).setOnClickListener {
                    // The pushed screen receives the profile stored by updateGames along with this
                    // row's game.
                    fragment.mainActivity?.push(GameFragment.BackStackEntry(fragment.profile!!, item.game))
                }

                view.findViewById<ConstraintLayout>(R.id.systemRowView).isSoundEffectsEnabled = false
                view.findViewById<ImageView>(R.id.systemImageView).setSrcKey("AppIcon_$gameName.png")

                view.findViewById<ImageView>(R.id.checkmark).visibility = if (item.game.isConnected) View.VISIBLE else View.GONE
            } else if (item is NewGameRow) {
                val view = holder.containerView
                val id = item.game.name

                // update backgrounds and shadows
                val padding = if (i == data.size - 1) 0 else view.resources.getDimensionPixelSize(R.dimen.list_padding_horizontal)
                view.findViewById<ConstraintLayout>(R.id.systemRowView).updateBackgroundAndShadow(data.roundTopCorners(i), data.roundBottomCorners(i), 0, padding)

                // open game
                view.findViewById<ConstraintLayout>(R.id.systemRowView).setOnClickListener {
                    // New games open with a transition coordinator that uses this row's
                    // newSystemImageView.
                    fragment.mainActivity?.let { mainActivity ->
                        mainActivity.push(GameFragment.BackStackEntry(fragment.profile!!, item.game), NewGameTransitionCoordinator(mainActivity, id, view.findViewById<SweepImageView>(R.id.newSystemImageView)))
                    }
                }

                view.findViewById<ConstraintLayout>(R.id.systemRowView).isSoundEffectsEnabled = false
            }
        }
    }

    // The subscriptions last from attach to detach, longer than the view, which is why the setters
    // check for a view.
    override fun onAttach(context: Context) {
        super.onAttach(context)

        val sharedServices = SupercellId.sharedServices

        sharedServices.profile.onNextUi(onProfileChange)
        sharedServices.friends.onNextUi(onFriendsChange)
        sharedServices.shop.onNextUi(onShopChange)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_profile_connected_games, container, false)

        // Adds the vertical list padding on top of the list's own top padding.
        val padding = view.gamesList.originalPaddingTop +
                resources.getDimensionPixelSize(R.dimen.list_padding_vertical)

        view.gamesList.originalPaddingTop = padding

        return view
    }

    override fun onDetach() {
        super.onDetach()

        val sharedServices = SupercellId.sharedServices

        sharedServices.profile.unsubscribeOnNext(onProfileChange)
        sharedServices.friends.unsubscribeOnNext(onFriendsChange)
        sharedServices.shop.unsubscribeOnNext(onShopChange)
    }

    // The adapter is seeded with any cached rows, and the current profile state is replayed so the
    // list updates now instead of waiting for the next event.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // show (and update) the list
        val adapter = GamesAdapter(this, (rows ?: emptyList()))
        adapter.data = rows ?: emptyList()

        requireView().gamesList.setHasFixedSize(true)
        requireView().gamesList.layoutManager = LinearLayoutManagerWrapper(context)
        requireView().gamesList.adapter = adapter

        onProfileChange(SupercellId.sharedServices.profile.state)
        SupercellId.sharedServices.shop.shopItems
    }
}
