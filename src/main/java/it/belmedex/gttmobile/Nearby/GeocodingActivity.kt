package it.belmedex.gttmobile.Nearby

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ListView
import android.widget.SimpleAdapter

import androidx.core.widget.doAfterTextChanged

import it.belmedex.gttmobile.Digitransit.Address
import it.belmedex.gttmobile.Digitransit.Digitransit
import it.belmedex.gttmobile.R
import it.belmedex.gttmobile.Utils.MatoActivity

/**
 * Place search opened for a result by the map's search field. A picked suggestion is handed back
 * with RESULT_OK and its position in the double extras "lat" and "long".
 */
class GeocodingActivity : MatoActivity() {

    private val addresses = mutableListOf<Address>()
    private val rows = mutableListOf<Map<String, String?>>()
    private lateinit var adapter: SimpleAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_geocoding)

        adapter = SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                arrayOf("name", "locality"), intArrayOf(android.R.id.text1, android.R.id.text2))
        val suggestions = findViewById<ListView>(R.id.geocodingList)
        suggestions.adapter = adapter
        suggestions.setOnItemClickListener { _, _, position, _ ->
            val address = addresses[position]
            setResult(Activity.RESULT_OK, Intent().putExtra("lat", address.lat).putExtra("long", address.long))
            finish()
        }

        val searchField = findViewById<EditText>(R.id.geocodingSearch)
        searchField.doAfterTextChanged { text ->
            val search = text.toString()
            if (search.isBlank()) {
                showSuggestions(listOf())
            } else {
                Digitransit.getGeocoding(search) { list ->
                    // Replies to older texts are dropped
                    runOnUiThread {
                        if (searchField.text.toString() == search) showSuggestions(list)
                    }
                }
            }
        }
        searchField.requestFocus()
    }

    private fun showSuggestions(list: List<Address>) {
        addresses.clear()
        addresses.addAll(list)
        rows.clear()
        list.forEach { rows.add(mapOf("name" to it.name, "locality" to it.locality)) }
        adapter.notifyDataSetChanged()
    }
}
