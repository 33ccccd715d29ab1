/*
 * Hosts the five-page login flow in a pager and holds state its pages share: login details, the
 * entered PIN, whether the account is bound and the connected system. Login details come from
 * saved state when present, otherwise from the arguments. The PIN and bound flag survive
 * recreation through the saved state, while system does not. BackStackEntry is the parcelable
 * navigation entry that carries the login details and forced-login flag and builds the body and
 * head fragments from them.
 */
package com.sellerex.id.ui.login

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.core.os.ParcelCompat
import androidx.viewpager.widget.FlowPager
import com.sellerex.id.IdLoginDetails
import com.sellerex.id.R
import com.sellerex.id.model.IdConnectedSystem
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.FlowFragment
import com.sellerex.id.ui.FlowPageFragment
import com.sellerex.id.ui.MainActivity
import com.sellerex.id.ui.backStackEntry
import com.sellerex.id.util.KParcelable

internal class LoginFlowFragment : FlowFragment() {
  /**
   * The array index is the pager position; onActivityCreated jumps to 1 (email) or 2 (PIN) by
   * number, so reordering pages breaks that jump.
   */
  override val fragments = Array<() -> FlowPageFragment>(5) {
    when (it) {
      0 -> {{ LoginIntroPageFragment() }}
      1 -> {{ LoginEnterEmailPageFragment() }}
      2 -> {{ LoginEnterPinPageFragment() }}
      3 -> {{ LoginConfirmPageFragment() }}
      4 -> {{ LoginGameConnectedPageFragment() }}

      else -> throw IllegalStateException()
    }
  }
  /**
   * The lazy value is read from the back stack entry once; with no entry it is false.
   */
  val forcedLogin: Boolean by lazy {
    val forcedLoginViaDeeplink = (backStackEntry() as BackStackEntry?)?.forcedLogin ?: false

    return@lazy forcedLoginViaDeeplink
  }
  /**
   * This default applies until onCreate finds details in saved state or arguments.
   */
  var loginDetails: IdLoginDetails = IdLoginDetails(null, true, false)
  var pin: String? = null
  var bound: Boolean = false
  var system: IdConnectedSystem? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    (savedInstanceState ?: arguments)?.getParcelable<IdLoginDetails>(LOGIN_DETAILS)?.let {
      loginDetails = it
    }

    // Without saved state, or when no PIN was saved, the PIN stays null.
    pin = savedInstanceState?.getString(PIN)
    bound = savedInstanceState?.getBoolean(BOUND) ?: false
  }

  override fun onSaveInstanceState(outState: Bundle) {
    outState.putParcelable(LOGIN_DETAILS, loginDetails)
    // The PIN is written only when set, so a null PIN restores as null.
    pin?.let {
      outState.putString(PIN, it)
    }
    outState.putBoolean(BOUND, bound)

    super.onSaveInstanceState(outState)
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    if (savedInstanceState != null) {
      // The start page is only picked from the arguments on a fresh start.
      return
    }

    val loginDetails = arguments?.getParcelable<IdLoginDetails>(LOGIN_DETAILS)
    if (loginDetails is IdLoginDetails) {
      if (!loginDetails.email.isNullOrEmpty()) {
        // The view exists here because onActivityCreated runs after onCreateView. For example, an
        // email with the request already sent opens page 2, an email without it opens page 1, and
        // an empty email stays on page 0.
        view!!.findViewById<FlowPager>(R.id.flowPager)
            .setCurrentItem(if (loginDetails.loginRequestSent) 2 else 1)
      }
    }
  }

  data class BackStackEntry(
      val loginDetails: IdLoginDetails?,
      val forcedLogin: Boolean
  ) : FlowFragment.BackStackEntry(), KParcelable {
    /**
     * The fields are read in the order writeToParcel writes them, login details first and then the
     * boolean.
     */
    @Suppress("unused")
    constructor(parcel: Parcel) : this(parcel.readParcelable(
        IdLoginDetails::class.java.classLoader),
        ParcelCompat.readBoolean(parcel))

    override val bodyFragmentClass = LoginFlowFragment::class.java
    override val slideOnEnter = false

    override fun newBodyFragment(mainActivity: MainActivity): BaseFragment {
      val bodyFragment = super.newBodyFragment(mainActivity)
      // Arguments set by the superclass are kept, and the login details are added to them.
      val args = bodyFragment.arguments ?: Bundle()

      args.putParcelable(LOGIN_DETAILS, loginDetails)

      bodyFragment.arguments = args

      return bodyFragment
    }

    override fun shouldHeadShowIconRain(mainActivity: MainActivity): Boolean {
      return true
    }

    override fun newHeadFragment(mainActivity: MainActivity): BaseFragment {
      return HeadFragment.newInstance(
          "log_in_progress_step_1",
          "log_in_progress_step_2",
          "log_in_progress_step_3")
    }

    /**
     * This write order must match the parcel constructor's read order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
      dest.writeParcelable(loginDetails, flags)
      ParcelCompat.writeBoolean(dest, forcedLogin)
    }

    companion object {
      @JvmField
      val CREATOR = object : Parcelable.Creator<BackStackEntry> {
        override fun createFromParcel(source: Parcel): BackStackEntry {
          return BackStackEntry(source)
        }

        override fun newArray(size: Int) = arrayOfNulls<BackStackEntry>(size)
      }
    }
  }

  companion object {
    private const val LOGIN_DETAILS = "loginDetails"
    private const val PIN = "pin"
    private const val BOUND = "bound"
  }
}
