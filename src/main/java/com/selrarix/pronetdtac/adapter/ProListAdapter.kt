/*
 * Adapter that turns each PackageItem into a list row with its title, code and sub-detail, all in
 * the typeface kept in MyApplication. Each getView call inflates a fresh row and fills it from
 * items[position]. The registration label keeps its text from the layout and only gets the font.
 */
package com.selrarix.pronetdtac.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.selrarix.pronetdtac.MyApplication
import com.selrarix.pronetdtac.R
import com.selrarix.pronetdtac.model.PackageItem

class ProListAdapter(context: Context, resource: Int, objects: List<PackageItem>) : ArrayAdapter<PackageItem>(context, resource, objects) {

    private val items: List<PackageItem>
    private val context: Context
    private val inflater: LayoutInflater

    init {
        this.items = objects
        this.context = context
        this.inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A new row is inflated on every call; attachToRoot is false because the list adds the row
        // itself.
        val view = inflater.inflate(R.layout.item_pro_layout, parent, false)

        val txtTitle = view.findViewById<View>(R.id.txt_title) as TextView
        val txtCode = view.findViewById<View>(R.id.txt_code) as TextView
        val txtSubdetail = view.findViewById<View>(R.id.txt_subdetail) as TextView
        // No text is set on this view here, only its typeface.
        val txtReg = view.findViewById<View>(R.id.txt_reg) as TextView

        // set Item Title
        txtTitle.text = items[position].title
        txtTitle.typeface = MyApplication.typeface

        // set Item Code
        txtCode.text = items[position].code
        txtCode.typeface = MyApplication.typeface

        // Set SubDetail
        txtSubdetail.text = items[position].subDetail
        txtSubdetail.typeface = MyApplication.typeface

        // IF SubDetail is Blank, Hide
        if (items[position].subDetail == "") {
            // Only an exactly empty sub-detail is collapsed, to zero pixels tall. For example, ""
            // hides the line, while " " still leaves a blank line showing.
            txtSubdetail.height = 0
        }

        // Set Reg typeface
        txtReg.typeface = MyApplication.typeface

        return view
    }
}
