/*
 * Object with a function type: invoking it yields a new image page for tutorial_4.png.
 */
package com.sellerex.id.ui.tutorial

internal object TutorialImagePageSupplier4 : () -> TutorialImagePageFragment {
    override fun invoke(): TutorialImagePageFragment = TutorialImagePageFragment.newInstance(
        "tutorial_4.png"
    )
}
