/*
 * Hosts a four-page ViewPager under a TabLayout for the top-up screen. onCreateView inflates the
 * layout and attaches a TopUpPagerAdapter backed by the child fragment manager. It then links the
 * pager and tabs with a listener in each direction and gives the first four tabs their icons. The
 * tabs come from the layout, not from the adapter, so their count and order must match the getItem
 * positions.
 */
package com.selrarix.pronetdtac.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.selrarix.pronetdtac.MyApplication
import com.selrarix.pronetdtac.R
import com.google.android.material.tabs.TabLayout

class TopUpFragment : Fragment() {

    private var adapter: TopUpPagerAdapter? = null
    private var viewPager: ViewPager? = null
    private var cachedViews: MutableMap<Any, Any>? = null
    private var tabLayout: TabLayout? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.topup_main, container, false)
        // The child fragment manager keeps the page fragments nested in this fragment's lifecycle
        // rather than the activity's.
        adapter = TopUpPagerAdapter(childFragmentManager)
        val sugTxt = rootView.findViewById<TextView>(R.id.sugg_txt)
        sugTxt.typeface = MyApplication.getTypeface()
        viewPager = rootView.findViewById(R.id.container)
        viewPager!!.adapter = adapter

        tabLayout = rootView.findViewById(R.id.tabs)
        // Swiping updates the selected tab and tapping a tab moves the pager; both listeners are
        // needed for the two to stay in step.
        viewPager!!.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabLayout))
        tabLayout!!.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPager))
        // Tabs past index 3 get no icon, because the else branch skips them.
        for (i in 0 until tabLayout!!.tabCount) {
            val icon = when (i) {
                0 -> R.drawable.magnum
                1 -> R.drawable.damacai
                2 -> R.drawable.toto
                3 -> R.drawable.sandakan
                else -> continue
            }
            tabLayout!!.getTabAt(i)!!.setIcon(icon)
        }

        return rootView
    }


    override fun onDestroyView() {
        super.onDestroyView()
        clearCachedViews()
    }
    fun clearCachedViews() {
        if (cachedViews != null) {
            cachedViews!!.clear()
        }

    }

    /**
     * FragmentPagerAdapter calls getItem only when the manager does not already hold a fragment
     * for that position, so currentFragment ends up as the most recently created page, not
     * necessarily the visible one.
     */
    inner class TopUpPagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {

        private var currentFragment: Fragment? = null


        /**
         * Each call builds a new fragment. Positions outside 0 to 3 get a OneDayFragment.
         */
        override fun getItem(position: Int): Fragment {
            when (position) {
                0 -> currentFragment = OneDayFragment()
                1 -> currentFragment = PackageListFragment()
                2 -> currentFragment = ThirtyDayFragment()
                3 -> currentFragment = ServiceListFragment()
                else -> currentFragment = OneDayFragment()
            }
            return currentFragment!!
        }

        override fun getCount(): Int {
            return 4
        }


    }
}
