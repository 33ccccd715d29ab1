/*
 * Final page of the young player registration. It tracks its view when selected and sends the user
 * to the new account's profile on OK.
 */
package com.sellerex.id.ui.youngplayer.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.getMainActivity

/**
 * Last page of the young player register flow; OK opens the profile of the new account. It uses
 * the register flow's done page layout.
 */
internal class YoungPlayerRegisterDonePageFragment : YoungPlayerRegisterFlowPageFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_register_done_page, container, false)

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackView(analyticsViewName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The click is tracked on every tap, even one that finds no main activity.
        view.findViewById<Button>(R.id.okButton).setOnClickListener { button ->
            SupercellId.sharedServices.analytics.trackClick(analyticsViewName, "ok")

            // Without a main activity the button stays enabled and nothing else happens, so the
            // tap can be repeated.
            getMainActivity(this)?.let { mainActivity ->
                // Disabled so repeated taps cannot enter the profile state twice.
                button.isEnabled = false
                SupercellId.enterProfileState(mainActivity)
            }
        }
    }

    companion object {
        const val analyticsViewName = "yp_register_done"
    }
}
