/*
 * Shows a fixed list of dial codes and, on a tap, a confirmation dialog that dials the chosen
 * code. onCreateView binds the listView and banner fields, then populateServices builds the
 * services list and attaches a ProListAdapter. onItemClick indexes that same list by position, so
 * it must be populated before any tap. The confirm button uses ACTION_CALL when CALL_PHONE is
 * granted and ACTION_DIAL otherwise, passing the code through encodeTelUri. onResume shows a
 * campaign banner built from MyApplication values, or collapses it when the image value is empty.
 */
package com.selrarix.pronetdtac.fragments

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.selrarix.pronetdtac.MyApplication
import com.selrarix.pronetdtac.R
import com.selrarix.pronetdtac.adapter.ProListAdapter
import com.selrarix.pronetdtac.model.PackageItem
import com.selrarix.pronetdtac.firebase.AnalyticsLogger
import com.squareup.picasso.Picasso

class ServiceListFragment : Fragment(), AdapterView.OnItemClickListener {

    /**
     * Rows and list entries share positions because the adapter is given this exact list.
     */
    private var services: ArrayList<PackageItem>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_1day_lotto, container, false)

        // listView and banner are declared at the end of the class; listView must be set here
        // before populateServices attaches its adapter.
        listView = view.findViewById<View>(R.id.listView) as ListView
        listView!!.onItemClickListener = this
        banner= view.findViewById(R.id.banner)
        populateServices()

        return view
    }

        override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {

        // The dial code becomes the number dialed, and the title becomes the dialog heading.
        val tel_num = services!![position].dialCode()
        showServiceDialog(tel_num, services!![position].title())
    }

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.logEvent("page_other_service", "")
        if(MyApplication.campaignImage!=""){
            Picasso.with(context).load("https://"+MyApplication.campaignImage).into(banner)
            banner?.setOnClickListener {
                val go = Intent(Intent.ACTION_VIEW, Uri.parse("https://"+MyApplication.campaignUrl))
                startActivity(go)
            }
        }else{
            // A height of zero hides the banner while keeping it in the layout.
            banner?.layoutParams?.height=0
        }
    }

    // Builds a tel: URI, percent-encoding '#' so USSD codes reach the dialer intact
    private fun encodeTelUri(number: String): Uri {
        var number = number

        // A number that already starts with the scheme is not prefixed a second time.
        if (!number.startsWith("tel:")) {
            number = "tel:" + number

        }

        var encoded = ""

        // Only '#' changes. For example, "*101#" becomes "tel:*101%23", while '*' and digits pass
        // through unchanged.
        for (c in number.toCharArray()) {
            encoded += if (c != '#') c else Uri.encode("#")
        }

        return Uri.parse(encoded)
    }


    private fun populateServices() {

        // Each call builds a fresh list of eight entries, so a recreated view never repeats rows.
        services = ArrayList<PackageItem>()

        services!!.add(PackageItem("1", "เช็คยอดเงิน", "เบอร์เติมเงิน (บริการฟรี)", "", "*101#", "0", "0", "0", ""))
        services!!.add(PackageItem("2", "เช็คแพ็คเกจเสริมคงเหลือ", "เบอร์เติมเงิน (บริการฟรี)", "", "*101*1#", "0", "0", "0", ""))
        services!!.add(PackageItem("3", "เช็คเบอร์","(บริการฟรี)", "", "*102#", "0", "0", "0", ""))
        services!!.add(PackageItem("4", "เช็คแพ็ตเก็จหลัก","(บริการฟรี)", "", "*103*8#", "0", "0", "0", ""))
        services!!.add(PackageItem("5", "เปิดอินเตอร์เน็ต","(บริการฟรี)", "", "*104*71#", "0", "0", "0", ""))
        services!!.add(PackageItem("6", "ปิดอินเตอร์เน็ต","(บริการฟรี)", "", "*104*72#", "0", "0", "0", ""))
        // These two codes have no trailing '#', so encodeTelUri leaves them exactly as written.
        services!!.add(PackageItem("7", "ยกเลิกแพ็คเกจต่ออายุอัตโนมัติ","(บริการฟรี)", "", "*1004", "0", "0", "0", ""))
        services!!.add(PackageItem("8", "ยกเลิก SMS โฆษณา","(บริการฟรี)", "", "*137", "0", "0", "0", ""))


        val adapter = ProListAdapter(activity!!,
                R.layout.item_pro_layout, services!!)
        listView!!.adapter = adapter
    }


    private fun showServiceDialog(tel_num: String, Title: String) {
        // A new dialog is built on every tap. share_button acts as the confirm button and
        // cancle_button as the cancel button.
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.result_dialog)
        val dialog_title = dialog.findViewById<View>(R.id.txt_head_dilog) as TextView
        dialog_title.typeface = MyApplication.typeface

        val dialog_details = dialog.findViewById<View>(R.id.text) as TextView

        dialog_details.typeface = MyApplication.typeface

        // The prompt shows the raw code, such as "*101#". Encoding happens only in the intent's
        // URI.
        dialog_details.text = "ยืนยันโทรออก" + "\n" +tel_num
        dialog_title.text = Title

        val cancle = dialog.findViewById<View>(R.id.cancle_button) as Button

        cancle.typeface = MyApplication.typeface

        cancle.setOnClickListener(DismissClickListener(dialog))

        val contact = dialog.findViewById<View>(R.id.share_button) as Button

        contact.typeface = MyApplication.typeface

        contact.setOnClickListener {
            // The event is logged before dialing, whatever the outcome of the launch.
            AnalyticsLogger.logEvent("click_reg", "")

            val dial = Intent()

            // Without CALL_PHONE granted, ACTION_DIAL opens the dialer prefilled, which needs no
            // permission, whether or not a rationale is pending.
            if (ContextCompat.checkSelfPermission(activity!!, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity!!,
                                Manifest.permission.CALL_PHONE)) {
                    dial.action = Intent.ACTION_DIAL
                    dial.data = encodeTelUri(tel_num)
                } else {
                    dial.action = Intent.ACTION_DIAL
                    dial.data = encodeTelUri(tel_num)
                }
            } else {
                // With the permission held, the call starts at once without the dialer screen.
                dial.action = Intent.ACTION_CALL
                dial.data = encodeTelUri(tel_num)
            }

            // Launch failures are swallowed, such as no app handling the intent; the dialog closes
            // either way.
            try {
                startActivity(dial)

            } catch (e: Exception) {
            }

            dialog.dismiss()
        }

        // The dialog is shown only after both buttons have been wired.
        dialog.show()
    }

    /**
     * Holds the dialog so the cancel button closes it without dialing.
     */
    private class DismissClickListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }

    /**
     * Only forwards to super; no request code is handled here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private var listView: ListView? = null
    /**
     * Nullable, so onResume's safe calls do nothing if the layout has no banner view.
     */
    private var banner:ImageView ?=null
}
