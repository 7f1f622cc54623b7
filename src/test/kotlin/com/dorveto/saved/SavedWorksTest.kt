package com.dorveto.saved

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import app.photos.GalleryFragment2
import com.dorveto.Activity.ImageActivity
import com.dorveto.Activity.MainActivity
import com.dorveto.Activity.WorkSpaceActivity
import com.dorveto.Model.FrameItem
import com.dorveto.R
import com.dorveto.Utils.Constants
import com.dorveto.Utils.FileUtils
import com.dorveto.Utils.PermissionHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/** Home page 1: the saved works, the viewer, the item menu (share, delete, edit) and reopening in the editor. */
@RunWith(RobolectricTestRunner::class)
class SavedWorksTest {

    private lateinit var media: FakeMediaStore
    /** The two saved PNGs, newest first. */
    private lateinit var works: List<File>

    /** Two works saved in the editor and scanned into the media store, then home on page 1. */
    private fun homeWithTwoWorks(): Pair<MainActivity, GalleryFragment2> {
        media = FakeMediaStore.install()
        val editor = startEditor()
        val first = File(saveWork(editor).getStringExtra("image")!!)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        val second = File(saveWork(editor).getStringExtra("image")!!)
        works = listOf(second, first)
        media.scan()
        // The user has allowed storage access (page 1 asks for it otherwise).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionHelper.getStoragePermissions().toTypedArray())
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.binding.contentLayout3.performClick()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        while (shadowOf(home).nextStartedActivity != null) Unit // the editor's and home's own starts
        return home to home.pagerAdapter!!.fragments[1] as GalleryFragment2
    }

    private fun row(fragment: GalleryFragment2, position: Int): View =
        fragment.binding!!.rangeFillPaint.findViewHolderForAdapterPosition(position)!!.itemView

    private fun streamOf(chooser: Intent): Uri {
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        return chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra(Intent.EXTRA_STREAM)!!
    }

    @Test
    fun homePageOneListsBothWorks() {
        val (_, fragment) = homeWithTwoWorks()
        assertEquals(works, fragment.files)
        assertEquals(2, fragment.binding!!.rangeFillPaint.adapter!!.itemCount)
        assertEquals(View.GONE, fragment.binding!!.selectedDayStyle.visibility)
    }

    @Test
    fun tapOpensViewerThatPagesAndShares() {
        val (home, fragment) = homeWithTwoWorks()
        row(fragment, 1).performClick()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(ImageActivity::class.java.name, intent.component!!.className)
        val viewer = Robolectric.buildActivity(ImageActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(1, viewer.binding.pager.currentItem)
        assertEquals(View.VISIBLE, viewer.binding.adBadge.visibility)

        viewer.binding.pager.currentItem = 0
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        viewer.binding.shareButton.performClick()
        val uri = streamOf(shadowOf(viewer).nextStartedActivity)
        assertTrue(uri.path!!.endsWith(works[0].name))
    }

    @Test
    fun itemMenuSharesAndDeletes() {
        val (home, fragment) = homeWithTwoWorks()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        row(fragment, 0).findViewById<View>(R.id.menu).performClick()
        var sheet = ShadowDialog.getLatestDialog()
        assertEquals(View.VISIBLE, sheet.findViewById<View>(R.id.sheetEditButton).visibility)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        sheet.findViewById<View>(R.id.sheetShareButton).performClick()
        assertTrue(streamOf(shadowOf(home).nextStartedActivity).path!!.endsWith(works[0].name))

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        row(fragment, 0).findViewById<View>(R.id.menu).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.sheetDeleteButton).performClick()
        sheet = ShadowDialog.getLatestDialog()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        sheet.findViewById<View>(R.id.sheetDeleteButton).performClick()
        // Android 11+: the media store asks the user; on "Allow" it deletes and the grid reloads.
        assertEquals(1, media.deleteRequests.size)
        val request = shadowOf(home).lastIntentSenderRequest
        media.approveDeletes()
        shadowOf(home).callOnActivityResult(request.requestCode, Activity.RESULT_OK, null)
        ShadowLooper.idleMainLooper()
        assertFalse(works[0].exists())
        assertEquals(listOf(works[1]), fragment.files)
        assertEquals(1, fragment.binding!!.rangeFillPaint.adapter!!.itemCount)
    }

    @Test
    fun reopeningEditableWorkLoadsItInTheEditor() {
        val (home, fragment) = homeWithTwoWorks()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        row(fragment, 0).findViewById<View>(R.id.menu).performClick()
        val sheet = ShadowDialog.getLatestDialog()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        sheet.findViewById<View>(R.id.sheetEditButton).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(WorkSpaceActivity::class.java.name, intent.component!!.className)
        assertTrue(intent.getBooleanExtra("save", false))
        @Suppress("DEPRECATION")
        assertEquals("GoldFrame", (intent.getSerializableExtra("item") as FrameItem).id)

        val editor = Robolectric.buildActivity(WorkSpaceActivity::class.java, intent).setup().get()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals("GoldFrame", WorkSpaceActivity.currentFrame!!.id)
        assertEquals(listOf("Gold Frame"), editor.textStickers.map { it.text })
    }

    @Test
    fun emptyGalleryShowsNotice() {
        deviceStorage()
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.binding.contentLayout3.performClick()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        val fragment = home.pagerAdapter!!.fragments[1] as GalleryFragment2
        assertEquals(0, fragment.files.size)
        assertEquals(View.VISIBLE, fragment.binding!!.selectedDayStyle.visibility)
    }

    @Test
    fun workWithoutProjectIsNotEditable() {
        val (home, fragment) = homeWithTwoWorks()
        File(FileUtils.getJsonDir(home), works[0].name.replace("png", "json")).delete()
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        row(fragment, 0).findViewById<View>(R.id.menu).performClick()
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById<View>(R.id.sheetEditButton).visibility)

        val viewer = Robolectric.buildActivity(ImageActivity::class.java, Intent(home, ImageActivity::class.java).putExtra("index", 0)).setup().get()
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertEquals(View.GONE, viewer.binding.adBadge.visibility)
    }
}
