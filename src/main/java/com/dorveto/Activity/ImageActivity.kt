/*
 * Shows the cached images full screen in a horizontal ViewPager2, starting at the page index
 * passed in the launch intent, with the close, left, right, save, share and badge buttons each
 * wired to an ImageActionClickListener that is given its own action code. While pages scroll and
 * when one is selected, the page callback looks in a private "json" directory for a file named
 * after the current image, and shows the badge only when that file exists. The first time such a
 * file is found, a stored flag is set and a shared ReeditTipRunnable is posted after 700 ms, so
 * the tip is scheduled only once. The views come from a lazily built binding, which first inflates
 * when onCreate calls setContentView.
 */
package com.dorveto.Activity

import app.adapters2.ImageGridAdapter
import android.content.ContextWrapper
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.viewpager2.widget.ViewPager2
import app.listeners.BaseShareActivity
import app.listeners.ImageActionClickListener
import app.ui.ImageActivityBinding
import com.dorveto.R
import com.dorveto.Utils.Constants
import com.zipoapps.ads.PhShimmerBannerAdView
import tasks.ReeditTipRunnable
import java.io.File
import java.io.FileWriter
import kotlin.LazyThreadSafetyMode

class ImageActivity : BaseShareActivity()
{
    /**
     * Set in onCreate from the app_name string, with spaces removed and surrounding characters up
     * to ' ' trimmed; for example "My App" becomes "MyApp".
     */
    var appName = ""

    /**
     * Stays null until onCreate creates it over Constants.cachedFiles.
     */
    var adapter: ImageGridAdapter? = null

    /**
     * First page to show, read from the "index" extra in onCreate; it is 0 before that.
     */
    var pageIndex=0

    /**
     * Inner class, so it can reach the activity's binding, storeUserData and scrollDelayTask; both
     * callbacks run the same lookup, so the badge tracks the page while dragging as well as when a
     * page is chosen.
     */
    inner class PageChangeListener : ViewPager2.OnPageChangeCallback()
    {
        /**
         * Called repeatedly during a drag; position indexes Constants.cachedFiles directly, so
         * that list must line up with the adapter's items.
         */
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int)
        {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            // Only names ending in ".jpg" take this branch and swap "jpg"; every other name, png
            // or not, goes to the else branch, which swaps "png".
            if (Constants.cachedFiles[position].name.toString().endsWith(".jpg"))
            {

                val context = activity
                val contextWrapper = ContextWrapper(context)
                // Context.getDir returns a private directory named "app_" plus the given name,
                // creating it if needed; the json folder lives inside it.
                val myName = contextWrapper.getDir(context.filesDir.name, 0)
                val file = File(myName.absolutePath, "json")
                // The folder and its empty .nomedia marker are created only on the first pass;
                // later passes skip this block.
                if (!file.exists())
                {
                    file.mkdirs()
                    file.mkdir()
                    // Keeps the json folder out of the media scanner
                    val myNomediaFile = File(file, ".nomedia")
                    // Opening a FileWriter creates the empty file, and close releases the handle.
                    val writer = FileWriter(myNomediaFile)
                    writer.flush()
                    writer.close()
                }

                // Example: "IMG_5.jpg" gives ".../json/IMG_5.json"; String.replace swaps every
                // "jpg" in the name, not only the extension.
                val findFile = file.absolutePath + "/" +
                    Constants.cachedFiles[position].name.replace("jpg", "json")

                // No matching JSON hides the badge, so a badge left over from the previous page
                // does not carry over.
                if (!File(findFile).exists())
                {
                    binding.adBadge.visibility = View.GONE
                }
                else
                {
                    binding.adBadge.visibility = View.VISIBLE
                    // The flag is read as "tip already scheduled": it is set to true before
                    // posting, so no later page or callback posts the tip again.
                    if (!storeUserData.getBoolean(
                            Constants.isShowReeditTooltips,
                        )
                    )
                    {
                        storeUserData.putBoolean(Constants.isShowReeditTooltips, true)
                        // Handler() uses the looper of the current thread, which is the main
                        // thread for pager callbacks; the shared task runs 700 ms later.
                        Handler().postDelayed(scrollDelayTask, 700)

                    }
                }
            }
            else
            {

                // Same steps as the jpg branch, except that the name is mapped by swapping "png".
                val context = activity
                val contextWrapper = ContextWrapper(context)
                val myName = contextWrapper.getDir(context.filesDir.name, 0)
                val file = File(myName.absolutePath, "json")
                if (!file.exists())
                {
                    file.mkdirs()
                    file.mkdir()
                    val myNomediaFile = File(file, ".nomedia")
                    val writer = FileWriter(myNomediaFile)
                    writer.flush()
                    writer.close()
                }

                // Example: "IMG_5.png" gives "IMG_5.json"; a name that contains no "png" is left
                // unchanged, so the lookup looks for a file with that same name.
                val findFile = file.absolutePath + "/" +
                    Constants.cachedFiles[position].name.replace("png", "json")

                if (!File(findFile).exists())
                {
                    binding.adBadge.visibility = View.GONE
                }
                else
                {
                    binding.adBadge.visibility = View.VISIBLE
                    if (!storeUserData.getBoolean(Constants.isShowReeditTooltips))
                    {
                        storeUserData.putBoolean(Constants.isShowReeditTooltips, true)
                        Handler().postDelayed(scrollDelayTask, 700)

                    }
                }
            }
        }
        /**
         * Repeats the onPageScrolled lookup for the page that was chosen, so the badge is also
         * updated when the page changes without a drag, such as through setCurrentItem.
         */
        override fun onPageSelected(position: Int)
        {
            super.onPageSelected(position)
            if (Constants.cachedFiles[position].name.toString().endsWith(".jpg"))
            {
                val context = activity
                val contextWrapper = ContextWrapper(context)
                val myName = contextWrapper.getDir(context.filesDir.name, 0)
                val file = File(myName.absolutePath, "json")
                if (!file.exists())
                {
                    file.mkdirs()
                    file.mkdir()
                    val myNomediaFile = File(file, ".nomedia")
                    val writer = FileWriter(myNomediaFile)
                    writer.flush()
                    writer.close()
                }
                val findFile = file.absolutePath + "/" +
                    Constants.cachedFiles[position].name.replace("jpg", "json")
                if (!File(findFile).exists())
                {
                    binding.adBadge.visibility = View.GONE
                }
                else
                {
                    binding.adBadge.visibility = View.VISIBLE
                    if (!storeUserData.getBoolean(
                            Constants.isShowReeditTooltips,
                        )
                    )
                    {
                        storeUserData.putBoolean(Constants.isShowReeditTooltips, true)
                        Handler().postDelayed(scrollDelayTask, 700)
                    }
                }
            }
            else {
                val context = activity
                val contextWrapper = ContextWrapper(context)
                val myName = contextWrapper.getDir(context.filesDir.name, 0)
                val file = File(myName.absolutePath, "json")
                if (!file.exists())
                {
                    file.mkdirs()
                    file.mkdir()
                    val myNomediaFile = File(file, ".nomedia")
                    val writer = FileWriter(myNomediaFile)
                    writer.flush()
                    writer.close()
                }
                val findFile = file.absolutePath + "/" +
                    Constants.cachedFiles[position].name.replace("png", "json")
                if (!File(findFile).exists())
                {
                    binding.adBadge.visibility = View.GONE
                }
                else
                {
                    binding.adBadge.visibility = View.VISIBLE
                    if (!storeUserData.getBoolean(
                            Constants.isShowReeditTooltips,
                        )
                    )
                    {
                        storeUserData.putBoolean(Constants.isShowReeditTooltips, true)
                        Handler().postDelayed(scrollDelayTask, 700)
                    }
                }
            }
        }
    }

    /**
     * One runnable, built with this activity and 16, is created when the activity is constructed
     * and reused by every postDelayed call.
     */
    val scrollDelayTask = ReeditTipRunnable(this, 16)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This first access to binding runs the lazy inflation and view checks.
        setContentView(binding.root)
        // Expects an "index" extra; if the intent has no extras, the !! throws.
        pageIndex = intent.extras!!.getInt("index")
        appName = getString(R.string.app_name).replace(" ", "").trim { it <= ' ' };
        StringBuilder(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString()).append(
            "/"
        ).append(appName).toString()
        binding.closeButton.setOnClickListener(ImageActionClickListener(this, 0))
        // The adapter and the page callback read the same shared Constants.cachedFiles list, so
        // positions match between them.
        adapter = ImageGridAdapter(activity, Constants.cachedFiles)
        binding.pager.setAdapter(adapter)
        adapter!!.notifyDataSetChanged()
        // Keeps one page built on each side of the current one.
        binding.pager.setOffscreenPageLimit(1)
        // Jumps to the requested page with no animation, before the callback is registered below.
        binding.pager.setCurrentItem(pageIndex, false)
        binding.pager.setOrientation(ViewPager2.ORIENTATION_HORIZONTAL)
        binding.pager.registerOnPageChangeCallback(pageChangeListener)
        binding.pager.setVisibility(View.VISIBLE)
        binding.shareButton.setVisibility(View.VISIBLE)
        binding.saveButton.setVisibility(View.VISIBLE)
        binding.leftButton.setVisibility(View.VISIBLE)
        binding.rightButton.setVisibility(View.VISIBLE)
        // Each button gets its own action code (3 save, 2 right, 1 left, 4 share, 5 badge, with 0
        // given to close above).
        binding.saveButton.setOnClickListener(ImageActionClickListener(this, 3))
        binding.rightButton.setOnClickListener(ImageActionClickListener(this, 2))
        binding.leftButton.setOnClickListener(ImageActionClickListener(this, 1))
        binding.shareButton.setOnClickListener(ImageActionClickListener(this, 4))
        binding.adBadge.setOnClickListener(ImageActionClickListener(this, 5))
    }

    // Inflates the layout and fails with the id of the first required view that is missing
    val binding: ImageActivityBinding by lazy(LazyThreadSafetyMode.NONE) {
        // Inflated with no parent; the root view is later cast to ConstraintLayout for the
        // binding.
        val view = layoutInflater.inflate(2131558433, null, false)
        // id is moved to each view just before its lookup, so when a lookup fails, id still names
        // the first missing view.
        var id = 2131361991
        // Some views are only checked for presence and are not passed to the binding.
        if ((view.findViewById<View>(2131361991) as PhShimmerBannerAdView?) != null) {
            id = 2131362266
            val frameContainer = view.findViewById<View>(2131362266) as FrameLayout?
            if (frameContainer != null) {
                id = 2131362297
                if ((view.findViewById<View>(2131362297) as Guideline?) != null) {
                    id = 2131362358
                    val leftButton = view.findViewById<View>(2131362358) as AppCompatImageView?
                    if (leftButton != null) {
                        id = 2131362361
                        val rightButton = view.findViewById<View>(2131362361) as AppCompatImageView?
                        if (rightButton != null) {
                            id = 2131362383
                            val shareButton = view.findViewById<View>(2131362383) as AppCompatImageView?
                            if (shareButton != null) {
                                id = 2131362389
                                val saveButton = view.findViewById<View>(2131362389) as AppCompatImageView?
                                if (saveButton != null) {
                                    id = 2131362408
                                    val closeButton = view.findViewById<View>(2131362408) as AppCompatImageView?
                                    if (closeButton != null) {
                                        id = 2131362436
                                        val adBadge = view.findViewById<View>(2131362436) as AppCompatImageView?
                                        if (adBadge != null) {
                                            id = 2131362486
                                            if ((view.findViewById<View>(2131362486) as ConstraintLayout?) != null) {
                                                id = 2131362988
                                                if ((view.findViewById<View>(2131362988) as ConstraintLayout?) != null) {
                                                    id = 2131362998
                                                    if ((view.findViewById<View>(2131362998) as ConstraintLayout?) != null) {
                                                        id = 2131363008
                                                        if ((view.findViewById<View>(2131363008) as AppCompatImageView?) != null) {
                                                            id = 2131363118
                                                            val pager = view.findViewById<View>(2131363118) as ViewPager2?
                                                            if (pager != null) {
                                                                id = 2131363123
                                                                val dividerView = view.findViewById<View>(2131363123)
                                                                if (dividerView != null) {
                                                                    // Reached only when every lookup succeeded; ten
                                                                    // views are handed to the binding.
                                                                    return@lazy ImageActivityBinding(
                                                                        view as ConstraintLayout,
                                                                        frameContainer, leftButton, rightButton, shareButton,
                                                                        saveButton, closeButton, adBadge, pager, dividerView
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
        // Turns the numeric id of the failed lookup into its resource name for the exception
        // message.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Created at construction time, after scrollDelayTask, and registered on the pager in
     * onCreate.
     */
    val pageChangeListener = PageChangeListener()

    companion object Static
    {
        const val DEFAULT_INDEX = 0
    }
}
