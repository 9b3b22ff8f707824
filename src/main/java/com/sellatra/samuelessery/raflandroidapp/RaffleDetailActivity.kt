/*
 * Shows one giveaway item passed in through Intent extras and lets the signed-in user earn extra
 * entries by watching a rewarded video ad. onCreate reads the extras into fields, then starts an
 * asynchronous Firebase read that loads the user's current entry total into totalSignupCount.
 * Tapping the raffle button offers the ad. When the ad SDK calls onRewarded, increaseSignupCount
 * writes total + 1 back, stamps the user's record and loads a new ad. Every database path is built
 * from giveawayType, childOrderStr and uid, so onCreate must set them before any handler or ad
 * callback runs.
 */
package com.sellatra.samuelessery.raflandroidapp

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.Toast

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.irozon.alertview.AlertActionStyle
import com.irozon.alertview.AlertStyle
import com.irozon.alertview.AlertView
import com.irozon.alertview.objects.AlertAction
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.activity_raffle_detail.*

import java.text.SimpleDateFormat
import java.util.Date

/**
 * Registers itself as the rewarded ad listener, so the ad SDK's callbacks at the end of the class
 * run on this activity instance.
 */
class RaffleDetailActivity : AppCompatActivity(), RewardedVideoAdListener {



    // Raffle Variables
    private var totalSignupCount = 0
    /**
     * Firebase user id, set in onCreate only when a user is signed in; otherwise it stays empty
     * for the life of the activity.
     */
    private var uid = ""

    /**
     * Assigned in onCreate before the first load; touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mRewardedVideoAd: RewardedVideoAd
    private var logoRedColor = "#de7167"
    private var logoGreenColor = "#9bc8b0"
    private var logoBlueColor = "#4b74b4"
    private var logoYellowColor = "#ebc56b"
    /**
     * Top-level database node; the value "monthlyGiveaways" switches the date key from the day
     * string to the month number.
     */
    private var giveawayType = ""
    /**
     * Child key under the date or month node that picks this item's signups and likes.
     */
    private var childOrderStr = ""


    /**
     * Index into the local productStrArray lists. It stays 0 when no selection extra arrives.
     * updateUserInfo accepts 0 to 3 and getDailySignups accepts 0 to 2.
     */
    private var itemSelectionInt = 0

    private lateinit var mAuth: FirebaseAuth


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_raffle_detail)



        // The SDK is initialized with the app id before the rewarded ad instance is requested.
        MobileAds.initialize(this,
                "ca-app-pub-0000000000000000~0000000000")

        // The listener is attached before loadRewardedVideoAd, so the load result reaches this
        // activity.
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this)
        mRewardedVideoAd.rewardedVideoAdListener = this
        loadRewardedVideoAd()




        var mAuth = FirebaseAuth.getInstance()
        // With no signed-in user the whole setup is skipped: the views keep their layout defaults
        // and every field keeps its initial value.
        if (mAuth.currentUser == null) {
            Log.d("TAG", "Detail User is not Logged in on Create")
        } else {
            Log.d("TAG", "Detail User not Logged in on Create")




            // setting all text fields
            var intentName = intent.getStringExtra("INTENT_NAME_STRING")
            // getStringExtra returns null for an absent key; newIntent puts eight keys but not
            // INTENT_SELECTION_STRING or INTENT_UID_STRING.
            var intentPrice = intent.getStringExtra("INTENT_PRICE_STRING")
            var intentDescrip = intent.getStringExtra("INTENT_DESCRIPTION_STRING")
            var intentSupplier = intent.getStringExtra("INTENT_SUPPLIER_STRING")
            var intentImage = intent.getStringExtra("INTENT_IMAGE_STRING")
            var intentSelection = intent.getStringExtra("INTENT_SELECTION_STRING")
            var intentUid = intent.getStringExtra("INTENT_UID_STRING")
            var intentType = intent.getStringExtra("INTENT_TYPE_STRING")
            var intentWebsite = intent.getStringExtra("INTENT_WEBSITE_STRING")



            var intentOrder = intent.getStringExtra("INTENT_ORDER_STRING")


            // A null selection leaves itemSelectionInt at 0; "2" becomes 2, and non-numeric text
            // throws NumberFormatException.
            intentSelection?.let { itemSelectionInt = Integer.valueOf(it) }
            Log.d("TAG", "Get Detail Selection Number: $intentSelection")
            uid = mAuth.currentUser!!.uid
            // These extras are assigned to non-null String fields, so a missing type or order
            // extra throws here.
            giveawayType = intentType
            childOrderStr = intentOrder
            // Called only after uid, giveawayType and childOrderStr are set, because it builds its
            // path from them; the count arrives later in a callback.
            getCurrentEntryCount()


            detailNameTV.text = intentName
            detailPriceTV.text = intentPrice
            detailDescriptionTV.text = intentDescrip
            detailSupplierTV.text = intentSupplier


            // Picasso fetches the image asynchronously and fills detailImageView when it arrives.
            Picasso.with(this).load(intentImage).into(detailImageView)

















        }




    }


    fun buyBtnTouched(view: View) {
        Log.d("TAG", "Buy Btn Touch")



        val intent = Intent(this, StoreActivity::class.java)
        startActivity(intent)









    }

    /**
     * Reads the user's signup node for today's item once and copies its "total" into
     * totalSignupCount, which increaseSignupCount later adds to.
     */
    fun getCurrentEntryCount() {

        val database = FirebaseDatabase.getInstance()
        val dbRef = database.reference
        val productStrArray = arrayOf("productOne", "productTwo", "productThree")
        val todaysDate = Date()
        // "ddMMyy" gives two-digit day, month and year joined, one key per day. "M" gives the
        // month number without padding, 1 to 12.
        val dateFormat = SimpleDateFormat("ddMMyy")
        val monthFormat = SimpleDateFormat("M")
        val dateStr = dateFormat.format(todaysDate)
        val monthStr = monthFormat.format(todaysDate)

        if (giveawayType == "monthlyGiveaways") {

            // Path is giveawayType/month/childOrderStr/signups/uid; the single-value listener
            // fires once and then detaches.
            dbRef.child(giveawayType).child(monthStr).child(childOrderStr).child("signups").child(uid).addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    Log.d("TAG", dataSnapshot.toString())
                    // When "total" is absent the count keeps its current value, which is 0 on a
                    // first load.
                    if (dataSnapshot.hasChild("total")) {


                        // Assumes the node is a map with "total" stored as a String, as
                        // increaseSignupCount writes it; a numeric total would throw
                        // ClassCastException.
                        val map = dataSnapshot.value as HashMap<String, Any>
                        val result: String = map["total"] as String
                        totalSignupCount = Integer.valueOf(result)
                        Log.d("TAG", "Firebase Signup Count: $result")
                    } else {
                        Log.d("TAG", "No Signups Currently")
                    }

                }

                override fun onCancelled(error: DatabaseError) {
                    // A cancelled read assigns the fixed value 7 instead of a stored count.
                    totalSignupCount = 7
                    Log.d("TAG", "Could not read data")
                }
            })

        } else {

            // Same read as the monthly branch, keyed by the day string instead of the month
            // number.
            dbRef.child(giveawayType).child(dateStr).child(childOrderStr).child("signups").child(uid).addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    Log.d("TAG", dataSnapshot.toString())
                    if (dataSnapshot.hasChild("total")) {


                        val map = dataSnapshot.value as HashMap<String, Any>
                        val result: String = map["total"] as String
                        totalSignupCount = Integer.valueOf(result)
                        Log.d("TAG", "Firebase Signup Count: $result")
                    } else {
                        Log.d("TAG", "No Signups Currently")
                    }

                }

                override fun onCancelled(error: DatabaseError) {
                    totalSignupCount = 7
                    Log.d("TAG", "Could not read data")
                }
            })

        }

    }



    fun raffleBtnTouched(view: View) {
        Log.d("TAG", "Detail Raffle Btn Touch")



        // Create alert box to signup
        val alert = AlertView("Want to Sign up?", "Watch a quick ad for another chance at winning todays prize!", AlertStyle.DIALOG)
        // Yes shows the ad only when one is loaded; otherwise the dialog closes and no entry is
        // added.
        alert.addAction(AlertAction("Yes", AlertActionStyle.POSITIVE, { action ->
            Log.d("TAG", "CALL BACK 1 - YES")
            if (mRewardedVideoAd.isLoaded) {
                mRewardedVideoAd.show()
            }



        }))

        alert.addAction(AlertAction("No", AlertActionStyle.NEGATIVE, { action ->
            Log.d("TAG", "CALL BACK 2 - NO")
        }))

        alert.show(this)











    }



    /**
     * Runs from onRewarded; it stamps the user record and then writes the incremented entry total
     * for today's item.
     */
    fun increaseSignupCount() {
        Log.d("TAG", "Increase Sign Up Count")

        // Independent write to the user's own node, issued before the entry write.
        updateUserInfo()


        val database = FirebaseDatabase.getInstance()
        val dbRef = database.reference
        val productStrArray = arrayOf("productOne", "productTwo", "productThree")
        val todaysDate = Date()
        val dateFormat = SimpleDateFormat("ddMMyy")
        val dateStr = dateFormat.format(todaysDate)


        Log.d("TAG", "Total Signup Count: " + totalSignupCount.toString())


        // Push to daily Entry Count
        val countInt = totalSignupCount + 1
        // Uses whatever totalSignupCount holds now, which is the value from getCurrentEntryCount
        // once its callback has run. Example: a loaded count of 3 gives countInt 4, the field 4
        // and a stored total of "4".
        totalSignupCount = totalSignupCount + 1
        val newMap = mapOf("total" to countInt.toString())


        val monthFormat = SimpleDateFormat("M")
        val monthStr = monthFormat.format(todaysDate)



        if (giveawayType == "monthlyGiveaways") {

            if (totalSignupCount == 0) {

                // setValue replaces the whole uid node with just the total.
                dbRef.child(giveawayType).child(monthStr).child(childOrderStr).child("signups").child(uid).setValue(newMap)

            } else {
                // updateChildren changes only "total" and leaves any other children of the uid
                // node in place.
                dbRef.child(giveawayType).child(monthStr).child(childOrderStr).child("signups").child(uid).updateChildren(newMap)
            }
        } else {

            if (totalSignupCount == 0) {

                dbRef.child(giveawayType).child(dateStr).child(childOrderStr).child("signups").child(uid).setValue(newMap)

            } else {
                dbRef.child(giveawayType).child(dateStr).child(childOrderStr).child("signups").child(uid).updateChildren(newMap)
            }
        }








    }



    /**
     * Records when the user last entered the selected product under users/uid/raffles, keyed by
     * product name.
     */
    fun updateUserInfo() {
        Log.d("TAG", "Update User Info")




        val database = FirebaseDatabase.getInstance()
        val dbRef = database.reference
        val productStrArray = arrayOf("productOne", "productTwo", "productThree", "productFour")
        val todaysDate = Date()
        // Minute resolution, for example "…-1405" for 14:05; a second entry in the same minute
        // writes the same value.
        val dateFormat = SimpleDateFormat("ddMMyy-HHmm")
        val dateStr = dateFormat.format(todaysDate)


        // itemSelectionInt must be 0 to 3 here, or the array lookup throws
        // ArrayIndexOutOfBoundsException.
        val updateMap = mapOf(productStrArray[itemSelectionInt] to dateStr)
        dbRef.child("users").child(uid).child("raffles").updateChildren(updateMap)



    }





    /**
     * Marks a like by storing a time string under the item's likes, keyed by uid.
     */
    fun likeItem(view: View) {


        val database = FirebaseDatabase.getInstance()
        val dbRef = database.reference
        val productStrArray = arrayOf("productOne", "productTwo", "productThree")
        val todaysDate = Date()
        val dateFormat = SimpleDateFormat("ddMMyy")
        val dateStr = dateFormat.format(todaysDate)
        // "SSmmHH" joins milliseconds, minutes and hours in that order, so the string does not
        // sort by time.
        val timeFormat = SimpleDateFormat("SSmmHH")
        val timeStr = timeFormat.format(todaysDate)


        val newMap = mapOf("time" to timeStr)


        val monthFormat = SimpleDateFormat("M")
        val monthStr = monthFormat.format(todaysDate)


        if (giveawayType == "monthlyGiveaways") {
            // setValue overwrites, so each user keeps at most one like per item and liking again
            // only replaces the time.
            dbRef.child(giveawayType).child(monthStr).child(childOrderStr).child("likes").child(uid).setValue(newMap)
        } else {

            dbRef.child(giveawayType).child(dateStr).child(childOrderStr).child("likes").child(uid).setValue(newMap)
        }







    }

    fun shareItem() {



        val database = FirebaseDatabase.getInstance()
        val dbRef = database.reference
        val productStrArray = arrayOf("productOne", "productTwo", "productThree")
        val todaysDate = Date()
        val dateFormat = SimpleDateFormat("ddMMyy")
        val dateStr = dateFormat.format(todaysDate)







    }




    /**
     * Reads from a different layout, raffle/date/productName/signups/uid, keyed by product name
     * rather than childOrderStr, but updates the same totalSignupCount.
     */
    fun getDailySignups() {

        val database = FirebaseDatabase.getInstance()
        val dbRef = database.reference

        val productStrArray = arrayOf("productOne", "productTwo", "productThree")

        val todaysDate = Date()
        val dateFormat = SimpleDateFormat("ddMMyy")
        val dateStr = dateFormat.format(todaysDate)


        Log.d("TAG", "Item Selection Int: " + itemSelectionInt.toString())


        // itemSelectionInt must be 0 to 2 for this three-entry array.
        dbRef.child("raffle").child(dateStr).child(productStrArray[itemSelectionInt]).child("signups").child(uid).addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                Log.d("TAG", dataSnapshot.toString())
                if (dataSnapshot.hasChild("total")) {


                    val map = dataSnapshot.value as HashMap<String, Any>
                    val result: String = map["total"] as String
                    totalSignupCount = Integer.valueOf(result)
                    Log.d("TAG", "Firebase Signup Count: $result")
                } else {
                    Log.d("TAG", "No Signups Currently")
                }

            }

            override fun onCancelled(error: DatabaseError) {
                totalSignupCount = 7
                Log.d("TAG", "Could not read data")
            }
        })

    }






    companion object {

        /**
         * Builds the launch Intent from a raflObject, putting each field under the extra key that
         * onCreate reads back.
         */
        fun newIntent(context: Context, raflItem: raflObject) : Intent {



            val intent = Intent(context, RaffleDetailActivity::class.java)
            intent.putExtra("INTENT_NAME_STRING", raflItem.name)
            intent.putExtra("INTENT_PRICE_STRING", raflItem.price)
            intent.putExtra("INTENT_DESCRIPTION_STRING", raflItem.descrip)
            intent.putExtra("INTENT_SUPPLIER_STRING", raflItem.supplier)
            intent.putExtra("INTENT_IMAGE_STRING", raflItem.image)
            intent.putExtra("INTENT_TYPE_STRING", raflItem.type)
            intent.putExtra("INTENT_WEBSITE_STRING", raflItem.site)
            intent.putExtra("INTENT_ORDER_STRING", raflItem.order)
            return intent




        }

    }




    private fun loadRewardedVideoAd() {
        // Loading is asynchronous; the result arrives in onRewardedVideoAdLoaded or
        // onRewardedVideoAdFailedToLoad.
        mRewardedVideoAd.loadAd("ca-app-pub-0000000000000000/0000000000", AdRequest.Builder().build())

    }


    // Rewarded Video Ad Event Listener
    override fun onRewarded(reward: RewardItem) {
        // The only place an entry is added; closing the ad before the reward fires adds nothing.
        Toast.makeText(this, "onRewarded! ${reward.type} amount: ${reward.amount}",Toast.LENGTH_SHORT).show()
        // Increase signup count for the watched ad
        Log.d("TAG", "Reward user for ad watch")
        increaseSignupCount()
        // A shown rewarded ad cannot be shown again, so a fresh one is requested for the next tap.
        loadRewardedVideoAd()
    }

    override fun onRewardedVideoAdLeftApplication() {
        Toast.makeText(this, "onRewardedVideoAdLeftApplication", Toast.LENGTH_SHORT).show()
    }
    override fun onRewardedVideoAdClosed() {
        Toast.makeText(this, "onRewardedVideoAdClosed", Toast.LENGTH_SHORT).show()
        // Also reloads on close, so a user who quits the ad early still gets a new ad for the next
        // try.
        loadRewardedVideoAd()
    }
    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        // No retry on failure: until a later close or reward triggers a load, the raffle dialog's
        // Yes shows nothing.
        Toast.makeText(this, "onRewardedVideoAdFailedToLoad", Toast.LENGTH_SHORT).show()
    }

    override fun onRewardedVideoAdLoaded() {
        Log.d("TAG", "OnRewardVideoAdLoaded")
    }



    override fun onRewardedVideoAdOpened() {
        Toast.makeText(this, "onRewardedVideoAdOpened", Toast.LENGTH_SHORT).show()
    }

    override fun onRewardedVideoStarted() {
        Toast.makeText(this, "onRewardedVideoStarted", Toast.LENGTH_SHORT).show()
    }

    override fun onRewardedVideoCompleted() {
        Toast.makeText(this, "onRewardedVideoCompleted", Toast.LENGTH_SHORT).show()
    }



}
