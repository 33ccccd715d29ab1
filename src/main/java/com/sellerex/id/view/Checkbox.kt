/*
 * Provides a checkable image button that shows a CheckMarkDrawable over a grey background. Every
 * change of checked state goes through internalSetChecked. It updates the field and the drawable,
 * refreshes the drawable state, and then may notify the listener and accessibility. An
 * accessibility delegate reports the checked state. Saved state is a Bundle that holds the flag
 * and the parent state. Backgrounds are wrapped in InsetPaddingDrawable on the way in and
 * unwrapped on the way out.
 */
package com.sellerex.id.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.Checkable
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatImageButton
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat

import com.sellerex.id.R
import com.sellerex.id.util.setupBackgroundInnerShadow

class Checkbox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.imageButtonStyle
) : AppCompatImageButton(context, attrs, defStyleAttr), Checkable {

    private var listener: ((Boolean) -> Unit)? = null
    private var mChecked = false
    private val checkMarkDrawable = CheckMarkDrawable(context)

    init {
        ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityEvent(host: View, event: AccessibilityEvent) {
                super.onInitializeAccessibilityEvent(host, event)
                event.isChecked = isChecked
            }

            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.isCheckable = true
                info.isChecked = isChecked
            }
        })
        setImageDrawable(checkMarkDrawable)
        scaleType = ImageView.ScaleType.CENTER_INSIDE
        setBackgroundResource(R.color.gray95)
        // mChecked is still false here, so the mark starts hidden with no animation and no
        // callback.
        internalSetChecked(isChecked, animate = false, notify = false)
        setupBackgroundInnerShadow(0.0f, 1.0f, 1.0f, 0.1f, 8.0f)
    }

    override fun getBackground(): Drawable {
        val bg = super.getBackground()
        // The unwrapped inner drawable is returned. The wrapper itself is returned only when it
        // holds no inner drawable.
        return if (bg is InsetPaddingDrawable) bg.drawable ?: bg else bg
    }

    override fun isChecked() = mChecked

    /**
     * Toggling goes through the public setter, so it always animates and notifies.
     */
    override fun toggle() = setChecked(mChecked.not())

    override fun setChecked(checked: Boolean) {
        setChecked(checked, true, true)
    }

    /**
     * Setting the state it already has does nothing, so the listener never fires twice for one
     * state.
     */
    fun setChecked(checked: Boolean, animate: Boolean, notify: Boolean) {
        if (mChecked != checked) {
            internalSetChecked(checked, animate, notify)
        }
    }

    /**
     * The state must be the Bundle built by onSaveInstanceState. The restore happens without
     * animation or notification.
     */
    override fun onRestoreInstanceState(state: Parcelable) {
        val ss = state as Bundle
        internalSetChecked(ss.getBoolean(KEY_CHECKED), false, false)
        super.onRestoreInstanceState(ss.getParcelable(KEY_SUPER_STATE))
    }

    override fun onSaveInstanceState(): Parcelable? {
        val ss = super.onSaveInstanceState()
        return Bundle().apply {
            putBoolean(KEY_CHECKED, mChecked)
            putParcelable(KEY_SUPER_STATE, ss)
        }
    }

    private fun internalSetChecked(checked: Boolean, animate: Boolean, notify: Boolean) {
        mChecked = checked
        checkMarkDrawable.setChecked(checked, animate)
        // This rebuilds the state through onCreateDrawableState, so the check mark's colour list
        // can see state_checked.
        refreshDrawableState()
        if (notify) {
            listener?.invoke(checked)
            // A content-change event lets accessibility services pick up the new checked value
            // from the delegate.
            sendAccessibilityEvent(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED)
        }
    }

    fun setOnCheckedChangeListener(listener: ((Boolean) -> Unit)?) {
        this.listener = listener
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        return if (isChecked) {
            val drawableState = super.onCreateDrawableState(extraSpace + DRAWABLE_STATE_CHECKED.size)
            mergeDrawableStates(drawableState, DRAWABLE_STATE_CHECKED)
            drawableState
        } else {
            super.onCreateDrawableState(extraSpace)
        }
    }

    /**
     * The toggle comes before super, so click listeners already see the new state.
     */
    override fun performClick(): Boolean {
        toggle()
        return super.performClick()
    }

    /**
     * setBackgroundResource goes through here as well, so every background gets wrapped with the
     * padding it had at that moment.
     */
    override fun setBackgroundDrawable(background: Drawable?) {
        super.setBackgroundDrawable(
            InsetPaddingDrawable(background, paddingLeft, paddingTop, paddingRight, paddingBottom)
        )
    }

    companion object {
        private const val KEY_SUPER_STATE = "super_state"
        private const val KEY_CHECKED = "checked"
        private val DRAWABLE_STATE_CHECKED = intArrayOf(android.R.attr.state_checked)
    }
}
