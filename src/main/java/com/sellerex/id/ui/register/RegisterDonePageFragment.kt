/*
 * Final page of the registration flow: its OK button logs an analytics click and then moves the
 * app into the profile state. The page view is logged when its tab is selected, not when the view
 * is built. Both events use the view name from the companion object.
 */
package com.sellerex.id.ui.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.sellerex.id.R
import com.sellerex.id.SupercellId
import com.sellerex.id.ui.getMainActivity

internal class RegisterDonePageFragment : RegisterFlowPageFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_register_done_page, container, false)
    }

    override fun onTabSelected() {
        SupercellId.sharedServices.analytics.trackView(analyticsViewName)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.view!!.findViewById<Button>(R.id.okButton).setOnClickListener {
            val analytics = SupercellId.sharedServices.analytics
            analytics.trackClick(analyticsViewName, "ok")

            // If no main activity is found, the tap only logs the click.
            getMainActivity()?.let { mainActivity ->
                mainActivity.findViewById<Button>(R.id.okButton).isEnabled = false
                SupercellId.enterProfileState(mainActivity)
            }
        }
    }

    companion object {
        const val analyticsViewName = "register_done"
    }
}
