/*
 * Builds a fixed list of twelve one-day packages and shows them in a ListView through
 * ProListAdapter. Tapping a row opens DetailActivity with that item's fields passed as extras.
 * Each item's dial string is built from its own prefix, MyApplication.referralCode and a trailing
 * "#". The list is built inside onCreateView, after listView is found, because loadProducts writes
 * straight to it. On each resume, a campaign banner is loaded and made clickable, or it is
 * collapsed when no campaign image is set.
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
import com.selrarix.pronetdtac.DetailActivity
import com.selrarix.pronetdtac.MyApplication
import com.selrarix.pronetdtac.R
import com.selrarix.pronetdtac.adapter.ProListAdapter
import com.selrarix.pronetdtac.model.PackageItem
import com.selrarix.pronetdtac.firebase.AnalyticsLogger
import androidx.fragment.app.Fragment
import com.squareup.picasso.Picasso

class OneDayFragment : Fragment(), AdapterView.OnItemClickListener {

    /**
     * Stays null until loadProducts runs. onItemClick indexes it by the tapped row position, which
     * only lines up because the adapter is built from this same list.
     */
    private var products: ArrayList<PackageItem>? = null
    private var cache: HashMap<Any, Any>? = null

    private var listView: ListView? = null
    private var bannerView: ImageView? = null

    /**
     * Replaces products with a new list on every call, so a recreated view does not get duplicate
     * rows. listView must already be set, or the !! at the end throws.
     */
    private fun loadProducts() {
        products = ArrayList<PackageItem>()

        // Falls back to a default code when none has been set yet
        if (MyApplication.referralCode == null) MyApplication.referralCode = "9192073"
        // For example, a referralCode of "ABC" gives "*104*66*ABC#". The same variable is
        // reassigned before each later item, so each item keeps the string built just before it.
        var CODE = "*104*66*" + MyApplication.referralCode + "#"
        products!!.add(
            PackageItem(
                "1",
                "เน็ต 512 Kbps / 29 บาท",
                "เน็ตไม่ลดความเร็ว  โทรฟรีในเครือข่าย",
                "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 512 Kbps โทรฟรีดีเทค 24 ชม. ครั้งละไม่เกิน 1 ชั่วโมง \n" +
                        "*แพ็คเกจนี้ต่ออายุอัตโนมัติ หากต้องการยกเลิกกรุณากด *1004(ฟรี)",
                CODE, "29", "0", "0", "1 วัน"
            )
        )

        CODE = "*104*67*" + MyApplication.referralCode + "#"

        products!!.add(
            PackageItem(
                "2",
                "เน็ต 1 Mbps / 32 บาท",
                "เน็ตไม่ลดความเร็ว  โทรฟรีในเครือข่าย",
                "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 1 Mbps โทรฟรีดีเทค 24 ชม. ครั้งละไม่เกิน 1 ชั่วโมง \n" +
                        "*แพ็คเกจนี้ต่ออายุอัตโนมัติ หากต้องการยกเลิกกรุณากด *1004(ฟรี)",
                CODE, "32", "0", "0", "1 วัน"
            )
        )


        CODE = "*104*68*" + MyApplication.referralCode + "#"

        products!!.add(
            PackageItem(
                "3",
                "เน็ต 4 Mbps / 39 บาท",
                "เน็ตไม่ลดความเร็ว  โทรฟรีในเครือข่าย",
                "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 4 Mbps โทรฟรีดีเทค 24 ชม. ครั้งละไม่เกิน 1 ชั่วโมง \n" +
                        "*แพ็คเกจนี้ต่ออายุอัตโนมัติ หากต้องการยกเลิกกรุณากด *1004(ฟรี)",
                CODE, "39", "0", "0", "1 วัน"
            )
        )


        CODE = "*104*69*" + MyApplication.referralCode + "#"

        products!!.add(
            PackageItem(
                "4",
                "เน็ต 10 Mbps / 59 บาท",
                "เน็ตไม่ลดความเร็ว  โทรฟรีในเครือข่าย",
                "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 10 Mbps โทรฟรีดีเทค 24 ชม. ครั้งละไม่เกิน 1 ชั่วโมง \n" +
                        "*แพ็คเกจนี้ต่ออายุอัตโนมัติ หากต้องการยกเลิกกรุณากด *1004(ฟรี)",
                CODE, "59", "0", "0", "1 วัน"
            )
        )


        CODE = "*104*347*" + MyApplication.referralCode + "#"

        products!!.add(
            PackageItem(
                "5",
                "เน็ต 512 Kbps / 22 บาท",
                "เน็ตไม่ลดความเร็ว",
                "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 512 Kbps *แพ็คเกจนี้ต่ออายุอัตโนมัติ หากต้องการยกเลิกกรุณากด *1004(ฟรี)",
                CODE, "22", "0", "0", "1 วัน"
            )
        )


        CODE = "*104*377*" + MyApplication.referralCode + "#"

        products!!.add(
            PackageItem(
                "6",
                "เน็ต 1 Mbps / 29 บาท",
                "เน็ตไม่ลดความเร็ว",
                "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 1 Mbps *แพ็คเกจนี้ต่ออายุอัตโนมัติ หากต้องการยกเลิกกรุณากด *1004(ฟรี)",
                CODE, "29", "0", "0", "1 วัน"
            )
        )


        CODE = "*104*387*" + MyApplication.referralCode + "#"

        products!!.add(
            PackageItem(
                "7",
                "เน็ต 4 Mbps / 31 บาท",
                "เน็ตไม่ลดความเร็ว",
                "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 4 Mbps *แพ็คเกจนี้ต่ออายุอัตโนมัติ หากต้องการยกเลิกกรุณากด *1004(ฟรี)",
                CODE, "31", "0", "0", "1 วัน"
            )
        )


        CODE = "*104*397*" + MyApplication.referralCode + "#"

        products!!.add(
            PackageItem(
                "8",
                "เน็ต 10 Mbps / 50 บาท",
                "เน็ตไม่ลดความเร็ว",
                "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 10 Mbps *แพ็คเกจนี้ต่ออายุอัตโนมัติ หากต้องการยกเลิกกรุณากด *1004(ฟรี)",
                CODE, "50", "0", "0", "1 วัน"
            )
        )

        CODE = "*104*692*" + MyApplication.referralCode + "#"

        products!!.add(
            PackageItem(
                "9",
                "เน็ต 512 Kbps / 22 บาท",
                "เน็ตลดความเร็ว",
                "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 512 Kbps หลังจากครบ 500 MB ความเร็วจะลดเหลือไม่เกิน 128 Kbps",
                CODE, "22", "0", "0", "1 วัน"
            )
        )

        CODE = "*104*693*" + MyApplication.referralCode + "#"

        products!!.add(
            PackageItem(
                "10",
                "เน็ต 1 Mbps / 25 บาท",
                "เน็ตลดความเร็ว",
                "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 1 Mbps หลังจากครบ 500 MB ความเร็วจะลดเหลือไม่เกิน 128 Kbps",
                CODE, "25", "0", "0", "1 วัน"
            )
        )

        CODE = "*104*694*" + MyApplication.referralCode + "#"

        products!!.add(
            PackageItem(
                "11",
                "เน็ต 4 Mbps / 32 บาท",
                "เน็ตลดความเร็ว",
                "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 4 Mbps หลังจากครบ 1 GB ความเร็วจะลดเหลือไม่เกิน 128 Kbps",
                CODE, "32", "0", "0", "1 วัน"
            )
        )

        CODE = "*104*695*" + MyApplication.referralCode + "#"

        products!!.add(
            PackageItem(
                "12",
                "เน็ต 10 Mbps / 55 บาท",
                "เน็ตลดความเร็ว",
                "อินเตอร์เน็ต ด้วยความเร็วสูงสุด 10 Mbps หลังจากครบ 2 GB ความเร็วจะลดเหลือไม่เกิน 128 Kbps",
                CODE, "55", "0", "0", "1 วัน"
            )
        )

        // activity!! relies on the fragment being attached, which holds while onCreateView is
        // running.
        val adapter = ProListAdapter(activity!!, R.layout.item_pro_layout, products!!)

        listView!!.adapter = adapter


    }
    
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.fragment_1day_lotto, container, false)
        // The cast throws if the layout's listView id is missing or is not a ListView.
        listView = rootView.findViewById<View>(R.id.listView) as ListView


        // The fragment is its own click listener, so taps are routed to onItemClick below.
        listView!!.onItemClickListener = this
        // The nullable cast leaves bannerView null if the banner view is absent, and onResume only
        // touches it through ?.
        bannerView = rootView.findViewById<View>(R.id.banner) as ImageView?
        loadProducts()
        return rootView
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Runs on every view teardown; cache is only cleared here, and the null-safe call skips it
        // while it is unset.
        clearCache()
    }

    fun clearCache() {
        cache?.clear()
    }

    /**
     * The position i is used directly as an index into products; l is ignored. Only name, detail,
     * price, code and duration are forwarded, under the "pro_" keys.
     */
    override fun onItemClick(adapterView: AdapterView<*>?, view: View, i: Int, l: Long) {
        val intent = Intent(activity, DetailActivity::class.java)
        intent.putExtra("pro_name", products!!.get(i).name)
        intent.putExtra("pro_detail", products!!.get(i).detail)
        intent.putExtra("pro_price", products!!.get(i).price)
        intent.putExtra("pro_code", products!!.get(i).code)
        intent.putExtra("pro_duration", products!!.get(i).duration)
        startActivity(intent)
    }

    /**
     * Runs on every resume, so the analytics event fires on each return to this page, not only the
     * first display.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsLogger.logEvent("page_1day", "")


        // Any value other than the empty string, including null, takes the banner branch.
        if (MyApplication.campaignImage != "") {
            Picasso.with(context)
                .load("https://" + MyApplication.campaignImage)
                .into(bannerView)
            // The URL is read from MyApplication.campaignUrl when the banner is clicked, not when
            // onResume runs.
            bannerView?.setOnClickListener {
                val intent =
                    Intent(Intent.ACTION_VIEW, Uri.parse("https://" + MyApplication.campaignUrl))
                startActivity(intent)
            }
        } else {
            // Sets the height to zero to hide the banner while keeping it in the layout.
            bannerView?.layoutParams?.height = 0
        }
    }
}
