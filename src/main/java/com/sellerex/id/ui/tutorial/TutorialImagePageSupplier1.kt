/*
 * Zero-argument factory that returns a new image page for tutorial_1.png on every call.
 */
package com.sellerex.id.ui.tutorial

internal object TutorialImagePageSupplier1 : () -> TutorialImagePageFragment {
    override fun invoke(): TutorialImagePageFragment = TutorialImagePageFragment.newInstance(
        "tutorial_1.png"
    )
}
