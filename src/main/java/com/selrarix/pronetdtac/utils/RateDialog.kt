/*
 * Decides on each call whether to prompt for an app rating, and shows the prompt. shouldShowRate
 * keeps a launch counter and a first-launch time in the "apprater" preferences. Once the counter
 * reaches three, it opens showRateDialog and passes along its still uncommitted editor. The
 * dialog's never-again button sets the flag that makes shouldShowRate return false at once from
 * then on.
 */
package com.selrarix.pronetdtac.utils

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.view.Window
import android.widget.Button
import android.widget.TextView
import com.selrarix.pronetdtac.MainActivity
import com.selrarix.pronetdtac.MyApplication
import com.selrarix.pronetdtac.R
import com.selrarix.pronetdtac.firebase.AnalyticsLogger

object RateDialog {
    fun shouldShowRate(mContext: Context): Boolean {
        val prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE)
        if (prefs.getBoolean("dontshowagain", false)) {
            return false
        }
        val editor = prefs.edit()
        // Example: a stored count of 2 becomes 3, which passes the check below and shows the
        // dialog; a first call goes from 0 to 1 and only commits.
        var launch_count = prefs.getLong("launch_count", 0)
        launch_count++
        editor.putLong("launch_count", launch_count)
        var date_firstLaunch = prefs.getLong("date_firstlaunch", 0)
        if (date_firstLaunch == 0L) {
            date_firstLaunch = System.currentTimeMillis()
            editor.putLong("date_firstlaunch", date_firstLaunch)

        }
        if (launch_count >= 3) {
            if (System.currentTimeMillis() >= date_firstLaunch + 0) {
                // No commit happens on this path, so the new count and first-launch time are saved
                // only if the user taps the never-again button, which commits the same editor.
                showRateDialog(mContext, editor)
                return true
            }
        }
        editor.commit()
        return false
    }

    fun showRateDialog(mContext: Context, editor: SharedPreferences.Editor?) {

        val dialog = Dialog(mContext)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialog_rateing)
        AnalyticsLogger.logEvent("dialog_rate_show", "")
        MainActivity.setAdShown(true)
        val dialogHeding = dialog.findViewById<TextView>(R.id.txt_head_dilog)
        dialogHeding.typeface = MyApplication.getTypeface()
        val txt = dialog.findViewById<TextView>(R.id.text)
        txt.typeface = MyApplication.getTypeface()
        val btnRateus = dialog.findViewById<Button>(R.id.share_button)
        btnRateus.typeface = MyApplication.getTypeface()
        // If no app handles the market link, the ActivityNotFoundException is swallowed and the
        // dialog stays open.
        btnRateus.setOnClickListener {
            try {
                AnalyticsLogger.logEvent("dialog_rate_click_rate", "")
                val goToMarket = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.example.topupapp")
                )
                mContext.startActivity(goToMarket)
                dialog.dismiss()
            } catch (e: ActivityNotFoundException) {

            }
        }
        val sbtnNexttime = dialog.findViewById<Button>(R.id.next_button)
        sbtnNexttime.typeface = MyApplication.getTypeface()
        // Later only closes the dialog; since nothing is written, the next qualifying call shows
        // it again.
        sbtnNexttime.setOnClickListener {
            AnalyticsLogger.logEvent("dialog_rate_click_later", "")
            dialog.dismiss()
        }
        val btnNonagain = dialog.findViewById<Button>(R.id.cancle_button)
        btnNonagain.typeface = MyApplication.getTypeface()
        btnNonagain.setOnClickListener {
            AnalyticsLogger.logEvent("dialog_rate_click_no", "")
            // With a null editor the button closes the dialog without storing the flag, so the
            // prompt can come back.
            if (editor != null) {
                editor.putBoolean("dontshowagain", true)
                editor.commit()
            }
            dialog.dismiss()
        }
        dialog.show()
    }
}
