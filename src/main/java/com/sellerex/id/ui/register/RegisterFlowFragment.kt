/*
 * Hosts the four-page registration flow and holds the email and marketing choice its pages share.
 * onCreate loads both from saved state or arguments, and onSaveInstanceState writes them back. On
 * a fresh start with a non-empty email argument, onActivityCreated jumps straight to the PIN page.
 * BackStackEntry recreates this fragment from a back stack, copying a pending registration's email
 * and marketing flag into its arguments. It is parcelable so the entry can be written to and
 * restored from a Parcel.
 */
package com.sellerex.id.ui.register

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import androidx.viewpager.widget.FlowPager
import com.sellerex.id.IdPendingRegistration
import com.sellerex.id.R
import com.sellerex.id.ui.BaseFragment
import com.sellerex.id.ui.FlowFragment
import com.sellerex.id.ui.FlowPageFragment
import com.sellerex.id.ui.MainActivity

class RegisterFlowFragment: FlowFragment() {

	/**
	 * Pages are built on demand from these factories; their order defines the pager indices used
	 * elsewhere.
	 */
	override val fragments: Array<() -> FlowPageFragment> = arrayOf(
		{ RegisterIntroPageFragment() },
		{ RegisterEnterEmailPageFragment() },
		{ RegisterEnterPinPageFragment() },
		{ RegisterDonePageFragment() },
	)

	var email: String? = null
	var acceptMarketing: Boolean = false

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)

		// If an email was passed in the arguments, open the pin entry page directly.
		if (savedInstanceState == null) {
			val emailFromArguments = arguments?.getString(EMAIL)

			if (!emailFromArguments.isNullOrEmpty()) {
				val flowPager = requireView().findViewById<FlowPager>(R.id.flowPager)
				// Index 2 is RegisterEnterPinPageFragment in fragments, so reordering that array
				// requires changing this number.
				flowPager.currentItem = 2
			}
		}
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Saved state takes priority over arguments, so a restored fragment keeps the values it
		// held. With neither, email is null and acceptMarketing is false.
		val savedState = savedInstanceState ?: arguments
		email = savedState?.getString(EMAIL)
		acceptMarketing = (savedInstanceState ?: arguments)?.getBoolean(ACCEPT_MARKETING) ?: false
	}

	override fun onSaveInstanceState(outState: Bundle) {
		// A null email is not written, so it reads back as null on restore.
		email?.let { outState.putString(EMAIL, it) }
		outState.putBoolean(ACCEPT_MARKETING, acceptMarketing)
		super.onSaveInstanceState(outState)
	}

	data class BackStackEntry(val pendingRegistration: IdPendingRegistration? = null): FlowFragment.BackStackEntry() {

		constructor(parcel: Parcel) : this(
			parcel.readParcelable(IdPendingRegistration::class.java.classLoader)
		) {
		}

		/**
		 * Builds the body through the base class, then adds email and marketing flag to its
		 * existing arguments or a new Bundle. onCreate reads these, and a non-empty email opens
		 * the PIN page.
		 */
		override fun newBodyFragment(mainActivity: MainActivity): BaseFragment {
			val userRegisterPendingNickNameFragment = super.newBodyFragment(mainActivity)

			pendingRegistration?.let {
				var args = userRegisterPendingNickNameFragment.arguments
				if(args == null){
					args = Bundle()
				}

				args.putString(EMAIL, it.email)
				args.putBoolean(ACCEPT_MARKETING, it.acceptMarketing)

				userRegisterPendingNickNameFragment.arguments = args
			}
			return userRegisterPendingNickNameFragment
		}

		override fun newHeadFragment(mainActivity: MainActivity): BaseFragment =
			HeadFragment.newInstance("register_progress_step_1", "register_progress_step_2", "register_progress_step_3")

		override val bodyFragmentClass: Class<out BaseFragment> = RegisterFlowFragment::class.java

		override val slideOnEnter = false

		override fun shouldHeadShowIconRain(mainActivity: MainActivity): Boolean = true

		/**
		 * Only the pending registration is written; the Parcel constructor reads it back.
		 */
		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeParcelable(pendingRegistration, flags)
		}

		override fun describeContents(): Int {
			return 0
		}

		companion object CREATOR : Parcelable.Creator<BackStackEntry> {
			override fun createFromParcel(parcel: Parcel): BackStackEntry {
				return BackStackEntry(parcel)
			}

			override fun newArray(size: Int): Array<BackStackEntry?> {
				return arrayOfNulls(size)
			}
		}


	}


	companion object {

		private const val EMAIL = "email"
		private const val ACCEPT_MARKETING = "acceptMarketing"

	}

}
