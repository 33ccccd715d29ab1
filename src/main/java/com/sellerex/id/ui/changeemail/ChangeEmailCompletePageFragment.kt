/*
 * Final page of the change-email flow, reporting a headProgress of 2 to its flow base class.
 * Tapping its positive button disables the button and passes the main activity to
 * SupercellId.enterProfileState.
 */
package com.sellerex.id.ui.changeemail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.getMainActivity
import kotlinx.android.synthetic.main.fragment_change_email_complete_page.*

internal class ChangeEmailCompletePageFragment : ChangeEmailFlowPageFragment() {

    override val headProgress: Int = 2

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_change_email_complete_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        positive_button.setOnClickListener {
            getMainActivity()?.apply {
                // The button is disabled before the state change, so repeated taps cannot enter
                // the profile state twice. If getMainActivity returns null, nothing happens and
                // the button stays enabled.
                positive_button.isEnabled = false
                SupercellId.enterProfileState(this)
            }
        }
    }
}
