/*
 * Head fragment that only inflates the not-logged-in head layout; all other behaviour comes from
 * BaseFragment.
 */
package com.sellerex.id.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sellerex.id.R

internal class NotLoggedInHeadFragment: BaseFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_head_not_logged_in, container, false)
    }
}
