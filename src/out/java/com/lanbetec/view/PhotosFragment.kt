/*
 * Shows a photo picker screen: it checks storage permissions, asks for them when missing, and once
 * they are granted sets up a three-column photo grid and an album list. Albums are loaded in the
 * background and sorted by name, with an all-photos album put first. Photos are sorted newest
 * first, and earlier selected ids are marked again. View changes after loading are posted through
 * RunOnUiThread. A picked photo goes to a crop screen or back to the host activity as a result
 * intent, and the Done button returns the selected, enabled paths.
 */
package com.lanbetec.view

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradavex.launcher.CropLauncher
import com.dradavex.main.CropRequest
import com.dradavex.util.file.FileCreator
import com.dradavex.util.file.FileType
import com.lanbetec.helper.GalleryHelper
import com.lanbetec.model.Album
import com.lanbetec.model.GalleryData
import com.lanbetec.utils.RunOnUiThread
import com.lanbetec.utils.scroll.FastScrollRecyclerView
import com.lanbetec.view.adapters.AlbumAdapter
import com.lanbetec.view.adapters.ImageGridAdapter
import com.google.android.material.snackbar.Snackbar
import com.dorveto.Application.MyApplication
import com.dorveto.R
import com.dorveto.base.BaseFragment
import com.dorveto.utils.Constants
import org.jetbrains.anko.doAsync
import java.io.File

class PhotosFragment : BaseFragment() {

    /**
     * Photos shown in the grid; the same list is passed as the photo list of the all-photos album,
     * so sorting and selection changes are made on it in one place.
     */
    var galleryData: ArrayList<GalleryData> = ArrayList()
    /**
     * Ids to show as selected, read from the "photoids" argument in showGrid and applied to
     * galleryData after loading.
     */
    var selectedIds: ArrayList<Int> = ArrayList()
    private val galleryHelper = GalleryHelper(this)
    lateinit var appContext: Context
    private var albumAdapter: AlbumAdapter? = null
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult ignores results
     * carrying any other code.
     */
    private val requestCode = 123
    /**
     * Created in showGrid with three columns, but attached to the photo grid only when loading
     * completes.
     */
    lateinit var gridLayoutManager: GridLayoutManager
    /**
     * Album list shown by the album adapter; galleryOperation replaces it with a new list before
     * each load, so an adapter built on an older list no longer sees it.
     */
    var albums: ArrayList<Album> = ArrayList()
    /**
     * Assigned anew in galleryOperation each time loading starts.
     */
    lateinit var callback: GalleryCallback
    /**
     * Album hint snackbar, created at most once per fragment in toggleAlbumView when the hint flag
     * is unset.
     */
    private var snackbar: Snackbar? = null

    private fun hasPermission(frag: PhotosFragment): Boolean {
        return frag.hasStoragePermissions()
    }

    /**
     * Only the first result is checked, which is the write permission because it is requested
     * first; a grant shows the grid, while a denial or an empty result from a cancelled request
     * shows the permission panel.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode != this.requestCode) {
            return
        }
        if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showGrid()
        } else {
            W()!!.findViewById<FrameLayout>(R.id.layoutPermission).visibility = View.VISIBLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Outline providers exist only from API 21, so older devices skip this.
        if (Build.VERSION.SDK_INT >= 21) {
            view.findViewById<TextView>(R.id.btnAllowPermission).outlineProvider = ViewOutlineProvider.BACKGROUND
        }
        // Shows the grid at once when permissions are already held, else the permission panel.
        initViews()

        // Rechecks first, so a permission granted outside the app shows the grid without asking
        // again.
        view.findViewById<TextView>(R.id.btnAllowPermission).setOnClickListener {
            if (hasPermission(this@PhotosFragment)) {
                showGrid()
            } else {
                requestStoragePermission()
            }
        }
        k()?.let {
            Constants.styleTextView(it, view.findViewById<TextView>(R.id.btnAllowPermission))
        }

        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            k()?.onBackPressed()
        }

    }

    /**
     * Requests write and read storage together; the answer arrives in onRequestPermissionsResult
     * under requestCode. The return value is always true.
     */
    @TargetApi(16)
    fun requestStoragePermission(): Boolean {
        requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE), requestCode)

        return true
    }

    /**
     * Resets albums and builds the completion callback inside doAsync, then starts loading in a
     * nested doAsync.
     */
    fun galleryOperation() {
        doAsync {

            albums = ArrayList()
            callback = object : GalleryCallback {
                override fun onLoadStart() {

                }

                override fun onComplete(albums: ArrayList<Album>) {
                    // Sorting by name before the all-photos album is inserted keeps that album at
                    // index 0 whatever its name.
                    albums.sortWith(compareBy { it.name })
                    albums.forEach {
                        this@PhotosFragment.albums.add(it)
                    }//Add all albums to local album data.
                    //Add an album holding all photos as the first album.
                    this@PhotosFragment.albums.add(
                        0,
                        Album(0, t1().getString(2131886236), photos = galleryData)
                    )
                    //Newest photos first.
                    galleryData.sortWith(compareByDescending { File(it.path).lastModified() })
                    //Refresh selection state in data.
                    for (selectedId in selectedIds) {
                        // Marks each photo whose id matches a kept id, so kept ids [4, 9] mark
                        // photos 4 and 9 as selected; ids not in the gallery mark nothing.
                        galleryData.forEach {
                            if (selectedId != null && selectedId == it.id) it.isSelected = true
                        }
                    }
                    // View changes run on the main thread; if one throws, the rest of the block is
                    // skipped and the error is only printed.
                    RunOnUiThread(appContext).safely {
                        W()!!.findViewById<FastScrollRecyclerView>(R.id.rvPhotos).layoutManager = gridLayoutManager
                        setupAlbumList()
                        W()!!.findViewById<AppCompatTextView>(R.id.tvDone).setOnClickListener {
                            // Works on a copy of galleryData; a photo counts only when it is both
                            // selected and enabled, so a photo that is selected but disabled is
                            // left out.
                            val paths = ArrayList(galleryData).filter {
                                it.isSelected && it.isEnabled
                            }.map {
                                it.path
                            }
                            returnPaths(ArrayList(paths))
                        }
                        // rvAlbums was just hidden by setupAlbumList, so this takes the opening
                        // branch and attaches a new adapter over the loaded albums.
                        toggleAlbumView()
                    }
                }

            }

            //Load all local albums; the result arrives in callback.onComplete.
            doAsync {
                initHelper(appContext, callback)
            }
        }
    }

    /**
     * Starts album loading through galleryHelper, which was created with this fragment.
     */
    fun initHelper(context: Context, galleryCallback: GalleryCallback) {
        galleryHelper.loadAlbums()
    }

    /**
     * Hides the permission panel, prepares the grid layout, reads the preselected ids and starts
     * loading. With no arguments at all, selectedIds keeps its current value.
     */
    fun showGrid() {
        val rootView = W()!!
        rootView.findViewById<FrameLayout>(R.id.layoutPermission).visibility = View.GONE

        gridLayoutManager = GridLayoutManager(appContext, 3)
        W()!!.findViewById<FastScrollRecyclerView>(R.id.rvPhotos).itemAnimator = null
        if (r() != null) {
            if (r()!!.containsKey("photoids")) {
                selectedIds = r()!!.getIntegerArrayList("photoids") as ArrayList<Int>
            } else {
                selectedIds = ArrayList()
            }
        }
        galleryOperation()
        // The counter appears only for multi-select; a max count of 5, for example, shows "(0/5)".
        if ((appContext as PickerActivity).getMaxCount() > 1) {
            W()!!.findViewById<AppCompatTextView>(R.id.tvSelectedCount).visibility = View.VISIBLE
            W()!!.findViewById<AppCompatTextView>(R.id.tvSelectedCount).text = "(0/" + (k() as PickerActivity).getMaxCount() + ")"
        } else {
            W()!!.findViewById<AppCompatTextView>(R.id.tvSelectedCount).visibility = View.GONE
        }

    }

    /**
     * Attaches the photo grid adapter over galleryData. A click picks the photo at once only when
     * max count is 1; otherwise this listener does nothing.
     */
    fun setupAlbumList() {
        W()!!.findViewById<RecyclerView>(R.id.rvAlbums)
            .setLayoutManager(LinearLayoutManager(appContext))
        // Starts with an empty album adapter; toggleAlbumView attaches a new one holding the loaded
        // albums, as the kept one is detached and bound to the replaced list.
        albumAdapter = null
        W()!!.findViewById<RecyclerView>(R.id.rvAlbums).adapter =
            AlbumAdapter(
                k(),
                ArrayList(),
                this
            )
        W()!!.findViewById<FastScrollRecyclerView>(R.id.rvPhotos).adapter =
            ImageGridAdapter(
                galleryData,
                maxCount = (appContext as PickerActivity).getMaxCount(),
                fragment = this
            )
        (W()!!.findViewById<FastScrollRecyclerView>(R.id.rvPhotos)
            .adapter as ImageGridAdapter).setOnItemClickListener(AdapterView.OnItemClickListener { parent, view, position, id ->
            if ((appContext as PickerActivity).getMaxCount() == 1) {
                onPhotoPicked(galleryData[position].path)
            }

        })
        // Hidden so that the next toggleAlbumView call takes its opening branch.
        W()!!.findViewById<RecyclerView>(R.id.rvAlbums).visibility = View.GONE
    }

    /**
     * Clears earlier data so that a recreated view starts empty before loading again.
     */
    fun initViews() {
        galleryData.clear()
        albums.clear()
        selectedIds.clear()

        if (hasStoragePermissions()) {
            showGrid()
        } else {
            W()!!.findViewById<FrameLayout>(R.id.layoutPermission).visibility = View.VISIBLE
        }
    }

    /**
     * True only when both the write and the read permission are granted; when t() returns null the
     * result is false.
     */
    fun hasStoragePermissions(): Boolean {
        return t().let {
            if (it != null && it.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                t()?.checkCallingOrSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            } else {
                false
            }
        }
    }

    /**
     * Finishes the activity with RESULT_OK and the chosen paths under the "paths" extra.
     */
    fun returnPaths(paths: ArrayList<String>) {
        val returnIntent = Intent()
        returnIntent.putStringArrayListExtra("paths", paths)
        t1()!!.setResult(Activity.RESULT_OK, returnIntent)
        t1()!!.finish()
    }

    /**
     * In crop mode the photo goes to the crop screen instead of being returned; otherwise it is
     * returned under the "path" extra.
     */
    fun onPhotoPicked(path: String?) {
        MyApplication.instance.countClick()
        if ((k() as PickerActivity).isCropMode()) {
            startCrop(path)
        } else {
            val returnIntent = Intent()
            returnIntent.putExtra("path", path)
            t1()!!.setResult(Activity.RESULT_OK, returnIntent)
            t1()!!.finish()
        }

    }

    /**
     * Builds a manual crop request from the photo's content URI, the source file and a new output
     * file whose type follows the source file. Any failure, such as a null path or a file outside
     * the provider's configured paths, is printed and no crop is started.
     */
    fun startCrop(path: String?) {
        try {
            val app = MyApplication.instance
            app.countClick()
            val newFile = File(path)
            val fileUri: Uri? = FileProvider.getUriForFile(k()!!, Constants.getAppId() + ".provider", newFile)
            val fileData = k.o.f_2.a(newFile)
            val fileType = FileType.from(fileData)
            val outPutNewFile = FileCreator.createFile(fileType, app.applicationContext)

            val cropRequest =
                CropRequest.Manual(
                    fileUri!!,
                    newFile,
                    outPutNewFile,
                    102
                )
            CropLauncher.start(k(), cropRequest)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Opens the album list when it is hidden and closes it otherwise, keeping the activity's
     * album-showing flag in step. The Done button is enabled in both cases and hidden when at most
     * one photo may be picked.
     */
    fun toggleAlbumView() {
        if (W()!!.findViewById<RecyclerView>(R.id.rvAlbums).visibility == View.GONE) {
            (k() as PickerActivity).setAlbumShowing(true)
            // A kept adapter only needs a refresh; otherwise a new adapter over albums is built
            // and attached.
            if (albumAdapter != null) {
                albumAdapter!!.notifyDataSetChanged()
            } else {
                albumAdapter = AlbumAdapter(k(), albums, this)
                W()!!.findViewById<RecyclerView>(R.id.rvAlbums).adapter = albumAdapter
            }
            try {
                W()!!.findViewById<AppCompatTextView>(R.id.tvDone).isEnabled = true
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if ((appContext as PickerActivity).getMaxCount() <= 1) {
                W()!!.findViewById<AppCompatTextView>(R.id.tvDone).visibility = View.GONE
            }
            W()!!.findViewById<RecyclerView>(R.id.rvAlbums).visibility = View.VISIBLE
            W()!!.findViewById<AppCompatTextView>(R.id.tvAlbumName).text = getString(2131886274)
            if (snackbar != null && snackbar!!.H()) {
                snackbar!!.t()
            }

        } else {
            W()!!.findViewById<RecyclerView>(R.id.rvAlbums).visibility = View.GONE
            W()!!.findViewById<AppCompatTextView>(R.id.tvDone).isEnabled = true

            if ((appContext as PickerActivity).getMaxCount() <= 1) {
                W()!!.findViewById<AppCompatTextView>(R.id.tvDone).visibility = View.GONE
            }
            (k() as PickerActivity).setAlbumShowing(false)

            if(snackbar != null && !snackbar!!.H()) {
                snackbar!!.show()
            }

            //The hint is only offered once.
            if (!getPrefs().getBoolean(Constants.getAlbumHintKey())) {
                // In crop mode the flag stays unset, so the hint can still show on a later visit
                // outside crop mode.
                if(!(k() as PickerActivity).isCropMode() ) {
                    getPrefs().setBoolean(Constants.getAlbumHintKey(), true)

                    // LENGTH_INDEFINITE keeps the hint up with no timeout.
                    snackbar = Snackbar.make(
                        (k() as PickerActivity).findViewById<ConstraintLayout>(R.id.rootLayout),
                        getString(2131886125),
                        Snackbar.LENGTH_INDEFINITE
                    )
                    val tv = snackbar!!.D()
                        .findViewById<TextView>(com.google.android.material.R.id.snackbar_text)
                    // Lets the hint text wrap to a second line.
                    tv.maxLines = 2
                    snackbar!!.setAction(getString(2131886280)) {
                        getSnackbar()!!.t()


                    }
                    snackbar!!.f0(ContextCompat.getColor(k()!!, 2131100003))
                    snackbar!!.show()

                }
            }
        }
    }

    /**
     * Read by the snackbar action, which runs later and needs the current snackbar.
     */
    fun getSnackbar(): Snackbar? {
        return snackbar
    }

    fun showAlbumName(album: Album) {
        W()!!.findViewById<AppCompatTextView>(R.id.tvAlbumName).text = album.name
    }

    /**
     * Stores the inflater's context as appContext, which later code casts to PickerActivity and
     * uses for layout managers. It must be set before onViewCreated reaches initViews.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        appContext = inflater.context
        val view = inflater.inflate(2131558508, container, false)
        return view
    }



}
