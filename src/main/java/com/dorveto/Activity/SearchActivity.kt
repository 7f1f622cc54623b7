/*
 * Runs a search screen that lists templates in a four-column grid and reports template download
 * progress in a non-cancelable progress dialog. The view binding is built lazily on first access
 * in onCreate, which also wires the search field, the toolbar and the dialog, and registers the
 * activity as the ImageDownloader's listener. Records in dataList go to an ItemLoadTask, which
 * copies them, builds a FrameItem for each off the UI thread, and then swaps the items into
 * frameItems and a new FrameAdapter. Download reports come back through onStatus, which updates
 * the dialog, reports a failure, or on completion records the template in TemplateTable and opens
 * WorkSpaceActivity. Status and navigation bars are hidden again when the window regains focus,
 * when the configuration changes and when the screen is left.
 */
package com.dorveto.Activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.dorveto.Application.MyApplication
import com.dorveto.Model.DataX
import com.dorveto.Model.FrameItem
import com.dorveto.R
import com.dorveto.Utils.ActionConstants
import com.dorveto.Utils.BaseActivity
import com.dorveto.Utils.Constants
import com.dorveto.Utils.CoroutineAsyncTask
import com.dorveto.Utils.LocaleHelper
import com.dorveto.View.CircleProgressbar
import com.dorveto.db.TemplateTable
import com.dorveto.fragments.TemplateContentFragment
import com.reactiveandroid.query.Select
import com.zipoapps.ads.PhShimmerBannerAdView
import com.bumptech.glide.Glide

import app.download.ImageDownloader
import app.adapters2.FrameAdapter
import app.listeners.SearchEditorActionListener
import app.listeners.SearchFocusListener
import app.listeners.SearchItemClickListener
import app.listeners.SearchSpanSizeLookup
import app.listeners.SearchTextWatcher
import app.ui.SearchListBinding
import app.views.ChildViews

class SearchActivity : BaseActivity(), ImageDownloader.ProgressListener {
    // Inflates the layout and binds its views; fails on the first required view that is missing.
    val binding: SearchListBinding by lazy(LazyThreadSafetyMode.NONE) {
        // The view is inflated without a parent and is attached later by setContentView. Because
        // the lazy uses LazyThreadSafetyMode.NONE, its first access must happen on a single
        // thread; onCreate reads it first.
        val view = layoutInflater.inflate(2131558440, null, false)
        // missingId always holds the ID being checked. Each step reassigns it before its lookup,
        // so when a lookup returns null the throw at the end names that exact view.
        var missingId = 2131361955
        val appBar = ChildViews.findChildView(missingId, view) as AppBarLayout?
        if (appBar != null) {
            missingId = 2131361987
            // Some views, like this one, are only checked for presence and are not kept in the
            // binding, but a layout without them still throws here.
            if (ChildViews.findChildView(missingId, view) as PhShimmerBannerAdView? != null) {
                missingId = 2131362100
                val collapsingToolbar = ChildViews.findChildView(missingId, view) as CollapsingToolbarLayout?
                if (collapsingToolbar != null) {
                    missingId = 2131362117
                    if (ChildViews.findChildView(missingId, view) as CoordinatorLayout? != null) {
                        missingId = 2131362194
                        val searchField = ChildViews.findChildView(missingId, view) as AppCompatEditText?
                        if (searchField != null) {
                            missingId = 2131362377
                            val iconImage = ChildViews.findChildView(missingId, view) as AppCompatImageView?
                            if (iconImage != null) {
                                missingId = 2131362378
                                val iconImage2 = ChildViews.findChildView(missingId, view) as AppCompatImageView?
                                if (iconImage2 != null) {
                                    missingId = 2131362388
                                    if (ChildViews.findChildView(missingId, view) as AppCompatImageView? != null) {
                                        missingId = 2131362434
                                        if (ChildViews.findChildView(missingId, view) as ImageView? != null) {
                                            missingId = 2131362501
                                            val linearLayout = ChildViews.findChildView(missingId, view) as LinearLayout?
                                            if (linearLayout != null) {
                                                missingId = 2131362520
                                                if (ChildViews.findChildView(missingId, view) as ConstraintLayout? != null) {
                                                    missingId = 2131362749
                                                    val progressBar = ChildViews.findChildView(missingId, view) as ProgressBar?
                                                    if (progressBar != null) {
                                                        missingId = 2131362768
                                                        val recyclerView = ChildViews.findChildView(missingId, view) as RecyclerView?
                                                        if (recyclerView != null) {
                                                            missingId = 2131362823
                                                            if (ChildViews.findChildView(missingId, view) as ConstraintLayout? != null) {
                                                                // The root is cast rather than looked up, so a
                                                                // layout whose root is not a ConstraintLayout throws
                                                                // ClassCastException here instead of the
                                                                // missing-view error.
                                                                val root = view as ConstraintLayout
                                                                missingId = 2131362952
                                                                val textView = ChildViews.findChildView(missingId, view) as AppCompatTextView?
                                                                if (textView != null) {
                                                                    missingId = 2131362969
                                                                    if (ChildViews.findChildView(missingId, view) as AppCompatTextView? != null) {
                                                                        missingId = 2131363042
                                                                        val toolbar = ChildViews.findChildView(missingId, view) as Toolbar?
                                                                        if (toolbar != null) {
                                                                            return@lazy SearchListBinding(
                                                                                root, appBar, collapsingToolbar,
                                                                                searchField, iconImage, iconImage2,
                                                                                linearLayout, progressBar, recyclerView,
                                                                                root, textView, toolbar
                                                                            )
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Any null lookup falls through the nesting to here with missingId still set to the view
        // that failed, and that ID's resource name goes into the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
    /**
     * Always true, so onCreate focuses the search field and toggles the keyboard on every start.
     */
    val focusOnStart = true

    lateinit var downloader: ImageDownloader

    /**
     * Built once in onCreate. Outside onCreate, every use here checks for null first.
     */
    var progressDialog: Dialog? = null

    /**
     * Holds the items the grid shows. ItemLoadTask clears it before building and refills it
     * afterwards, and this same list object is handed to FrameAdapter.
     */
    val frameItems = ArrayList<FrameItem>()
    /**
     * Source records for the next ItemLoadTask. The task copies them when it is constructed, so
     * later changes do not reach a task that already exists.
     */
    val dataList = ArrayList<DataX>()

    /**
     * Null until the first load that produces items; each later non-empty load replaces it.
     */
    var adapter: FrameAdapter? = null

    companion object {
        const val DEFAULT_INDEX = 0
    }

    /**
     * Called from the back icon's click and from the toolbar's home item. It hides the bars and
     * then closes this screen.
     */
    override fun handleBackPress() {
        hideSystemUi()
        finish()
    }

    override fun attachBaseContext(base: Context) {
        // The saved locale is applied to base before super.attachBaseContext, so base is already
        // adjusted when it becomes this activity's base context. It is then applied to the
        // application context as well.
        LocaleHelper.applySavedLocale(base)

        super.attachBaseContext(base)

        LocaleHelper.applySavedLocale(MyApplication.instance.applicationContext)

        // The application keeps this activity's base context, and it is replaced each time a
        // SearchActivity attaches.
        MyApplication.instance.context = base
    }

    // State 3 saves the template and opens it in the workspace; any other state updates the progress.
    override fun onStatus(item: FrameItem?, state: Int, progress: Int) {
        // Example for state 3: an item with an id and serverId 42 finds or creates the
        // TemplateTable row whose templateName equals item.id and stores updated_at and serverId
        // "42" in it. It then closes the dialog and opens WorkSpaceActivity with extra item set to
        // that id and isBlank set to false.
        if (state == 3) {
            try {

                var table: TemplateTable? = null
                // A null item throws here. The outer catch prints it, so nothing is saved and the
                // workspace does not open.
                val id = item!!.id
                try {
                    // A failed query is printed and treated like a missing row, so a new row is
                    // created below.
                    table = Select.from<TemplateTable>(TemplateTable::class.java)
                        .where("templateName=?", id).fetchSingle()
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
                // Both branches write the same three fields. They differ only in updating an
                // existing row or inserting a new one, so downloading a template the query can
                // find updates its row instead of adding another.
                if (table != null) {
                    table.templateName = item.id
                    table.updated_at = item.updated_at
                    table.serverId = item.serverId.toString()
                    table.save()
                } else {
                    table = TemplateTable()
                    table.templateName = item.id
                    table.updated_at = item.updated_at
                    table.serverId = item.serverId.toString()
                    table.save()
                }
                try {
                    // The dismissal has its own try, so a failure there still lets the workspace
                    // open.
                    if (progressDialog != null && progressDialog!!.isShowing) {
                        progressDialog!!.dismiss()
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }

                // This runs only after the row is saved, so the row already exists when the
                // workspace is started.
                startActivity(
                    Intent(this@SearchActivity, WorkSpaceActivity::class.java)
                        .putExtra("item", item.id)
                        .putExtra("isBlank", false)
                )
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        } else {
            // A failed download (-1) closes the dialog, which is not cancelable, and says so.
            if (state == -1) {
                // After dismissal the dialog is no longer showing, so for a failure the progress
                // update below is skipped.
                progressDialog?.dismiss()
                Toast.makeText(this, getString(R.string.load_failed), Toast.LENGTH_SHORT).show()
            }
            // Any other state, such as a report with progress 40, sets the circle to 40.0 only
            // while the dialog is showing. Reports that arrive before showLoadingDialog are
            // dropped.
            val pog = progress.toFloat()
            try {
                if (progressDialog != null && progressDialog!!.isShowing) {
                    // If the layout's progressBar is not a CircleProgressbar the cast throws, the
                    // catch prints it and that update is lost.
                    val progBar = progressDialog!!.findViewById<View>(R.id.progressBar) as CircleProgressbar
                    progBar.progress = pog
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * Lets the collapsing toolbar scroll away with the content, or pins it with no elevation when
     * scrollable is false.
     */
    fun setAppBarScrollable(scrollable: Boolean) {
        try {
            if (scrollable) {
                // SCROLL with ENTER_ALWAYS makes the toolbar leave as the content scrolls up and
                // return as soon as the content scrolls down.
                var params = binding.collapsingToolbar.layoutParams as AppBarLayout.LayoutParams
                params.scrollFlags =
                    (AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or
                            AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS)
                // The params are assigned back because that is what makes the view lay out again
                // with the new flags. Changing the params object alone does not request a layout.
                binding.collapsingToolbar.layoutParams = params


                params = binding.collapsingToolbar.layoutParams as AppBarLayout.LayoutParams
                binding.collapsingToolbar.layoutParams = params
            } else {
                // Elevation is set to zero only when scrolling is switched off. Turning scrolling
                // back on does not restore it.
                ViewCompat.setElevation(binding.appBar, 0.0f)
                var params = binding.collapsingToolbar.layoutParams as AppBarLayout.LayoutParams
                // Zero clears every scroll flag, so the app bar stays fixed.
                params.scrollFlags = 0
                binding.collapsingToolbar.layoutParams = params
            }
        } catch (e: Exception) {
            // A cast failure, when the toolbar's params are not AppBarLayout params, lands here
            // and leaves the flags unchanged.
            e.printStackTrace()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Bars are hidden again after every configuration change, such as a rotation.
        hideSystemUi()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This is the first access to binding, so the inflate and every view check happen here. A
        // missing view throws, and onCreate stops.
        setContentView(binding.rootLayout)
        // The downloader reports back through onStatus because this activity is its listener.
        // downloader is lateinit, so using it before this line throws.
        downloader = ImageDownloader(this@SearchActivity)
        downloader.listener = this

        // A failure while wiring the search field is printed, and onCreate still sets up the
        // toolbar and the dialog.
        try {

            binding.searchField.addTextChangedListener(SearchTextWatcher(this))
            // The second icon acts as a back button.
            binding.iconImage2.setOnClickListener { handleBackPress() }
            binding.searchField.onFocusChangeListener = SearchFocusListener()
            binding.searchField.setOnEditorActionListener(SearchEditorActionListener(this))
            if (focusOnStart) {
                // Focus is requested before the keyboard is toggled, so the field already has
                // focus when the keyboard appears.
                binding.searchField.requestFocus()
                Constants.AppUtils.toggleKeyboard(this@SearchActivity)
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }

        setSupportActionBar(binding.toolbar)
        // setSupportActionBar has just installed the toolbar as the action bar, so
        // supportActionBar is not null here.
        supportActionBar!!.setTitle("")
        supportActionBar!!.show()
        var message = getString(R.string.loading)
        try {
            progressDialog = Dialog(this@SearchActivity)
            // Dialog window features must be requested before the dialog's content is set, so this
            // call comes before setContentView below.
            progressDialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            // A transparent window background leaves only the loader layout visible.
            progressDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // The dialog's own window gets the same immersive flags as the older-API branch of
            // hideSystemUi, so the bars stay hidden while the dialog has focus.
            progressDialog!!.window!!.decorView.systemUiVisibility = ((View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY))
            progressDialog!!.setContentView(R.layout.dialog_progrss_loader)
            // The dialog cannot be cancelled, so back cannot close it mid-download. In this class
            // only the completion and failure branches of onStatus dismiss it.
            progressDialog!!.setCancelable(false)
            // The text view starts with the loading message, and nothing in this class changes it
            // later.
            val tv = progressDialog!!.findViewById<View>(R.id.txtPerc) as AppCompatTextView
            tv.text = message
            val pb_d = progressDialog!!.findViewById<View>(R.id.progressBar) as CircleProgressbar
            // The circle's foreground is colored green, and onStatus later sets its progress.
            pb_d.foregroundProgressColor = ContextCompat.getColor(applicationContext, R.color.green)
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the home item is handled here. super still runs afterwards, both for it and for
        // every other item.
        when (item.itemId) {
            android.R.id.home -> {

                handleBackPress()
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Only gaining focus hides the bars; losing focus does nothing.
        if (hasFocus) {
            hideSystemUi()
        }
    }


    fun hideSystemUi() {


        // API 30 and newer use WindowInsetsController, while older versions use the deprecated
        // visibility flags.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // Content is laid out behind the bars instead of being inset by them.
            window.setDecorFitsSystemWindows(false)
            // insetsController can be null before the window has a decor view, and then nothing is
            // hidden.
            window.insetsController?.let { controller ->
                controller.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                // A swipe at the screen edge shows the bars for a moment, and they hide again by
                // themselves.
                controller.systemBarsBehavior = android.view.WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                controller.hide(WindowInsets.Type.systemBars())
            }
        } else {
            // IMMERSIVE_STICKY gives the same swipe-to-show-briefly behaviour on these older
            // versions.
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                    or View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                    or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        }
    }

    /**
     * Takes the URL of the preview image shown inside the dialog.
     */
    fun showLoadingDialog(imageUrl: String) {
        try {
            // Does nothing while the dialog is already showing, so repeated calls during one
            // download neither reshow it nor reload the image.
            if (progressDialog != null && !progressDialog!!.isShowing) {
                progressDialog!!.show()
                // Glide loads the bitmap asynchronously. The dialog is shown first, and the image
                // appears when the load completes.
                val real =
                    Glide.with(this@SearchActivity).asBitmap()
                        .load(imageUrl)
                val imgResource =
                    progressDialog!!.findViewById<View>(R.id.imgViewGroup) as ImageView
                real.into(imgResource)
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds the grid from a snapshot of dataList. onPreExecute empties the grid, doInBackground
     * builds the FrameItems, and onPostExecute installs them with a new layout manager and
     * adapter.
     */
    inner class ItemLoadTask : CoroutineAsyncTask<Void?, Void?, Void?>() {
        val headerName: String = ""
        // The results are copied when the task is made, and the items are built into a list of
        // the task's own, so no list on screen is read or changed off the UI thread.
        private val dataList = ArrayList(this@SearchActivity.dataList)
        /**
         * Filled only by doInBackground and read only by onPostExecute, which runs after it.
         */
        private val built = ArrayList<FrameItem>()

        /**
         * Reads the task's copy of dataList on a background thread, so dataList must be filled
         * before the task is made.
         */
        override fun doInBackground(vararg params: Void?): Void? {
            for (i in 0 until dataList.size) {
                val x = dataList.get(i)
                val item: FrameItem =
                    FrameItem()
                item.headerName = headerName
                item.categories = dataList.get(i).categories
                item.isNewPopuler = false
                // category_id is turned into text, so for example 7 becomes "7".
                item.productId = x.category_id.toString()
                // Only records with a preview get real URLs. Such records also need
                // zip_file_upload, because a null one throws at the !! below.
                if (dataList.get(i).prev != null) {
                    item.serverId = dataList.get(i).id
                    item.prevName = dataList.get(i).prev!!.name
                    item.id = dataList.get(i).title
                    // One URL serves as both the preview and its thumbnail.
                    val previewUrl = ActionConstants.getFileUrl(
                        dataList.get(i).prev!!.folder_path,
                        dataList.get(i).prev!!.name
                    )
                    item.prev = previewUrl
                    item.updated_at = dataList.get(i).updated_at
                    item.prevThumb = previewUrl
                    item.zip_file_folder_path =
                        ActionConstants.getFolderUrl(dataList.get(i).zip_file_upload!!.folder_path)
                    item.zip_file_name = dataList.get(i).zip_file_upload!!.name
                } else {
                    item.serverId = -1
                    item.prevName = "homeContentMoreListTest!![i].prev.name"
                    item.id = "homeContentMoreListTest!![i].title"
                    item.prev =
                        "homeContentMoreListTest!![i].prev.folder_path + homeContentMoreListTest!![i].prev.name"
                    item.updated_at = "homeContentMoreListTest!![i].updated_at"
                    item.prevThumb =
                        "homeContentMoreListTest!![i].prev.folder_path+homeContentMoreListTest!![i].prev.name"
                    item.zip_file_folder_path =
                        "homeContentMoreListTest!![i].zip_file_upload.folder_path"
                    item.zip_file_name = "homeContentMoreListTest!![i].zip_file_upload.name"
                }
                // Items keep dataList's order, so the grid shows them in the order the results
                // came in.
                built.add(item)
            }

            return null
        }

        override fun onPostExecute(result: Void?) {
            // frameItems is swapped here rather than in doInBackground, so the list the grid shows
            // is only changed in this step.
            frameItems.clear()
            frameItems.addAll(built)
            // With no results, the grid keeps the empty state left by onPreExecute and no adapter
            // is created.
            if (frameItems.size == 0) {
                return
            }

            // The grid has four spans across and scrolls vertically. SearchSpanSizeLookup decides
            // how many spans each position takes.
            val npaGridLayoutManager: TemplateContentFragment.NpaGridLayoutManager =
                TemplateContentFragment.NpaGridLayoutManager(
                    4,
                    GridLayoutManager.VERTICAL
                )
            npaGridLayoutManager.spanSizeLookup = SearchSpanSizeLookup(this@SearchActivity)
            binding.recyclerView.setLayoutManager(npaGridLayoutManager)
            // With fixed size, adapter changes do not resize the RecyclerView itself.
            binding.recyclerView.setHasFixedSize(true)
            // Without an item animator, changes to the grid are shown at once.
            binding.recyclerView.itemAnimator = null

            // A fresh adapter over frameItems is made on every non-empty load, replacing the
            // previous one.
            adapter = FrameAdapter(
                this@SearchActivity,
                frameItems
            )
            binding.recyclerView.adapter = adapter

            // Item clicks go to SearchItemClickListener, which receives this activity.
            adapter!!.itemClickListener =
                SearchItemClickListener(this@SearchActivity)
        }

        override fun onPreExecute() {
            // Clearing the shared list and notifying the current adapter empties the grid before
            // the new items are built.
            frameItems.clear()
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
            }
        }
    }
}
