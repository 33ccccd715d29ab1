/*
 * Each call builds a separate image page fragment for tutorial_2.png, and nothing is cached
 * between calls.
 */
package com.sellerex.id.ui.tutorial

internal object TutorialImagePageSupplier2 : () -> TutorialImagePageFragment {
    override fun invoke(): TutorialImagePageFragment = TutorialImagePageFragment.newInstance(
        "tutorial_2.png"
    )
}
