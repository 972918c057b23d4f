package it.belmedex.gttmobile.Utils

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.util.Log

import com.bugsnag.android.Bugsnag
import com.onesignal.OneSignal

class MatoApp : Application() {

    var currentActivity: Activity? = null

    val ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID"

    override fun onCreate() {

        // This is always required for the Application class
        super.onCreate()

        // Start Bugsnag
        Bugsnag.start(this)

        // Start OneSignal
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.initWithContext(this);
        OneSignal.setAppId(ONESIGNAL_APP_ID);

        // A notification opened with a launch URL opens that URL through ACTION_VIEW. One without
        // a URL does nothing here.
        OneSignal.setNotificationOpenedHandler { result ->
            val launchUrl = result.notification.launchURL
            Log.i("OneSignalExample", "launchUrl set with value: $launchUrl")
            launchUrl?.let {
                // Started from the application context, so a new task is needed
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(launchUrl))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
            }
        }
    }
}
