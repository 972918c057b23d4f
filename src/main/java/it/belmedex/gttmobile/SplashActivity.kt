/*
 * Immediately forwards to WelcomeActivity with no transition animation and finishes, so back does
 * not return here.
 */
package it.belmedex.gttmobile

import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, WelcomeActivity::class.java))
        overridePendingTransition(0, 0)
        finish()
    }

}
