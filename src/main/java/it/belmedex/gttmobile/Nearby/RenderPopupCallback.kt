/*
 * Renders the activity's popup for a delivered stop, and a null stop leaves the screen unchanged.
 */
package it.belmedex.gttmobile.Nearby

import it.belmedex.gttmobile.Digitransit.Features.Stop

internal class RenderPopupCallback(private val activity: NearbyActivity) : (Stop?) -> Unit {

    override fun invoke(stop: Stop?) {
        if (stop != null) {
            activity.renderPopup(stop)
        }
    }
}
