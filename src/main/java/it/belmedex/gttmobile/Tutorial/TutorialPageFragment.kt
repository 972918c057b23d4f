package it.belmedex.gttmobile.Tutorial

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import it.belmedex.gttmobile.R

class TutorialPageFragment : Fragment() {
    /**
     * Set by the pager adapter before the view is created; selects the image. It is kept in the
     * arguments, so a fragment recreated after rotation or a restore keeps its page.
     */
    var pageIndex: Int
        get() = arguments?.getInt("pageIndex") ?: 0
        set(value) { arguments = Bundle().apply { putInt("pageIndex", value) } }

    /**
     * Indices outside 0..3 fall back to the first page image.
     */
    private fun getImageRes() = when(pageIndex) {
        0 -> R.drawable.tutorial_pagina01
        1 -> R.drawable.tutorial_pagina02
        2 -> R.drawable.tutorial_pagina03
        3 -> R.drawable.tutorial_pagina04
        else -> R.drawable.tutorial_pagina01
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.tutorial_page, container, false)

        layout.findViewById<ImageView>(R.id.iv_tutorial_image).setImageResource(getImageRes())

        return layout
    }
}
