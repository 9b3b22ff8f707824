/*
 * Shows an about screen with two scrollable text views filled from three bundled asset text files.
 * When the screen is created, the rules view gets the rules file and the terms view gets the terms
 * file. Two toggle buttons then swap each view's content. The rules toggle switches between the
 * rules file and a fixed welcome message, and the terms toggle switches between the terms and
 * privacy files. The asset strings are read once into local variables, which the listeners capture
 * and reuse.
 */
package com.sellatra.samuelessery.raflandroidapp

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.method.ScrollingMovementMethod
import android.widget.TextView
import android.widget.ToggleButton

import kotlin.text.Charsets

class AboutActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        (findViewById(R.id.aboutRulesTV) as TextView).movementMethod = ScrollingMovementMethod()
        (findViewById(R.id.aboutTermsTV) as TextView).movementMethod = ScrollingMovementMethod()
        // These start empty so the apply blocks below can assign them, and the toggle listeners
        // read whatever text was loaded into them.
        var privacyString: String = ""
        var termsString: String = ""
        var rulesString: String = ""
        //read files
        this.getApplication().assets.open("privacy.txt").apply { privacyString = readBytes().toString(Charsets.UTF_8); close() }
        this.getApplication().assets.open("raflterms.txt").apply { termsString = readBytes().toString(Charsets.UTF_8); close() }
        this.getApplication().assets.open("rules.txt").apply { rulesString = readBytes().toString(Charsets.UTF_8); close() }
        //Initiate rules and terms text
        (findViewById(R.id.aboutRulesTV) as TextView).text = rulesString
        (findViewById(R.id.aboutTermsTV) as TextView).text = termsString

        //if togglebutton is toggled
        val rulesTB = findViewById(R.id.aboutRulesToggleBtn) as ToggleButton
        // Checked restores the rules file text; unchecked replaces it with a fixed message,
        // whatever the view showed at startup.
        rulesTB.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                (findViewById(R.id.aboutRulesTV) as TextView).text = rulesString
            }else{
                (findViewById(R.id.aboutRulesTV) as TextView).text = "Here at RAFL App we are young entrepreneurs trying to reach out to to the world and give them something fun and useful. Help us grow at RAFL and be apart of our family. The bigger we grow the greater the giveaways and rewards will be. Let's grow together!"
            }
        }

        val termsTB = findViewById(R.id.aboutTermsToggleBtn) as ToggleButton
        // Checked shows the terms text and unchecked shows the privacy text in the same view, so
        // the privacy file appears only after the toggle is turned off.
        termsTB.setOnCheckedChangeListener { buttonView, isChecked ->
            if(isChecked){
                (findViewById(R.id.aboutTermsTV) as TextView).text = termsString
            }else{
                (findViewById(R.id.aboutTermsTV) as TextView).text = privacyString
            }
        }
    }
}
