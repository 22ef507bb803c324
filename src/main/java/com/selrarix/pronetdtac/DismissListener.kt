/*
 * A click listener that dismisses the dialog it was built with, whichever view is clicked.
 */
package com.selrarix.pronetdtac

import android.app.Dialog
import android.view.View

internal class DismissListener(private val dialog: Dialog) : View.OnClickListener {
    override fun onClick(v: View) {
        dialog.dismiss()
    }
}
