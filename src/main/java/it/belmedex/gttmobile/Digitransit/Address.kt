/*
 * Holds a place's coordinates and optional names, keyed by a random UUID by default.
 */
package it.belmedex.gttmobile.Digitransit

import java.util.UUID

class Address(
        val key: String = UUID.randomUUID().toString(),
        val lat: Double,
        val long: Double,
        val name: String?,
        val locality: String?,
        val label: String? = null
)
