/*
 * Shows one category of templates as a four-column grid and opens a template when it is tapped. A
 * loader reads the category's entry list from a bundled asset file under categories/, compares it
 * with the copy saved in storeUserData under the header name, and fills dataList. It then starts
 * LoadTemplatesTask, which turns the entries into frameItems and attaches a new FrameAdapter. A
 * tap goes through openTemplate, which either opens a local copy or starts ImageDownloader.
 * onStatus then drives the progress dialog and, when the download finishes, records the template
 * in TemplateTable and starts WorkSpaceActivity. The order of calls matters: onCreateView sets
 * binding, setUp reads it to register the receiver, the connectivity listener, the dialog and the
 * layout listener, and the first global layout triggers readArguments and the first load.
 */
package com.dorveto.fragments

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapters2.FrameAdapter
import app.ui.TemplateContentBinding
import com.bumptech.glide.Glide
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.dorveto.Activity.MainActivity
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.Application.MyApplication
import com.dorveto.Model.DataX
import com.dorveto.Model.FrameItem
import com.dorveto.Model.HomeScreenMoreContent
import com.dorveto.R
import com.dorveto.Utils.ActionConstants
import com.dorveto.Utils.Constants
import com.dorveto.Utils.CoroutineAsyncTask
import com.dorveto.Utils.FileUtils
import com.dorveto.View.CircleProgressbar
import com.dorveto.db.TemplateTable
import com.reactiveandroid.query.Select
import app.compat.ReceiverCompat
import network.ConnectivityListener
import network.ConnectivityMonitor
import app.download.ImageDownloader
import app.photos.BaseGalleryFragment
import app.photos.TemplateItemClickListener
import app.photos.TemplateLoadTask
import app.photos.TemplateSpanSizeLookup
import app.views.ChildViews
import com.zipoapps.premiumhelper.PremiumHelper
import java.io.File
import java.util.ArrayList

/**
 * Implements ImageDownloader.ProgressListener through onStatus and ConnectivityListener through
 * onConnectivityChanged, and both are registered from this fragment (the downloader in
 * layoutListener, the monitor in setUp).
 */
class TemplateContentFragment : BaseGalleryFragment(R.layout.template_content), ImageDownloader.ProgressListener,
    ConnectivityListener {
    /**
     * LoadTemplatesTask rebuilds this list from dataList each time: it is cleared on the UI thread
     * in onPreExecute and refilled there in onPostExecute from the items built in doInBackground.
     * The adapter is built over this same list.
     */
    val frameItems = ArrayList<FrameItem>()

    /**
     * This runs when the fragment is constructed, before any view exists, so only the shared
     * static instance is touched; onCreateView builds its own separate TemplateContentBinding for
     * the binding field.
     */
    init {
        // Make sure the shared binding instance exists
        if (TemplateContentBinding.instance == null) {
            TemplateContentBinding.instance = TemplateContentBinding()
        }
    }

    /**
     * Holds the raw entries of the current category. Loaders clear and refill it and then start
     * LoadTemplatesTask, which copies it when the task is built, so later edits do not reach a
     * task that has already been created.
     */
    val dataList = ArrayList<DataX>()
    /**
     * These are read from binding on every access, so they are null while there is no view and
     * follow the new view when it is created again.
     */
    val recyclerViewLazy: Lazy<RecyclerView?> get() = lazyOf(binding?.recyclerView)
    val refreshLayoutLazy: Lazy<SwipeRefreshLayout?> get() = lazyOf(binding?.refreshLayout)
    /**
     * This is read once, when the fragment is constructed. onResume compares it with the live
     * purchase state. Because it is never reassigned, once the state differs every later resume
     * redraws the list.
     */
    val wasPremium = PremiumHelper.getInstance().hasActivePurchase()
    /**
     * Set by readArguments from the "data" argument. LoadTemplatesTask reads data!!.product_id for
     * non-newPopuler loads, so a category load needs readArguments to have run first.
     */
    var data: DataX? = null
    /**
     * Set by readArguments from the "index" argument. loadCategory reads categories/$index.json
     * with it, and the language-refresh broadcast passes it to loadHeaderTemplates.
     */
    var index: Int = 0
    /**
     * Null before the first finished load and again after onDestroyView. Both loaders treat a null
     * adapter as the cue to rebuild from the saved copy when nothing has changed.
     */
    var adapter: FrameAdapter? = null
    /**
     * Created in layoutListener only when an activity is present. openTemplate calls downloader!!
     * and onConnectivityChanged sets its cancelled flag.
     */
    var downloader: ImageDownloader? = null
    /**
     * Built once in setUp. showPreviewImage shows it, onStatus moves its progress bar, and
     * dismissDialog closes it.
     */
    var progressDialog: Dialog? = null
    /**
     * Kept so that openTemplate can cancel the previous offline message before it shows the next
     * one.
     */
    var toast: Toast? = null
    var connectivityMonitor: ConnectivityMonitor? = null
    /**
     * Set to true at the end of setUp's registration step. onDestroyView unregisters only when it
     * is true, and it catches the IllegalArgumentException thrown if the receiver was never
     * registered.
     */
    var receiverRegistered = false
    var binding: TemplateContentBinding? = null

    /**
     * Each handled action posts its work on the RecyclerView with a short delay, so the work runs
     * on the UI thread after the current message. Only the actions added in setUp can reach it.
     */
    val screenReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The handlers below use the view and the adapter, so broadcasts that arrive after
                // detaching, or while the fragment is being removed, are dropped.
                if (!isAdded || isRemoving) {
                    return
                }
                // After a purchase, every row is redrawn 70 ms later so that the rows reflect the
                // new premium state.
                if ((intent.action == Constants.storylightIsPremiumPurchased) && getRecyclerView() != null)
                    getRecyclerView()!!.postDelayed(
                        { if (adapter != null)
                            adapter!!.notifyDataSetChanged() },
                        70L
                    )

                // A change to the watch-ad list redraws the whole list the same way, 70 ms later.
                if ((intent.action == Constants.updateWatchAdList) && getRecyclerView() != null)
                    getRecyclerView()!!.postDelayed(
                        {
                                if (adapter != null)
                                    adapter!!.notifyDataSetChanged()
                        },
                        70L
                    )

                if ((intent.action == ActionConstants.actionDataChanged)) {

                }
                if (intent.action == Constants.actionReadyForRate) {
                }
                // Only the row at position 0 is redrawn, 20 ms later, and only while an activity
                // is attached.
                if ((intent.action == Constants.actionUpdateFirstItem) && activity != null && getRecyclerView() != null) {
                    getRecyclerView()!!.postDelayed({ adapter?.notifyItemChanged(0) },20L)
                }
                // This depends on readArguments having already set data, and it reloads using the
                // stored index with newPopuler true. The two fixed pages have no category to reload.
                if ((intent.action == Constants.actionLangRefresh) && data?.categories != null) {
                    getRecyclerView()!!.postDelayed( { loadHeaderTemplates(index, data!!.categories!!.name) }, 20L)

                }
                // Scrolls to the first row and then redraws everything, 120 ms later.
                if ((intent.action == Constants.toTheTop)) {
                    getRecyclerView()!!.postDelayed(
                       { getRecyclerView()!!.scrollToPosition(0)
                            if (adapter != null)
                            adapter!!.notifyDataSetChanged()
                        }, 120L
                    )
                }
            }
        }

    /**
     * Runs its body once: it removes itself on the first global layout, so later layout passes do
     * not start another load.
     */
    val layoutListener: ViewTreeObserver.OnGlobalLayoutListener =
        object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The view may have been destroyed before the first layout happened, in which case
                // there is nothing to set up.
                if (binding == null) return
                (binding!!.root as ConstraintLayout).viewTreeObserver.removeOnGlobalLayoutListener(this)
                try {
                    // Swipe-to-refresh starts the same TemplateLoadTask with 0 that the first load
                    // uses.
                    getRefreshLayout()!!.setOnRefreshListener {
                        TemplateLoadTask(this@TemplateContentFragment, 0).run()
                    }
                    try {
                        if (activity != null) {
                            // The shared ActionConstants.baseUrl is replaced from remote config,
                            // with its current value as the default. This happens before the first
                            // load is started below.
                            ActionConstants.baseUrl = PremiumHelper.getInstance().remoteConfig.get(
                                "storylight_storage_path",
                                ActionConstants.baseUrl
                            )
                            // TemplateLoadTask reads index and data, then loads the category, or
                            // the asset list of the two fixed pages (999, 1000).
                            activity!!.runOnUiThread {
                                // onGlobalLayout runs on the UI thread, so runOnUiThread executes
                                // this block right away. The arguments are therefore read and the
                                // first load started before the downloader is created.
                                readArguments()
                                TemplateLoadTask(this@TemplateContentFragment, 0).run()
                            }

                            // The downloader reports back through onStatus because this fragment
                            // is set as its listener.
                            downloader = ImageDownloader(activity!!)
                            downloader!!.listener = this@TemplateContentFragment
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    /**
     * Acts only when the host is a MainActivity whose isBusy differs from aBoolean; the new value
     * is stored in isBusy. On false, it cancels the running download through its flag, closes the
     * dialog, and asks the activity to recreate if no network is available. On true, it hides the
     * activity's snackbar.
     */
    override fun onConnectivityChanged(aBoolean: Boolean) {
        val mainActivity = activity
        if (mainActivity != null && mainActivity is MainActivity && mainActivity.isBusy != aBoolean) {
            mainActivity.isBusy = aBoolean
            if (!aBoolean) {
                try {
                    if (downloader != null) downloader!!.cancelled = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                dismissDialog()
                if (!Constants.AppUtils.isNetworkAvailable(activity!!.applicationContext)) {
                    mainActivity.scheduleRecreate()
                }
            } else {
                if (mainActivity.snackbar != null)
                    mainActivity.snackbar!!.dismiss()
            }
        }
    }

    /**
     * When type is 3, the template row is stored and the workspace opens. Every other type
     * moves the dialog's progress bar to progress.
     */
    override fun onStatus(item: FrameItem?, type: Int, progress: Int) {
        if (type == 3) {
            try {
                // item!! means a type-3 status needs an item. Any exception in this block is only
                // logged, and then the workspace is not opened.
                val itemName = item!!.id
                var templateTable: TemplateTable? = null
                try {
                    // The lookup is by templateName equal to item.id. A failed lookup leaves
                    // templateTable null, so a new row is inserted below.
                    templateTable = Select.from(TemplateTable::class.java).where("templateName=?", itemName)
                        .fetchSingle()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Updating the existing row keeps a single row per template name. The updated_at
                // written here is the value openTemplate later compares against.
                if (templateTable != null) {
                    templateTable.templateName = item.id
                    templateTable.updated_at = item.updated_at
                    templateTable.serverId = item.serverId.toString()
                    templateTable.save()
                } else {
                    val templateTable2 = TemplateTable()
                    templateTable2.templateName = item.id
                    templateTable2.updated_at = item.updated_at
                    templateTable2.serverId = item.serverId.toString()
                    templateTable2.save()
                }
                // The dialog is closed before WorkSpaceActivity starts with the template id and
                // isBlank set to false.
                dismissDialog()
                startActivity(
                    Intent(activity!!, WorkSpaceActivity::class.java)
                        .putExtra("item", item.id)
                        .putExtra("isBlank", false)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            // A failed download (-1) closes the dialog, which is not cancelable, and says so.
            if (type == -1) {
                dismissDialog()
                Toast.makeText(activity, getString(R.string.load_failed), Toast.LENGTH_SHORT).show()
            }
            // The value is passed through unchanged, so a progress of 45 becomes 45f on the bar.
            // After a -1 status, the dialog is already hidden, so the isShowing check skips the
            // update.
            val progressPercent = progress.toFloat()
            try {
                if (progressDialog != null && progressDialog!!.isShowing) {
                    val progressbar =
                        progressDialog!!.findViewById<View>(R.id.progressBar) as CircleProgressbar
                    progressbar.progress = progressPercent
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * position indexes frameItems, packName is the template name used for the stored files and the
     * TemplateTable row, and item is what the downloader receives. Nothing happens without an
     * activity.
     */
    fun openTemplate(position: Int, packName: String, item: FrameItem?) {
        var templateTable: TemplateTable? = null
        val mainActivity = activity
        if (mainActivity != null) {
            // The host is cast to MainActivity, so outside that activity this call throws
            // ClassCastException.
            if (Constants.AppUtils.isNetworkAvailable(mainActivity as MainActivity)) {
                // getExistingPath returns an empty string when there is no local copy. An empty
                // path leads to a download in the finally block below.
                var path = FileUtils.getExistingPath(activity!!, packName)
                try {
                    try {
                        // A missing row leaves templateTable null. templateTable!! then throws
                        // into the empty catch, and the finally still runs with the original path.
                        // So a local copy without a row is opened as it is.
                        templateTable = Select.from(TemplateTable::class.java).where("templateName=?", packName)
                            .fetchSingle()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Outdated local copies are removed before the template is opened again
                    if (templateTable!!.updated_at != frameItems[position].updated_at) {
                        FileUtils.deleteRecursive(File(FileUtils.getImagesDir(activity!!), packName))
                        path = ""
                    }
                } catch (e2: Exception) {
                } finally {
                    // An empty path means no local copy was found or the outdated one was deleted
                    // above, so the template is downloaded and onStatus opens it later.
                    if (path == "") {
                        downloader!!.download(item!!)
                    } else {
                        startActivity(
                            Intent(activity!!, WorkSpaceActivity::class.java)
                                .putExtra("item", packName).putExtra(
                                    "isBlank", false
                                )
                        )
                    }
                }
                // Returns here so that the offline branch below runs only when there is no
                // network.
                return
            }
            // Offline: the previous toast is cancelled and a short one is shown (duration 0 is
            // Toast.LENGTH_SHORT). Then a local copy is opened if one exists; otherwise only the
            // message appears.
            val toast = this.toast
            toast?.cancel()
            this.toast = Toast.makeText(
                mainActivity.applicationContext,
                MyApplication.instance.context!!.getString(R.string.cachingDisabled),
                0
            )
            this.toast!!.show()
            if (FileUtils.getExistingPath(
                    activity!!,
                    packName
                ) != ""
            ) {
                startActivity(
                    Intent(activity!!, WorkSpaceActivity::class.java)
                        .putExtra("item", packName).putExtra(
                            "isBlank", false
                        )
                )
                return
            }
        }
    }

    /**
     * Must run after onCreateView, because the last step reads binding!!. It registers the
     * broadcast receiver, joins the connectivity monitor, builds the progress dialog, and arranges
     * the first load for the first layout.
     */
    override fun setUp() {
        val intentFilter: IntentFilter = IntentFilter()
        intentFilter.addAction(Constants.actionReadyForRate)
        intentFilter.addAction(Constants.actionUpdateFirstItem)
        intentFilter.addAction(Constants.storylightIsPremiumPurchased)
        intentFilter.addAction(Constants.storylightAddPromoBanner)
        intentFilter.addAction(ActionConstants.actionDataChanged)
        intentFilter.addAction(Constants.storylightIsPremiumPurchasedTest)
        intentFilter.addAction(Constants.actionLangRefresh)
        intentFilter.addAction(Constants.toTheTop)
        intentFilter.addAction(Constants.updateList)
        intentFilter.addAction(Constants.updateWatchAdList)
        val activity = this.activity
        if (activity != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From Android 13 (TIRAMISU) on, registration goes through ReceiverCompat; older
                // versions use the plain registerReceiver call.
                ReceiverCompat.register(activity, screenReceiver, intentFilter)
            } else
                activity.registerReceiver(screenReceiver, intentFilter)
        }
        // This is set to true even when there was no activity to register with; onDestroyView's
        // catch covers that case.
        receiverRegistered = true
        // ConnectivityMonitor must already be initialised by the application, otherwise setUp throws here.
        val monitor = ConnectivityMonitor.instance
            ?: throw IllegalStateException("call init(Context) in your application class before calling getInstance()")
        connectivityMonitor = monitor
        monitor.addListener(this)
        val loading = getString(R.string.loading)
        try {
            // activity!! is inside the try, so with no activity the dialog is simply not built and
            // progressDialog stays null.
            progressDialog = Dialog(activity!!)
            progressDialog!!.window!!.requestFeature(Window.FEATURE_NO_TITLE)
            progressDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            progressDialog!!.window!!.decorView.systemUiVisibility = 5894
            progressDialog!!.setContentView(R.layout.progress_layout)
            // Because the dialog cannot be cancelled by the user, only dismissDialog (called from
            // onStatus, onConnectivityChanged and a failed download) closes it.
            progressDialog!!.setCancelable(false)
            val loadingTxt =
                progressDialog!!.findViewById<View>(R.id.loadingTxt) as AppCompatTextView
            loadingTxt.text = loading
            val progressbar =
                progressDialog!!.findViewById<View>(R.id.progressBar) as CircleProgressbar
            progressbar.foregroundProgressColor =
                ContextCompat.getColor(activity!!.applicationContext, R.color.purple_500)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        if (activity != null) {
            (binding!!.root as ConstraintLayout).viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
        }
    }

    /**
     * Does nothing without a RecyclerView. requireArguments throws when there are no arguments,
     * and the cast of "data" to DataX throws when that argument is missing. The scroll below
     * happens only on a reload over content that is already shown, when both lists are non-empty.
     */
    fun readArguments() {
        if (getRecyclerView() != null) {
            index = requireArguments().getInt("index")
            data = requireArguments().getSerializable("data") as DataX
            if (frameItems.size > 0 && dataList.size > 0) {
                // Indexes 999 and 1000 bring the list back to the top
                if ((index == 999) || (index == 1000)) {
                    if (getRecyclerView() != null) {
                        getRecyclerView()!!.postDelayed(
                            { getRecyclerView()!!.scrollToPosition(0)

                                if (adapter != null)
                                adapter!!.notifyDataSetChanged()
                            }, 120L
                        )
                    }
                }
            }
        }
    }

    /**
     * A GridLayoutManager with predictive item animations turned off. LoadTemplatesTask uses the
     * (spanCount, orientation) constructor, which passes a null context and no reverse layout.
     */
    class NpaGridLayoutManager : GridLayoutManager {
        constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
            super(context, attrs, defStyleAttr, defStyleRes)

        constructor(spanCount: Int, orientation: Int) : super(null, spanCount, orientation, false)

        override fun supportsPredictiveItemAnimations(): Boolean {
            return false
        }
    }

    /**
     * Loads the fragment's own category (asset categories/$index.json). The saved JSON is kept
     * under "template_cat_name_<headerName>" and its entry count under the same key plus "_count".
     * paidNew, watchAdNew and proNew are passed to LoadTemplatesTask with newPopuler set to false.
     */
    fun loadCategory(
        headerName: String,
        paidNew: Boolean,
        watchAdNew: Boolean,
        proNew: Boolean
    ) {
        val tempObjects = dataList
        try {
            // Offline: the spinner stops, a long message is shown, and the method returns without
            // touching dataList.
            if (!Constants.AppUtils.isNetworkAvailable(
                    activity!!
                )
            ) {
                if (getRefreshLayout() != null)
                    getRefreshLayout()!!.isRefreshing = false
                Toast.makeText(
                    activity,
                    MyApplication.instance.context!!.getString(R.string.cachingDisabled),
                    Toast.LENGTH_LONG
                ).show()
                return
            }
            try {
                // The asset is read on every call. Any exception while reading or parsing it, or
                // while comparing it with the saved copy, falls into the catch below, which
                // rebuilds from the saved copy.
                val homeScreenTest: String =
                    Constants.AppUtils.readAssetFile(activity!!, "categories/$index.json")!!
                val homeContentMoreListTest =
                    Gson().fromJson(homeScreenTest, HomeScreenMoreContent::class.java)
                val prefData = storeUserData.getString("template_cat_name_$headerName")!!
                if (prefData.isNotEmpty()) {
                    val savedData =
                        Constants.AppUtils.createGson().fromJson(prefData, HomeScreenMoreContent::class.java)
                    for (i in savedData.data.indices) {
                        // The lists are compared entry by entry. The first updated_at that differs
                        // makes the asset the new saved copy and its count the new saved count,
                        // and then a reload starts.
                        if (savedData.data[i].updated_at != homeContentMoreListTest.data[i].updated_at) {
                            storeUserData.putInt(
                                homeContentMoreListTest.count,
                                "template_cat_name_${headerName}_count"
                            )
                            storeUserData
                                .putString("template_cat_name_$headerName", homeScreenTest)
                            tempObjects.clear()
                            tempObjects.addAll(homeContentMoreListTest.data)
                            LoadTemplatesTask(headerName, paidNew, watchAdNew, proNew, false).execute()
                            return
                        }
                    }
                }
                // This fires when the saved count differs from the asset count. The loop above
                // returns once it has started a load (the finally still runs), so one change does
                // not start two loads.
                if (storeUserData.getInt("template_cat_name_$headerName" + "_count") > homeContentMoreListTest.count || storeUserData.getInt(
                        "template_cat_name_$headerName" + "_count"
                    ) < homeContentMoreListTest.count
                ) {
                    storeUserData.putInt(
                        homeContentMoreListTest.count,
                        "template_cat_name_$headerName" + "_count"
                    )
                    storeUserData.putString("template_cat_name_$headerName", homeScreenTest)
                    tempObjects.clear()
                    tempObjects.addAll(homeContentMoreListTest.data)
                    LoadTemplatesTask(headerName, paidNew, watchAdNew, proNew, false).execute()
                } else {
                    // Equal counts with no adapter means a first load, or a new view after
                    // onDestroyView. The list is built from the saved copy.
                    if (adapter == null) {
                        val prefData = storeUserData.getString("template_cat_name_$headerName")!!
                        if (prefData.isNotEmpty()) {
                            val savedData =
                                Constants.AppUtils.createGson()
                                    .fromJson(prefData, HomeScreenMoreContent::class.java)
                            tempObjects.clear()
                            tempObjects.addAll(savedData.data)
                            LoadTemplatesTask(headerName, paidNew, watchAdNew, proNew, false).execute()
                        }
                    }
                }
            } catch (e: Exception) {
                // Fall back to the list saved last time
                val prefData = storeUserData.getString("template_cat_name_$headerName")!!
                if (prefData.isNotEmpty()) {
                    val savedData =
                        Constants.AppUtils.createGson()
                            .fromJson(prefData, HomeScreenMoreContent::class.java)
                    tempObjects.clear()
                    tempObjects.addAll(savedData.data)
                    LoadTemplatesTask(headerName, paidNew, watchAdNew, proNew, false).execute()
                }
                e.printStackTrace()
            } finally {
                // Every path through the inner try stops the spinner here. The offline return
                // above happens before this try, which is why that branch stops the spinner
                // itself.
                if (getRefreshLayout() != null) {
                    getRefreshLayout()!!.isRefreshing = false
                }
            }
        } catch (e: Exception) {
            // Catches failures outside the inner try, such as activity!! when the fragment is
            // detached.
            e.printStackTrace()
        }
    }

    /**
     * Does nothing when the dialog was never built or is already hidden. An error from dismiss is
     * only logged.
     */
    fun dismissDialog() {
        try {
            if (progressDialog != null && progressDialog!!.isShowing) {
                progressDialog!!.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With newPopuler set to false, every item gets headerName, the three flags and data's
     * product_id. With newPopuler set to true, the flags are left at their defaults and both the
     * header name and the product id come from each entry's own categories. loadCategory uses the
     * first form and loadHeaderTemplates the second.
     */
    inner class LoadTemplatesTask(
        val headerName: String,
        val paidNew: Boolean,
        val watchAdNew: Boolean,
        val proNew: Boolean,
        val newPopuler: Boolean
    ) : CoroutineAsyncTask<Void, Void, Void?>() {
        // The entries are copied when the task is made, and the items are built into a list of
        // the task's own, so no list on screen is read or changed off the UI thread.
        private val dataList = ArrayList(this@TemplateContentFragment.dataList)
        private val built = ArrayList<FrameItem>()

        override fun onPreExecute() {
            if (activity != null) {
                // Clearing and notifying on the UI thread empties the visible list until
                // onPostExecute refills it.
                frameItems.clear()
                if (adapter != null)
                    adapter!!.notifyDataSetChanged()
            }
        }

        /**
         * A single try wraps the whole loop, so an exception stops the building. The items built
         * before it are still shown by onPostExecute.
         */
        override fun doInBackground(vararg params: Void): Void? {
            try {
                for (i in 0 until dataList.size) {
                    val item = FrameItem()
                    item.headerName = if (newPopuler) dataList[i].categories!!.name else headerName
                    item.categories = dataList[i].categories
                    item.isNewPopuler = newPopuler
                    if (!newPopuler)
                        item.isPaidNew = paidNew
                    if (!newPopuler)
                        item.isProNew = proNew
                    if (!newPopuler)
                        item.isWatchAdNew = watchAdNew
                    // Example: for a newPopuler load with an entry whose categories.product_id is
                    // null, the item gets "". For a category load, the value is data's product_id,
                    // or "" when that is null.
                    item.productId = if (newPopuler) (if (dataList[i].categories!!.product_id != null) dataList[i].categories!!.product_id!! else "") else if (data!!.product_id != null) data!!.product_id!! else ""
                    if (dataList[i].prev != null) {
                        item.serverId = dataList[i].id
                        item.prevName = dataList[i].prev!!.name
                        // The title becomes item.id. onStatus uses it as the TemplateTable name
                        // and as the workspace "item" extra.
                        item.id = dataList[i].title
                        val previewPath =
                            ActionConstants.getFileUrl(dataList[i].prev!!.folder_path, dataList[i].prev!!.name)
                        // The preview and the thumbnail use the same URL, built from the preview's
                        // folder path and file name.
                        item.prev = previewPath
                        // onStatus stores this updated_at with the downloaded copy, and
                        // openTemplate deletes the copy once the entry's value differs from it.
                        item.updated_at = dataList[i].updated_at
                        item.prevThumb = previewPath
                        try {
                            if (i < dataList.size) {
                                // A missing zip_file_upload throws here. The exception is sent to
                                // Crashlytics and the item is still added, without its zip fields.
                                item.zip_file_folder_path =
                                        ActionConstants.getFolderUrl(dataList[i].zip_file_upload!!.folder_path)
                                item.zip_file_name = dataList[i].zip_file_upload!!.name
                            } else {
                                item.zip_file_folder_path =
                                        dataList.last().zip_file_upload!!.folder_path
                                item.zip_file_name = dataList.last().zip_file_upload!!.name
                            }
                        } catch (e: Exception) {
                            FirebaseCrashlytics.getInstance().recordException(e)
                            e.printStackTrace()
                        }
                    } else {
                        item.serverId = -1
                        item.prevName = "homeContentMoreListTest!![i].prev.name"
                        item.id = "homeContentMoreListTest!![i].title"
                        item.prev =
                            "homeContentMoreListTest!![i].prev.folder_path + homeContentMoreListTest!![i].prev.name"
                        item.updated_at = "homeContentMoreListTest!![i].updated_at"
                        item.prevThumb =
                            "homeContentMoreListTest!![i].prev.folder_path+homeContentMoreListTest!![i].prev.name"
                        item.zip_file_folder_path = "homeContentMoreListTest!![i].zip_file_upload.folder_path"
                        item.zip_file_name = "homeContentMoreListTest!![i].zip_file_upload.name"
                    }
                    built.add(item)
                }
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                e.printStackTrace()
            }
            return null
        }

        override fun onPostExecute(result: Void?) {
            // frameItems is refilled even when the view is gone, but no adapter is attached until
            // a later load finds a view.
            frameItems.clear()
            frameItems.addAll(built)
            // A fresh 4-span layout manager and a fresh adapter are built on every load. After the
            // first load, adapter is non-null until the view is destroyed, so the "adapter == null"
            // branches in the loaders no longer run.
            if (isAdded && binding != null && activity != null && getRecyclerView() != null) {
                val gridLayoutManager: GridLayoutManager =
                    NpaGridLayoutManager(4, GridLayoutManager.VERTICAL)
                gridLayoutManager.spanSizeLookup =
                    TemplateSpanSizeLookup(this@TemplateContentFragment)

                getRecyclerView()!!.layoutManager = gridLayoutManager
                // The RecyclerView's size does not depend on its contents, and with no item
                // animator, changes are drawn at once.
                getRecyclerView()!!.setHasFixedSize(true)
                getRecyclerView()!!.itemAnimator = null
                adapter = FrameAdapter(activity!!, frameItems)
                getRecyclerView()!!.adapter = adapter
                // Taps go to TemplateItemClickListener, which holds this fragment.
                adapter!!.itemClickListener = TemplateItemClickListener(this@TemplateContentFragment)

                if (getRefreshLayout() != null) {
                    getRefreshLayout()!!.isRefreshing = false
                }
            }
        }
    }

    /**
     * Works like loadCategory, with two differences: the asset is categories/$position.json, and
     * every load runs LoadTemplatesTask with all three flags false and newPopuler true. The
     * language-refresh broadcast calls it with the stored index.
     */
    fun loadHeaderTemplates(position: Int, headerName: String) {
        val tempObjects = dataList
        try {
            if (!Constants.AppUtils.isNetworkAvailable(activity!!)) {
                if (getRefreshLayout() != null) {
                    getRefreshLayout()!!.isRefreshing = false
                }
                Toast.makeText(
                    activity,
                    MyApplication.instance.context!!.getString(R.string.cachingDisabled),
                    Toast.LENGTH_LONG
                ).show()
                return
            }
            try {
                val homeScreenTest: String =
                    Constants.AppUtils.readAssetFile(activity!!, "categories/$position.json")!!
                val homeContentMoreListTest =
                    Gson().fromJson(homeScreenTest, HomeScreenMoreContent::class.java)

                val prefData = storeUserData.getString("template_cat_name_$headerName")!!
                if (prefData.length > 0) {
                    val savedData =
                        Constants.AppUtils.createGson()
                            .fromJson(prefData, HomeScreenMoreContent::class.java)
                    for (i in savedData.data.indices) {
                        // Matching entries are skipped. The first mismatch saves the asset JSON
                        // and count and starts a reload, exactly as in loadCategory.
                        if (savedData.data[i].updated_at == homeContentMoreListTest.data[i].updated_at) {
                            continue
                        }
                        storeUserData.putInt(
                            homeContentMoreListTest.count,
                            "template_cat_name_${headerName}_count"
                        )
                        storeUserData
                            .putString("template_cat_name_$headerName", homeScreenTest)
                        tempObjects.clear()
                        tempObjects.addAll(homeContentMoreListTest.data)
                        LoadTemplatesTask(headerName, false, false, false, true).execute()
                        return
                    }
                }
                if (storeUserData.getInt("template_cat_name_$headerName" + "_count") > homeContentMoreListTest.count || storeUserData.getInt(
                        "template_cat_name_$headerName" + "_count"
                    ) < homeContentMoreListTest.count
                ) {
                    storeUserData.putInt(
                        homeContentMoreListTest.count,
                        "template_cat_name_$headerName" + "_count"
                    )
                    storeUserData.putString("template_cat_name_$headerName", homeScreenTest)
                    tempObjects.clear()
                    tempObjects.addAll(homeContentMoreListTest.data)
                    LoadTemplatesTask(headerName, false, false, false, true).execute()
                } else {
                    // Equal counts with no adapter rebuild from the saved copy; with an adapter
                    // already attached, the list shown stays as it is.
                    if (adapter == null) {
                        val prefData = storeUserData.getString("template_cat_name_$headerName")!!
                        if (prefData.length > 0) {
                            val savedData =
                                Constants.AppUtils.createGson()
                                    .fromJson(prefData, HomeScreenMoreContent::class.java)
                            tempObjects.clear()
                            tempObjects.addAll(savedData.data)
                            LoadTemplatesTask(headerName, false, false, false, true).execute()
                        }
                    }
                }
            } catch (e: Exception) {
                // Fall back to the list saved last time
                val prefData = storeUserData.getString("template_cat_name_$headerName")!!
                if (prefData.length > 0) {
                    val savedData =
                        Constants.AppUtils.createGson()
                            .fromJson(prefData, HomeScreenMoreContent::class.java)
                    tempObjects.clear()
                    tempObjects.addAll(savedData.data)
                    LoadTemplatesTask(headerName, false, false, false, true).execute()
                }
                e.printStackTrace()
            } finally {
                if (getRefreshLayout() != null) {
                    getRefreshLayout()!!.isRefreshing = false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the progress dialog with the preview loaded into its image view as a bitmap by Glide.
     * If the dialog is already showing, nothing changes, so the image is not replaced during a
     * download.
     */
    fun showPreviewImage(imageUrl: String) {
        try {
            if (progressDialog != null && !progressDialog!!.isShowing) {
                progressDialog!!.show()
                Glide.with(this).asBitmap().load(imageUrl).into(
                    progressDialog!!.findViewById<View>(R.id.image) as ImageView
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(R.layout.template_content, container, false)
        val root = rootView as ConstraintLayout
        // missingId follows the first required view that is not found. Example: if the progress
        // bar exists but the RecyclerView does not, the error names recyclerView and the refresh
        // layout is never looked up.
        var missingId = R.id.contentProgress
        if ((ChildViews.findChildView(R.id.contentProgress, rootView) as ProgressBar?) != null) {
            missingId = R.id.recyclerView
            val recyclerView = ChildViews.findChildView(R.id.recyclerView, rootView) as RecyclerView?
            if (recyclerView != null) {
                missingId = R.id.refreshLayout
                val refreshLayout = ChildViews.findChildView(R.id.refreshLayout, rootView) as SwipeRefreshLayout?
                if (refreshLayout != null) {
                    val templateBinding = TemplateContentBinding()
                    templateBinding.root = root
                    templateBinding.recyclerView = recyclerView
                    templateBinding.refreshLayout = refreshLayout
                    // The binding is set only when all three views exist. setUp and the layout
                    // listener depend on it.
                    binding = templateBinding
                    return root
                }
            }
        }
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }


    override fun onResume() {
        super.onResume()
        // Compares the state captured at construction with the current purchase state and redraws
        // the rows when they differ.
        if (wasPremium != PremiumHelper.getInstance().hasActivePurchase()) {
            if (adapter != null)
                adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * Returns null when there is no view, because the Lazy is rebuilt from binding on each access.
     */
    fun getRecyclerView(): RecyclerView? {
        return recyclerViewLazy.value
    }

    fun getRefreshLayout(): SwipeRefreshLayout? {
        return refreshLayoutLazy.value
    }

    /**
     * Undoes setUp. It removes the layout listener in case the first layout never came, clears the
     * view references, unregisters the receiver, hides the host activity's frameLayout1 and leaves
     * the connectivity monitor. binding!! assumes that onCreateView succeeded.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        (binding!!.root as ConstraintLayout).viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
        binding = null
        // The adapter belongs to the old view; the next view's first load builds a new one.
        adapter = null
        if (receiverRegistered) {
            val activity: Context? = this.activity
            if (activity != null) {
                try {
                    // unregisterReceiver throws IllegalArgumentException for a receiver that is
                    // not registered; it is caught and logged.
                    activity.unregisterReceiver(screenReceiver)
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            }
        }
        val mainActivity = activity
        if (mainActivity != null && mainActivity is MainActivity) mainActivity.binding.frameLayout1.visibility =
            View.GONE
        // Without this, the monitor would keep calling onConnectivityChanged on a fragment whose
        // view is gone.
        if (connectivityMonitor != null) connectivityMonitor!!.removeListener(this)
    }

}
