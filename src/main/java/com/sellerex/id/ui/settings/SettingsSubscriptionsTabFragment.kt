/*
 * Shows a user's marketing subscription settings as a tab page, with one general switch and one
 * checkbox row per scope, and uses a view animator to swap between the rows, an error text and a
 * loading view. onViewCreated wires the switch, draws from any state already held and fetches
 * settings only when none is held. updateSettings reuses, adds or removes rows to match the scope
 * list. Clicks go through SwitchMapper.delayedNext with DEBOUNCE_DELAY. A success writes the
 * returned data into subscriptions and the views, and a failure restores the views from
 * subscriptions and shows an error popup.
 */
package com.sellerex.id.ui.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdSubscriptions
import com.sellerex.id.ui.ViewPagerPageFragment
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.ui.remoteassets.setTextKey
import com.sellerex.id.util.NormalizedError
import com.sellerex.id.util.SwitchMapper
import com.sellerex.id.util.subscribeUiWith
import com.sellerex.id.view.Checkbox
import com.sellerex.id.view.Switch
import com.sellerex.id.view.ViewAnimator

class SettingsSubscriptionsTabFragment : ViewPagerPageFragment() {

    companion object {
        /**
         * Debounce delay for settings requests.
         */
        private const val DEBOUNCE_DELAY: Long = 500
    }

    /**
     * Set only when getSettings fails and cleared when it starts again; updateSettings shows it
     * only while subscriptions is null.
     */
    internal var error: NormalizedError? = null
    /**
     * Last confirmed server state, held on the fragment so a recreated view can draw it without a
     * new fetch; the rollbacks restore views from it, so it is changed only by successful
     * responses.
     */
    internal var subscriptions: IdSubscriptions? = null


    /**
     * On success the whole subscriptions value is replaced by the returned settings and redrawn;
     * on failure the switch and the row enablement are restored from the unchanged subscriptions.
     */
    private val setSettingsSwitchMapper: SwitchMapper<IdSubscriptions> = SwitchMapper(
            { settings ->
                subscriptions = settings
                updateSettings()
            },
            { error ->
                rollbackSettings()
                with(
                        getMainActivity(
                                this@SettingsSubscriptionsTabFragment
                        )
                ) {
                    // getMainActivity can give null, so the popup is shown only when an activity
                    // is found.
                    if (this != null) {
                        showErrorMessagePopup(error)
                    }
                }
            }
    )

    /**
     * Filled lazily by getOrPut, one mapper per scope id, so each scope's requests go through
     * their own mapper; entries are never removed.
     */
    private val setScopeSettingsSwitchMappers: MutableMap<String, SwitchMapper<IdSubscriptions.Scope>> = mutableMapOf()

    private fun getSetScopeSettingsSwitchMapper(scopeId: String): SwitchMapper<IdSubscriptions.Scope> {
        return setScopeSettingsSwitchMappers.getOrPut(scopeId) {
            SwitchMapper(
                    { scopeSettings ->
                        updateScopeSettings(scopeSettings)
                    },
                    { error ->
                        rollbackScopeSettings(scopeId)
                        with(getMainActivity(this)) {
                            if (this != null) {
                                showErrorMessagePopup(error)
                            }
                        }
                    }
            )
        }
    }

    /**
     * Scope rows are recognised by a tag of type IdSubscriptions.Scope, which updateScopeView
     * sets; other children of the container are skipped. Needs a non-null view.
     */
    private fun findScopeViews(): List<View> {
        val scopeViews = mutableListOf<View>()
        val profileSubscriptionsContainer = view!!.findViewById<LinearLayout>(R.id.profileSubscriptionsContainer)
        for (i in 0 until profileSubscriptionsContainer.childCount) {
            val childView = profileSubscriptionsContainer.getChildAt(i)
            if (childView.tag is IdSubscriptions.Scope) {
                scopeViews.add(childView)
            }
        }

        return scopeViews
    }

    /**
     * The response or error is stored by the first two callbacks and drawn by updateSettings in
     * the third.
     */
    private fun getSettings() {
        error = null
        SupercellId.sharedServices.ingameSettingsApi.getSettings()
                .subscribeUiWith(
                        this,
                        { response -> subscriptions = response },
                        { error = NormalizedError.from(it) },
                        { updateSettings() }
                )
    }

    /**
     * Inflates with attachToRoot false, so layout params come from the container, then appends the
     * row at the end; it has no tag until updateScopeView runs, so findScopeViews ignores it until
     * then.
     */
    private fun newScopeView(): View {
        val profileSubscriptionsContainer = view!!.findViewById<LinearLayout>(R.id.profileSubscriptionsContainer)
        val view = LayoutInflater
                .from(context)
                .inflate(R.layout.fragment_settings_list_item_subscription, profileSubscriptionsContainer, false)
        this.view!!.findViewById<LinearLayout>(R.id.profileSubscriptionsContainer).addView(view)

        return view
    }

    /**
     * Redraws the row whose tag id matches from the stored scope, which undoes the checked state
     * the user clicked; returns quietly if the view is gone or the scope is not in subscriptions.
     */
    private fun rollbackScopeSettings(scopeId: String) {
        if (view == null) {
            return
        }

        val scopeSettings: IdSubscriptions.Scope = subscriptions?.marketingScopeConsents?.firstOrNull { it.id == scopeId } ?: return

        val profileSubscriptionsContainer = view!!.findViewById<LinearLayout>(R.id.profileSubscriptionsContainer)
        (0 until profileSubscriptionsContainer.childCount)
                .mapNotNull { index ->
                    profileSubscriptionsContainer.getChildAt(index)
                            .takeIf { (it.tag as? IdSubscriptions.Scope)?.id == scopeId }
                }
                .firstOrNull()?.let {
                    updateScopeView(it, scopeSettings)
                }
    }

    /**
     * Reverts only the general switch and the enablement of each row; the checked state of scope
     * checkboxes is left as it is.
     */
    private fun rollbackSettings() {
        if (view == null) {
            return
        }
        val subscriptions = subscriptions
        if (subscriptions != null) {
            with(view!!) {
                findViewById<Switch>(R.id.generalSubscribeSwitch).isChecked = subscriptions.hasEmailMarketingPermission

                for (childView in findScopeViews()) {
                    with(childView) {
                        findViewById<TextView>(R.id.titleTextView).isEnabled = subscriptions.hasEmailMarketingPermission
                        findViewById<Checkbox>(R.id.consentCheckBox).isEnabled = subscriptions.hasEmailMarketingPermission
                    }
                }
            }
        }
    }

    /**
     * hasCheckboxBeenChecked is read after the click, so it is the state the user wants, not the
     * previous one.
     */
    private fun setScopeSettings(scopeId: String, hasCheckboxBeenChecked: Boolean) {
        getSetScopeSettingsSwitchMapper(scopeId)
                .delayedNext(DEBOUNCE_DELAY) {
                    SupercellId.sharedServices.ingameSettingsApi.setScopeSettings(
                            scopeId, hasCheckboxBeenChecked
                    )
                }
    }

    /**
     * Rows are enabled or disabled at once, before the request is sent. For example, turning the
     * switch off greys every row right away and sends setSettings(false) after the delay, and
     * rollbackSettings undoes this on failure.
     */
    private fun setSettings(isEnabled: Boolean) {
        if (view == null) {
            return
        }
        for (view in findScopeViews()) {
            view.findViewById<TextView>(R.id.titleTextView).isEnabled = isEnabled
            view.findViewById<Checkbox>(R.id.consentCheckBox).isEnabled = isEnabled
        }

        setSettingsSwitchMapper.delayedNext(DEBOUNCE_DELAY) {
            SupercellId.sharedServices.ingameSettingsApi.setSettings(isEnabled)
        }
    }

    /**
     * Copies only hasConsent into the matching scope and keeps every other field; a null
     * subscriptions stays null. The model is updated even when the view is gone.
     */
    private fun updateScopeSettings(scope: IdSubscriptions.Scope) {
        subscriptions = subscriptions?.let { current ->
            current.copy(marketingScopeConsents = current.marketingScopeConsents.map {
                if (it.id == scope.id) it.copy(hasConsent = scope.hasConsent) else it
            })
        }

        if (view == null) {
            return
        }

        val profileSubscriptionsContainer = view!!.findViewById<LinearLayout>(R.id.profileSubscriptionsContainer)
        (0 until profileSubscriptionsContainer.childCount)
                .mapNotNull { index ->
                    profileSubscriptionsContainer.getChildAt(index)
                            .takeIf { (it.tag as? IdSubscriptions.Scope)?.id == scope.id }
                }
                .firstOrNull()?.let {
                    updateScopeView(it, scope)
                }
    }

    /**
     * The tag is set first because findScopeViews and both scope lookups match on it; the click
     * listener is replaced each time so it holds the current scope id.
     */
    private fun updateScopeView(view: View, scope: IdSubscriptions.Scope): View {
        with(view) {
            tag = scope
            findViewById<TextView>(R.id.titleTextView).text = scope.localizedName
            findViewById<Checkbox>(R.id.consentCheckBox).isChecked = scope.hasConsent
            findViewById<Checkbox>(R.id.consentCheckBox).setOnClickListener {
                setScopeSettings(scope.id, findViewById<Checkbox>(R.id.consentCheckBox).isChecked)
            }
        }
        return view
    }

    /**
     * Drawing priority is data first, then error, then loading; does nothing without a view.
     */
    internal fun updateSettings() {
        if (view == null) {
            return
        }

        val subscriptions = subscriptions
        val error = error

        if (subscriptions != null) {
            view!!.findViewById<Switch>(R.id.generalSubscribeSwitch).isChecked = subscriptions.hasEmailMarketingPermission

            val scopeViews = findScopeViews()
            // Existing rows are reused by position. With 3 rows and 5 scopes, rows 0 to 2 are
            // reused and 2 new ones are inflated; with 2 scopes, row 2 is removed below.
            subscriptions.marketingScopeConsents.forEachIndexed { index, scope ->
                with(
                        if (index <= scopeViews.lastIndex) {
                            scopeViews[index]
                        } else {
                            newScopeView()
                        }
                ) {
                    updateScopeView(this, scope)
                    findViewById<TextView>(R.id.titleTextView).isEnabled = subscriptions.hasEmailMarketingPermission
                    findViewById<Checkbox>(R.id.consentCheckBox).isEnabled = subscriptions.hasEmailMarketingPermission
                    Unit
                }
            }

            // scopeViews was captured before any new rows were added, so drop yields only the old
            // surplus rows.
            for (extraScopeView in scopeViews.drop(subscriptions.marketingScopeConsents.size).asIterable()) {
                view!!.findViewById<LinearLayout>(R.id.profileSubscriptionsContainer).removeView(extraScopeView)
            }

            view!!.findViewById<ViewAnimator>(R.id.profileSubscriptionsViewAnimator).setCurrentView(view!!.findViewById<LinearLayout>(R.id.profileSubscriptionsContainer))
        } else if (error != null) {
            view!!.findViewById<TextView>(R.id.profileSubscriptionsErrorTextView).also {
                it.setTextKey(error.textKey)
            }
            view!!.findViewById<ViewAnimator>(R.id.profileSubscriptionsViewAnimator).setCurrentView(view!!.findViewById<TextView>(R.id.profileSubscriptionsErrorTextView))
        } else {
            view!!.findViewById<ViewAnimator>(R.id.profileSubscriptionsViewAnimator).setCurrentView(view!!.findViewById<FrameLayout>(R.id.profileSubscriptionsLoadingContainer))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_settings_subscriptions_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Keeps the animator's displayed child from being restored with the view hierarchy state,
        // so updateSettings alone decides which child is shown.
        this.view!!.findViewById<ViewAnimator>(R.id.profileSubscriptionsViewAnimator).isSaveFromParentEnabled = false

        this.view!!.findViewById<Switch>(R.id.generalSubscribeSwitch).setOnClickListener {
            setSettings(this.view!!.findViewById<Switch>(R.id.generalSubscribeSwitch).isChecked)
        }

        // Draws before any fetch so held data appears at once; with nothing held, this shows the
        // loading view, or an earlier error if one is still stored.
        updateSettings()

        if (subscriptions == null) {
            getSettings()
        }
    }
}
