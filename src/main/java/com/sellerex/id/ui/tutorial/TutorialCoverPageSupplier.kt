/*
 * Each call builds a new cover page fragment from the tutorial_1 identifier.
 */
package com.sellerex.id.ui.tutorial

internal object TutorialCoverPageSupplier : () -> TutorialPageFragment {
    override fun invoke(): TutorialPageFragment = TutorialCoverPageFragment.newInstance(
            "tutorial_1"
    )
}
