/*
 * Shows one promotion passed in through the launching intent's extras. Every text view gets the
 * shared app typeface, and the screen fills in the title, detail, price with VAT and duration. The
 * code and name extras are kept in fields because the register button opens a confirmation dialog
 * that needs them later. Confirming turns the code into a tel: URI and sends it to the dialer, or
 * calls it directly when CALL_PHONE is already granted; either way the dialog is then dismissed.
 */
package com.selrarix.pronetdtac

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.selrarix.pronetdtac.firebase.AnalyticsLogger

class DetailActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Promotion code read in onCreate and later turned into the tel: URI, so a null here makes
     * buildTelUri throw.
     */
    private var proCode: String? = null
    private var proName: String? = null
    private lateinit var titleText: TextView
    private lateinit var detailText: TextView
    private lateinit var ruleText: TextView
    private lateinit var ruleTitleText: TextView
    private lateinit var dateText: TextView
    private lateinit var priceText: TextView
    private lateinit var registerButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // A new orientation is requested only when the current one differs from the one the
        // portrait_only resource picks. Changing requestedOrientation may restart the activity,
        // and this check keeps the restarted instance from asking again.
        val actualOrientation = resources.configuration.orientation
        if (resources.getBoolean(R.bool.portrait_only)) {
            if (actualOrientation != Configuration.ORIENTATION_PORTRAIT) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT // This can be: SCREEN_ORIENTATION_LANDSCAPE/SCREEN_ORIENTATION_PORTRAIT
            }
        } else {
            if (actualOrientation != Configuration.ORIENTATION_LANDSCAPE) {
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE // This can be: SCREEN_ORIENTATION_LANDSCAPE/SCREEN_ORIENTATION_PORTRAIT
            }
        }

        // Views are looked up only after this layout is set, so every findViewById below depends
        // on these ids being in it.
        setContentView(R.layout.activity_news)
        val b = intent.extras

        val title = findViewById<TextView>(R.id.toolbar_title)
        val tf = MyApplication.getTypeface()
        title.typeface = tf
        titleText = findViewById(R.id.txt_title)

        detailText = findViewById(R.id.txt_fulldetail)
        ruleText = findViewById(R.id.txt_rule)
        ruleTitleText = findViewById(R.id.rule_title)
        registerButton = findViewById(R.id.btn_regis)
        dateText = findViewById(R.id.txt_date)
        priceText = findViewById(R.id.txt_price)

        titleText.typeface = tf
        detailText.typeface = tf
        ruleText.typeface = tf
        ruleTitleText.typeface = tf
        registerButton.typeface = tf
        dateText.typeface = tf
        priceText.typeface = tf

        // With no extras at all b is null and the text is null; a missing key gives the empty
        // default.
        titleText.text = b?.getString("pro_name", "")
        detailText.text = b?.getString("pro_detail", "")
        // The VAT figure is the price times 1.07, rounded to two decimals by scaling by 100,
        // rounding and dividing back: "100" gives 107.0. The price extra must parse as an integer.
        priceText.text = "ราคา : " + b?.getString("pro_price", "") + " (รวม VAT " + Math.round(Integer.parseInt(b?.getString("pro_price", "")!!) * 1.07 * 100.0) / 100.0 + ")"
        dateText.text = "ระยะเวลา : " + b?.getString("pro_duration", "")
        // Kept for the dialog: proCode becomes the dialled number and proName appears in the
        // confirmation text.
        proCode = b?.getString("pro_code", "")
        proName = b?.getString("pro_name", "")

        registerButton.setOnClickListener(this)
    }

    /**
     * Returns true without inflating anything, so this screen adds no menu items.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        return true
    }

    public override fun onStart() {
        super.onStart()
    }

    public override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, including returns from the dialer, not only on first display.
        AnalyticsLogger.logEvent("pro_detail", "")

    }

    override fun onClick(v: View) {
        if (v.id == R.id.btn_regis) {
            showRegisterDialog()
        }
    }

    /**
     * The dialog is rebuilt on each register click, so the prefixed text never piles up across
     * openings.
     */
    private fun showRegisterDialog() {

        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.result_dialog)

        /////////////////// Fonts ///////////////////
        val tf = MyApplication.getTypeface()
        (dialog.findViewById<View>(R.id.txt_head_dilog) as TextView).typeface = tf
        val rt = dialog.findViewById<View>(R.id.text) as TextView
        rt.typeface = MyApplication.getTypeface()
        // Puts a confirmation line and the quoted promotion name in front of the text the layout
        // already holds in this view.
        rt.text = "ยืนยันสมัคร\n\"" + proName + "\"\n" + rt.text
        /////////////////// End Fonts ////////////////////////

        //////////// Setup Cancel Button /////////////
        val cancelButton = dialog.findViewById<Button>(R.id.cancle_button)
        cancelButton.typeface = MyApplication.getTypeface()
        // Cancel only dismisses; nothing is logged and no intent is sent.
        cancelButton.setOnClickListener(DismissListener(dialog))
        //////////// End Cancel Button ///////////////

        //////////// Setup Share Button /////////////
        val confirmButton = dialog.findViewById<Button>(R.id.share_button)
        confirmButton.typeface = MyApplication.getTypeface()
        confirmButton.setOnClickListener {
            AnalyticsLogger.logEvent("click_reg", "")
                // Permission is checked at click time, never requested. When it is missing,
                // ACTION_DIAL only fills the number into the dialer.
                val checkSelfPermission = ContextCompat.checkSelfPermission(this@DetailActivity, Manifest.permission.CALL_PHONE)
                val callIntent: Intent
                if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this@DetailActivity, Manifest.permission.CALL_PHONE)) {
                        callIntent = Intent(Intent.ACTION_DIAL)
                        callIntent.data = buildTelUri(proCode)
                    } else {
                        callIntent = Intent(Intent.ACTION_DIAL)
                        callIntent.data = buildTelUri(proCode)
                    }
                } else {
                    // With the permission granted, ACTION_CALL places the call at once instead of
                    // opening the dialer.
                    callIntent = Intent(Intent.ACTION_CALL)
                    callIntent.data = buildTelUri(proCode)
                }

                // If no activity can take the intent, the exception is swallowed and the dialog
                // still closes below.
                try {
                    startActivity(callIntent)
                } catch (e: Exception) {
                }

                dialog.dismiss()
        }
        //////////// End Share Button ///////////////
        dialog.show()
    }

    /**
     * Adds "tel:" unless it is already present and percent-encodes each '#', so "*123#" becomes
     * "tel:*123%23" and an empty code gives just "tel:". A null code throws NullPointerException.
     */
    private fun buildTelUri(phone: String?): Uri {

        if (phone != null) {
            var sFinalPhone2 = ""
            if (!phone.startsWith("tel:"))
                sFinalPhone2 += "tel:"

            // '#' has to be encoded to survive inside a tel: URI
            val chars = phone.toCharArray()
            for (c in chars) {
                val cc = if (c == '#') Uri.encode("#") else c.toString()
                sFinalPhone2 += cc
            }

            return Uri.parse(sFinalPhone2)
        }

        throw NullPointerException()
    }
}
