package com.github.talroro.handler

import ace.SheetHost
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.vallenix.fileexplorer.ui.view.VideoStreamInputView

// "Network stream": the stream page's URL entry; a confirmed URL plays in the player (M3PlayerActivity takes the new intent).
class M3NetStreamFragment(private val displayMode: Int = 2) : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return VideoStreamInputView(inflater.context).apply {
            setListener { (parentFragment as? SheetHost)?.dismissSheet() }
        }
    }
}
