/*
 * Hands a map-click stop to the activity's popup renderer and ignores a null result without doing
 * anything.
 */
package it.belmedex.gttmobile.Nearby

import it.belmedex.gttmobile.Digitransit.Features.Stop

internal class OnMapClickFinishCallback(private val activity: NearbyActivity) : (Stop?) -> Unit {

    override fun invoke(stop: Stop?) {
        if (stop != null) {
            activity.renderPopup(stop)
        }
    }
}
