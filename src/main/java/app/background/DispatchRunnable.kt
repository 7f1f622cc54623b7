package app.background

import android.view.View
import android.view.animation.AnimationUtils

import app.photos.GalleryFragment2
import app.tasks.DeferredTask

import com.dorveto.R
import com.dorveto.fragments.TemplateContentFragment

/**
 * Runs one action chosen by type, so target must be the class that type casts it to. Any type
 * outside 0..15 runs target as a DeferredTask.
 */
class DispatchRunnable(@JvmField val target: Any, @JvmField val type: Int) : Runnable {
    override fun run() {

        if(type == 11){
            val fragment = target as GalleryFragment2
            try {
                // A null binding throws inside this try and is only logged. (The raw anim id
                // 0x7f01002e cannot be kept: aapt v1 reserves type 0x01 for attr.)
                val fadeOut = AnimationUtils.loadAnimation(fragment.context, R.anim.fade_out)
                fragment.binding!!.tipLayout.startAnimation(fadeOut)
                fragment.binding!!.tipLayout.visibility = View.GONE
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        if(type == 12){(target as TemplateContentFragment).readArguments()}

        if(type !in 0..15){
            (target as DeferredTask).runDeferred()
        }

    }

}
