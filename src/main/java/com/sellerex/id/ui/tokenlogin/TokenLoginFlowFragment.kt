/*
 * Runs the token-login flow: it reads email, token and bound flag from its back stack entry and
 * sends one validation request for the token. It stores the returned bound flag and connected
 * system for its two pages, which read them through their parent fragment. Observers of
 * dataChanged are told when the result arrives. A failure shows an error popup and then switches
 * to the login flow.
 */
package com.sellerex.id.ui.tokenlogin

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.ParcelCompat
import androidx.fragment.app.Fragment
import com.sellerex.id.IdLoginDetails
import com.sellerex.id.SupercellId
import com.sellerex.id.model.IdConnectedSystem
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.FlowFragment
import com.sellerex.id.ui.FlowPageFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.NotLoggedInHeadFragment
import com.sellerex.id.ui.backStackEntry
import com.sellerex.id.ui.getMainActivity
import com.sellerex.id.util.KParcelable
import com.sellerex.id.util.subscribeUiWith
import java.util.Observable

class TokenLoginFlowFragment : FlowFragment() {
    companion object {

        private const val VALIDATE_SENT = "validateSent"
    }

    /**
     * These fields are filled from the back stack entry in onCreate; bound and system are then
     * overwritten by the validation result.
     */
    var email: String? = null
    var scidToken: String? = null
    var bound = false
    var system: IdConnectedSystem? = null
    private var validateSent = false

    // Marks itself changed on every notification so observers are always informed
    val dataChanged: Observable = object : Observable() {
        public override fun notifyObservers() {
            setChanged()
            super.notifyObservers()
        }
    }

    /**
     * These are the page factories in display order: the confirm page first, then the
     * game-connected page.
     */
    override val fragments: Array<() -> FlowPageFragment> = arrayOf(
            { TokenLoginConfirmPageFragment() },
            { TokenLoginGameConnectedPageFragment() }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The request and its result belong to this instance and are not kept in saved state,
        // so a recreated fragment sends the validation request again.
        validateSent = false

        (backStackEntry() as BackStackEntry?)?.let {
            // Values come from the entry that opened this fragment; with a null entry the fields
            // keep their current values.
            email = it.email
            scidToken = it.scidToken
            bound = it.bound
        }

        // The property is copied to a local val so the smart cast to non-null holds in the check
        // and in the call, since the property is a mutable var.
        val scidToken = scidToken

        if (!validateSent && scidToken != null) {
            // Set before subscribing so the request is sent at most once per instance.
            validateSent = true

            // On success, bound and system take the server's values and dataChanged observers are
            // notified; on failure the exception goes to showError. Both callbacks are bound to
            // this fragment through subscribeUiWith.
            SupercellId.sharedServices.ingameAccountApi.tokenLoginValidate(scidToken)
                    .subscribeUiWith(this, {
                        bound = it.isBound
                        system = it.system
                        dataChanged.notifyObservers()
                    }, {
                        showError(it)
                    })
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(VALIDATE_SENT, validateSent)
        super.onSaveInstanceState(outState)
    }

    /**
     * Shows the error in a popup; the block passed with it then replaces the current screen with
     * the login flow for the same email.
     */
    fun showError(error: Exception) {
        getMainActivity(this)?.showErrorMessagePopup(error) {
            getMainActivity(this)?.let { mainActivity ->
                mainActivity.replace(
                        mainActivity.loginFlowBackStackEntry(IdLoginDetails(email, true, false)))
            }
        }
    }

    /**
     * Describes a screen holding this flow: this fragment as body, no slide on entry,
     * NotLoggedInHeadFragment as head with icon rain, and parcel support for email, token and
     * bound.
     */
    data class BackStackEntry(
            val email: String?,
            val scidToken: String,
            val bound: Boolean) : FlowFragment.BackStackEntry(), KParcelable {
        override val bodyFragmentClass = TokenLoginFlowFragment::class.java
        override val slideOnEnter = false

        override fun headFragmentClass(mainActivity: MainActivity): Class<out BaseFragment> = NotLoggedInHeadFragment::class.java
        override fun newHeadFragment(mainActivity: MainActivity): BaseFragment {
            // Fragment.instantiate creates the head from its class name through its no-argument
            // constructor.
            return Fragment.instantiate(mainActivity, headFragmentClass(mainActivity).name) as BaseFragment
        }

        override fun shouldHeadShowIconRain(mainActivity: MainActivity) =
               true

        /**
         * Fields are written in the order the Parcel constructor reads them (email, scidToken,
         * bound), so changing one side requires changing the other.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(email)
            parcel.writeString(scidToken)
            ParcelCompat.writeBoolean(parcel, bound)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<BackStackEntry> {
                override fun createFromParcel(parcel: Parcel) = BackStackEntry(parcel)

                override fun newArray(size: Int) = arrayOfNulls<BackStackEntry?>(size)
            }
        }

        /**
         * A null token read from the parcel becomes an empty string, because scidToken is
         * non-null.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString(),
                parcel.readString() ?: "",
                ParcelCompat.readBoolean(parcel))
    }
}
