/*
 * Shows one image full screen with the status and navigation bars hidden, and closes when the
 * image is tapped. The image location arrives as the launching intent's "path" extra and is parsed
 * as a URI for the TouchImageView from the image_zoom layout.
 */
package com.dorveto.Activity

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import app.listeners.BaseShareActivity
import app.ui.ImageZoomBinding
import com.dorveto.R
import com.dorveto.View.TouchImageView

class FullScreenActivity : BaseShareActivity() {

    companion object {
        const val defaultValue = 0
    }

    /**
     * Built on first access, which is setContentView in onCreate. It throws a NullPointerException
     * naming the resource if the layout lacks touchImage. NONE skips lazy's locking.
     */
    private val binding: ImageZoomBinding by lazy(LazyThreadSafetyMode.NONE) {
        val view = layoutInflater.inflate(R.layout.image_zoom, null, false)
        val touchImage = view.findViewById<View>(R.id.touchImage) as TouchImageView?
            ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(R.id.touchImage)
            )
        ImageZoomBinding(view as LinearLayout, touchImage)
    }

    private var imagePath: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        // With HIDE_NAVIGATION, IMMERSIVE_STICKY lets a swipe show the bars briefly before they
        // hide again.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_FULLSCREEN or
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
        setContentView(binding.root)

        try {
            imagePath = intent.extras!!.getString("path")

            binding.touchImage.setImageURI(Uri.parse(imagePath))
            binding.touchImage.isSelected = true

            binding.touchImage.setOnClickListener(View.OnClickListener { finish() })
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }
}
