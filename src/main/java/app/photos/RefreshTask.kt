/*
 * Runnable for GalleryFragment2 whose mode selects the work. Mode 0 shows or hides the
 * limited-access banner. Any other mode scrolls the grid to the top and resets MainActivity's app
 * bar, status bar and floating button.
 */
package app.photos

import android.content.pm.PackageManager
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat
import com.dorveto.Activity.MainActivity
import com.dorveto.Utils.PermissionHelper

class RefreshTask(
    private val fragment : GalleryFragment2,
    private val mode : Int
) : Runnable {

    override fun run() {
        when(mode){
            0->{
                // requireContext throws if the fragment is no longer attached when this runs.
                val context = fragment.requireContext()
                // Shown only while the user granted access to selected media alone (Android 14+)
                if (!PermissionHelper.hasStoragePermission(context)
                    && Build.VERSION.SDK_INT >= 34
                    && ContextCompat.checkSelfPermission(
                        context,
                        "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    fragment.binding!!.accessLayout.visibility = View.VISIBLE
                } else {
                    // Hidden when full storage permission is held, below API 34, or when partial
                    // access was not granted.
                    fragment.binding!!.accessLayout.visibility = View.GONE
                }
            }
            else->{
                // binding must still be non-null when this runs, and the casts below throw if the
                // host is not MainActivity.
                fragment.binding!!.recyclerView.scrollToPosition(0)
                (fragment.activity as MainActivity).binding.appBar.setExpanded(true, true)
                (fragment.activity as MainActivity).setupStatusBar()
                (fragment.activity as MainActivity).binding.floatingButton.hide()
            }
        }

    }
}
