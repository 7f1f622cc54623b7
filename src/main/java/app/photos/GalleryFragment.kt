/*
 * Base gallery fragment that inflates the layout given to the Fragment constructor and shows an
 * alert dialog when available storage is below Constants.maxCountTen. Once the view exists, it
 * stores the host as an AppCompatActivity and opens a PreferenceStore on it; both fields are empty
 * until onViewCreated runs.
 */
package app.photos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.dorveto.Utils.Constants
import com.dorveto.Utils.PreferenceStore

open class GalleryFragment(layoutId : Int) : Fragment(layoutId) {

    // Exposed as a plain field so it does not clash with Fragment.getActivity()
    @JvmField
    var activity: AppCompatActivity? = null
    lateinit var storeUserData: PreferenceStore
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (Constants.AppUtils.getAvailableStorageMb() < Constants.maxCountTen) {
            Constants.AppUtils.showAlertDialog(requireActivity())
        }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast throws ClassCastException if the host is not an AppCompatActivity.
        val appCompatActivity = getActivity() as AppCompatActivity
        activity = appCompatActivity
        storeUserData = PreferenceStore(appCompatActivity)
    }
}
