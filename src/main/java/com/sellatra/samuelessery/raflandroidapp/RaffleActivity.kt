/*
 * Builds the main giveaway screen: a list of prize items fetched from four HTTP endpoints, a
 * navigation drawer and a banner text fed from the Firebase database. onCreate sets the Fuel base
 * path and starts a chain in which httpMonthGiveaways, httpBiWeeklyGiveaways, httpTwoDayGiveaways
 * and httpDailyGiveaways each queue a request and then call the next, so all four requests go out
 * without waiting for a reply. Each reply callback reads one JSON object, cleans every field with
 * parseJsonString, builds a raflObject and appends it to the shared dailyRaffleArray before
 * populateListView rebinds the list. A tapped row is looked up in that same array by position and
 * its fields are passed to RaffleDetailActivity.
 */
package com.sellatra.samuelessery.raflandroidapp

import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import co.zsmb.materialdrawerkt.builders.drawer
import co.zsmb.materialdrawerkt.draweritems.divider
import co.zsmb.materialdrawerkt.draweritems.badgeable.primaryItem
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.FuelManager
import com.github.kittinunf.fuel.json.responseJson
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Timer
import java.util.TimerTask

/**
 * Activity holding the giveaway list and banner; its fetch methods, list binding and click
 * handling all share dailyRaffleArray.
 */
class RaffleActivity : AppCompatActivity() {
    private lateinit var listView : ListView
    /**
     * Assigned in onCreate and read with !! in the drawer, profileIntent and the database readers,
     * so those must not run before onCreate.
     */
    var mAuth: FirebaseAuth? =null
    /**
     * Flag that changeText flips on each call to choose which of its two banner texts to show
     * next.
     */
    private var sentenceBool : Boolean = false
    /**
     * Grows by one item per accepted reply and is never cleared here, so the list keeps whatever
     * every reply has added.
     */
    private var dailyRaffleArray = ArrayList<raflObject>()
    /**
     * Set only by getInfluencerInfo; until that reply arrives, changeText builds its sentence with
     * this empty value.
     */
    private var instaHandle : String = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_raffle)

        mAuth = FirebaseAuth.getInstance()
        // Only logged; getAnnouncments and profileIntent still use !! on the current user and
        // throw when nobody is signed in.
        val currentUser = FirebaseAuth.getInstance().currentUser
        if (currentUser != null) {
            Log.d("TAG", "User Logged in")
        }

        // Must be set before the first request below, because every Fuel.get call in this class
        // uses a relative path resolved against this base. The giveaways.url setting points it elsewhere.
        FuelManager.instance.basePath = System.getProperty("giveaways.url", "https://api.giveaways.example/")
        // Starts the four-request chain; the month request queues first, but replies may arrive in
        // any order, so list order follows arrival.
        httpMonthGiveaways()
        // Runs alongside the giveaway requests and fills the banner once its database read
        // returns.
        getAnnouncments()

        //All drawer contents are defined in Lambdas
        drawer {
            primaryItem("Home") {}
            divider {}
            primaryItem("Profile") {
                onClick {
                    Log.d("TAG", "Profile   Clicked")
                    profileIntent()
                    false
                }
            }
            divider {}
            primaryItem("Store") {
                onClick {
                    Log.d("TAG", "Store Clicked")
                    storeIntent()
                    false
                }
            }
            divider {}
            primaryItem("About") {
                onClick {
                    Log.d("TAG", "About Clicked")
                    aboutIntent()
                    false
                }
            }
            divider {}
            primaryItem("Sign Out") {
                onClick {
                    Log.d("TAG", "Sign Out Clicked")
                    // Signs out, then finish closes this screen and returns to whatever activity
                    // is below it.
                    mAuth!!.signOut()
                    finish()
                    false
                }
            }
        }
        val pullToRefresh = findViewById<SwipeRefreshLayout>(R.id.pullToRefresh)
        // Refresh rebinds the adapter over the items already held and sends no new requests, so
        // the spinner is cleared straight away.
        pullToRefresh.setOnRefreshListener {
            populateListView()
            pullToRefresh.isRefreshing = false
        }
    }
    fun httpMonthGiveaways(){
        Log.d("TAG", "Begin monthly request")
        try {
            // Fuel queues the request and returns; the lambda runs later, so the surrounding try
            // covers only the queuing, not the parsing inside the callback.
            Fuel.get("monthPackage").responseJson { request, response, result ->
                // A failed request lists nothing from its feed.
                val contentString = result.component1()?.content ?: return@responseJson
                // An empty body is skipped, so no item is built and nothing is added for this
                // feed.
                if (contentString.isNotEmpty()) {
                    Log.d("TEST", contentString)
                    // Each field is read with JSONObject.get and turned to text before cleaning,
                    // so a JSON array such as ["x"] first appears with its brackets and quotes.
                    val json = result.get().obj()
                    var name = json.get("name").toString()
                    name = parseJsonString(name)
                    var price = json.get("price").toString()
                    price = parseJsonString(price)
                    var description = json.get("description").toString()
                    description = parseJsonString(description)
                    var supplier = json.get("supplier").toString()
                    supplier = parseJsonString(supplier)
                    var imgURL = json.get("imgURL").toString()
                    imgURL = parseJsonString(imgURL)
                    Log.d("IMG", imgURL)
                    // No field supplies this value, so every item built here carries an empty
                    // string for it.
                    var amzLink = ""
                    var website = json.get("website").toString()
                    website = parseJsonString(website)
                    var active = json.get("active").toString()
                    active = parseJsonString(active)
                    Log.d("TAG", active)
                    var order = json.get("order").toString()
                    order = parseJsonString(order)
                    var endDate = json.get("endDate").toString()
                    endDate = parseJsonString(endDate)
                    var type = json.get("type").toString()
                    type = parseJsonString(type)
                    val raw = raflObject(name, description, price, supplier, amzLink, imgURL, endDate, website, active, order, type )

                    // Only items whose cleaned active field equals "active" are listed; any other
                    // value drops the item silently.
                    if (raw.active == "active") {
                        dailyRaffleArray.add(raw)
                        populateListView()
                    }
                }
            }
        } catch (e: Exception) {
            Log.d("TAG", e.message)
        }
        // Called right after queuing, not from the callback, so the bi-weekly request leaves
        // before the monthly reply arrives.
        httpBiWeeklyGiveaways()
    }
    fun httpBiWeeklyGiveaways(){
        Log.d("TAG", "Begin bi weekly request")
        try {
            // Same parsing as the monthly feed, for the weekPackage path.
            Fuel.get("weekPackage").responseJson { request, response, result ->
                val contentString = result.component1()?.content ?: return@responseJson
                if (contentString.isNotEmpty()) {
                    Log.d("TAG", contentString)
                    val json = result.get().obj()
                    var name = json.get("name").toString()
                    name = parseJsonString(name)
                    var price = json.get("price").toString()
                    price = parseJsonString(price)
                    var description = json.get("description").toString()
                    description = parseJsonString(description)
                    var supplier = json.get("supplier").toString()
                    supplier = parseJsonString(supplier)
                    var imgURL = json.get("imgURL").toString()
                    imgURL = parseJsonString(imgURL)
                    var amzLink = ""
                    var website = json.get("website").toString()
                    website = parseJsonString(website)
                    var active = json.get("active").toString()
                    active = parseJsonString(active)
                    var order = json.get("order").toString()
                    order = parseJsonString(order)
                    var endDate = json.get("endDate").toString()
                    endDate = parseJsonString(endDate)
                    var type = json.get("type").toString()
                    type = parseJsonString(type)
                    val raw = raflObject(name, description, price, supplier, amzLink, imgURL, endDate, website, active, order, type)
                    // Same filter as the monthly feed: only a cleaned active value of "active"
                    // adds the item.
                    if (raw.active == "active") {
                        dailyRaffleArray.add(raw)
                        populateListView()
                    }
                }
            }
        } catch (e: Exception) {
            Log.d("TAG", "Problem with getting data")
            Log.d("TAG", e.message)
        }
        // Again called right after queuing, keeping the chain independent of replies.
        httpTwoDayGiveaways()
    }
    fun httpTwoDayGiveaways(){
        Log.d("TAG", "Begin two day request")
        try {
            Fuel.get("twoDayPackage").responseJson { request, response, result ->
                val contentString = result.component1()?.content ?: return@responseJson
                // Unlike the first two feeds, this skips only a body that is exactly the text
                // Empty; an empty body passes and goes to obj().
                if (contentString != "Empty") {
                    Log.d("TEST", contentString)
                    val json = result.get().obj()
                    var name = json.get("name").toString()
                    name = parseJsonString(name)
                    var price = json.get("price").toString()
                    price = parseJsonString(price)
                    var description = json.get("description").toString()
                    description = parseJsonString(description)
                    var supplier = json.get("supplier").toString()
                    supplier = parseJsonString(supplier)
                    var imgURL = json.get("imgURL").toString()
                    imgURL = parseJsonString(imgURL)
                    var amzLink = ""
                    var website = json.get("website").toString()
                    website = parseJsonString(website)
                    var active = json.get("active").toString()
                    active = parseJsonString(active)
                    var order = json.get("order").toString()
                    order = parseJsonString(order)
                    var endDate = json.get("endDate").toString()
                    endDate = parseJsonString(endDate)
                    var type = json.get("type").toString()
                    type = parseJsonString(type)
                    val raw = raflObject(name, description, price, supplier, amzLink, imgURL, endDate, website, active, order, type)
                    if (raw.active == "active") {
                        dailyRaffleArray.add(raw)
                        populateListView()
                    }
                }
            }
        } catch (e: Exception) {
            Log.d("TAG", e.message )
        }
        Log.d("TEST", "Finish Two Day Giveaway Pull")
        // Last link of the chain; the daily request is queued next.
        httpDailyGiveaways()
    }
    fun httpDailyGiveaways(){
        Log.d("TAG", "Begin Http request")
        try {
            // The daily feed's path is sendBackTest, resolved against the base path set in
            // onCreate.
            Fuel.get("sendBackTest").responseJson { request, response, result ->
                val contentString = result.component1()?.content ?: return@responseJson
                if (contentString != "Empty") {
                    Log.d("TEST", contentString)
                    val json = result.get().obj()
                    var name = json.get("name").toString()
                    name = parseJsonString(name)
                    var price = json.get("price").toString()
                    price = parseJsonString(price)
                    var description = json.get("description").toString()
                    description = parseJsonString(description)
                    var supplier = json.get("supplier").toString()
                    supplier = parseJsonString(supplier)
                    var imgURL = json.get("imgURL").toString()
                    imgURL = parseJsonString(imgURL)
                    var amzLink = ""
                    var website = json.get("website").toString()
                    website = parseJsonString(website)
                    // The daily feed's active and endDate fields are not read: active stays empty
                    // and the end text is fixed below.
                    var active = ""
                    var order = json.get("order").toString()
                    order = parseJsonString(order)
                    var type = json.get("type").toString()
                    type = parseJsonString(type)
                    // Every daily item shows "Ends At Midnight" as its end text, whatever the
                    // server sends.
                    val raw = raflObject(name, description, price, supplier, amzLink, imgURL, "Ends At Midnight", website, active, order, type)
                    // No active check here, so any non-Empty daily reply is always listed.
                    dailyRaffleArray.add(raw)
                    populateListView()
                }
            }
        } catch (e: Exception) {
            Log.d("TAG", e.message )
        }
        Log.d("TEST", "End daily giveaway pull")
        // This call can run before any reply above has arrived; each reply calls it again as its
        // item is added, and pull-to-refresh attaches a new adapter over whatever the array holds.
        populateListView()
    }
    fun parseJsonString(input : String) : String{
        return input.replace("[","")
                .replace("\"","")
                .replace("]","")
                .replace("\\n"," ")
                .replace("\\/","/")
    }
    fun storeIntent(){
        val intent : Intent = Intent(this, StoreActivity::class.java)
        startActivity(intent)
    }

    fun aboutIntent(){
        val intent : Intent = Intent(this, AboutActivity::class.java)
        startActivity(intent)
    }
    /**
     * Passes the signed-in user's uid and email to ProfileActivity as extras; with no user, the !!
     * throws before the intent is built.
     */
    fun profileIntent(){
        val uid = mAuth!!.currentUser!!.uid
        val email = mAuth!!.currentUser!!.email
        val intent : Intent = Intent(this, ProfileActivity::class.java)
        intent.putExtra("INTENT_PROFILE_UID_STRING", uid)
        intent.putExtra("INTENT_PROFILE_EMAIL_STRING", email)
        startActivity(intent)
    }
    /**
     * Each call creates a new Timer with a one-shot task 7000 ms later that calls changeText and
     * then calls this method again, so the banner alternates every seven seconds for as long as
     * the chain runs.
     */
    fun recursiveTextFunction(){
        //Need this here so that it runs on another thread
        val timer = Timer()
        // The task runs on the Timer's own background thread, not on the thread that scheduled it.
        timer.schedule(object : TimerTask() {
            override fun run() {
                changeText()
                recursiveTextFunction()
            }
        }, 7000)
    }
    /**
     * Alternates the banner: with the flag false it shows the influencer sentence and sets the
     * flag, otherwise it shows the welcome text and clears it; starting from false, the first call
     * shows the influencer and the second the welcome.
     */
    fun changeText(){
        var sentence = "Todays Influencer is\n" + instaHandle
        if(sentenceBool == false){

            val textView = findViewById<TextView>(R.id.raffleTextView)
            textView.text = sentence
            sentenceBool = true
        } else {
            val textView = findViewById<TextView>(R.id.raffleTextView)
            textView.text = "Welcome to Raffle!\nWin Prizes Daily\nSwipe right for the Menu"
            sentenceBool = false
        }
    }
    /**
     * Reads the announcement node once and shows its secondary string in the banner; the uid is
     * fetched only for logging, and a failed read just logs.
     */
    fun getAnnouncments(){
        val database = FirebaseDatabase.getInstance()
        val myRef = database.reference
        val currentUser = mAuth!!.currentUser!!
        val uid = currentUser.uid
        Log.d("TAG", uid)
        myRef.child("announcement").addListenerForSingleValueEvent(object : ValueEventListener{
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                // Casts the whole node to a map, so the node is expected to be an object with a
                // string under secondary.
                val map = dataSnapshot.value as HashMap<String, Any>
                val message = map["secondary"] as String
                val textView = findViewById<TextView>(R.id.raffleTextView)
                textView.text = message
            }
            override fun onCancelled(error: DatabaseError) {
                Log.d("TAG", "Could not read data")
            }
        })
    }
    /**
     * Reads the Instagram handle stored under today's date and shows it in the banner, also saving
     * it for changeText.
     */
    fun getInfluencerInfo(){
        Log.d("TAG", "Begin Get Influencer Data")
        val database = FirebaseDatabase.getInstance()
        val myRef = database.reference
        val currentUser = mAuth!!.currentUser!!
        val uid = currentUser.uid
        Log.d("TAG", uid)
        val date = Date()
        // The key is the device's local date as day, month and two-digit year, six digits, so
        // entries must be stored under that same form.
        val dateFormat = SimpleDateFormat("ddMMyy")
        val dateString = dateFormat.format(date)
        myRef.child("instagramHandles").child(dateString).addListenerForSingleValueEvent(object : ValueEventListener{
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val map = dataSnapshot.value as HashMap<String, Any>
                // Saved in the field so the later banner swaps in changeText reuse the handle
                // without reading the database again.
                instaHandle = map["instagram"] as String
                val sentence = "Todays Influencer is\n" + instaHandle
                val textView = findViewById<TextView>(R.id.raffleTextView)
                textView.text = sentence
            }
            override fun onCancelled(error: DatabaseError) {
                Log.d("TAG", "Could not read data")
            }
        })

    }
    /**
     * Rebinds the list on every call by creating a new RaffleAdapter over dailyRaffleArray and
     * setting a new click listener; each reply and each refresh calls it.
     */
    fun populateListView(){
        Log.d("TAG", "Begin populate list view")
        Log.d("TEST", "Raffle Item Array Size: " + dailyRaffleArray.size.toString())
        listView = findViewById(R.id.raffleListView)
        val rowAdapter = RaffleAdapter(this, dailyRaffleArray)
        Log.d("TAG", "Set Adapter")
        listView.adapter = rowAdapter

        listView.onItemClickListener = object: AdapterView.OnItemClickListener{
            override fun onItemClick(p0: AdapterView<*>?, p1: View?, selectedIndex: Int, p3: Long) {
                Log.d("TAG", "Row Tapped")
                // The tap position is used directly as an index into dailyRaffleArray, so rows
                // must appear in the array's order for the right item to open.
                val selectedItem = dailyRaffleArray[selectedIndex]
                Log.d("TAG", "Row Selected: ${dailyRaffleArray[selectedIndex].name}")
                val intent = Intent(this@RaffleActivity, RaffleDetailActivity::class.java)
                intent.putExtra("INTENT_NAME_STRING", selectedItem.name)
                intent.putExtra("INTENT_DESCRIPTION_STRING", selectedItem.descrip)
                intent.putExtra("INTENT_IMAGE_STRING", selectedItem.image)
                intent.putExtra("INTENT_SUPPLIER_STRING", selectedItem.supplier)
                intent.putExtra("INTENT_PRICE_STRING", selectedItem.price)
                intent.putExtra("INTENT_TYPE_STRING", selectedItem.type)
                intent.putExtra("INTENT_WEBSITE_STRING", selectedItem.site)
                intent.putExtra("INTENT_ORDER_STRING", selectedItem.order)
                // The position is sent as text, for example row 2 as "2".
                intent.putExtra("INTENT_SELECTION_STRING", "" + selectedIndex)
                startActivity(intent)
            }
        }
    }
}
