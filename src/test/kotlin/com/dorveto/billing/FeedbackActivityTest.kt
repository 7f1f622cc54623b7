/*
 * Robolectric tests of the feedback screen. Each test starts the activity fresh and answers its
 * image pickers through the shadow activity. It then checks the chooser the submit button starts,
 * or that nothing starts when the text is blank. The send test follows two picked URIs and the
 * typed text into a multiple-send mail intent wrapped in a chooser. The pinning test reads that
 * inner intent's package before and after a matching mail activity is registered with the shadow
 * package manager.
 */
package com.dorveto.billing

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import android.widget.EditText
import com.dorveto.Activity.FeedbackActivity
import com.dorveto.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Feedback: pick screenshots, send text and images by a mail intent; empty text is refused. */
@RunWith(RobolectricTestRunner::class)
class FeedbackActivityTest {

    private fun start(): FeedbackActivity {
        // The snackbar queue is shared across tests, so it is reset before each start so that
        // shownSnackbar reads this screen's message.
        forgetEarlierSnackbars()
        return Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
    }

    /** Taps an image slot and answers the picker it starts with [uri]. */
    private fun pick(a: FeedbackActivity, slot: Int, uri: Uri) {
        a.findViewById<View>(slot).performClick()
        // If the tap started no activity for result, this is null and the next line fails with a
        // NullPointerException.
        val picker = shadowOf(a).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, picker.intent.action)
        // Delivers the URI as the picker's result; Robolectric matches the result to the pending
        // request by the recorded picker intent.
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(uri))
    }

    @Test
    fun sendCarriesTextAndTwoPickedImages() {
        val a = start()
        val one = Uri.parse("content://media/external/images/media/1")
        val two = Uri.parse("content://media/external/images/media/2")
        pick(a, R.id.flImage1, one)
        pick(a, R.id.flImage2, two)
        a.findViewById<EditText>(R.id.etFeedback).setText("The editor is great")
        a.findViewById<View>(R.id.flSubmit).performClick()

        // Submit starts a chooser, and the mail intent itself travels inside it as EXTRA_INTENT.
        val chooser = shadowOf(a).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.action)
        // startsWith allows more text after the typed feedback in the mail body.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("The editor is great"))
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT)!!.endsWith("(Feedback)"))
        assertEquals(listOf(a.getString(R.string.premium_help_from)), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList())
        @Suppress("DEPRECATION")
        assertEquals(listOf(one, two), mail.getParcelableArrayListExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun emptyTextShowsTheMessageAndSendsNothing() {
        val a = start()
        // Text made only of spaces counts as empty.
        a.findViewById<EditText>(R.id.etFeedback).setText("   ")
        a.findViewById<View>(R.id.flSubmit).performClick()
        assertEquals(a.getString(R.string.edit_box_empty), shownSnackbar(a))
        // Null here means neither a chooser nor any other activity was started.
        assertNull(shadowOf(a).nextStartedActivity)
    }

    @Test
    fun chooserIsPinnedToTheMailAppOnlyWhenItIsInstalled() {
        val a = start()
        a.findViewById<EditText>(R.id.etFeedback).setText("The editor is great")
        @Suppress("DEPRECATION")
        val sent = { a.findViewById<View>(R.id.flSubmit).performClick()
            shadowOf(a).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.`package` }
        // Not installed: the chooser offers every app that can take the mail.
        assertNull(sent())
        // A compose activity under the mail app's package is registered with a filter for
        // multiple-send of plain text, so the package manager can resolve the mail intent to it.
        val mailApp = ComponentName("com.google.android.gm", "com.google.android.gm.Compose")
        shadowOf(a.packageManager).addActivityIfNotPresent(mailApp)
        shadowOf(a.packageManager).addIntentFilterForActivity(mailApp,
            IntentFilter(Intent.ACTION_SEND_MULTIPLE, "text/plain").apply { addCategory(Intent.CATEGORY_DEFAULT) })
        // Once the app resolves, the mail intent is pinned to that package.
        assertEquals(mailApp.packageName, sent())
    }
}
