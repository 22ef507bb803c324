/*
 * Adapter that turns each AppItem into a list row showing its title, its detail and an image
 * fetched with Picasso, with all text in the typeface kept in MyApplication. Each getView call
 * inflates a fresh row. It builds the image URL by appending the item's image name to a base URL
 * shared by all instances.
 */
package com.selrarix.pronetdtac.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.selrarix.pronetdtac.MyApplication
import com.selrarix.pronetdtac.R
import com.selrarix.pronetdtac.model.AppItem
import com.squareup.picasso.Picasso

class AppListAdapter(context: Context, resource: Int, objects: List<AppItem>) : ArrayAdapter<AppItem>(context, resource, objects) {

    /**
     * The same list handed to the base class; rows index it directly by position.
     */
    private val items: List<AppItem>
    private val context: Context
    private val inflater: LayoutInflater

    init {
        this.items = objects
        this.context = context
        this.inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A new row is inflated on every call. attachToRoot is false because the list adds the row
        // itself.
        val view = inflater.inflate(R.layout.item_app_layout, parent, false)

        val txtTitle = view.findViewById<View>(R.id.txt_title) as TextView
        val txtDetail = view.findViewById<View>(R.id.txt_detail) as TextView

        val imgApp = view.findViewById<View>(R.id.img_app) as ImageView

        txtTitle.typeface = MyApplication.typeface
        txtDetail.typeface = MyApplication.typeface

        txtTitle.text = items[position].title
        txtDetail.text = items[position].detail

        // Download BitMap Image from URL
        val picasso = Picasso.with(context)
        // Plain concatenation: an image name "icon.png" yields the base URL followed directly by
        // "icon.png". The loading drawable shows until the download ends, and noimage shows if it
        // fails.
        val imageUrl = imageBaseUrl + items[position].image

        //Set the URL of the image that will be loaded ion onto the imageview
        picasso.load(imageUrl)
                .placeholder(context.resources.getDrawable(R.drawable.loading))
                .error(R.drawable.noimage)
                .into(imgApp)

        return view
    }

    companion object {

        /**
         * Private to this class and shared by every adapter instance.
         */
        private var imageBaseUrl = "https://images.example/img/"
    }
}
