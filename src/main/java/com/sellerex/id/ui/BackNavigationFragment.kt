/*
 * Navigation fragment whose layout supplies back and close buttons. It exposes them to the base
 * class and registers them as transition views before the base view setup.
 */
package com.sellerex.id.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import com.sellerex.id.R

open class BackNavigationFragment : NavigationBaseFragment() {

  companion object {
    // Read by name through reflection in getSharedElements.
    @JvmField
    val sharedElements = setOf(
      R.id.navigation_back_button,
      R.id.navigation_close_button
    )
  }

  /**
   * Looked up on each access, so it throws from requireView whenever no view exists.
   */
  override val backButton: View
    get() = requireView().findViewById<ImageButton>(R.id.navigation_back_button)

  override val closeButton: View
    get() = requireView().findViewById<ImageButton>(R.id.navigation_close_button)

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? = inflater.inflate(R.layout.fragment_navigation_back, container, false)

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    // Runs before super, so the base class sees both buttons registered.
    setTransitionViews(listOf(backButton, closeButton))
    super.onViewCreated(view, savedInstanceState)
  }
}
