/*
 * Shows a list of suggested apps that loads off the main thread, and opens the store page for a
 * tapped entry. onCreateView inflates the layout, makes the fragment the list's click listener and
 * starts AppLoadTask. The task shows a progress dialog, fills the shared apps field in the
 * background, then binds an AppListAdapter and dismisses the dialog on the UI thread. onItemClick
 * reads the same apps list by position, so taps rely on a finished load. Analytics events are
 * logged on every resume and every click.
 */
package com.selrarix.pronetdtac.fragments

import android.app.ProgressDialog
import android.content.Intent
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.selrarix.pronetdtac.R
import com.selrarix.pronetdtac.adapter.AppListAdapter
import com.selrarix.pronetdtac.data.AppRepository
import com.selrarix.pronetdtac.model.AppItem
import com.selrarix.pronetdtac.firebase.AnalyticsLogger

class AppSuggestFragment : Fragment(), AdapterView.OnItemClickListener {

    private var listView: ListView? = null
    /**
     * Written on the background thread in doInBackground and read on the UI thread in
     * onPostExecute and onItemClick; stays null until a load succeeds.
     */
    private var apps: ArrayList<AppItem>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(R.layout.fragment_app_suggess, container, false)
        listView = view.findViewById<View>(R.id.listView_app) as ListView
        listView!!.onItemClickListener = this
        AppLoadTask().execute()
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        Log.e("url", "market://details?id=" + apps!![position].packageId())
        // The market scheme targets the store's details page, keyed by the tapped row's package
        // id.
        val uri = Uri.parse("market://details?id="
                + apps!![position].packageId())
        val go = Intent(Intent.ACTION_VIEW, uri)
        startActivity(go)
        AnalyticsLogger.logEvent("click_suggestion", "")
    }

    override fun onResume() {
        super.onResume()
        AnalyticsLogger.logEvent("app_suggestion", "")
    }

    internal inner class AppLoadTask : AsyncTask<String, Void, String>() {
        private var progressDialog: ProgressDialog? = null

        override fun onPreExecute() {
            try {
                // Fragment.getResources throws IllegalStateException when detached; such failures
                // are swallowed and leave progressDialog null, which onPostExecute checks for.
                progressDialog = ProgressDialog.show(activity, "",
                        resources.getString(R.string.load), true)

            } catch (e: NullPointerException) {

            } catch (e: IllegalStateException) {

            } catch (e: IllegalArgumentException) {

            }
        }

        /**
         * Returns "p" after a successful load and "np" after any exception; onPostExecute binds
         * whatever apps holds either way.
         */
        override fun doInBackground(vararg urls: String): String {

            var result: String
            try {
                apps = AppRepository.Loader.load()

                result = "p"
            } catch (e: Exception) {
                result = "np"
            }

            try {
                // Keeps the background work, and so the progress dialog, running for at least 500
                // ms.
                Thread.sleep(500)
            } catch (e: InterruptedException) {
                Thread.interrupted()
            }

            return result
        }

        override fun onPostExecute(result: String) {
            try {
                // If the load failed, apps is null and the !! throws a NullPointerException; it is
                // caught, so the list simply stays unbound.
                val appListAdapter = AppListAdapter(activity!!,
                        R.layout.item_app_layout, apps!!)
                listView!!.adapter = appListAdapter
            } catch (e: NullPointerException) {

            }

            try {
                if (progressDialog != null && progressDialog!!.isShowing) {
                    progressDialog!!.dismiss()
                }

            } catch (e: Exception) {

            } finally {
                // Cleared in finally so the task keeps no dialog reference even when dismiss
                // throws.
                progressDialog = null
            }
        }
    }

}
