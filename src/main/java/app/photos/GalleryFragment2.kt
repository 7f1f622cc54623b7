/*
 * setUp binds the views, sets up a two-column grid with scroll listeners, wires MainActivity's
 * floating button, registers a receiver for Constants.actionUpdateSaved, and makes the first load.
 * loadImages rebuilds the file list, the shared cache and a fresh FileGridAdapter on every call. A
 * save broadcast, an approved delete and the permission answer for code 99 all lead back to it.
 * binding exists only from setUp to onDestroyView.
 */
package app.photos

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import app.adapters2.FileGridAdapter
import app.background.DispatchRunnable
import app.ui.FragmentSavedBinding
import com.dorveto.Activity.MainActivity
import com.dorveto.R
import com.dorveto.Utils.Constants
import com.dorveto.Utils.FileUtils
import java.io.File

/**
 * The home's page 1: a grid of the works saved by the editor (the app's images in the media
 * store). Tap opens ImageActivity, long press selects, the row menu opens the item sheet.
 */
class GalleryFragment2 : BaseGalleryFragment(R.layout.fragment_saved) {

    /**
     * Also marks whether the receiver is registered: onDestroyView unregisters only while this is
     * non-null.
     */
    var binding: FragmentSavedBinding? = null
    /**
     * Replaced by a new instance on each load, so any selection it held is dropped.
     */
    var adapter: FileGridAdapter? = null

    /** The listed files; the same list as Constants.cachedFiles, which ImageActivity pages through. */
    var files = ArrayList<File>()

    /** A save in the editor reloads the list. */
    private val savedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            loadImages()
        }
    }

    override fun setUp() {
        val view = requireView()
        // findViewById takes each view type from the constructor parameter, so an id out of order
        // fails only at runtime, with a ClassCastException.
        binding = FragmentSavedBinding(
            view as ConstraintLayout,
            view.findViewById(R.id.savedTipLayout),
            view.findViewById(R.id.savedEmptyLayout),
            view.findViewById(R.id.savedAccessLayout),
            view.findViewById(R.id.savedAccessText),
            view.findViewById(R.id.savedRecyclerView),
            view.findViewById(R.id.savedEmptyTitle),
            view.findViewById(R.id.savedEmptyText),
            view.findViewById(R.id.savedTipText)
        )
        val layoutManager = GridLayoutManager(activity, 2)
        binding!!.recyclerView.layoutManager = layoutManager
        binding!!.recyclerView.addOnScrollListener(AppBarScrollListener(layoutManager, this))
        binding!!.recyclerView.addOnScrollListener(HideTipScrollListener(this))
        // The "up" button AppBarScrollListener shows: back to the top, bar expanded, button hidden.
        (activity as MainActivity).binding.floatingButton.setOnClickListener { RefreshTask(this, 1).run() }
        // On API 33 and later the receiver hears only broadcasts from this app, the same choice
        // ReceiverCompat.register makes. Each setUp registers once, paired with the unregister in
        // onDestroyView.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(
                savedReceiver, IntentFilter(Constants.actionUpdateSaved), Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            requireContext().registerReceiver(savedReceiver, IntentFilter(Constants.actionUpdateSaved))
        }
        loadImages()
    }

    /** Lists the saved works, newest first, and shows the grid or the empty notice. */
    fun loadImages() {
        // Outside the setUp to onDestroyView span, a reload from a broadcast or result does
        // nothing.
        val binding = binding ?: return
        files = FileUtils.getDeviceImages(activity!!)
        // Reassigned on each load so ImageActivity pages through the fresh list.
        Constants.cachedFiles = files
        adapter = FileGridAdapter(activity!!, files)
        adapter!!.selectListener = ImageClickListener(this)
        adapter!!.longClickListener = ImageLongClickListener(this)
        adapter!!.clickListener = ItemMenuClickListener(this)
        binding.recyclerView.adapter = adapter
        binding.emptyLayout.visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
        // RefreshTask with 0 is posted to the recycler view, so it runs on a later main-thread
        // turn, after the new adapter is set.
        binding.recyclerView.post(RefreshTask(this, 0))
        // The tip about the row menu shows once, then fades out
        if (files.isNotEmpty() && !storeUserData.getBoolean(Constants.isShowTooltipsSaved)) {
            // The flag is stored before the tip shows, so the tip shows only once even if the
            // fragment goes away before the delayed callback.
            storeUserData.putBoolean(Constants.isShowTooltipsSaved, true)
            binding.tipLayout.visibility = View.VISIBLE
            Handler(Looper.getMainLooper()).postDelayed(DispatchRunnable(this, 11), 4000)
        }
    }

    fun toggleSelection(position: Int) {
        // adapter!! throws before the first loadImages.
        adapter!!.toggleSelection(position)
    }

    fun clearSelection() {
        // Does nothing when no adapter exists yet.
        adapter?.clearSelections()
    }

    fun onItemRemoved(position: Int) {
        // The caller removes the item from files first; the range then rebinds the shifted rows.
        // Example: with 10 files and item 3 removed, size is 9 and the range (3, 6) covers
        // positions 3 to 8.
        adapter!!.notifyItemRemoved(position)
        adapter!!.notifyItemRangeChanged(position, files.size - position)
        binding!!.emptyLayout.visibility = if (files.isEmpty()) View.VISIBLE else View.GONE
    }

    /** The media store URI (as a string) of the saved image called name, or "" if it is not there. */
    fun findImageUri(activity: Activity, name: String): String {
        val uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // Matches on display name. With several images of that name, the first row returned wins,
        // and a null cursor gives the same result as no match.
        activity.contentResolver.query(
            uri, arrayOf(MediaStore.Images.Media._ID),
            MediaStore.Images.Media.DISPLAY_NAME + " = ?", arrayOf(name), null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                return ContentUris.withAppendedId(uri, cursor.getLong(0)).toString()
            }
        }
        return ""
    }

    /** Asks the user (Android 11+) to let the app delete the images; the grid reloads when allowed. */
    fun requestDelete(activity: Activity, uris: ArrayList<String>) {
        // Below API 30 nothing happens and no result comes back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val request = MediaStore.createDeleteRequest(activity.contentResolver, uris.map { Uri.parse(it) })
            // Started through the fragment, so the answer returns to this fragment's
            // onActivityResult under DELETE_REQUEST.
            startIntentSenderForResult(request.intentSender, DELETE_REQUEST, null, 0, 0, 0, null)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or refused request leaves the grid as it was.
        if (requestCode == DELETE_REQUEST && resultCode == Activity.RESULT_OK) {
            loadImages()
        }
    }

    /** MainPageChangeListener asks for the storage permissions with code 99. */
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Reloads whether the permissions were granted or not; grantResults is not checked.
        if (requestCode == 99) {
            loadImages()
        }
    }

    override fun onDestroyView() {
        if (binding != null) {
            requireContext().unregisterReceiver(savedReceiver)
        }
        binding = null
        super.onDestroyView()
    }

    companion object {
        /**
         * Distinct from the permission code 99 this fragment also handles.
         */
        const val DELETE_REQUEST = 98
    }
}
