/*
 * Shows template categories as a horizontal tab strip above a ViewPager2 whose pages are
 * TemplateContentFragment instances, one per category. setUp registers a broadcast receiver and
 * fills the tabs from the cached category JSON when there is one, then loadCategories parses the
 * bundled categories.json, prepends two fixed entries, and stores it as the new cache and rebuilds
 * the tabs when no cache exists or it differs. The tabs, categories and pager fragments lists
 * share indexes, so tab i, category i and page i are the same category. Page changes select and
 * center the matching tab, and incoming broadcasts move the pager and strip to a requested
 * category or relay further broadcasts.
 */
package app.photos

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import app.adapters2.TabAdapter
import app.binding.TemplateTabsBinding
import app.compat.ReceiverCompat
import app.sticker.CenterSnapHelper
import app.tasks.DelayedAction
import app.views.ChildViews

import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.dorveto.Application.MyApplication
import com.dorveto.Model.DataX
import com.dorveto.Model.HomeScreenMoreContent
import com.dorveto.Model.tabModel
import com.dorveto.R
import com.dorveto.Utils.Constants
import com.dorveto.fragments.TemplateContentFragment
import com.zipoapps.ads.PhShimmerBannerAdView

import java.util.Locale

class TemplateTabsFragment : BaseGalleryFragment(R.layout.template_tabs) {

    /**
     * Set in onCreateView and cleared in onDestroyView; the other members read it with !!, so they
     * must run only while the view exists.
     */
    var binding: TemplateTabsBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater,container,savedInstanceState)
        val view = inflater.inflate(R.layout.template_tabs, container, false)
        // Bind the required child views; report the first one that is missing
        var missingId = R.id.appBarLayout
        // Each step first sets missingId to the next id and then looks it up, so when a lookup
        // fails missingId still names that view; e.g. a layout without a progress bar passes the
        // first two checks and the message names R.id.progressBar. The app bar, banner and toolbar
        // are only checked, not kept in the binding.
        if (ChildViews.findChildView(R.id.appBarLayout, view) as AppBarLayout? != null) {
            missingId = R.id.banner
            if (ChildViews.findChildView(R.id.banner, view) as PhShimmerBannerAdView? != null) {
                missingId = R.id.progressBar
                val progressBar = ChildViews.findChildView(R.id.progressBar, view) as ProgressBar?
                if (progressBar != null) {
                    missingId = R.id.recyclerView
                    val recyclerView = ChildViews.findChildView(R.id.recyclerView, view) as RecyclerView?
                    if (recyclerView != null) {
                        missingId = R.id.toolbar
                        if (ChildViews.findChildView(R.id.toolbar, view) as Toolbar? != null) {
                            missingId = R.id.viewPager
                            val viewPager = ChildViews.findChildView(R.id.viewPager, view) as ViewPager2?
                            if (viewPager != null) {
                                // The cast throws ClassCastException if the layout root is not a
                                // ConstraintLayout.
                                val root = view as ConstraintLayout
                                binding = TemplateTabsBinding(root, progressBar, recyclerView, viewPager)
                                return root
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the resource name of the last id tried goes
        // into the message.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Created in setupTabs and bound to the tab strip; pageChangeListener reads it to center the
     * selected tab.
     */
    var snapHelper: CenterSnapHelper? = null
    /**
     * Guards the unregister call in onDestroyView.
     */
    var receiverRegistered = false
    var tabsAdapter: TabAdapter? = null
    /**
     * Assigned only by setupTabs; a fresh adapter replaces it on each rebuild.
     */
    lateinit var topPagerAdapter: TopPagerAdapter

    /**
     * Serves prebuilt pages: setupTabs fills fragments with one TemplateContentFragment per
     * category, and createFragment hands back the instance at that position instead of making a
     * new one.
     */
    inner class TopPagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {
        var fragments: ArrayList<Fragment> = ArrayList()
        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }
    }


    /**
     * When a page is selected, scrolls the tab strip by the distance the snap helper computes for
     * that tab's view, then marks the tab selected.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            val recyclerView = snapHelper?.recyclerView
            if (recyclerView?.layoutManager != null) {
                // Null when the tab's view holder is not laid out, e.g. far off-screen; then only
                // the selection changes.
                val view = recyclerView.findViewHolderForAdapterPosition(position)
                if (view != null) {
                    val snapDistance =
                        snapHelper!!.calculateDistanceToFinalSnap(recyclerView.layoutManager!!, view.itemView)!!
                    // The returned offsets are used as the x and y scroll amounts.
                    recyclerView.smoothScrollBy(snapDistance[0], snapDistance[1])
                }
            }
            tabsAdapter!!.selectTab(position)
        }
    }

    /**
     * Tab models in category order; index i here matches categories[i] and pager page i, which the
     * receiver relies on when it maps a name or id to a page.
     */
    private val tabs = ArrayList<tabModel>()
    /**
     * Category list currently shown; filled from the cache in setUp or from the bundled JSON in
     * loadCategories, and read by setupTabs.
     */
    private val categories: ArrayList<DataX>? = ArrayList()


    /**
     * Registers the receiver for seven actions, shows cached categories at once when the
     * homescreen cache is non-empty (otherwise shows the progress bar), then always runs
     * loadCategories so the bundled list can replace the cache. The cache read uses !!, so a null
     * stored value throws.
     */
    override fun setUp() {
        //initialize broadcast Call
        val intentFilter = IntentFilter()
        intentFilter.addAction(Constants.loadCategory)
        intentFilter.addAction(Constants.updateList)
        intentFilter.addAction(Constants.reselect)
        intentFilter.addAction(Constants.fromNewPopular)
        intentFilter.addAction(Constants.actionLangRefresh)
        intentFilter.addAction(Constants.isFromNotification)

        intentFilter.addAction(Constants.templateCategoryCall)
        activity?.let {
            // From API 33 registration goes through ReceiverCompat; older versions use the plain
            // registerReceiver call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ReceiverCompat.register(
                    it, broadcastReceiver,
                    intentFilter
                )
            } else {
                it.registerReceiver(broadcastReceiver, intentFilter)
            }
        }
        receiverRegistered = true
        // The strip's own size does not depend on how many tabs it holds.
        binding!!.recyclerView.setHasFixedSize(true)
        val data = storeUserData.getString(Constants.homescreenCall)!!
        if (data.isNotEmpty()) {
            val fromJson = Constants.AppUtils.createGson().fromJson(data, HomeScreenMoreContent::class.java)
            categories!!.clear()
            categories.addAll(fromJson.data)
            setupTabs()
        } else {
            binding!!.progressBar.visibility = View.VISIBLE
        }
        loadCategories(this)
    }

    /**
     * Decides whether to rebuild the tabs from the bundled categories.json by comparing it with
     * the cached homescreen JSON.
     */
    private fun loadCategories(fragment: TemplateTabsFragment) {
        val categories = fragment.categories
        try {
            // Nothing is loaded unless AppUtils reports a network, so the progress bar keeps
            // whatever state setUp gave it.
            if (Constants.AppUtils.isNetworkAvailable(fragment.activity)) {
                try {
                    val assetJson = Constants.AppUtils.readAssetFile(fragment.requireContext(), "categories.json")!!
                    // Hidden as soon as the asset is read, before parsing, so a parse failure
                    // still leaves it hidden.
                    fragment.binding!!.progressBar.visibility = View.GONE

                    val fromJson = Gson().fromJson(assetJson, HomeScreenMoreContent::class.java)
                    // Every non-null product_id is appended to the application's fontNames;
                    // nothing is cleared first, so each load appends again.
                    for (i in fromJson.data.indices) {
                        if (fromJson.data[i].product_id != null) {
                            MyApplication.instance.fontNames.add(fromJson.data[i].product_id!!)
                        }
                    }

                    val loadingName = fragment.getString(R.string.gallery)
                    // The two fixed entries, named as SplashActivity names them (so its cached list
                    // matches), go in at index 0 and 1 ahead of the real categories.
                    val dataXLoad = DataX(
                        null, null, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, "", "", "", "",
                        -1, "", 999, "", null, -1, "", -1, "", loadingName, -1, -1, -1, -1, "", -1, "", "", null, -1, -1,
                        -1, -1, null, null, -1, null
                    )
                    // Inserting at 0 and 1 shifts every real category up by two, so the first
                    // category in the file becomes tab 2.
                    fromJson.data.add(0, dataXLoad)

                    val failedName = fragment.getString(R.string.textimage)
                    val dataXFailed = DataX(
                        null, null, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, "", "", "", "",
                        -1, "", 1000, "", null, -1, "", -1, "", failedName, -1, -1, -1, -1, "", -1, "", "", null, -1,
                        -1, -1, -1, null, null, -1, null
                    )
                    fromJson.data.add(1, dataXFailed)

                    // Each write below saves count + 2 as the cached count; e.g. count 8 is saved
                    // as 10. When the saved count equals that figure, entries are compared
                    // pairwise: each match posts a DelayedAction and the loop continues, and the
                    // first mismatch replaces the list and stops. Any other saved count, or no
                    // cache, replaces at once on the first pass.
                    for (i in fromJson.data.indices) {
                        val data = fragment.storeUserData.getString(Constants.homescreenCall)!!
                        if (data.isNotEmpty()) {
                            val json = Constants.AppUtils.createGson().fromJson(data, HomeScreenMoreContent::class.java)
                            val homescreenCallCountData = fragment.storeUserData.getInt(Constants.homescreenCallCount)
                            val newHomescreenCallCountData = fromJson.count + 2

                            // Both tests together mean the saved count equals count + 2; e.g.
                            // saved 10 with count 8 passes, while saved 9 goes to the else branch.
                            if (homescreenCallCountData <= newHomescreenCallCountData && fragment.storeUserData.getInt(
                                    Constants.homescreenCallCount
                                ) >= newHomescreenCallCountData) {
                                if (json.data[i].name == fromJson.data[i].name && json.data[i].updated_at == fromJson.data[i].updated_at) {
                                    // Entry i matches the cache by name and updated_at, so nothing
                                    // is rebuilt for it; DelayedAction runs 120 ms later.
                                    Handler().postDelayed(DelayedAction(fragment, 10), 120L)
                                } else {
                                    // Replacement path, the same in all three branches: copy the
                                    // new list into categories, save the count and JSON as the new
                                    // cache, rebuild the tabs and leave the loop.
                                    categories!!.clear()
                                    categories.addAll(fromJson.data)
                                    val jsonString = Constants.AppUtils.createGson().toJson(fromJson)
                                    fragment.storeUserData.putInt(fromJson.count + 2, Constants.homescreenCallCount)
                                    fragment.storeUserData.putString(Constants.homescreenCall, jsonString)
                                    fragment.setupTabs()
                                    break
                                }
                            } else {
                                // The saved count differs from count + 2, so the list is taken
                                // without comparing entries.
                                categories!!.clear()
                                categories.addAll(fromJson.data)
                                val jsonString = Constants.AppUtils.createGson().toJson(fromJson)
                                fragment.storeUserData.putInt(fromJson.count + 2, Constants.homescreenCallCount)
                                fragment.storeUserData.putString(Constants.homescreenCall, jsonString)
                                fragment.setupTabs()
                                break
                            }
                        } else {
                            // No cache is stored yet, so the bundled list becomes the cache.
                            categories!!.clear()
                            categories.addAll(fromJson.data)
                            val jsonString = Constants.AppUtils.createGson().toJson(fromJson)
                            fragment.storeUserData.putInt(fromJson.count + 2, Constants.homescreenCallCount)
                            fragment.storeUserData.putString(Constants.homescreenCall, jsonString)
                            fragment.setupTabs()
                            break
                        }
                    }
                } catch (e: Exception) {
                    // Both catches only print; a missing asset or bad JSON leaves the tabs as they
                    // were.
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters only if setUp registered, then drops the binding.
        activity?.let { if (receiverRegistered) it.unregisterReceiver(broadcastReceiver) }
        binding = null
    }


    /**
     * Rebuilds the whole tab strip and pager from categories; does nothing without an activity or
     * with no categories. Each call makes a new TabAdapter, TopPagerAdapter, CenterSnapHelper and
     * set of TemplateContentFragment pages.
     */
    private fun setupTabs() {
        try {
            if (activity == null) {
                return
            }
            if (categories == null || categories.size == 0) {
                return
            }
            tabs.clear()
            // Lets the old adapter, if any, refresh after tabs is emptied, before it is swapped
            // out.
            tabsAdapter?.notifyDataSetChanged()


            topPagerAdapter = TopPagerAdapter(
                activity!!
            )
            topPagerAdapter.fragments = ArrayList()
            for (position in 0 until categories!!.size) {
                val tabModel = tabModel()
                tabModel.tabName = categories[position].name
                tabModel.tabId = categories[position].id
                tabModel.productId = categories[position].product_id
                tabs.add(tabModel)
                val fragment = TemplateContentFragment()
                val bundle = Bundle()
                // Each page gets the category id under "index" and the whole DataX, as a
                // Serializable, under "data".
                bundle.putInt("index", categories[position].id)
                bundle.putSerializable("data", categories[position])
                fragment.arguments = bundle
                topPagerAdapter.fragments.add(fragment)
            }

            tabsAdapter = TabAdapter()
            tabsAdapter!!.items = tabs
            tabsAdapter!!.context = activity!!
            tabsAdapter!!.setHasStableIds(true)

            val layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
            snapHelper = CenterSnapHelper()
            // pageChangeListener reads this strip back through snapHelper.recyclerView.
            snapHelper!!.recyclerView = binding!!.recyclerView

            binding!!.recyclerView.layoutManager = layoutManager
            binding!!.recyclerView.adapter = tabsAdapter
            // With no item animator, tab selection changes redraw without the default change
            // animation.
            binding!!.recyclerView.itemAnimator = null
            // Tab 0 is selected to match the pager's first page, set just below.
            tabsAdapter!!.selectTab(0)
            binding!!.viewPager.adapter = topPagerAdapter
            // Keeps two pages on each side of the current one alive.
            binding!!.viewPager.offscreenPageLimit = 2
            binding!!.viewPager.orientation = RecyclerView.HORIZONTAL
            binding!!.viewPager.setCurrentItem(0, true)
            tabsAdapter!!.clickListener = OwnerRef(this)

            // A second setupTabs must not register the callback twice.
            binding!!.viewPager.unregisterOnPageChangeCallback(pageChangeListener)
            binding!!.viewPager.registerOnPageChangeCallback(pageChangeListener)
            // A push's category (MainActivity's broadcast may come before the tabs exist) is
            // sent again now that they do.
            val extras = activity!!.intent.extras
            if (extras != null && extras.containsKey("category_id")) {
                // The push's category_id is sent as positionStickerCat, which the
                // isFromNotification branch below matches against tabId.
                val intent = Intent(Constants.isFromNotification).putExtra("positionStickerCat", extras.getInt("category_id"))
                activity!!.sendBroadcast(intent.setPackage(activity!!.packageName))
            }
        } catch (e: Exception) {
            // Any failure while building is printed and swallowed, leaving the strip and pager as
            // far as they got.
            e.printStackTrace()
        }
    }

    /**
     * Handles the seven actions registered in setUp, testing each action in turn. Broadcasts that
     * arrive while the fragment is not added or is being removed are dropped.
     */
    val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (!isAdded || isRemoving) {
                return
            }
            if (intent.action == Constants.loadCategory) {
                // Here positionStickerCat is used directly as a pager index, unlike the
                // isFromNotification branch where it is a category id.
                if (intent.extras!!.containsKey("positionStickerCat")) {
                    binding!!.viewPager.setCurrentItem(intent.extras!!.getInt("positionStickerCat"))
                }
            }
            if (intent.action == Constants.reselect) {
                // A reselect while already on the first page asks listeners to scroll to the top;
                // on any other page it only jumps back to page 0.
                if (binding!!.viewPager.currentItem == 0) {
                    val broadcastIntent = Intent()
                    broadcastIntent.action = Constants.toTheTop
                    val activityFrom = activity
                    activityFrom?.sendBroadcast(
                        broadcastIntent.setPackage(activityFrom.packageName))
                }
                binding!!.viewPager.currentItem = 0
                if (tabsAdapter != null) {
                    // tabsAdapter is set only after setupTabs has run, so the strip scrolls only
                    // once it has tabs.
                    binding!!.recyclerView.smoothScrollToPosition(0)
                }
            }
            if (intent.action == Constants.updateList) {
                // Relays updateList as actionUpdateFirstItem, limited to this app's package.
                val broadcastIntent = Intent()
                broadcastIntent.action = Constants.actionUpdateFirstItem
                val activityFrom = activity
                activityFrom?.sendBroadcast(
                    broadcastIntent.setPackage(activityFrom.packageName))
            }
            if (intent.action == Constants.actionLangRefresh) {

                // Posts DelayedAction 120 ms later, as loadCategories does for unchanged entries.
                Handler().postDelayed(DelayedAction(this@TemplateTabsFragment, 10), 120L)


            }
            if (intent.action == Constants.fromNewPopular) {
                val packName = intent.extras!!.getString("packname")!!
                // The sent name is trimmed and compared ignoring case, e.g. packname " Love "
                // selects a tab named "love" or "LOVE"; only the first matching tab is used.
                val name = packName.lowercase(Locale.ROOT).trim()
                if (tabs.size > 0) {
                    for (i in 0 until tabs.size) {
                        if (name.equals(
                                tabs[i].tabName, true
                            )
                        ) {
                            binding!!.viewPager.setCurrentItem(i, true)
                            binding!!.recyclerView.smoothScrollToPosition(i)
                            break
                        }
                    }
                }
            }

            if (intent.action == Constants.isFromNotification) {
                if (intent.extras!!.containsKey("positionStickerCat")) {
                    // Here positionStickerCat is a category id: the loop finds the tab whose tabId
                    // equals it, moves the pager there, and scrolls the strip 700 ms later via
                    // ScrollToPositionRunnable. An id with no tab does nothing.
                    val position = intent.extras!!.getInt("positionStickerCat")
                    if (tabs.size > 0) {
                        for (i in 0 until tabs.size) {
                            if (position == tabs[i].tabId) {
                                binding!!.viewPager.setCurrentItem(i, true)
                                Handler().postDelayed(
                                    ScrollToPositionRunnable(this@TemplateTabsFragment, i), 700L
                                )
                                break
                            }
                        }
                    }
                }
            }
            if (intent.action == Constants.templateCategoryCall) {
                // Loads only while no categories are held, e.g. when there was no cache and setUp
                // found no network.
                if (categories!!.size==0){
                    loadCategories(this@TemplateTabsFragment)
                }
            }
        }
    }
}
