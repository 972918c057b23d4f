/*
 * Welcome screen: on the first launch it records a preference flag and opens the tutorial, then
 * turns the status bar green, applies custom fonts, makes the disclaimer's links clickable and
 * wires the button to enableLocation.
 */
package it.belmedex.gttmobile

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.core.content.edit
import androidx.core.content.res.ResourcesCompat

import it.belmedex.gttmobile.Tutorial.TutorialActivity
import it.belmedex.gttmobile.Utils.MatoActivity

class WelcomeActivity : MatoActivity()  {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Check whether tutorial is active (only first app start) or not
        val sharedPreferences = getSharedPreferences(resources.getString(R.string.app_name), MODE_PRIVATE)
        // The flag is saved before the tutorial starts, in preferences named after the app name
        // string, so the tutorial opens only once even if left early; this activity still
        // completes its own setup underneath.
        if (!sharedPreferences.getBoolean("tutorial", false)) {
            sharedPreferences.edit {
                putBoolean("tutorial", true)
            }
            startActivity(Intent(this, TutorialActivity::class.java))
        }

        with(window) {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ResourcesCompat.getColor(resources, R.color.colorGreen, null)
        }

        setContentView(R.layout.activity_welcome)

        val regular = ResourcesCompat.getFont(this, R.font.poppins_regular)
        val bold = ResourcesCompat.getFont(this, R.font.poppins_bold)
        val narrowRegular = ResourcesCompat.getFont(this, R.font.pt_sans_narrow_regular)

        findViewById<TextView>(R.id.welcomeTitle).typeface = bold
        findViewById<TextView>(R.id.welcomeDescription).typeface = regular
        findViewById<TextView>(R.id.welcomeDisclaimer).apply {
            typeface = narrowRegular
            // LinkMovementMethod lets link spans in the disclaimer text respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }

        findViewById<Button>(R.id.welcomeButton).apply {
            typeface = bold
            setOnClickListener {
                enableLocation()
            }
        }
    }
}
