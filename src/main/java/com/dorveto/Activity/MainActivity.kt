/*
 * Runs the home screen. onCreate() inflates the layout through the lazy binding. When the network
 * is up, it also stores subcategory JSON from assets in storeUserData. It then sets up a two-page
 * ViewPager2 and the tab controls, registers a receiver for in-package broadcasts and joins the
 * shared ConnectivityMonitor. Broadcasts and connectivity changes become delayed runnables, label
 * updates or rebroadcasts, and onDestroy() undoes the receiver and listener registration.
 * selectTab() sets the page, the tab selection state and the floating button, and
 * handleBackPress() uses it to return to page 0 before any exit, so the order of the pager
 * adapter's list defines what each index shows.
 */
package com.dorveto.Activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.dorveto.R
import com.dorveto.Application.MyApplication
import com.dorveto.Model.HomeScreenMoreContent
import com.dorveto.Utils.ActionConstants
import com.dorveto.Utils.AppConfig
import com.dorveto.Utils.Constants
import com.dorveto.Utils.Constants.AppUtils
import com.dorveto.Utils.CoroutineAsyncTask
import com.dorveto.Utils.LocaleHelper
import com.dorveto.Utils.SearchUtils
import com.zipoapps.premiumhelper.PremiumHelper
import com.zipoapps.premiumhelper.ui.rate.RateHelper

import app.photos.GalleryFragment2
import app.photos.TemplateTabsFragment

import java.util.ArrayList

import kotlin.LazyThreadSafetyMode

import app.listeners.BaseShareActivity
import app.listeners.MainAnimationRunnable
import app.listeners.MainActionClickListener
import app.listeners.MainTabRunnable
import app.listeners.MainVisibilityRunnable
import app.listeners.MainNavClickListener
import app.listeners.RateSnackbarClickListener
import app.listeners.UiRunnable
import network.ConnectivityListener
import network.ConnectivityMonitor
import app.ui.ProfileScreenBinding

/**
 * Main screen with two fragment tabs in a ViewPager2 and a receiver for app-wide broadcast actions.
 */
class MainActivity : BaseShareActivity(), ConnectivityListener {

    /**
     * Dismissed through a safe call in onConnectivityChanged(), so it may stay null.
     */
    var snackbar: Snackbar? = null
    /**
     * Created in onCreate() after the version check; the order of its fragment list decides which
     * fragment each page index shows.
     */
    var pagerAdapter: PagerAdapter? = null
    /**
     * Held so that onDestroy() can remove this activity from the same monitor it was added to.
     */
    var connectivityMonitor: ConnectivityMonitor? = null
    var handler: Handler? = null
    val refreshTask: Runnable

    /** Set once the broadcast receiver has been registered in onCreate(). */
    var receiverRegistered = false
    /**
     * Built on the first binding call. It is not synchronised (NONE), so only touch it from
     * the main thread. It inflates with no parent; onCreate() makes the root the content view.
     */
    val bindingLazy = lazy(LazyThreadSafetyMode.NONE) {
        // Inflating with a null parent and attachToRoot false returns the layout's own root view,
        // which is why it can be cast to ConstraintLayout further down.
        val view = layoutInflater.inflate(2131558435, null, false)

        // Looks up a required child view and fails with its resource name when it is missing.
        fun requireView(id: Int): View {
            val found: View? = view.findViewById(id)
            // getResourceName turns the numeric id into its package:type/entry name, so the
            // message names the view that is absent.
            return found ?: throw NullPointerException(
                "Missing required view with ID: " + view.resources.getResourceName(id)
            )
        }

        // Each lookup throws at once if the id is absent, and each cast throws ClassCastException
        // if the view has another type, so the layout and these ids must change together.
        val appBar = requireView(2131361954) as AppBarLayout
        // Lookups whose result is not kept still check that the view exists and has the expected
        // type, so a layout change fails here on first access rather than later.
        requireView(2131362012) as BottomNavigationView
        val contentLayout1 = requireView(2131362060) as ConstraintLayout
        val contentLayout2 = requireView(2131362062) as ConstraintLayout
        val contentLayout3 = requireView(2131362076) as ConstraintLayout
        val collapsingToolbar = requireView(2131362099) as CollapsingToolbarLayout
        val coordinatorLayout = requireView(2131362116) as CoordinatorLayout
        val frameLayout1 = requireView(2131362217) as FloatingActionButton
        val frameLayout2 = requireView(2131362255) as FrameLayout
        val frameLayout3 = requireView(2131362256) as FrameLayout
        val frameLayout5 = requireView(2131362262) as FrameLayout
        val frameLayout4 = requireView(2131362265) as FrameLayout
        val frameLayout6 = requireView(2131362267) as FrameLayout
        val containerLayout1 = requireView(2131362269) as ConstraintLayout
        val containerLayout2 = requireView(2131362270) as ConstraintLayout
        requireView(2131362288) as Guideline
        requireView(2131362293) as Guideline
        requireView(2131362294) as Guideline
        requireView(2131362295) as Guideline
        requireView(2131362296) as Guideline
        requireView(2131362297) as Guideline
        requireView(2131362298) as Guideline
        requireView(2131362305) as Guideline
        requireView(2131362306) as Guideline
        requireView(2131362311) as Guideline
        requireView(2131362312) as Guideline
        val imageView1 = requireView(2131362343) as AppCompatImageView
        requireView(2131362354) as AppCompatImageView
        val imageView2 = requireView(2131362360) as AppCompatImageView
        val imageView3 = requireView(2131362370) as AppCompatImageView
        val imageView4 = requireView(2131362373) as AppCompatImageView
        val imageView5 = requireView(2131362374) as AppCompatImageView
        val imageView6 = requireView(2131362381) as AppCompatImageView
        val containerLayout3 = requireView(2131362487) as ConstraintLayout
        // The inflated view itself is the root.
        val rootLayout = view as ConstraintLayout
        val badgeText = requireView(2131362753) as TextView
        requireView(2131362986) as ConstraintLayout
        requireView(2131362987) as ConstraintLayout
        requireView(2131362989) as ConstraintLayout
        requireView(2131362996) as ConstraintLayout
        requireView(2131362997) as ConstraintLayout
        requireView(2131362999) as ConstraintLayout
        requireView(2131363006) as AppCompatImageView
        requireView(2131363007) as AppCompatImageView
        requireView(2131363009) as AppCompatImageView
        val titleText1 = requireView(2131362964) as AppCompatTextView
        val toolbar = requireView(2131363038) as Toolbar
        val textView2 = requireView(2131363076) as TextView
        val textView3 = requireView(2131363081) as TextView
        val textView4 = requireView(2131363085) as TextView
        val titleText2 = requireView(2131363086) as AppCompatTextView
        // This is the pager that onCreate() gives the adapter and that selectTab() and
        // handleBackPress() drive by index.
        val viewPager = requireView(2131363119) as ViewPager2
        val divider1 = requireView(2131363122)
        val divider2 = requireView(2131363123)
        // The arguments are positional, so their order must match the ProfileScreenBinding
        // constructor; swapping two views of the same type would still compile but wire the wrong
        // view to a field.
        ProfileScreenBinding(
            rootLayout, appBar, containerLayout1,
            containerLayout2, containerLayout3, collapsingToolbar, coordinatorLayout,
            frameLayout1, frameLayout2, frameLayout3, frameLayout5,
            frameLayout4, frameLayout6, contentLayout1, contentLayout2,
            imageView1, imageView2, imageView3, imageView4, imageView5,
            imageView6, contentLayout3, badgeText, titleText1, toolbar,
            textView2, textView3, textView4, titleText2, viewPager,
            divider1, divider2
        )
    }

    /** Handles the app-wide broadcast actions this screen listens for. */
    val actionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Each action is tested in its own if, and a null intent matches none of them. A receiver
        // registered without a handler runs on the main thread, which the binding access in the
        // language branch relies on.
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent != null && intent.action == Constants.ACTION_SESSION_CHECK) {
                if (!storeUserData.getBoolean(Constants.storylightIsPremiumPurchased)) {
                    storeUserData.getInt(Constants.PREF_SESSION_COUNT)
                }
                if (!storeUserData.getBoolean(Constants.isRateSelected) && storeUserData.getInt(Constants.PREF_SESSION_COUNT) != 2 && storeUserData.getInt(Constants.PREF_SESSION_COUNT) != 6) {
                    storeUserData.getInt(Constants.PREF_SESSION_COUNT)
                }
            }

            if (intent != null && intent.action == Constants.ACTION_HOME_REFRESH) {
                if (!storeUserData.getBoolean(Constants.storylightIsPremiumPurchased)) {
                    storeUserData.getInt(Constants.PREF_SESSION_COUNT)
                }
                // Handler() with no looper argument uses the current thread's looper, here the
                // main one, so the runnable runs on the UI thread about 20 ms later.
                Handler().postDelayed(MainVisibilityRunnable(this@MainActivity, 2), 20)
            }

            if (intent != null && intent.action == Constants.appHomeOpen) {
                Handler().postDelayed(MainAnimationRunnable(this@MainActivity, 3), 20)
            }

            if (intent != null && intent.action == Constants.ACTION_NETWORK_CHECK) {
                AppUtils.isNetworkAvailable(this@MainActivity)
            }


            // This branch acts only while the stored appOpenCount is 0; onCreate() adds one on
            // each launch without extras, so it can fire only before such a launch has been
            // counted.
            if (intent != null && intent.action == "ACTION_OFFER_CLOSE" && storeUserData.getInt(Constants.appOpenCount) == 0) {
                Handler().postDelayed(offerCloseTask, 3000)
            }


            if (intent != null && intent.action == Constants.ACTION_NETWORK_RECHECK) {
                AppUtils.isNetworkAvailable(this@MainActivity)
            }

            if (intent != null && intent.action == Constants.actionLangRefresh) {
                // Labels are read again through MyApplication's context rather than this
                // activity's, so they use that context's current configuration; the !! throws if
                // that context is unset.
                binding.titleText2.text =
                    MyApplication.instance.context!!.getString(R.string.tab_background_effects)
                binding.textView3.text =
                    MyApplication.instance.context!!.getString(R.string.lbl_stickers)
                binding.textView2.text =
                    MyApplication.instance.context!!.getString(R.string.lbl_backgrounds)

                binding.textView4.text =
                    MyApplication.instance.context!!.getString(R.string.tab_more)
                // The title follows the page that is showing. Page 0 holds TemplateTabsFragment and
                // page 1 holds GalleryFragment2, in the order onCreate() adds them.
                if (pagerAdapter!!.fragments[binding.viewPager.currentItem] is GalleryFragment2) {
                    binding.titleText1.text =
                        MyApplication.instance.context!!.getString(R.string.lbl_custom_backgrounds)
                } else {
                    binding.titleText1.text =
                        MyApplication.instance.context!!.getString(R.string.lbl_custom_stickers)
                }

                // Offline, the language change also schedules the delayed task from
                // scheduleRecreate().
                if (!AppUtils.isNetworkAvailable(activity)) {
                    scheduleRecreate()
                }
            }
        }
    }

    val startupTask = MainAnimationRunnable(this, 1)

    /**
     * offerCloseTask and hideTask are built with the same arguments; in this class only
     * offerCloseTask is posted, from the ACTION_OFFER_CLOSE branch.
     */
    val offerCloseTask = MainAnimationRunnable(this, 2)


    val timeoutTask = MainVisibilityRunnable(this, 0)
    /**
     * Posted three seconds after LoadContentTask finishes, and only on the first counted app open.
     */
    val delayedShowTask = UiRunnable(this, 1)


    val hideTask = MainAnimationRunnable(this, 2)

    /**
     * Every read goes through the lazy, so the first read inflates the layout; onCreate() makes
     * that read before setContentView.
     */
    val binding: ProfileScreenBinding
        get() = bindingLazy.value

    /** Set while a template is being downloaded (TemplateContentFragment). */
    var isBusy = false

    /**
     * The saved locale is applied to the incoming context before it is attached, then again to the
     * application context, which ContextWrapper can only return once a base is attached.
     */
    override fun attachBaseContext(newBase: Context?) {
        LocaleHelper.applySavedLocale(newBase)
        super.attachBaseContext(newBase)
        LocaleHelper.applySavedLocale(this.applicationContext)
    }


    /**
     * The shared screen counter is reset to zero, not decremented.
     */
    override fun onDestroy() {
        super.onDestroy()

        AppConfig.activeScreenCount = 0

        // connectivityMonitor stays null when onCreate() returned before reaching it, hence the safe call.
        connectivityMonitor?.removeListener(this@MainActivity)
        // Unregister the broadcast receiver registered in onCreate().
        if (receiverRegistered) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; the flag prevents that when onCreate() returned before registering.
            unregisterReceiver(actionReceiver)
        }
    }


    /** Posts a delayed task one second later. */
    fun scheduleRecreate() {
        // Handler() binds to the calling thread's looper and throws when that thread has none; the
        // catch absorbs that case, and from the main thread the task is posted normally.
        try {
            Handler().postDelayed(MainAnimationRunnable(this, 0), 1000)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /** Pops the fragment back stack, returns to the first tab, or shows the rate dialog / exits. */
    override fun handleBackPress() {
        // First priority: a non-empty back stack is fully unwound, with one asynchronous
        // popBackStack() per entry, and the press ends there.
        if (supportFragmentManager.backStackEntryCount > 0) {
            val entryCount = supportFragmentManager.backStackEntryCount
            for (i in 0 until entryCount) {
                supportFragmentManager.popBackStack()
            }
            return
        } else if (binding.viewPager.currentItem != 0) {
            selectTab(0)
            binding.imageView1.visibility = View.GONE
            return
        } else {
            // Last, on page 0 with an empty back stack, PremiumHelper decides between its rate
            // dialog and its own exit handling.
            val premiumHelper = PremiumHelper.getInstance()
            val rateHelper = premiumHelper.rateHelper
            // With rateDialogOnExit set, VALIDATE_INTENT shows the dialog only when rateIntent is
            // exactly "positive", ALL always shows it and NONE never does. For example, mode
            // VALIDATE_INTENT with rateIntent "negative" gives false, so the exit path runs.
            val showRateDialog: Boolean = if (rateHelper.rateDialogOnExit) {
                when (rateHelper.rateMode) {
                    RateHelper.RateMode.VALIDATE_INTENT ->
                        rateHelper.rateIntent == "positive"
                    RateHelper.RateMode.ALL -> true
                    RateHelper.RateMode.NONE -> false
                }
            } else {
                false
            }
            // Showing the dialog never finishes the activity here; finish() runs only when
            // onMainActivityBackPressed() returns true.
            var shouldFinish = false
            if (showRateDialog) {
                premiumHelper.showRateDialog(supportFragmentManager)
            } else {
                shouldFinish = premiumHelper.onMainActivityBackPressed(this)
            }
            if (shouldFinish) {
                finish()
            }
        }
    }

    override fun onConnectivityChanged(loaded: Boolean) {
        // Repeated callbacks that report the state already recorded do nothing.
        if (this.loaded != loaded) {
            this.loaded = loaded
            if (loaded) {
                snackbar?.dismiss()
                // The monitor's report and AppUtils.isNetworkAvailable() must both agree before
                // the three broadcasts go out.
                if (AppUtils.isNetworkAvailable(this)) {
                    val intent = Intent()
                    intent.action = Constants.ACTION_NETWORK_CONNECTED
                    // setPackage limits delivery to receivers in this app's package, matching the
                    // RECEIVER_NOT_EXPORTED registration on newer versions.
                    sendBroadcast(intent.setPackage(this.packageName))

                    val intentShow = Intent()
                    intentShow.action = AppConfig.ACTION_INTERNET_AVAILABLE
                    sendBroadcast(intentShow.setPackage(this.packageName))
                    // The template tabs load their categories on this (a start offline has none).
                    sendBroadcast(Intent(Constants.templateCategoryCall).setPackage(this.packageName))
                }

            } else if (!AppUtils.isNetworkAvailable(this)) {
                scheduleRecreate()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request 2005 is handled here; any other code goes straight to super at the end, so
        // super runs exactly once either way.
        if (requestCode == 2005) {
            super.onActivityResult(requestCode, resultCode, data)
            if (resultCode == RESULT_OK) {
                val activity: AppCompatActivity = this.activity
                // Android P and later recreate directly. Older versions post the recreate on the
                // main looper instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    activity.recreate()
                } else {
                    Handler(activity.mainLooper).post { activity.recreate() }
                }
                // The same locale step that attachBaseContext() performs, repeated after the
                // recreate is requested.
                LocaleHelper.applySavedLocale(this.applicationContext)
                try {
                    // textView1 shows only when there is an active purchase and page 0 is current;
                    // any exception from PremiumHelper or the binding is printed and ignored.
                    if (PremiumHelper.getInstance().hasActivePurchase()) {
                        if (binding.viewPager.currentItem == 0) {
                            binding.textView1.visibility = View.VISIBLE
                        } else {
                            binding.textView1.visibility = View.GONE
                        }

                    } else {
                        binding.textView1.visibility = View.GONE
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }

        if (requestCode != 2005) super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The first binding inflates the layout here.
        setContentView(binding.rootLayout)
        // Remote config and the asset caches are refreshed only when the network is up at
        // creation; offline, the values already stored are kept.
        if (AppUtils.isNetworkAvailable(this)) {
            val configuration = PremiumHelper.getInstance().remoteConfig
            // The current baseUrl is passed as the fallback, so a missing remote key leaves it
            // unchanged.
            ActionConstants.baseUrl = configuration.get(
                "storylight_storage_path",
                ActionConstants.baseUrl
            )

            try {

                // Each asset is read in its own try, so a failure in one (a missing file, bad
                // JSON, or the !! on a null read) skips only that asset.
                if (AppUtils.isNetworkAvailable(this)) {
                    val backgrounds =
                        AppUtils.readAssetFile(this, "categories/subcategories/backgroundSubCategoryCall.json")!!
                    // An empty file is skipped before parsing. The writes sit inside the loop, so
                    // a data list with no entries stores nothing; putInt takes the value first and
                    // the key second.
                    if (backgrounds.length > 0) {
                        val backgroundData: HomeScreenMoreContent = Gson().fromJson(
                            backgrounds,
                            HomeScreenMoreContent::class.java
                        )
                        for (j in 0 until backgroundData.data.size) {

                            storeUserData.putInt(backgroundData.count, Constants.backgroundSubCallCount)
                            storeUserData.putString(Constants.backgroundSubCall, backgrounds)
                        }
                    }

                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }


            try {

                if (AppUtils.isNetworkAvailable(this)) {
                    // Same flow as for backgrounds, for the frame subcategories and their own
                    // keys.
                    val frames = AppUtils.readAssetFile(this, "categories/subcategories/frameSubCategoryCall.json")!!

                    if (frames.length > 0) {
                        val frameData: HomeScreenMoreContent = Gson().fromJson(
                            frames,
                            HomeScreenMoreContent::class.java
                        )
                        for (j in 0 until frameData.data.size) {

                            storeUserData.putInt(frameData.count, Constants.frameSubCallCount)
                            storeUserData.putString(Constants.frameSubCall, frames)
                        }
                    }

                }

            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            try {

                if (AppUtils.isNetworkAvailable(this)) {
                    // This read has no length check, so an empty or unparsable file ends in the
                    // catch without storing anything.
                    val stickers =
                        AppUtils.readAssetFile(this, "categories/subcategories/stickerSubCategoryCall.json")!!
                    val stickerData: HomeScreenMoreContent =
                        Gson().fromJson(stickers, HomeScreenMoreContent::class.java)
                    for (j in 0 until stickerData.data.size) {
                        storeUserData.putInt(stickerData.count, Constants.stickerSubCallCount)
                        storeUserData.putString(Constants.stickerSubCall, stickers)
                    }
                }


            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

        // Below the minimum version, the store listing opens and onCreate() returns before the
        // pager, the listeners, the receiver and the monitor are set up.
        if (AppUtils.getVersionCode() < Constants.MIN_VERSION) {
            AppUtils.openStoreListing(this, packageName)
            return
        }

        // Launches that carry extras, such as a notification with category_id, are not counted as
        // app opens.
        if (intent.extras == null) {
            storeUserData.putInt(storeUserData.getInt(Constants.appOpenCount) + 1, Constants.appOpenCount)
        }
        setSupportActionBar(binding.toolbar)
        binding.toolbar.title = ""
        binding.toolbar.subtitle = ""

        supportActionBar!!.setTitle("")
        supportActionBar!!.show()

        val themeResId = TypedValue().also { theme.resolveAttribute(androidx.appcompat.R.attr.alertDialogTheme, it, true) }.resourceId
        val contextThemeWrapper = ContextThemeWrapper(this, themeResId)
        val layoutInflater = contextThemeWrapper.getSystemService("layout_inflater") as LayoutInflater
        try {
            pagerAdapter = PagerAdapter(this)
            pagerAdapter?.fragments = ArrayList()
            // Insertion order is page order: 0 is the templates, 1 the saved works. selectTab() and
            // the language handler rely on it.
            pagerAdapter!!.fragments.add(TemplateTabsFragment())
            pagerAdapter!!.fragments.add(GalleryFragment2())
            // Both pages stay alive off screen, swiping is disabled so pages change only through
            // code, and the pager starts on page 0 without animation.
            binding.viewPager.adapter = pagerAdapter!!
            binding.viewPager.setOffscreenPageLimit(2)
            binding.viewPager.setUserInputEnabled(false)
            binding.viewPager.setCurrentItem(0, false)
            // The initial tab state matches selectTab(0): imageView2 and textView3 mark page 0,
            // while imageView4 and textView4 mark page 1.
            binding.imageView4.isSelected = false

            binding.imageView2.isSelected = true
            binding.imageView1.visibility = View.GONE

            binding.textView4.isSelected = false
            binding.textView3.isSelected = true
            binding.viewPager.registerOnPageChangeCallback(MainPageChangeListener(this))
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        setupStatusBar()

        binding.contentLayout2.setOnClickListener(MainActionClickListener(this, 0))
        binding.contentLayout1.setOnClickListener(MainNavClickListener(this, 0))
        binding.imageView1.setOnClickListener { handleBackPress() }

        // Index 2 shows page 1; index 1 would open WorkSpaceActivity instead of changing page.
        binding.contentLayout3.setOnClickListener { selectTab(2) }

        binding.imageView3.setOnClickListener(RateSnackbarClickListener(this, 0))

        binding.imageView6.setOnClickListener(MainActionClickListener(this, 1))
        binding.imageView5.setOnClickListener(MainNavClickListener(this, 1))
        // doInBackground does nothing, so this only defers the checks in onPostExecute() until
        // after onCreate() has finished.
        LoadContentTask().execute()

        val intentFilter = IntentFilter()
        intentFilter.addAction(Constants.appHomeOpen)
        intentFilter.addAction(Constants.ACTION_SESSION_CHECK)
        intentFilter.addAction(Constants.ACTION_NETWORK_CHECK)
        intentFilter.addAction(Constants.ACTION_NETWORK_RECHECK)
        intentFilter.addAction(Constants.ACTION_HOME_REFRESH)
        intentFilter.addAction(Constants.actionLangRefresh)
        intentFilter.addAction(Constants.actionUpdateSaved)
        intentFilter.addAction(AppConfig.ACTION_CONFIG_UPDATED)
        intentFilter.addAction("ACTION_OFFER_CLOSE")
        // From Android 13 (API 33), a receiver registered at runtime must say whether it is
        // exported; NOT_EXPORTED limits it to broadcasts from this app. Older versions use the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(
                actionReceiver,
                intentFilter,
                Context.RECEIVER_NOT_EXPORTED
            )
        } else {
            registerReceiver(actionReceiver, intentFilter)
        }
        receiverRegistered = true

        // The shared instance must be initialised by the application class before use.
        if (ConnectivityMonitor.instance == null) {
            throw IllegalStateException("call init(Context) in your application class before calling getInstance()")
        }
        val instance = ConnectivityMonitor.instance
        connectivityMonitor = instance
        // Added after the receiver is registered, and removed again in onDestroy().
        instance!!.addListener(this)

        SearchUtils.initialize(this)
    }

    override fun onResume() {
        super.onResume()

        // Clears the pending-resume flag when it is set.
        if (storeUserData.getBoolean(Constants.PREF_PENDING_RESUME)) {
            storeUserData.putBoolean(Constants.PREF_PENDING_RESUME, false)
        }

        try {
            // The same visibility rule as after a 2005 result, applied again on every resume.
            if (PremiumHelper.getInstance().hasActivePurchase()) {
                if (binding.viewPager.currentItem == 0) {
                    binding.textView1.visibility = View.VISIBLE
                } else {
                    binding.textView1.visibility = View.GONE
                }

            } else {
                binding.textView1.visibility = View.GONE
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        // MainTabRunnable is posted on the main looper 200 ms after each resume.
        Handler().postDelayed(MainTabRunnable(this, 1), 200)

    }

    /**
     * Makes the app bar transparent and resets the collapsing toolbar's scroll flags; selectTab()
     * calls it on every switch.
     */
    fun setupStatusBar() {
        try {
            binding.appBar.setBackgroundColor(
                ContextCompat.getColor(
                    activity,
                    android.R.color.transparent
                )
            )

            val layoutParams = binding.collapsingToolbar.layoutParams as AppBarLayout.LayoutParams
            layoutParams.scrollFlags = 5
            // Assigning the params back requests a new layout, so the changed flags take effect.
            binding.collapsingToolbar.layoutParams = layoutParams
            binding.collapsingToolbar.layoutParams = layoutParams
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    inner class LoadContentTask : CoroutineAsyncTask<Void?, Void?, Void?>() {
        override fun doInBackground(vararg params: Void?): Void? {

            return null

        }

        /**
         * Reads the activity's launch intent; the local intent declared below shadows it, which is
         * why the extra is read through getIntent().
         */
        override fun onPostExecute(v: Void?) {

            // Runs once, on the first app open.
            if (storeUserData.getInt(Constants.appOpenCount) == 1 &&
                !storeUserData.getBoolean(Constants.PREF_FIRST_OPEN_HANDLED)
            ) {
                storeUserData.putBoolean(Constants.PREF_FIRST_OPEN_HANDLED, true)
                // Both conditions must hold: appOpenCount is exactly 1 and the flag is unset. The
                // flag is written before posting, so a later instance on that same first open
                // finds it true and posts nothing.
                Handler().postDelayed(delayedShowTask, 3000)
            }

            // Only extras that contain category_id trigger the broadcast; Bundle.getInt returns 0
            // if the key holds a value that is not an int.
            if (intent.extras != null && intent.extras!!.containsKey("category_id")) {
                val intent = Intent()
                intent.action = Constants.isFromNotification
                // The id is forwarded unchanged as "positionStickerCat"; the template tabs match it
                // against each tab's category id.
                intent.putExtra("positionStickerCat", getIntent().extras!!.getInt("category_id"))
                sendBroadcast(intent.setPackage(packageName))
            }


        }
    }

    /** ViewPager2 adapter backed by a list of fragments. */
    inner class PagerAdapter(fa: FragmentActivity) :
        FragmentStateAdapter(fa) {
        /**
         * Fragment instances are created up front and handed out by position; onCreate() fills the
         * list before the adapter is attached to the pager.
         */
        var fragments = ArrayList<Fragment>()

        /**
         * The page count is the list size, so after onCreate() pages 0 and 1 exist.
         */
        override fun getItemCount(): Int {
            return fragments.size
        }

        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }
    }

    class SnackbarShownCallback(val activity: MainActivity) :
        BaseTransientBottomBar.BaseCallback<Snackbar>() {
        /**
         * Once the snackbar is shown, its action button gets a RateSnackbarClickListener with
         * argument 1, replacing any click listener that setAction installed.
         */
        override fun onShown(bar: Snackbar) {
            // The snackbar's view must contain its action button; a null result throws on the next
            // line.
            val bottomView = bar.view.findViewById<View>(R.id.snackbar_action)
            bottomView.setOnClickListener(
                RateSnackbarClickListener(
                    activity,
                    1
                )
            )

        }

    }

    /**
     * Starts the slide-out animation on frameLayout4, then hides it and containerLayout1 right
     * away.
     */
    fun hideWithAnimation() {
        val animation: Animation =
            AnimationUtils.loadAnimation(activity, R.anim.slide_out_down)
        binding.frameLayout4.startAnimation(animation)
        binding.frameLayout4.visibility = View.GONE
        binding.containerLayout1.visibility = View.GONE

    }

    /**
     * Index 0 shows page 0, or sends the reselect broadcast when page 0 is already showing; 1
     * opens WorkSpaceActivity without changing page; 2 shows page 1. Any other index only runs
     * setupStatusBar() and hides containerLayout2.
     */
    fun selectTab(index: Int) {
        try {
            setupStatusBar()
            when (index) {
                0 -> {
                    if (binding.viewPager.currentItem != 0) {
                        binding.imageView4.isSelected = false
                        binding.imageView2.isSelected = true

                        binding.textView4.isSelected = false
                        binding.textView3.isSelected = true

                        binding.viewPager.setCurrentItem(0, false)
                        // On both page-0 paths, a visible floating button is hidden and the app
                        // bar elevation is set to 0.
                        if (binding.floatingButton.visibility == View.VISIBLE) {
                            binding.floatingButton.hide()
                            ViewCompat.setElevation(binding.appBar, 0f)
                        }
                    } else {
                        // A tap on the tab that is already selected is passed to the pages as an
                        // in-package reselect broadcast.
                        val intent = Intent()
                        intent.action = Constants.reselect
                        sendBroadcast(intent.setPackage(packageName))

                        if (binding.floatingButton.visibility == View.VISIBLE) {
                            binding.floatingButton.hide()
                            ViewCompat.setElevation(binding.appBar, 0f)
                        }
                    }
                }

                1 -> {
                    setupStatusBar()

                    startActivity(
                        Intent(
                            activity,
                            WorkSpaceActivity::class.java
                        )
                    )
                }

                2 -> {
                    binding.imageView4.isSelected = true
                    binding.imageView2.isSelected = false

                    binding.textView4.isSelected = true
                    binding.textView3.isSelected = false
                    binding.viewPager.setCurrentItem(1, false)
                }
            }
            // Runs after every branch, including index 1 and unknown indices.
            binding.containerLayout2.visibility = View.GONE


        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    companion object {
        /** Read by the home's handlers; the home opens on page 0. */
        @JvmField
        var initialTab = 0
    }

    /**
     * Runs after all the property initialisers above, because it comes last in the class body.
     */
    init {
        refreshTask = MainAnimationRunnable(this, 1)
    }
}
