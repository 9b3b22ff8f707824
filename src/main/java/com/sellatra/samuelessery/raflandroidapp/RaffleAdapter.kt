/*
 * Turns a list of raflObject entries into list rows that show the supplier, the name, the end text
 * and an image that Picasso loads from the entry's image URL. getView inflates adapter_raffle only
 * when no recycled row is supplied, and keeps the row's child views in a ViewHolder stored in the
 * row's tag so later binds reuse them. On every bind it reads the signed-in Firebase user's uid
 * and wires the thumbnail and title buttons to open RaffleDetailActivity. Both buttons pass the
 * same string extras: the entry's fields, the uid and the row position.
 */
package com.sellatra.samuelessery.raflandroidapp

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.google.firebase.auth.FirebaseAuth
import com.squareup.picasso.Picasso

/**
 * Count and items are read straight from dataSource on each call, so the rows follow that list as
 * it stands when the view asks.
 */
class RaffleAdapter(private val context: Context,
               private val dataSource: java.util.ArrayList<raflObject>) : BaseAdapter() {

    private val inflater: LayoutInflater
            = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        Log.d("TAG", "Set List Size")
        return dataSource.size
    }

    override fun getItem(position: Int): Any {
        Log.d("TAG", "Set Position")
        return dataSource[position]
    }

    override fun getItemId(position: Int): Long {
        // The id is just the position, so an id follows the slot rather than a particular raffle
        // when the list changes.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        Log.d("TAG", "Begin Adapter Get View")
        //checking if logged in
        val mAuth = FirebaseAuth.getInstance()
        val curr_user = mAuth.currentUser
        // With no signed-in user, uid stays an empty string, and that empty value is still sent as
        // the uid extra.
        var uid = ""
        if (curr_user != null){
            Log.d("TAG", "User Logged into Adapter")
            uid = curr_user.uid
        } else {
            Log.d("TAG", "User not logged into Adapter")
        }

        // Get view for row item
        val rowView: View
        val holder: ViewHolder
        // A null convertView means no row is available to recycle, so a new one is inflated and
        // its views are looked up once.
        if (convertView == null) {
            rowView = inflater.inflate(R.layout.adapter_raffle, parent, false)
            holder = ViewHolder()

            holder.thumbnailButton = rowView.findViewById(R.id.thumbnailBtn)
            holder.titleButton = rowView.findViewById(R.id.titleBtn)
            holder.descriptionTextView = rowView.findViewById(R.id.cellTitleDescriptionTV)
            holder.subtitleTextView = rowView.findViewById(R.id.cellSubTitleTV)
            holder.titleTextView = rowView.findViewById(R.id.cellTitleTV)
            holder.thumbnailImageView = rowView.findViewById(R.id.thumbnail)

            // The holder goes in the tag so a recycled row can skip findViewById; the cast below
            // relies on every row coming from this branch.
            rowView.tag = holder
        } else {
            rowView = convertView
            holder = convertView.tag as ViewHolder
        }


        val titleTextView = holder.titleTextView
        val subtitleTextView = holder.subtitleTextView
        val descriptionTextView = holder.descriptionTextView
        val thumbnailImageView = holder.thumbnailImageView

        val thumbnailButton = holder.thumbnailButton
        val titleButton = holder.titleButton


        // getItem returns Any, so the entry is cast back to read its fields.
        val raffle = getItem(position) as raflObject

        titleTextView.text = raffle.supplier
        Log.d("TAG", "Cell Title: " + raffle.name)
        descriptionTextView.text = raffle.name
        // An end value of X is shown as "Rafl Ends X".
        subtitleTextView.text = "Rafl Ends " + raffle.end


        Log.d("TEST", raffle.image)
        val imageURL: String? = raffle.image

        // The image goes into the holder's view, which may be a recycled one; Picasso replaces any
        // earlier request on that view with this one.
        Picasso.with(context)
                .load(imageURL)
                .into(thumbnailImageView) //imageView to set thumbnail to

        // Listeners are set again on every bind so the captured raffle and position match this
        // row, not the entry the recycled view showed before.
        thumbnailButton.setOnClickListener{
            val intent = Intent(context, RaffleDetailActivity::class.java)
            Log.d("TAG", "Detail Btn Click")

            intent.putExtra("INTENT_NAME_STRING", raffle.name)
            intent.putExtra("INTENT_DESCRIPTION_STRING", raffle.descrip)
            intent.putExtra("INTENT_IMAGE_STRING", raffle.image)
            intent.putExtra("INTENT_SUPPLIER_STRING", raffle.supplier)
            intent.putExtra("INTENT_PRICE_STRING", raffle.price)
            intent.putExtra("INTENT_UID_STRING", uid)
            intent.putExtra("INTENT_TYPE_STRING", raffle.type)
            intent.putExtra("INTENT_WEBSITE_STRING", raffle.site)
            intent.putExtra("INTENT_ORDER_STRING", raffle.order)
            // The position goes as text; for example, row 3 becomes "3".
            var selection_String = "" + position
            intent.putExtra("INTENT_SELECTION_STRING", selection_String)

            context.startActivity(intent)
        }

        titleButton.setOnClickListener{
            Log.d("TAG", "Raffle Btn Click")

            val intent = Intent(context, RaffleDetailActivity::class.java)
            intent.putExtra("INTENT_NAME_STRING", raffle.name)
            intent.putExtra("INTENT_DESCRIPTION_STRING", raffle.descrip)
            intent.putExtra("INTENT_IMAGE_STRING", raffle.image)
            intent.putExtra("INTENT_SUPPLIER_STRING", raffle.supplier)
            intent.putExtra("INTENT_PRICE_STRING", raffle.price)
            intent.putExtra("INTENT_UID_STRING", uid)
            intent.putExtra("INTENT_TYPE_STRING", raffle.type)
            intent.putExtra("INTENT_WEBSITE_STRING", raffle.site)
            intent.putExtra("INTENT_ORDER_STRING", raffle.order)

            var selection_String = "" + position
            intent.putExtra("INTENT_SELECTION_STRING", selection_String)


            context.startActivity(intent)
        }


        return rowView
    }
    /**
     * These fields are set only when a row is inflated, so a holder must never be read before that
     * step has run.
     */
    private class ViewHolder {
        lateinit var titleTextView: TextView
        lateinit var subtitleTextView: TextView
        lateinit var descriptionTextView: TextView
        lateinit var thumbnailImageView: ImageView
        lateinit var thumbnailButton: Button
        lateinit var titleButton: Button
    }
}
