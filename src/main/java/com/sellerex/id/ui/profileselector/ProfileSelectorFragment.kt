/*
 * Shows a list of saved and shared accounts to pick from, together with their fetched profiles.
 * loadProfiles collects local accounts and, outside maintenance mode, shared accounts. It asks
 * ProfileStorage first for cached profiles and then for shared profiles by token. Both answers
 * reach updateRows, which builds the Row list, and setRows either hands that list to
 * AccountsAdapter or shows the progress bar while it is null. The fragment keeps its last
 * accounts, profile map and rows, so removeAccountRow can rebuild without another fetch. When no
 * ProfileRow remains, checkIfNoSavedOrSharedAccounts may replace the screen with authentication or
 * a login flow.
 */
package com.sellerex.id.ui.profileselector

import com.sellerex.id.IdAccount
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.os.ParcelCompat
import androidx.core.view.MarginLayoutParamsCompat
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.imageview.ShapeableImageView
import com.sellerex.id.IdLoginDetails
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.api.SharedProfile
import com.sellerex.id.drawable.PathDrawable
import com.sellerex.id.model.AccountId
import com.sellerex.id.model.IdConnectedSystem
import com.sellerex.id.model.ProfileImage
import com.sellerex.id.ui.BackNavigationFragment
import com.sellerex.id.ui.BackStack
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.ConfirmDialogFragment
import com.sellerex.id.ui.LogoutConfirmDialogFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.NavigationBaseFragment
import com.sellerex.id.ui.authentication.AuthenticationFragment
import com.sellerex.id.ui.backStackEntry
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.ui.isMobileLandscape
import com.sellerex.id.ui.profile.LinearLayoutManagerWrapper
import com.sellerex.id.ui.remoteassets.setProfileImage
import com.sellerex.id.ui.remoteassets.setSrcKey
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.ui.tokenlogin.TokenLoginFlowFragment
import com.sellerex.id.util.FragmentRowAdapter
import com.sellerex.id.util.KParcelable
import com.sellerex.id.util.Row
import com.sellerex.id.util.RowAdapter
import com.sellerex.id.util.TopRow
import com.sellerex.id.util.afterLaidOut
import com.sellerex.id.util.dp
import com.sellerex.id.util.emptyStringsLast
import com.sellerex.id.util.initSingleTabButton
import com.sellerex.id.util.springEntry
import com.sellerex.id.util.storage.ProfileStorage
import com.sellerex.id.util.subscribeUiWith
import com.sellerex.id.util.successUiWith
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.log10
import kotlin.math.max

/**
 * Returns the largest element by compareTo, or null for an empty iterable. Only a strictly greater
 * element replaces the current maximum, so on ties the first one is kept. Example: [3, 7, 7]
 * yields the first 7.
 */
private inline fun <T : Comparable<T>> Iterable<T>.maxOrNull(): T? {
    val iterator = iterator()
    if (!iterator.hasNext()) return null
    var max = iterator.next()
    while (iterator.hasNext()) {
        val e = iterator.next()
        if (max < e) max = e
    }
    return max
}

/**
 * Two accounts match by supercellId when the receiver's supercellId is non-empty, and by email
 * otherwise. Only the receiver decides which field is compared, so a.isTheSame(b) and
 * b.isTheSame(a) can use different fields.
 */
private fun IdAccount.isTheSame(other: IdAccount): Boolean =
    if (this.supercellId.isNotEmpty()) this.supercellId == other.supercellId else this.email == other.email

class ProfileSelectorFragment : BaseFragment() {

    /**
     * These three fields are the last inputs given to updateRows. removeAccountRow filters them to
     * rebuild the list after a removal, with no new fetch.
     */
    private var localAccounts = emptyList<IdAccount>()
    private var sharedAccounts = emptyList<IdAccount>()
    private var profileByScid = emptyMap<AccountId, SharedProfile>()

    /**
     * Holds the current row list. Null means nothing is loaded yet, which setRows shows as a
     * progress bar. SuccessUpdateRows and checkIfNoSavedOrSharedAccounts read it to see whether
     * profile rows exist.
     */
    internal var rows: List<Row>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_profile_selector, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sets up the single tab header. updateRows later switches the title key on the tab_title
        // view inside this same view.
        view.findViewById<View>(R.id.saved_logins).initSingleTabButton("switch_heading", "tab_icon_id.png", "tab_icon_gear.png")

        // Applies the rows kept from an earlier view, which are null on first creation, so the
        // list and progress bar visibility are right. No adapter is set yet, so the update call
        // inside setRows finds none; the adapter below receives the rows directly instead.
        setRows(rows)

        view.findViewById<RecyclerView>(R.id.profileList).setHasFixedSize(true)
        view.findViewById<RecyclerView>(R.id.profileList).layoutManager = LinearLayoutManagerWrapper(context)
        // The adapter starts from the retained rows, or an empty list. Later lists reach it
        // through update in setRows.
        view.findViewById<RecyclerView>(R.id.profileList).adapter = AccountsAdapter(this, rows ?: emptyList())

        loadProfiles()
    }

    /**
     * Does nothing without an attached context. With no local or shared accounts at all, it goes
     * straight to the no-accounts route and fetches nothing.
     */
    private fun loadProfiles() {
        val context = context ?: return
        val supercellId = SupercellId
        val localAccounts = supercellId.accounts.toList()
        // Shared accounts are used only when the activity reports maintenanceMode exactly false. A
        // missing activity or maintenance mode leaves only the local accounts.
        val sharedAccounts = if (getMainActivity(this)?.maintenanceMode == false) supercellId.sharedServices.sharedAccounts else emptyList()
        val accountsAsc = (localAccounts + sharedAccounts)
        if (accountsAsc.isEmpty()) {
            checkIfNoSavedOrSharedAccounts()
            return
        }
        // The cached lookup gets each account ID once, even when an ID appears locally and in
        // several shared accounts.
        val scids = accountsAsc.map { it.accountId }.distinct()
        // The cached profiles give a first rendering. SuccessUpdateRows ignores them once profile
        // rows already exist, so a late cached answer does not replace rows from the fresh
        // request.
        ProfileStorage.getCachedProfiles(context, scids)
            .successUiWith(this, SuccessUpdateRows(localAccounts, sharedAccounts))

        // The token request runs only when maintenanceMode is exactly false. A null activity also
        // stops here, and the cached result alone then decides the rows.
        if(getMainActivity(this)?.maintenanceMode != false)
            return

        // Collects the non-empty token of each local account, one per account, in list order.
        val localTokens = localAccounts.mapNotNull {
            val token = it.scidToken
            if (token.isNotEmpty()) token else null
        }
        // One token per Supercell ID among the shared accounts
        val sharedTokens = sharedAccounts.groupBy({ it.supercellId }) { item ->
            item
        }.mapNotNull {
            // Within one ID's shared accounts, only the first with a non-empty token contributes.
            // An ID whose accounts all lack a token adds nothing.
            val account = it.value.firstOrNull { account ->
                account.scidToken.isNotEmpty()
            }
            account?.scidToken
        }
        // Tokens are joined without removing duplicates. Example: local [a] plus shared [a, b]
        // gives [a, a, b].
        val allTokens = localTokens + sharedTokens
        // SubscribeUpdateRows rebuilds the rows from each result, using the same account lists
        // captured above. CheckNoSavedAccounts is given as the always argument so the empty check
        // runs again.
        ProfileStorage.getSharedProfiles(allTokens).subscribeUiWith(
            this, SubscribeUpdateRows(localAccounts, sharedAccounts),
            always = CheckNoSavedAccounts
        )
    }

    /**
     * Acts only when the rows hold no ProfileRow; null rows count as none. Whether any
     * NotBoundProfileRow exists is passed to the route, which stays on this screen in that case if
     * registering is offered.
     */
    internal fun checkIfNoSavedOrSharedAccounts() {
        val rows = rows
        val hasAccounts = rows?.any { it is ProfileRow } == true
        if (!hasAccounts) {
            val hasCloudAccounts = rows?.any { it is NotBoundProfileRow } == true
            // The route is posted to the main looper, so it runs after the current call returns.
            // hasCloudAccounts is fixed now, but showRegisterButton is read only when the posted
            // block runs.
            Handler(Looper.getMainLooper()).post { checkIfNoSavedOrSharedAccountsRoute(hasCloudAccounts) }
        }
    }

    /**
     * True only when the configuration has a game account token, the user is not logged in with a
     * registered account, and this entry is not a forced login. It also decides whether the
     * connect section and the register row appear.
     */
    private val showRegisterButton: Boolean
        get() = SupercellId.sharedServices.configuration.hasGameAccountToken &&
                !SupercellId.sharedServices.isLoggedInWithRegisteredAccount &&
                !isForcedLogin

    /**
     * Read from this fragment's back-stack entry. It is false when there is no entry of this type.
     */
    private val isForcedLogin: Boolean
        get() = backStackEntry<BackStackEntry>()?.isForcedLogin == true

    /**
     * There are three outcomes. With register offered and no not-bound rows, the screen is
     * replaced by authentication. With register not offered, it is replaced by the login flow.
     * With register offered and not-bound rows present, it matches neither branch and the screen
     * stays.
     */
    private fun checkIfNoSavedOrSharedAccountsRoute(hasCloudAccounts: Boolean) {
        val activity = getMainActivity(this)
        if (showRegisterButton && !hasCloudAccounts) {
            activity?.replace(AuthenticationFragment.BackStackEntry())
        } else if (!showRegisterButton) {
            activity?.replace(activity.loginFlowBackStackEntry(null, isForcedLogin))
        }
    }

    /**
     * Stores the inputs for removeAccountRow, then builds the rows in order: TopRow, an optional
     * connect section, an optional switch section, and the other-accounts section. The result also
     * depends on live configuration, so the same inputs can give a different list if that state
     * has changed.
     */
    internal fun updateRows(localAccounts: List<IdAccount>, sharedAccounts: List<IdAccount>, profileByScid: Map<AccountId, SharedProfile>) {
        this.localAccounts = localAccounts
        this.sharedAccounts = sharedAccounts
        this.profileByScid = profileByScid

        // If two local accounts share an ID, associateBy keeps the last one.
        val localAccountByScid = localAccounts.associateBy { it.accountId }
        // groupBy keeps every shared account for each ID, in input order.
        val sharedAccountsByScid = sharedAccounts.groupBy { it.accountId }
        // The connected system of the current game for each profile
        val systemByScid = profileByScid.mapValues {
            it.value.connectedSystems.find { system ->
                system.game == SupercellId.sharedServices.configuration.game
            }
        }

        // Keeps the input order and any duplicates. Each entry becomes one ProfileRow below.
        val localScids = localAccounts.map { it.accountId }

        // all scids that are associated
        val associatedIds = sharedAccountsByScid.keys.mapNotNull { scid ->
            systemByScid[scid]?.takeIf { !localAccountByScid.containsKey(scid) }?.let { scid }
        }

        // scids not associated
        val notAssociatedIds = sharedAccountsByScid.keys.mapNotNull { scid ->
            if (systemByScid[scid] == null && !localAccountByScid.containsKey(scid) && profileByScid.containsKey(scid)) {
                scid
            } else null
        }

        // Each NotBoundProfileRow keeps all shared accounts of its ID, so it can take the first
        // email and the first non-empty token among them.
        val notAssociatedRows = notAssociatedIds.mapNotNull { scid ->
            val accounts = sharedAccountsByScid[scid] ?: return@mapNotNull null
            val profile = profileByScid[scid] ?: return@mapNotNull null
            NotBoundProfileRow(scid, accounts, profile)
        }

        val rows = mutableListOf<Row>().apply {
            this += TopRow
            // The connect section appears only when registering is offered and at least one
            // not-bound profile exists. The tab title key is switched to match either way.
            if (showRegisterButton && notAssociatedRows.isNotEmpty()) {
                this += HeaderFirstItemRow("switch_heading_connect")
                val collator = SupercellId.sharedServices.configuration.collator
                // Rows are first sorted by the collator on names, then sorted again with
                // emptyStringsLast. sortedWith is stable, so rows that the second comparator
                // treats as equal keep their collator order.
                this += notAssociatedRows.sortedWith(
                    ProfileSelectorFragmentUpdateRowsInlinedCompareByClosure<NotBoundProfileRow>(collator)
                ).sortedWith(Comparator { first, second -> emptyStringsLast(first.name, second.name) })
                this += SpaceRow
                // view is null before the view exists or after it is destroyed. In that case the
                // title is simply not updated.
                view?.findViewById<View>(R.id.saved_logins)?.findViewById<TextView>(R.id.tab_title)
                    ?.setTextKey("switch_heading_connect")
            } else {
                view?.findViewById<View>(R.id.saved_logins)?.findViewById<TextView>(R.id.tab_title)
                    ?.setTextKey("switch_heading_switch")
            }
            // The switch section is built only when there is a local ID or an associated shared
            // ID.
            if (localScids.isNotEmpty() || associatedIds.isNotEmpty()) {
                // Number of digits of the largest score, used to align the score columns
                val maxScore = systemByScid.values.mapNotNull { system -> system?.score?.let { abs(it) } }.maxOrNull()
                // Gives the digit count of the largest absolute score, ceil(log10(n + 1)), with a
                // minimum of 1. Examples: 0 and 9 give 1, 10 gives 2, and 999 gives 3. With no
                // scores at all the result is 0.
                val maxScoreDigits = if (maxScore != null) max(1, ceil(log10(maxScore + 1.0)).toInt()) else 0
                // Below a connect section this heading is a section header; otherwise it is the
                // first-item header.
                this += if (showRegisterButton && notAssociatedRows.isNotEmpty()) {
                    SectionHeaderRow("switch_switch_heading")
                } else {
                    HeaderFirstItemRow("switch_heading_switch")
                }
                // Local rows come first, in their stored order, and are not sorted.
                this += localScids.mapNotNull { scid ->
                    ProfileRow(
                        scid, localAccountByScid[scid], sharedAccountsByScid[scid] ?: emptyList(), systemByScid[scid],
                        profileByScid[scid],
                        maxScoreDigits
                    )
                }
                val collator = SupercellId.sharedServices.configuration.collator
                // Local IDs are left out of associatedIds, so an ID that is both local and
                // associated gets only its local row.
                this += associatedIds.mapNotNull { scid ->
                    ProfileRow(
                        scid, localAccountByScid[scid], sharedAccountsByScid[scid] ?: emptyList(), systemByScid[scid],
                        profileByScid[scid],
                        maxScoreDigits
                    )
                }.sortedWith(
                    ProfileSelectorFragmentUpdateRowsInlinedCompareByClosure2<ProfileRow>(collator)
                ).sortedWith(Comparator { first, second -> emptyStringsLast(first.name, second.name) })
                this += SpaceRow
            }
            // The other-accounts section is always added. Its register row appears only when
            // showRegisterButton is true.
            this += SectionHeaderRow("switch_other_accounts_heading")
            this += OtherAccountsLoginRow
            if (showRegisterButton) {
                this += OtherAccountsRegisterRow
            }
        }

        setRows(rows)
    }

    /**
     * Null shows the progress bar and hides the list. Any list, even an empty one, shows the list.
     * The ?. calls skip all view work when no view exists, but rows is still stored for the next
     * onViewCreated.
     */
    private fun setRows(rows: List<Row>?) {
        this.rows = rows
        if (rows == null) {
            view?.findViewById<RecyclerView>(R.id.profileList)?.visibility = View.INVISIBLE
            view?.findViewById<View>(R.id.progressBar)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<RecyclerView>(R.id.profileList)?.visibility = View.VISIBLE
            view?.findViewById<View>(R.id.progressBar)?.visibility = View.INVISIBLE
        }
        (view?.findViewById<RecyclerView>(R.id.profileList)?.adapter as? AccountsAdapter)?.update(rows)
    }

    /**
     * Removes every local account, shared account and profile with this ID from the stored inputs
     * and rebuilds the rows. It then reruns the empty check, which may navigate away when no
     * ProfileRow is left.
     */
    internal fun removeAccountRow(scid: AccountId) {
        val localAccounts = localAccounts.filter { it.accountId != scid }
        val sharedAccounts = sharedAccounts.filter { it.accountId != scid }
        val profiles = profileByScid.filter { it.key != scid }
        updateRows(localAccounts, sharedAccounts, profiles)

        checkIfNoSavedOrSharedAccounts()
    }

    /**
     * Shows the forget confirmation, and RemoveProfileRow runs on confirm. Nothing happens without
     * a MainActivity.
     */
    fun showForgetAccountDialogPopup(row: ProfileRow) {
        val mainActivity = getMainActivity(this)
        if (mainActivity != null) {
            val fragment = ConfirmDialogFragment.Builder(
                "switch_forget_confirm_heading",
                "switch_forget_confirm_btn_confirm",
                "switch_forget_confirm_btn_cancel"
            ).textKey("switch_forget_confirm_description").build()
            fragment.onConfirmListener = RemoveProfileRow(row, this)
            mainActivity.showPopupDialog(fragment)
        }
    }

    /**
     * Used when the row is the signed-in account. ForgetLocalAccount runs on confirm, and unlike
     * RemoveProfileRow it does not call removeAccountRow.
     */
    fun showLogoutDialogPopup(account: IdAccount) {
        val mainActivity = getMainActivity(this)
        if (mainActivity != null) {
            val fragment = LogoutConfirmDialogFragment.newInstance(
                "account_confirm_heading",
                "account_confirm_description",
                "account_confirm_btn_confirm",
                "account_confirm_btn_cancel"
            )
            fragment.onConfirmListener = ForgetLocalAccount(account)
            mainActivity.showPopupDialog(fragment)
        }
    }

    /**
     * Header used as the first item of the list. Two rows are the same item when their title keys
     * match, and the key is their only content.
     */
    data class HeaderFirstItemRow(val titleKey: String) : Row {
        override val layoutResId = R.layout.fragment_profile_selector_list_header
        override fun isTheSame(other: Row) = other is HeaderFirstItemRow && other.titleKey == titleKey
        override fun areContentsTheSame(other: Row): Boolean {
            if (other !is HeaderFirstItemRow) return false
            return titleKey == other.titleKey
        }
    }

    /**
     * Header placed between sections. It matches and compares only by title key.
     */
    data class SectionHeaderRow(val titleKey: String) : Row {
        override val layoutResId = R.layout.list_item_section_header
        override fun isTheSame(other: Row) = other is SectionHeaderRow && other.titleKey == titleKey
        override fun areContentsTheSame(other: Row): Boolean {
            if (other !is SectionHeaderRow) return false
            return titleKey == other.titleKey
        }
    }

    /**
     * Singleton row, matched by identity, whose contents always compare equal. It shares its
     * layout with OtherAccountsRegisterRow, and onBindViewHolder tells the two apart by type.
     */
    object OtherAccountsLoginRow : Row {
        override val layoutResId = R.layout.fragment_profile_selector_login_flow_row_view
        override fun isTheSame(other: Row) = other === this
        override fun areContentsTheSame(other: Row) = true
    }

    object OtherAccountsRegisterRow : Row {
        override val layoutResId = R.layout.fragment_profile_selector_login_flow_row_view
        override fun isTheSame(other: Row) = other === this
        override fun areContentsTheSame(other: Row) = true
    }

    /**
     * Row for a shared ID that has a profile but no system for the current game. Its identity is
     * the ID. Its content covers the name, image, game list and the chosen token.
     */
    data class NotBoundProfileRow(
        val accounts: List<IdAccount>,
        val scid: AccountId,
        val name: String?,
        val image: ProfileImage,
        val connectedGames: List<String>
    ) : Row {
        /**
         * This secondary constructor takes scid before accounts. The game list keeps the
         * first-seen order of each system's game, with duplicates dropped.
         */
        constructor(scid: AccountId, accounts: List<IdAccount>, profile: SharedProfile) : this(
            accounts, scid, profile.name, profile.profileImage, profile.connectedSystems.map { it.game }.distinct()
        )

        override val layoutResId = R.layout.fragment_profile_selector_not_bound_profile_row_view
        override fun isTheSame(other: Row) = other is NotBoundProfileRow && scid == other.scid
        override fun areContentsTheSame(other: Row): Boolean {
            if (other !is NotBoundProfileRow) return false
            return name == other.name && image == other.image && connectedGames == other.connectedGames &&
                    sharedScidToken == other.sharedScidToken
        }

        /**
         * Holds the first non-null email among the accounts in list order, or null when none has
         * one.
         */
        val email: String? = accounts.mapNotNull { it.email }.firstOrNull()

        /**
         * Holds the first non-empty token among the accounts. When it is null, sharedProfileAction
         * uses the email login flow instead.
         */
        val sharedScidToken = accounts.mapNotNull {
            val token = it.scidToken
            if (token.isNotEmpty()) token else null
        }.firstOrNull()

        val tag get() = scid.tag
    }

    /**
     * Row for an ID the user can switch to: a local account, an associated shared one, or both.
     * Its identity is the ID.
     */
    data class ProfileRow(
        val localAccount: IdAccount?,
        val sharedAccounts: List<IdAccount>,
        val scid: AccountId,
        val name: String?,
        val email: String?,
        val image: ProfileImage,
        val username: String?,
        val progress: List<String>?,
        val score: Int?,
        val scoreDigits : Int
    ) : Row {
        /**
         * Email falls back from the profile to the local account, then to the first shared email.
         * A missing profile gives a null name and ProfileImage.Empty. A missing system leaves
         * username, progress and score null.
         */
        constructor(
            scid: AccountId,
            account: IdAccount?,
            sharedAccounts: List<IdAccount>,
            system: IdConnectedSystem?,
            profile: SharedProfile?,
            scoreDigits: Int
        ) : this(
            account,
            sharedAccounts,
            scid,
            profile?.name,
            profile?.email ?: account?.email ?: sharedAccounts.mapNotNull { it.email }.firstOrNull(),
            profile?.profileImage ?: ProfileImage.Empty,
            system?.username,
            system?.progress,
            system?.score,
            scoreDigits
        )

        override val layoutResId = R.layout.fragment_profile_selector_profile_row_view
        override fun isTheSame(other: Row) = other is ProfileRow && scid == other.scid
        /**
         * Email, accounts, token and scoreDigits are not compared here, so a change only in those
         * does not count as a content change.
         */
        override fun areContentsTheSame(other: Row): Boolean {
            if (other !is ProfileRow) return false
            return name == other.name && image == other.image &&
                    username == other.username && progress == other.progress && score == other.score
        }

        val tag get() = scid.tag

        /**
         * Holds the first non-empty shared token. localAccountAction uses it when the local token
         * cannot be used directly, or when the row has no local account.
         */
        val sharedScidToken = sharedAccounts.mapNotNull {
            val token = it.scidToken
            if (token.isNotEmpty()) token else null
        }.firstOrNull()

        /**
         * Serves as the nickname fallback when the system has no username.
         */
        val appAccount: String?
            get() = localAccount?.appAccount
    }

    /**
     * Singleton spacer row placed after each account section, matched by identity.
     */
    object SpaceRow : Row {
        override val layoutResId = R.layout.list_item_space
        override fun isTheSame(other: Row) = other === this
        override fun areContentsTheSame(other: Row) = true
    }

    /**
     * Binds each row type to its views and turns taps into navigation or dialogs through the
     * owning fragment.
     */
    class AccountsAdapter(fragment: ProfileSelectorFragment, data: List<Row>) : FragmentRowAdapter<ProfileSelectorFragment>(fragment, data) {
        /**
         * Holds the last (digits, width in px) pair measured by getScoreMinWidth. It has one
         * entry, replaced whenever the digit count changes.
         */
        private var cachedScoreWidth = Pair(0, 0)

        /**
         * Pushes the login flow, carrying the fragment's forced-login flag.
         */
        private fun loginButtonAction() {
            val activity = getMainActivity(fragment)
            activity?.push(activity.loginFlowBackStackEntry(null, fragment.isForcedLogin))
        }

        private fun registerButtonAction() {
            val activity = getMainActivity(fragment)
            activity?.push(activity.registerFlowBackStackEntry(null))
        }

        /**
         * With a token and a player who is not flagged young, it pushes token login with a last
         * argument of false. Otherwise it opens the email login flow with the row's email.
         */
        private fun sharedProfileAction(item: NotBoundProfileRow) {
            val activity = getMainActivity(fragment)
            activity?.push(
                if (item.sharedScidToken != null && !SupercellId.sharedServices.configuration.isYoungPlayer) {
                    TokenLoginFlowFragment.BackStackEntry(item.email, item.sharedScidToken, false)
                } else {
                    activity.loginFlowBackStackEntry(IdLoginDetails(item.email, true, false))
                }
            )
        }

        /**
         * There are three cases. A local account with a token and no error loads directly and
         * dismisses the screen. Any other local account shows an expired message and
         * re-authenticates. A shared-only row re-authenticates without the message.
         */
        private fun localAccountAction(item: ProfileRow) {
            if (item.localAccount != null && (item.localAccount.error.isNullOrEmpty() && item.localAccount.scidToken.isNotEmpty())) {
                // Log in directly with the stored token
                SupercellId.loadAccount(item.email, item.localAccount.scidToken, true)
                SupercellId.dismiss()
                return
            }
            // Reached when the local account has an error or an empty token. The shared token is
            // preferred when allowed; the email flow keeps the account's rememberMe.
            if (item.localAccount != null) {
                val activity = getMainActivity(fragment)
                activity?.showErrorMessagePopup("login_expired")
                activity?.push(
                    if (item.sharedScidToken != null && !SupercellId.sharedServices.configuration.isYoungPlayer) {
                        TokenLoginFlowFragment.BackStackEntry(item.email, item.sharedScidToken, true)
                    } else {
                        activity.loginFlowBackStackEntry(IdLoginDetails(item.email, item.localAccount.rememberMe, false))
                    }
                )
            } else if (item.sharedAccounts.isNotEmpty()) {
                // For a shared-only row, it makes the same token-or-email choice as above, without
                // the expired message.
                val activity = getMainActivity(fragment)
                activity?.push(
                    if (item.sharedScidToken != null && !SupercellId.sharedServices.configuration.isYoungPlayer) {
                        TokenLoginFlowFragment.BackStackEntry(item.email, item.sharedScidToken, true)
                    } else {
                        activity.loginFlowBackStackEntry(IdLoginDetails(item.email, true, false))
                    }
                )
            }
        }

        /**
         * The signed-in account gets the logout dialog. Every other row, including shared-only
         * ones, gets the forget dialog.
         */
        private fun deleteAccountAction(item: ProfileRow) {
            if (item.localAccount != null) {
                val currentAccount = SupercellId.sharedServices.currentAccount
                // The comparison uses the current account's supercellId when that is non-empty,
                // and email otherwise.
                if (currentAccount != null && currentAccount.isTheSame(item.localAccount)) {
                    fragment.showLogoutDialogPopup(item.localAccount)
                    return
                }
            }
            item.sharedAccounts.isEmpty()
            fragment.showForgetAccountDialogPopup(item)
        }

        /**
         * Branches on the row's type. Views are recycled, so each branch sets every view it
         * touches, including text color, visibility and click listeners.
         */
        override fun onBindViewHolder(holder: RowAdapter.RowViewHolder, position: Int, item: Row) {
            val containerView = holder.containerView

            if (item is SectionHeaderRow) {
                containerView.findViewById<TextView>(R.id.title).setTextKey(item.titleKey)
            } else if (item is HeaderFirstItemRow) {
                (containerView as? TextView)?.setTextKey(item.titleKey)
            } else if (item is OtherAccountsLoginRow) {
                containerView.findViewById<ImageView>(R.id.iconView).setSrcKey("account_switcher_icon_login.png")
                containerView.findViewById<TextView>(R.id.labelView).setTextKey("switch_other_accounts_login")
                containerView.findViewById<ConstraintLayout>(R.id.buttonView).setOnClickListener { loginButtonAction() }
                containerView.findViewById<ConstraintLayout>(R.id.buttonView).setTag(R.id.loginButton, Unit)
            } else if (item is OtherAccountsRegisterRow) {
                containerView.findViewById<ImageView>(R.id.iconView).setSrcKey("account_switcher_icon_register.png")
                containerView.findViewById<TextView>(R.id.labelView).setTextKey("switch_other_accounts_register")
                containerView.findViewById<ConstraintLayout>(R.id.buttonView).setOnClickListener { registerButtonAction() }
                containerView.findViewById<ConstraintLayout>(R.id.buttonView).setTag(R.id.register, Unit)
            } else if (item is NotBoundProfileRow) {
                containerView.findViewById<ShapeableImageView>(R.id.sharedAvatarImageView).setProfileImage(item.image)

                // Without a name, the tag is shown in gray instead of black.
                containerView.findViewById<TextView>(R.id.sharedProfileName).text = item.name ?: item.tag
                containerView.findViewById<TextView>(R.id.sharedProfileName).setTextColor(
                    ContextCompat.getColor(
                        containerView.context,
                        if (item.name == null) {
                            R.color.gray40
                        } else {
                            R.color.black
                        }
                    )
                )

                val iconSize = containerView.context.resources.getDimensionPixelSize(
                    R.dimen.ingame_friend_list_game_icon_size
                )

                // Render connected game icons
                val gameIconsView = containerView.findViewById<LinearLayout>(R.id.gameIcons)
                // Reuses the ImageView children already in a recycled view. New icons are added
                // only when this row has more games than there are children.
                val gameIcons = (0 until gameIconsView.childCount)
                    .mapNotNull { gameIconsView.getChildAt(it) }
                    .mapNotNull { it as? ImageView }

                // Icon i shows the i-th connected game. New icons get a square size from the
                // dimension and a 4 dp start margin.
                item.connectedGames.forEachIndexed { index, game ->
                    val iconView = gameIcons.getOrNull(index) ?: ImageView(containerView.context).apply {
                        layoutParams = ViewGroup.MarginLayoutParams(iconSize, iconSize).apply {
                            MarginLayoutParamsCompat.setMarginStart(this, 4.dp.toInt())
                        }
                        containerView.findViewById<LinearLayout>(R.id.gameIcons).addView(this)
                    }
                    iconView.setSrcKey("AppIcon_$game.png")
                }

                // Remove redundant icons.
                gameIcons.drop(item.connectedGames.size).forEach { view ->
                    containerView.findViewById<LinearLayout>(R.id.gameIcons).removeView(view)
                }

                // The listener is replaced on every bind, so it captures the current item rather
                // than a recycled one.
                containerView.findViewById<ConstraintLayout>(R.id.sharedProfileAccountView).setOnClickListener {
                    sharedProfileAction(item)
                }
            } else if (item is ProfileRow) {
                val game = SupercellId.sharedServices.configuration.game

                containerView.findViewById<ShapeableImageView>(R.id.avatarImageView).setProfileImage(item.image)

                containerView.findViewById<TextView>(R.id.profileName).text = item.name ?: item.tag
                containerView.findViewById<TextView>(R.id.profileName).setTextColor(
                    ContextCompat.getColor(
                        containerView.context,
                        if (item.name == null) {
                            R.color.gray40
                        } else {
                            R.color.black
                        }
                    )
                )

                // The nickname falls back to the local account's appAccount. The container is
                // hidden when both are null or the value is blank.
                val accountName = item.username ?: item.appAccount
                containerView.findViewById<LinearLayout>(R.id.systemNicknameContainer).visibility =
                    if (accountName != null && !accountName.isBlank()) View.VISIBLE else View.GONE
                // The icon key comes from the configured game, not from the row.
                containerView.findViewById<ImageView>(R.id.gameIconView).setSrcKey("AppIcon_$game.png")
                containerView.findViewById<TextView>(R.id.systemNicknameLabel).text = accountName

                containerView.findViewById<ConstraintLayout>(R.id.profileAccountView).setOnClickListener {
                    localAccountAction(item)
                }
                containerView.findViewById<ImageView>(R.id.deleteAccountCross)
                    .setImageDrawable(PathDrawable.newDeleteRowButton(containerView.context))
                containerView.findViewById<ImageView>(R.id.deleteAccountButton).setOnClickListener {
                    deleteAccountAction(item)
                }

                if (item.progress != null) {
                    // Progress values are keyed by their 1-based position
                    val values = item.progress.mapIndexed { index, value -> (index + 1).toString() to value }.toMap()
                    // The label is hidden before setTextKey, so a recycled label with old text
                    // stays hidden until SubtitleVisibilitySetter receives non-empty text.
                    containerView.findViewById<TextView>(R.id.systemProgressLabel).visibility = View.GONE

                    containerView.findViewById<TextView>(R.id.systemProgressLabel)
                        .setTextKey("switch_player_level_info_$game", values, prepareCallback = SubtitleVisibilitySetter)
                } else {
                    containerView.findViewById<TextView>(R.id.systemProgressLabel).visibility = View.GONE
                }

                if (item.score != null) {
                    containerView.findViewById<TextView>(R.id.scoreTextView).text = item.score.toString()
                    // Every score is given the width of scoreDigits zeros, so scores line up
                    // across rows. Example: scoreDigits 3 reserves the width of "000".
                    containerView.findViewById<TextView>(R.id.scoreTextView).minimumWidth =
                        getScoreMinWidth(containerView.findViewById(R.id.scoreTextView), item.scoreDigits)
                    containerView.findViewById<ImageView>(R.id.scoreIconView).setSrcKey("score_icon_$game.png")
                    containerView.findViewById<LinearLayout>(R.id.scoreContainer).visibility = View.VISIBLE
                } else {
                    containerView.findViewById<LinearLayout>(R.id.scoreContainer).visibility = View.GONE
                }
            }
        }

        /**
         * Measures a string of `digits` zeros with the view's paint and rounds up. The cache is
         * keyed only by digit count, so the value is reused for any view with the same count.
         */
        private fun getScoreMinWidth(view: TextView, digits: Int): Int {
            if (cachedScoreWidth.first == digits) {
                return cachedScoreWidth.second
            }
            val paint = view.paint
            val pxPerDigit = paint.measureText("0".repeat(digits))
            val minWidth = ceil(pxPerDigit).toInt()
            cachedScoreWidth = Pair(digits, minWidth)
            return minWidth
        }
    }

    /**
     * Inflates the head layout shown with this screen.
     */
    class HeadFragment : BaseFragment() {
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            return inflater.inflate(R.layout.fragment_profile_selector_head, container, false)
        }
    }

    /**
     * Back-stack entry that opens this screen. Only isForcedLogin is written to a Parcel, so
     * slideOnEnter comes back false after a restore.
     */
    data class BackStackEntry(val isForcedLogin: Boolean = false, override val slideOnEnter: Boolean = false
    ) : BackStack.Entry(), KParcelable {

        override val bodyFragmentClass: Class<out BaseFragment> = ProfileSelectorFragment::class.java

        /**
         * This screen stays reachable during maintenance mode.
         */
        override val isShownOnMaintenanceMode = true

        override fun headFragmentClass(mainActivity: MainActivity): Class<out BaseFragment> {
            return HeadFragment::class.java
        }

        override fun navigationFragmentClass(mainActivity: MainActivity): Class<out NavigationBaseFragment> {
            // Mobile landscape gets the landscape navigation; everything else gets the standard
            // back navigation.
            return if (mainActivity.resources.isMobileLandscape) {
                LandscapeNavigationFragment::class.java
            } else {
                NavigationFragment::class.java
            }
        }

        /**
         * The head height is one third of the width. Example: 1080 px wide gives 360.
         */
        override fun headHeight(mainActivity: MainActivity, metricsWidth: Int, metricsHeight: Int, refInsetsBottom: Int): Int {
            return metricsWidth * 1 / 3
        }

        override fun shouldHeadShowIconRain(mainActivity: MainActivity) = true

        /**
         * Reads the single boolean that writeToParcel writes, so the two must stay in step.
         */
        private constructor(parcel: Parcel): this(ParcelCompat.readBoolean(parcel), false)

        override fun writeToParcel(dest: Parcel, flags: Int) {
            ParcelCompat.writeBoolean(dest, isForcedLogin)
        }

        companion object {
            @JvmField val CREATOR = object : Parcelable.Creator<BackStackEntry> {
                override fun createFromParcel(source: Parcel): BackStackEntry {
                    return BackStackEntry(source)
                }

                override fun newArray(size: Int): Array<BackStackEntry?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }

    /**
     * Back navigation that forwards a back press to the activity only while a
     * ProfileSelectorFragment sits in the body container.
     */
    class NavigationFragment : BackNavigationFragment() {

        /**
         * Found among the fragment manager's fragments by the body container id. It is null when
         * none is there.
         */
        private val profileSelectorFragment: ProfileSelectorFragment?

            get() = fragmentManager?.fragments?.filter { it.id == R.id.body }?.filterIsInstance<ProfileSelectorFragment>()?.firstOrNull()

        override fun handleBackAction(view: View) {
            profileSelectorFragment?.let {
                getMainActivity(it)?.backAction()
            }
        }

        companion object {
            @JvmField
            val sharedElements = setOf(R.id.navigation_back_button, R.id.navigation_close_button)
        }
    }

    /**
     * Landscape navigation with back and close buttons, both tinted white after layout.
     */
    class LandscapeNavigationFragment : NavigationBaseFragment() {

        override val backButton: ImageButton? get() = view?.findViewById(R.id.navigation_back_button)

        override val closeButton: ImageButton? get() = view?.findViewById(R.id.navigation_close_button)

        private val profileSelectorFragment: ProfileSelectorFragment?

            get() = fragmentManager?.fragments?.filter { it.id == R.id.body }?.filterIsInstance<ProfileSelectorFragment>()?.firstOrNull()

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
            return inflater.inflate(R.layout.fragment_navigation_landscape_back_or_close, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
            // transitionViews is set before super.onViewCreated, which runs last in this method.
            transitionViews = listOfNotNull(backButton)

            // The isAdded check skips the tinting if the fragment was removed before layout
            // finished.
            view.afterLaidOut {
                if (isAdded) {
                    backButton?.let {
                        ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(ContextCompat.getColor(view.context, R.color.white)))
                    }
                    closeButton?.let {
                        ImageViewCompat.setImageTintList(it, ColorStateList.valueOf(ContextCompat.getColor(view.context, R.color.white)))
                    }
                }
            }

            // The close button is visible only when the back stack holds at most one entry. A
            // missing activity counts as 0.
            closeButton?.visibility = if ((getMainActivity(this)?.backStackSize ?: 0) > 1) View.INVISIBLE else View.VISIBLE

            super.onViewCreated(view, savedInstanceState)
        }

        override fun animateEntry(view: View) {
            closeButton?.springEntry(if (resources.isMobileLandscape) 500L else 300L)
        }

        override fun handleBackAction(view: View) {
            profileSelectorFragment?.let { getMainActivity(it)?.backAction() }
        }
    }
}
