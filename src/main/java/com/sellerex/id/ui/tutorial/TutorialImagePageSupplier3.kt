/*
 * Returns the concrete image page type rather than TutorialPageFragment, building a new one for
 * tutorial_3.png.
 */
package com.sellerex.id.ui.tutorial

internal object TutorialImagePageSupplier3 : () -> TutorialImagePageFragment {
    override fun invoke(): TutorialImagePageFragment = TutorialImagePageFragment.newInstance(
        "tutorial_3.png"
    )
}
