/*
 * Shows a PIN as a row of digit boxes (TextViews) drawn over one transparent, cursorless numeric
 * EditText, which takes every touch and key press. Each text change in the EditText is copied into
 * the boxes by updateText, which also highlights the box where the next digit goes. When the last
 * digit arrives, the Done editor action fires and the pin-changed listener is called. onMeasure
 * and onLayout share getDigitWidth and calculateFullWidth, so the boxes split the width evenly
 * with a wider gap in the middle. The text survives state saving through SavedState, and a
 * clipboard check can fill in a complete PIN and play a scale animation.
 */
package com.sellerex.id.view

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.ViewCompat

import com.sellerex.id.R
import com.sellerex.id.constants.bezierEaseOut
import com.sellerex.id.drawable.InnerShadow
import com.sellerex.id.util.OneDp
import com.sellerex.id.util.dp
import com.sellerex.id.util.getInnerShadowLayerType

import kotlin.math.roundToInt

/**
 * All children are created in init: the digit boxes are added first and the EditText last, so the
 * EditText sits on top in z-order and covers the whole area for touches.
 */
@SuppressLint("CustomViewStyleable")
class PinEntryView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Sets both the number of boxes and the EditText's maximum length; defaults to 6.
     */
    private val digits: Int
    private val spacing: Float
    /**
     * Added once, between the two halves: every box at index digits / 2 or higher is shifted right
     * by this amount.
     */
    private val centerExtraSpacing: Float
    private val digitIntrinsicWidth: Float
    private val digitIntrinsicHeight: Float

    private val textViews: List<TextView>
    private val editText: EditText

    /**
     * Kept here instead of in View's own field, because the overridden setter stores the listener
     * here; the EditText's focus listener forwards to it with this view as the source.
     */
    private var focusChangeListener: OnFocusChangeListener? = null
    private var pinChangedListener: ((PinEntryView, CharSequence) -> Unit)? = null

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        // In the layout editor, OneDp.init is called with the resources before the dp defaults
        // below are read.
        if(isInEditMode) {
            OneDp.init(context.resources)
        }

        // The EditText is laid out spacing above and below this view's bounds, so clipping is
        // turned off.
        clipToPadding = false
        clipChildren = false

        // Each attribute falls back to a default: 6 digits, 7dp spacing, 5dp centre gap, 50dp by
        // 48dp boxes; the array is recycled in finally even if a read throws.
        val styledAttributes = context.theme.obtainStyledAttributes(attrs, R.styleable.PinEntryView, defStyleAttr, 0)
        try {
            digits = styledAttributes.getInteger(R.styleable.PinEntryView_digits, 6)
            spacing = styledAttributes.getDimension(R.styleable.PinEntryView_digitSpacing, 7.dp)
            centerExtraSpacing = styledAttributes.getDimension(R.styleable.PinEntryView_digitCenterExtraSpacing, 5.dp)
            digitIntrinsicWidth = styledAttributes.getDimension(R.styleable.PinEntryView_digitWidth, 50.dp)
            digitIntrinsicHeight = styledAttributes.getDimension(R.styleable.PinEntryView_digitHeight, 48.dp)
        } finally {
            styledAttributes.recycle()
        }

        // In edit mode, plain Color constants replace the resource lookups.
        val textColorWhite = if(isInEditMode) Color.WHITE else ContextCompat.getColor(context, R.color.white)
        val backgroundColorBlue = if(isInEditMode) Color.BLUE else ContextCompat.getColor(context, R.color.text_blue)
        val textColorBlack = if(isInEditMode) Color.BLACK else ContextCompat.getColor(context, R.color.black)
        val gray95Color = if(isInEditMode) Color.LTGRAY else ContextCompat.getColor(context, R.color.gray95)

        // ColorStateList takes the first matching state set, so a selected box gets white text and
        // the empty set at the end is the black fallback for every other box.
        val textColor = ColorStateList(arrayOf(
                intArrayOf(android.R.attr.state_selected),
                intArrayOf()
        ), intArrayOf(
                textColorWhite,
                textColorBlack
        ))

        textViews = (0 until digits).map {
            TextView(context).apply {
                typeface = ResourcesCompat.getFont(context, R.font.supercell_text_android_md)
                setTextColor(textColor)
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
                gravity = Gravity.CENTER
                setLayerType(getInnerShadowLayerType(this), null)
                // A selected box shows a blue rounded rectangle and any other box shows the gray
                // inner-shadow drawable; the empty state set matches everything, so it has to be
                // added after the selected state.
                ViewCompat.setBackground(this, StateListDrawable().apply {
                    val backgroundSelectedDrawable = GradientDrawable().apply {
                        cornerRadius = 8.dp
                        setColor(backgroundColorBlue)
                    }
                    addState(intArrayOf(android.R.attr.state_selected), backgroundSelectedDrawable)

                    val backgroundNormalDrawable = InnerShadow.getDrawable(resources, gray95Color, 0f, 1.dp, 1.dp, 0.1f, 8.dp)
                    addState(intArrayOf(), backgroundNormalDrawable)
                })
            }
        }.onEach {
            addView(it)
        }

        // Background and text are transparent and the cursor is hidden, so only the boxes show the
        // digits; the LengthFilter stops input at digits characters.
        editText = EditText(context).apply {
            setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent))
            setTextColor(ContextCompat.getColor(context, android.R.color.transparent))
            isCursorVisible = false
            filters = arrayOf(InputFilter.LengthFilter(digits))
            importantForAutofill = IMPORTANT_FOR_AUTOFILL_NO
            inputType = EditorInfo.TYPE_CLASS_NUMBER or EditorInfo.TYPE_NUMBER_VARIATION_PASSWORD
            imeOptions = 0x10000006 // Done action without the extracted text UI

            // Touches on the EditText go to this view's onTouchEvent and are consumed, so the
            // EditText's own touch handling never runs.
            setOnTouchListener { _, event ->
                this@PinEntryView.onTouchEvent(event)
                true
            }

            // Shows or hides the keyboard, redraws the boxes (a highlight only while focused),
            // moves the caret to the end so new digits append, then tells the outside listener.
            onFocusChangeListener = OnFocusChangeListener { _, hasFocus ->
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                if(hasFocus) {
                    imm.showSoftInput(this, 0)
                } else {
                    imm.hideSoftInputFromWindow(windowToken, 0)
                }
                updateText(text, hasFocus)
                setSelection(text.length)
                focusChangeListener?.onFocusChange(this@PinEntryView, hasFocus)
            }

            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Once the text reaches digits characters while focused, IME_ACTION_DONE is sent
                // to the EditText, which reaches any listener set through
                // setOnEditorActionListener; the pin-changed listener is then called after every
                // change, including ones made in code.
                override fun afterTextChanged(s: Editable?) {
                    updateText(s, this@apply.hasFocus())
                    if((s?.length ?: 0) == digits && this@apply.hasFocus()) {
                        this@apply.onEditorAction(EditorInfo.IME_ACTION_DONE)
                    }
                    pinChangedListener?.invoke(this@PinEntryView, this@apply.text)
                }
            })

            gravity = Gravity.BOTTOM
            // Added last, so it is drawn above the boxes and is hit first by touches.
            addView(this)
        }
    }

    /**
     * On ACTION_DOWN, a focused EditText only gets the keyboard shown again; otherwise
     * requestFocus runs the focus listener, which shows it. Either way the event is consumed, and
     * other actions go to super.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if(event?.action == MotionEvent.ACTION_DOWN) {
            if(editText.hasFocus()) {
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(editText, 0)
            } else {
                editText.requestFocus()
            }
            return true
        }

        return super.onTouchEvent(event)
    }

    /**
     * Fills box i with character i, or empty. Example with 6 digits, focused: "12" fills boxes 0
     * and 1 and highlights box 2; "123456" matches no index == 6, so the second clause highlights
     * box 5. When unfocused, no box is highlighted.
     */
    private fun updateText(text: CharSequence?, hasFocus: Boolean) {
        val stringLength = text?.length ?: 0
        for((index, textView) in textViews.withIndex()) {
            textView.text = if(stringLength > index) {
                text?.subSequence(index, index + 1)?.toString() ?: ""
            } else {
                ""
            }
            textView.isSelected = if(hasFocus) {
                index == stringLength || (index == digits - 1 && stringLength == digits)
            } else {
                false
            }
        }
    }

    /**
     * Example at 1px per dp with defaults, width 340: digitWidth = (340 - 5 - 35) / 6 = 50; box 2
     * spans 114..164 and box 3 starts at 57 * 3 + 5 = 176, so the middle gap is 12 against 7
     * elsewhere.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val actualWidth = r - l
        val actualHeight = b - t
        val digitWidth = getDigitWidth(actualWidth.toFloat()).roundToInt()

        textViews.forEachIndexed { i, textView ->
            val left = ((digitWidth + spacing) * i + if(i >= digits / 2) centerExtraSpacing else 0f).roundToInt()
            textView.layout(left, 0, left + digitWidth, actualHeight)
        }

        // Spans the full width and reaches spacing beyond the top and bottom, matching the height
        // given in onMeasure.
        editText.layout(0, -spacing.roundToInt(), actualWidth, actualHeight + spacing.roundToInt())
    }

    /**
     * Inverse of getDigitWidth: the box widths, digits - 1 normal gaps and one centre gap.
     */
    private fun calculateFullWidth(digitWidth: Float): Float {
        return digitWidth * digits + spacing * (digits - 1) + centerExtraSpacing
    }

    private fun getDigitWidth(parentWidth: Float): Float {
        return (parentWidth - centerExtraSpacing - spacing * (digits - 1)) / digits
    }

    /**
     * With AT_MOST, the box width that would fill the space is clamped to between 1 and
     * digitIntrinsicWidth. Example, defaults at 1px per dp, limit 500: (500 - 40) / 6 ≈ 76.7 is
     * clamped to 50, so the width is 340. UNSPECIFIED uses the intrinsic box width.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val actualWidth = when (widthMode) {
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(widthMeasureSpec)
            MeasureSpec.AT_MOST -> {
                val proposedDigitWidth = getDigitWidth(MeasureSpec.getSize(widthMeasureSpec).toFloat()).let {
                    if(it < 1f) 1f else if(it > digitIntrinsicWidth) digitIntrinsicWidth else it
                }
                calculateFullWidth(proposedDigitWidth).roundToInt()
            }
            MeasureSpec.UNSPECIFIED -> {
                calculateFullWidth(digitIntrinsicWidth).roundToInt()
            }
            else -> calculateFullWidth(digitIntrinsicWidth).roundToInt()
        }

        val maxDigitHeight = digitIntrinsicHeight.roundToInt()
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val actualHeight = when (heightMode) {
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(heightMeasureSpec)
            // The available height is clamped to between 1 and the intrinsic box height.
            MeasureSpec.AT_MOST -> MeasureSpec.getSize(heightMeasureSpec).let {
                if(it < 1) 1 else if(it > maxDigitHeight) maxDigitHeight else it
            }
            MeasureSpec.UNSPECIFIED -> maxDigitHeight
            else -> maxDigitHeight
        }

        setMeasuredDimension(actualWidth, actualHeight)

        // Every box is measured at exactly the width onLayout will give it and the full view
        // height.
        val childWidth = MeasureSpec.makeMeasureSpec(getDigitWidth(actualWidth.toFloat()).roundToInt(), MeasureSpec.EXACTLY)
        val childHeight = MeasureSpec.makeMeasureSpec(actualHeight, MeasureSpec.EXACTLY)

        textViews.forEach {
            it.measure(childWidth, childHeight)
        }

        val editTextWidth = MeasureSpec.makeMeasureSpec(actualWidth, MeasureSpec.EXACTLY)
        // Two spacings taller than the view, one above and one below, as placed in onLayout.
        val editTextHeight = MeasureSpec.makeMeasureSpec(actualHeight + spacing.roundToInt() * 2, MeasureSpec.EXACTLY)
        editText.measure(editTextWidth, editTextHeight)
    }

    /**
     * Returning false means children show the pressed state at once instead of after a delay.
     */
    override fun shouldDelayChildPressedState(): Boolean {
        return false
    }

    /**
     * Holds only the EditText's text; fields must be read from the parcel in the order they were
     * written: the superclass state, then the string.
     */
    class SavedState : BaseSavedState {
        var text: String? = null

        constructor(parcelable: Parcelable) : super(parcelable)

        override fun writeToParcel(out: Parcel, flags: Int) {
            super.writeToParcel(out, flags)
            out.writeString(text)
        }

        companion object {
            /**
             * JvmField makes CREATOR a static field on the JVM class, where Parcelable looks for
             * it.
             */
            @JvmField
            val CREATOR = object : Parcelable.Creator<SavedState> {
                override fun createFromParcel(parcel: Parcel): SavedState {
                    return SavedState(parcel)
                }

                override fun newArray(size: Int): Array<SavedState?> {
                    return arrayOfNulls(size)
                }
            }
        }

        constructor(parcel: Parcel) : super(parcel) {
            text = parcel.readString()
        }
    }

    /**
     * A state of another type goes whole to super; ours is unwrapped first. The text goes through
     * the text setter, which triggers the text watcher, and the caret is moved to the end.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        if(state !is SavedState) {
            super.onRestoreInstanceState(state)
            return
        }

        super.onRestoreInstanceState(state.superState)
        state.text?.let {
            text = it
        }
        editText.setSelection(state.text?.length ?: 0)
    }

    override fun onSaveInstanceState(): Parcelable? {
        // If the superclass returns no state, nothing is saved and the text is not kept.
        val savedState = super.onSaveInstanceState()?.let { SavedState(it) }
        savedState?.text = editText.text.toString()
        return savedState
    }

    /**
     * Reading returns the EditText's live Editable. Writing keeps only the first digits
     * characters, for example "1234567" with 6 digits becomes "123456", and setText then runs the
     * text watcher.
     */
    var text: CharSequence
        get() = editText.text
        set(text) {
            val substring = if(text.length > digits) {
                text.subSequence(0, digits)
            } else {
                text
            }

            editText.setText(substring)
        }

    // Fills in a complete pin found on the clipboard
    fun testClipboardForPin() {
        // A PIN that is already complete is left untouched.
        if(isPinComplete()) {
            return
        }

        // Any exception is swallowed. Only the first clip item is checked, and up to three extra
        // characters are allowed, for example "[123 456]" is 9 characters for 6 digits and strips
        // to "123456". The stripped text must be exactly digits long and parse as an Int.
        try {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            clipboard?.primaryClip?.getItemAt(0)?.text?.let {
                if(it.length <= digits + 3) {
                    val pin = it.replaceNumbers()
                    if(pin.length == digits && pin.toIntOrNull() != null) {
                        setPin(pin)
                        animateFullPinEntry()
                    }
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Clearing focus runs the focus listener, which hides the keyboard and removes the highlight;
     * the view then shrinks from 1.4x to normal size over 700 ms.
     */
    private fun animateFullPinEntry() {
        editText.clearFocus()
        this.scaleX = 1.4f
        this.scaleY = 1.4f
        this.animate()
                .scaleX(1f)
                .scaleY(1f)
                .setInterpolator(bezierEaseOut)
                .setDuration(700)
                .start()
    }

    // Callers use both the property and the call forms of pin and isPinComplete.
    var pin: String
        get() = text.toString()
        set(pinCode) {
            text = pinCode
        }

    /**
     * The pin property's setter already compiles to setPin(String) on the JVM, so this function
     * needs a different JVM name; the same holds for isPinComplete below.
     */
    @JvmName("setPinOf")
    fun setPin(pinCode: String) {
        pin = pinCode
    }

    /**
     * The LengthFilter keeps the length from going past digits, so equality means full.
     */
    val isPinComplete: Boolean
        get() = editText.text.length == digits

    @JvmName("isPinCompleteOf")
    fun isPinComplete(): Boolean = isPinComplete

    /**
     * Both overrides use the private field in place of View's own listener, so the callback is
     * driven only by the EditText's focus changes.
     */
    override fun getOnFocusChangeListener(): OnFocusChangeListener? {
        return focusChangeListener
    }

    override fun setOnFocusChangeListener(l: OnFocusChangeListener?) {
        focusChangeListener = l
    }

    fun setOnPinChangedListener(l: ((PinEntryView, CharSequence) -> Unit)?) {
        pinChangedListener = l
    }

    /**
     * Receives the Done action that is sent once the PIN is complete.
     */
    fun setOnEditorActionListener(l: TextView.OnEditorActionListener) {
        editText.setOnEditorActionListener(l)
    }

    companion object {
        /**
         * On API 28 and up, the clip is cleared; on earlier versions it is replaced with an empty
         * plain-text clip. Failures are swallowed.
         */
        fun clearClipboard(context: Context) {
            try {
                val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    clipboard?.clearPrimaryClip()
                } else {
                    clipboard?.setPrimaryClip(ClipData.newPlainText("", ""))
                }
            } catch (e: Exception) {
            }
        }
    }
}
