package com.sellatra.samuelessery.raflandroidapp

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.view.View
import kotlinx.android.synthetic.main.activity_onboard.*

class OnboardActivity : AppCompatActivity() {
    // Index of the page on screen. onboardSwitch draws pages 0 to 4; any other value matches no
    // branch and leaves the screen as it was.
    var tabCounter: Int = 0

    //Note must use # leading for hex color
    private var logoRedColor = "#de7167"
    // Page backgrounds: green for page 0, blue for 1, red for 2, yellow for 3. Page 4 uses plain
    // white.
    private var logoGreenColor = "#9bc8b0"
    private var logoBlueColor = "#4b74b4"
    private var logoYellowColor = "#ebc56b"

    // Page 0 uses index 0 and page 1 uses index 1. Index 2 is shown on page 4, because pages 2 and
    // 3 show the terms and privacy text instead.
    var titleArray = arrayOf("Welcome to Rafl!", "How it works?", "Update your profile!")
    var descripArray = arrayOf("Check in every day to see cool new prizes.\n Everything from home decor to electronics",
            "You may sign up for each prize up to 7 times\nEach night at midnight winners are randomly selected",
            "Earn rewards every time you play\nGo to our store to check out the items we giveaway at a discount")
    // Index 2 is shared by the terms and privacy pages, and index 3 is used only on the last page.
    var imageDrawableArray = intArrayOf(R.drawable.itemsiphone, R.drawable.profileiphone, R.drawable.productiphone, R.drawable.madhassetlogo)

    // Filled once in onCreate from bundled assets and shown as the description on pages 2 and 3.
    private var termsString = ""
    private var privacyString = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboard)
        //Connect the R file icons with the view
        /* Declaring Variables that have to run first to show up on The phone. Disabling Buttons*/
        /*
        * These Variables we access the drawable items as variables and change their property in the code itself,
        * so when the tabCounter is 0 we pull name and description from titleArray[0] Which = "Welcome to Rafl!" etc.
        * */
        onboardImageView.setBackgroundResource(imageDrawableArray[0])
        // Same setup as the tabCounter == 0 branch of onboardSwitch; keep both in step.
        onboardTitleTextView.text = titleArray[0]
        onboardDescriptionTextView.text = descripArray[0]
        //Disabling Buttons
        onboardFinishBtn.getBackground().setAlpha(0)
        // Alpha 0 and empty text only hide the buttons. The back button still responds, and on
        // page 0 it opens signup.
        onboardPrevBtn.getBackground().setAlpha(0)

        onboardPrevBtn.text = ""
        onboardFinishBtn.text = ""

        //Set TextView to scrollable
        onboardDescriptionTextView.setMovementMethod(ScrollingMovementMethod())

        //Inital Background Color
        window.decorView.setBackgroundColor(Color.parseColor(logoGreenColor))

        //Setup ClickListeners
        onboardPrevBtn.setOnClickListener { prevBtnTouched() }
        // The finish button gets no listener here.
        onboardNextBtn.setOnClickListener { nextBtnTouched() }

        //Load privacy text from assets
        val rawPrivacy = application.assets.open("privacy.txt")
        // The whole file is read on the main thread and decoded as UTF-8. AssetManager.open throws
        // IOException if the asset is missing, which ends onCreate.
        privacyString = rawPrivacy.readBytes().toString(Charsets.UTF_8)
        rawPrivacy.close()

        //Load terms text from assets
        val rawTerms = application.assets.open("raflterms.txt")
        termsString = rawTerms.readBytes().toString(Charsets.UTF_8)
        rawTerms.close()

    }

    // This activity is not finished, so it stays on the back stack below signup.
    fun moveToSignup() {
        val signUpIntent = Intent(this, SignupFormActivity::class.java)
        startActivity(signUpIntent)
    }

    /* When the previous button is touched tabCounter goes down 1, or on the first page we move to signup */
    fun prevBtnTouched() {
        Log.d("TAG", "Previous Btn Touched")
        // On the first page there is no earlier page, so back leaves onboarding for signup.
        if (tabCounter == 0) {
            moveToSignup()

        } else {
            tabCounter -= 1
            onboardSwitch()

        }
    }


    fun nextBtnTouched() {
        Log.d("TAG", "Next Btn Touched")
        // onboardSwitch redraws every view for the new index.
        tabCounter += 1
        onboardSwitch()
    }

    // The View parameter is the signature Android requires for a click handler named in a layout.
    fun finishBtnTouched(view: View) {
        moveToSignup()
    }


    /* Check which tab counter we're on to display the matching page */
    fun onboardSwitch() {
        Log.d("TAG", "Start Onboard Switch")
        Log.d("TAG", "TabCounter : " + tabCounter.toString())

        /*
       * Here's where we will set the design for the page and we can change design based on the tabcounter
       * we can assign text to titleArray and descripArray to change the fields for the cardview
      * */

        if (tabCounter == 0) {

            /* Disable Buttons */
            onboardFinishBtn.getBackground().setAlpha(0)
            onboardPrevBtn.getBackground().setAlpha(0)
            onboardPrevBtn.text = ""
            onboardFinishBtn.text = ""
            /*Change Image Drawables from Android Studio */
            onboardImageView.setBackgroundResource(imageDrawableArray[0])
            /* It's this section right here: onboardTitleTextView.text = titleArray[0].
            * Check the TitleArray class Variable this is where we first access Title Text*/
            onboardTitleTextView.text = titleArray[0]
            onboardDescriptionTextView.text = descripArray[0]
            //Change background color


            window.decorView.setBackgroundColor(Color.parseColor(logoGreenColor))

        }

        if (tabCounter == 1) {
            /* Enable Buttons */
            onboardFinishBtn.getBackground().setAlpha(0)
            onboardNextBtn.getBackground().setAlpha(255)
            onboardPrevBtn.getBackground().setAlpha(255)

            onboardPrevBtn.text = "Back"
            onboardFinishBtn.text = ""
            onboardNextBtn.text = "Next"
            /*Change Image Drawables from Android Studio */
            onboardImageView.setBackgroundResource(imageDrawableArray[1])

            onboardTitleTextView.text = titleArray[1]
            onboardDescriptionTextView.text = descripArray[1]
            //Change background color
            window.decorView.setBackgroundColor(Color.parseColor(logoBlueColor))

        }


        if (tabCounter == 2) {
            /* Enable Buttons*/
            onboardFinishBtn.getBackground().setAlpha(0)
            onboardNextBtn.getBackground().setAlpha(255)
            onboardPrevBtn.getBackground().setAlpha(255)

            onboardPrevBtn.text = "Back"
            onboardFinishBtn.text = ""
            onboardNextBtn.text = "Agree"
            /*Change Image Drawables from Android Studio */
            onboardImageView.setBackgroundResource(imageDrawableArray[2])
            // The title is hard-coded here and not taken from titleArray.
            onboardTitleTextView.text = "Please agree to our Terms"
            onboardDescriptionTextView.text = termsString

            window.decorView.setBackgroundColor(Color.parseColor(logoRedColor))

        }

        if (tabCounter == 3) {
            /* Enable Buttons*/
            onboardFinishBtn.getBackground().setAlpha(0)
            onboardNextBtn.getBackground().setAlpha(255)
            onboardPrevBtn.getBackground().setAlpha(255)

            onboardPrevBtn.text = "Back"
            onboardFinishBtn.text = ""
            onboardNextBtn.text = "Agree"
            /*Change Image Drawables from Android Studio */
            onboardImageView.setBackgroundResource(imageDrawableArray[2])
            onboardTitleTextView.text = "Please agree to our Privacy"
            onboardDescriptionTextView.text = privacyString

            window.decorView.setBackgroundColor(Color.parseColor(logoYellowColor))

        }

        /* Last page: only the finish button is shown */

        if (tabCounter == 4) {
            // On the last page only the finish button gets a background and text; next and back
            // are hidden.
            onboardFinishBtn.getBackground().setAlpha(255)
            onboardFinishBtn.text = "Finish"
            onboardNextBtn.getBackground().setAlpha(0)
            onboardNextBtn.text = ""
            onboardPrevBtn.getBackground().setAlpha(0)
            onboardPrevBtn.text = ""
            /*Change Image Drawables from Android Studio */
            onboardImageView.setBackgroundResource(imageDrawableArray[3])
            onboardTitleTextView.text = titleArray[2]
            onboardDescriptionTextView.text = descripArray[2]
            //Change background color
            window.decorView.setBackgroundColor(Color.WHITE)

        }
    }
}
