/*
 * Builds a fixed list of data packages, shows it in a ListView, and opens a detail screen for the
 * tapped row. onCreateView finds the list and banner views, then calls loadPackages, which fills
 * items and binds an adapter over that same list. Because the adapter and onItemClick share items,
 * a row position indexes straight into it. onResume logs a page event and either loads a campaign
 * banner from MyApplication settings or collapses the banner. The agent code held in MyApplication
 * is read each time the list is built and becomes part of every package's dial code.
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
import java.util.ArrayList
import java.util.HashMap

/**
 * Acts as its own item-click listener, so onCreateView registers this instance on the ListView.
 */
class PackageListFragment : Fragment(), AdapterView.OnItemClickListener {

    /**
     * Null until loadPackages runs; after that it is the list that backs the adapter, and
     * onItemClick reads from it by position.
     */
    private var items: ArrayList<PackageItem>? = null;
    /**
     * Only cleared in clearViewCache; nothing here puts entries into it.
     */
    private var viewCache: HashMap<*, *>? = null

    /**
     * Rebuilds items from scratch on each call, so a new view never sees entries left from an
     * earlier build. It needs listView to be assigned first, because it binds the adapter at the
     * end.
     */
    private fun loadPackages() {
        items = ArrayList()

        // fall back to the default agent code when none has been set
        if (MyApplication.agentCode == null) {
            MyApplication.agentCode = "9192073"
        }
        // Each package gets its own dial string that embeds the current agent code. With the
        // fallback above in place, this first one becomes "*104*75*9192073#".
        var unlockCode = "*104*75*${MyApplication.agentCode}#"

        items!!.add(PackageItem("0", "เน็ต 256 Kbps / 79 บาท", "เน็ตไม่ลดความเร็ว  โทรฟรีในเครือข่าย",
                "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 256 Kbps โทรฟรีดีเทค 24 ชม. ครั้งละไม่เกิน 1 ชั่วโมง \n" +
                        "*แพ็คเกจนี้ต่ออายุอัตโนมัติ หากต้องการยกเลิกกรุณากด *1004(ฟรี)",
                unlockCode, "79", "0", "0", "7 วัน"))

        // unlockCode is reassigned before each add; the PackageItem built earlier keeps the string
        // it was given.
        unlockCode = "*104*76*${MyApplication.agentCode}#"

        items!!.add(PackageItem("1", "เน็ต 512 Kbps / 100 บาท", "เน็ตไม่ลดความเร็ว  โทรฟรีในเครือข่าย",
                "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 512 Kbps โทรฟรีดีเทค 24 ชม. ครั้งละไม่เกิน 1 ชั่วโมง \n" +
                        "*แพ็คเกจนี้ต่ออายุอัตโนมัติ หากต้องการยกเลิกกรุณากด *1004(ฟรี)",
                unlockCode, "100", "0", "0", "7 วัน"))

        unlockCode = "*104*77*${MyApplication.agentCode}#"

        items!!.add(PackageItem("2", "เน็ต 1 Mbps / 129 บาท", "เน็ตไม่ลดความเร็ว  โทรฟรีในเครือข่าย",
                "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 1 Mbps โทรฟรีดีเทค 24 ชม. ครั้งละไม่เกิน 1 ชั่วโมง \n" +
                        "*แพ็คเกจนี้ต่ออายุอัตโนมัติ หากต้องการยกเลิกกรุณากด *1004(ฟรี)",
                unlockCode, "129", "0", "0", "7 วัน"))

        unlockCode = "*104*78*${MyApplication.agentCode}#"

        items!!.add(PackageItem("3", "เน็ต 4 Mbps / 229 บาท", "เน็ตไม่ลดความเร็ว  โทรฟรีในเครือข่าย",
                "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 4 Mbps โทรฟรีดีเทค 24 ชม. ครั้งละไม่เกิน 1 ชั่วโมง \n" +
                        "*แพ็คเกจนี้ต่ออายุอัตโนมัติ หากต้องการยกเลิกกรุณากด *1004(ฟรี)",
                unlockCode, "229", "0", "0", "7 วัน"))

        unlockCode = "*104*79*${MyApplication.agentCode}#"

        items!!.add(PackageItem("3", "เน็ต 10 Mbps / 350 บาท", "เน็ตไม่ลดความเร็ว  โทรฟรีในเครือข่าย",
                "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 10 Mbps โทรฟรีดีเทค 24 ชม. ครั้งละไม่เกิน 1 ชั่วโมง \n" +
                        "*แพ็คเกจนี้ต่ออายุอัตโนมัติ หากต้องการยกเลิกกรุณากด *1004(ฟรี)",
                unlockCode, "350", "0", "0", "7 วัน"))

        unlockCode = "*104*348*${MyApplication.agentCode}#"

        items!!.add(PackageItem("4", "เน็ต 512 Kbps / 89 บาท", "เน็ตไม่ลดความเร็ว",
                "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 512 Kbps \n" +
                        "*แพ็คเกจนี้ต่ออายุอัตโนมัติ หากต้องการยกเลิกกรุณากด *1004(ฟรี)",
                unlockCode, "89", "0", "0", "7 วัน"))

        unlockCode = "*104*378*${MyApplication.agentCode}#"

        items!!.add(PackageItem("5", "เน็ต 1 Mbps / 110 บาท", "เน็ตไม่ลดความเร็ว",
                "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 1 Mbps \n" +
                        "*แพ็คเกจนี้ต่ออายุอัตโนมัติ หากต้องการยกเลิกกรุณากด *1004(ฟรี)",
                unlockCode, "110", "0", "0", "7 วัน"))

        unlockCode = "*104*388*${MyApplication.agentCode}#"

        items!!.add(PackageItem("6", "เน็ต 4 Mbps / 210 บาท", "เน็ตไม่ลดความเร็ว",
                "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 4 Mbps \n" +
                        "*แพ็คเกจนี้ต่ออายุอัตโนมัติ หากต้องการยกเลิกกรุณากด *1004(ฟรี)",
                unlockCode, "210", "0", "0", "7 วัน"))

        unlockCode = "*104*398*${MyApplication.agentCode}#"

        items!!.add(PackageItem("7", "เน็ต 10 Mbps / 330 บาท", "เน็ตไม่ลดความเร็ว",
                "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 10 Mbps \n" +
                        "*แพ็คเกจนี้ต่ออายุอัตโนมัติ หากต้องการยกเลิกกรุณากด *1004(ฟรี)",
                unlockCode, "330", "0", "0", "7 วัน"))

        unlockCode = "*104*629*${MyApplication.agentCode}#"

        // Unlike the entries above, this group's detail text has no second line appended.
        items!!.add(PackageItem("8", "เน็ต 512 Kbps / 89 บาท", "เน็ตลดความเร็ว",
                "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 512 Kbps หลังจากครบ 2.5 GB ความเร็วจะลดเหลือไม่เกิน 128 Kbps",
                unlockCode, "89", "0", "0", "7 วัน"))

        unlockCode = "*104*659*${MyApplication.agentCode}#"

        items!!.add(PackageItem("9", "เน็ต 1 Mbps / 120 บาท", "เน็ตลดความเร็ว",
                "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 1 Mbps หลังจากครบ 2.5 GB ความเร็วจะลดเหลือไม่เกิน 128 Kbps",
                unlockCode, "120", "0", "0", "7 วัน"))

        unlockCode = "*104*679*${MyApplication.agentCode}#"

        items!!.add(PackageItem("10", "เน็ต 4 Mbps / 220 บาท", "เน็ตลดความเร็ว",
                "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 4 Mbps หลังจากครบ 7 GB ความเร็วจะลดเหลือไม่เกิน 128 Kbps",
                unlockCode, "220", "0", "0", "7 วัน"))

        unlockCode = "*104*689*${MyApplication.agentCode}#"

        items!!.add(PackageItem("11", "เน็ต 10 Mbps / 330 บาท", "เน็ตลดความเร็ว",
                "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 10 Mbps หลังจากครบ 14 GB ความเร็วจะลดเหลือไม่เกิน 128 Kbps",
                unlockCode, "330", "0", "0", "7 วัน"))

        unlockCode = "*104*86*${MyApplication.agentCode}#"

        items!!.add(PackageItem("12", "Facebook ไม่อั้น / 29 บาท", "Facebook ไม่อั้น 7 วัน",
                "Facebook ไม่อั้น 7 วัน และ รับสิทธิ์ใช้ 4G/3G ความเร็วสูงสุด 100 Mbps หลังจากครบจำนวณที่กำหนด คิดค่าบริการตามโปรโมชั่นหลัก \n" +
                        "*แพ็คเกจนี้ต่ออายุอัตโนมัติ หากต้องการยกเลิกกรุณากด *1004(ฟรี)",
                unlockCode, "29", "0", "0", "7 วัน"))

        // The adapter gets the same list as items, so adapter positions and items indexes always
        // match.
        val listAdapter = ProListAdapter(activity!!, R.layout.item_pro_layout, items!!)
        listView!!.adapter = listAdapter
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Sets up the views in an order that matters: listView has to be found before loadPackages,
     * since loadPackages dereferences it with !!. bannerView is looked up here and used later in
     * onResume.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_1day_lotto, container, false)
        listView = view.findViewById<View>(R.id.listView) as ListView
        listView!!.onItemClickListener = this
        bannerView = view.findViewById<ImageView>(R.id.banner)
        // Filling the list here means items is set before any row can be tapped, which is what
        // makes items!! in onItemClick hold.
        loadPackages()
        return view
    }

    /**
     * Runs when the view hierarchy is torn down and empties the cache map along with it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Does nothing while viewCache is null. Otherwise it clears the existing map in place rather
     * than replacing it.
     */
    fun clearViewCache() {
        if (viewCache != null) {
            viewCache!!.clear()
        }
    }

    /**
     * Assigned in onCreateView and used by loadPackages to attach the adapter.
     */
    private var listView: ListView? = null
    /**
     * Assigned in onCreateView; onResume either loads an image into it or sets its height to zero.
     */
    private var bannerView: ImageView? = null

    /**
     * Copies five fields of the tapped package into extras for DetailActivity. The id and the two
     * "0" fields are not passed on.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val intent = Intent(activity, DetailActivity::class.java)
        intent.putExtra("pro_name", items!![position].name)
        intent.putExtra("pro_detail", items!![position].detail)
        intent.putExtra("pro_price", items!![position].price)
        intent.putExtra("pro_code", items!![position].code)
        intent.putExtra("pro_duration", items!![position].duration)
        startActivity(intent)
    }

    override fun onResume() {
        super.onResume()

        // Logged on every resume, so returning from DetailActivity logs the event again.
        AnalyticsLogger.logEvent("page_7day", "")

        // Only when campaignImage differs from "" is the banner loaded and made clickable.
        if (MyApplication.campaignImage != "") {
            Picasso.with(context).load("https://" + MyApplication.campaignImage).into(bannerView)

            bannerView?.setOnClickListener {
                val bannerLink = Intent(Intent.ACTION_VIEW, Uri.parse("https://${MyApplication.campaignUrl}"))

                startActivity(bannerLink)
            }
        } else {
            // Setting the layout height to 0 hides the banner without removing the view from the
            // layout.
            bannerView?.getLayoutParams()?.height = 0
        }
    }
}
