/*
 * Dialog reporting window start and stop to SupercellId, after super on start and before super on
 * stop.
 */
package com.sellerex.id.ui

import android.app.Activity
import android.app.Dialog
import com.sellerex.id.SupercellId

open class BaseDialog(activity: Activity, theme: Int) : Dialog(activity, theme) {

  override fun onStart() {
    super.onStart()
    SupercellId.onWindowClientStart()
  }

  override fun onStop() {
    SupercellId.onWindowClientStop()
    super.onStop()
  }
}
