/*
 * Builds a new image page for tutorial_5.png each time the object is invoked as a function.
 */
package com.sellerex.id.ui.tutorial

internal object TutorialImagePageSupplier5 : () -> TutorialImagePageFragment {
    override fun invoke(): TutorialImagePageFragment = TutorialImagePageFragment.newInstance(
            "tutorial_5.png"
    )
}
