/*
 * Shows a fixed catalogue of 30-day packages in a list and opens a detail screen for the one
 * tapped. onCreateView binds the list and banner views, then calls populateProducts, which builds
 * each package's dial code from the app-wide reference code and hands the list to ProListAdapter.
 * The products list is shared: onItemClick indexes it by row position to fill the Intent extras
 * for DetailActivity. onResume logs a page event each time and either loads a campaign banner with
 * a click-through link or collapses the banner to zero height.
 */
package com.selrarix.pronetdtac.fragments

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.ListView

import androidx.fragment.app.Fragment

import com.selrarix.pronetdtac.DetailActivity
import com.selrarix.pronetdtac.MyApplication
import com.selrarix.pronetdtac.R
import com.selrarix.pronetdtac.adapter.ProListAdapter
import com.selrarix.pronetdtac.model.PackageItem
import com.selrarix.pronetdtac.firebase.AnalyticsLogger

import com.squareup.picasso.Picasso

/**
 * The fragment is its own row click listener, so onItemClick below handles taps on every row of
 * the list.
 */
class ThirtyDayFragment : Fragment(), AdapterView.OnItemClickListener {

    private var listView: ListView? = null
    private var bannerView: ImageView? = null

    /**
     * Filled only by populateProducts and passed to the adapter in the same order, so a row's
     * position is also its index here.
     */
    private var products: ArrayList<PackageItem>? = null
    private var cache: HashMap<*, *>? = null

    /**
     * Rebuilds the list from scratch on each call, so calling it again does not duplicate rows. It
     * needs listView and the host activity to be set, or the !! operators throw.
     */
    private fun populateProducts() {
        products = ArrayList<PackageItem>()
        // Storing a default when no reference code exists keeps every dial code from containing
        // "null".
        if (MyApplication.instance.getRefCode() == null) {
            MyApplication.instance.setRefCode("9192073")
        }
        // Each code is a fixed prefix, the reference code, then "#". With the default, this first
        // one becomes "*104*95*9192073#".
        var reg = "*104*95*" + MyApplication.instance.getRefCode() + "#"
        // The first argument is a string id, separate from the row position. The ids here skip
        // "4", so item "5" sits at position 3.
        products!!.add(PackageItem("1", "เน็ต 256 Kbps / 249 บาท", "เน็ตไม่ลดความเร็ว โทรฟรีในเครือข่าย",
            "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 256 Kbps โทรฟรีดีเทค 24 ชม. ครั้งละไม่เกิน 1 ชั่วโมง \n" +
                    "*แพ็คเกจนี้ต่ออายุอัตโนมัติ หากต้องการยกเลิกกรุณากด *1004(ฟรี)", reg, "249", "0", "0", "30 วัน"))
        reg = "*104*96*" + MyApplication.instance.getRefCode() + "#"
        products!!.add(PackageItem("2", "เน็ต 512 Kbps / 369 บาท", "เน็ตไม่ลดความเร็ว โทรฟรีในเครือข่าย",
            "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 512 Kbps โทรฟรีดีเทค 24 ชม. ครั้งละไม่เกิน 1 ชั่วโมง \n" +
                    "*แพ็คเกจนี้ต่ออายุอัตโนมัติ หากต้องการยกเลิกกรุณากด *1004(ฟรี)", reg, "369", "0", "0", "30 วัน"))
        reg = "*104*97*" + MyApplication.instance.getRefCode() + "#"
        products!!.add(PackageItem("3", "เน็ต 1 Mbps / 500 บาท", "เน็ตไม่ลดความเร็ว โทรฟรีในเครือข่าย",
            "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 1 Mbps โทรฟรีดีเทค 24 ชม. ครั้งละไม่เกิน 1 ชั่วโมง \n" +
                    "*แพ็คเกจนี้ต่ออายุอัตโนมัติ หากต้องการยกเลิกกรุณากด *1004(ฟรี)", reg, "500", "0", "0", "30 วัน"))
        reg = "*104*379*" + MyApplication.instance.getRefCode() + "#"
        products!!.add(PackageItem("5", "เน็ต 1 Mbps / 330 บาท", "เน็ตไม่ลดความเร็ว", "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 1 Mbps\n" +
                    "*แพ็คเกจนี้ต่ออายุอัตโนมัติ หากต้องการยกเลิกกรุณากด *1004(ฟรี)", reg, "330", "0", "0", "30 วัน"))
        reg = "*104*389*" + MyApplication.instance.getRefCode() + "#"
        products!!.add(PackageItem("6", "เน็ต 4 Mbps / 650 บาท", "เน็ตไม่ลดความเร็ว", "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 4 Mbps\n" +
                    "*แพ็คเกจนี้ต่ออายุอัตโนมัติ หากต้องการยกเลิกกรุณากด *1004(ฟรี)", reg, "650", "0", "0", "30 วัน"))
        reg = "*104*597*" + MyApplication.instance.getRefCode() + "#"
        products!!.add(
            PackageItem("7", "เน็ต 10 Mbps / 1110 บาท", "เน็ตไม่ลดความเร็ว", "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 10 Mbps\n" +
                        "*แพ็คเกจนี้ต่ออายุอัตโนมัติ หากต้องการยกเลิกกรุณากด *1004(ฟรี)", reg, "1110", "0", "0", "30 วัน")
        )
        reg = "*104*649*" + MyApplication.instance.getRefCode() + "#"
        products!!.add(PackageItem("8", "เน็ต 512 Kbps / 300 บาท", "เน็ตลดความเร็ว", "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 512 Kbps " +
                "หลังจากครบ 7.5 GB ความเร็วจะลดเหลือไม่เกิน 128 Kbps", reg, "300", "0", "0", "30 วัน"))
        reg = "*104*696*" + MyApplication.instance.getRefCode() + "#"
        products!!.add(PackageItem("9", "เน็ต 1 Mbps / 350 บาท", "เน็ตลดความเร็ว", "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 1 Mbps " +
                "หลังจากครบ 7.5 GB ความเร็วจะลดเหลือไม่เกิน 128 Kbps", reg, "350", "0", "0", "30 วัน"))
        reg = "*104*697*" + MyApplication.instance.getRefCode() + "#"
        products!!.add(PackageItem("10", "เน็ต 4 Mbps / 650 บาท", "เน็ตลดความเร็ว", "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 4 Mbps " +
                "หลังจากครบ 20 GB ความเร็วจะลดเหลือไม่เกิน 128 Kbps", reg, "650", "0", "0", "30 วัน"))
        reg = "*104*698*" + MyApplication.instance.getRefCode() + "#"
        products!!.add(PackageItem("11", "เน็ต 10 Mbps / 1100 บาท", "เน็ตลดความเร็ว", "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 10 Mbps " +
                "หลังจากครบ 33 GB ความเร็วจะลดเหลือไม่เกิน 128 Kbps", reg, "1100", "0", "0", "30 วัน"))
        reg = "*104*853*" + MyApplication.instance.getRefCode() + "#"
        products!!.add(PackageItem(
            "12", "Facebook ไม่อั้น + เน็ต 1.5 GB / 199 บาท", "Facebook ไม่อั้น 7 วัน + เน็ต 1.5 GB",
            "Facebook ไม่อั้น 7 วัน และ รับสิทธิ์ใช้ 4G/3G ความเร็วสูงสุด หลังจากครบจำนวนที่กำหนด 1.5 GB คิดค่าบริการตามโปรโมชั่นหลัก", reg,
                    "199", "0", "0", "30 วัน"))
        reg = "*104*513*" + MyApplication.instance.getRefCode() + "#"
        products!!.add(PackageItem(
            "13", "Facebook, LINE, WhatsApp ไม่อั้น / 199 บาท", "Facebook, LINE, WhatsApp ไม่อั้น 30 วัน",
            "Facebook, LINE, WhatsApp ไม่อั้น 30 วัน + ฟรีเน็ตเต็มสปีด 250 MB หลังจากครบจำนวนที่กำหนด คิดค่าบริการตามโปรโมชั่นหลัก", reg,
                    "199", "0", "0", "30 วัน"))
        // The adapter receives this same list instance, and activity!! throws if the fragment is
        // detached at this point.
        val adapter =
            ProListAdapter(
                activity!!, R.layout.item_pro_layout, products!!)
        listView!!.adapter = adapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_1day_lotto, container, false)
        listView =
            view
                .findViewById<View>(R.id.listView) as ListView
        // The listener is set before the rows exist, which is harmless because clicks can only
        // arrive after the adapter is attached.
        listView!!.onItemClickListener = this
        bannerView =
            view.findViewById(R.id.banner)
        // This must follow the listView assignment above, since populateProducts dereferences
        // listView.
        populateProducts()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing is tied to the view's lifetime rather than the fragment's.
        clearCache()
    }

    fun clearCache() {
        // When cache is null, nothing happens.
        if (cache != null) cache!!.clear()
    }

    override fun onItemClick(
        parent: AdapterView<*>?,
        view: View,
        position: Int,
        id: Long
    ) {
        // The extra keys ("pro_name", "pro_detail", "pro_price", "pro_code", "pro_duration") must
        // match what DetailActivity reads. position comes straight from the list, so it indexes
        // products directly.
        val intent = Intent(activity, DetailActivity::class.java)
        intent.putExtra("pro_name", products!![position].name)
        intent.putExtra("pro_detail", products!![position].detail)
        intent.putExtra("pro_price", products!![position].price)
        intent.putExtra("pro_code", products!![position].code)
        intent.putExtra("pro_duration", products!![position].duration)
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the return from DetailActivity, so one visit can
        // log several page events.
        AnalyticsLogger.logEvent("page_30day", "")
        // An empty campaign image means no banner. In that case the ImageView keeps its place in
        // the layout but gets height 0.
        if (MyApplication.campaignImage != "") {
            Picasso.with(context).load("https://" + MyApplication.campaignImage)
                .into(bannerView)
            // Tapping the banner opens its link in a browser
            bannerView?.setOnClickListener {
                // The URL is read when the banner is tapped, not when the listener is set, so it
                // reflects the current campaignUrl.
                val intent = Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://" + MyApplication.campaignUrl))
                startActivity(intent)
            }
        } else bannerView?.layoutParams?.height = 0
    }
}
