/*
 * Collects a feedback or issue message with up to three optional images and hands it to a mail app
 * as a send intent. Tapping an image slot goes through requestStoragePermission, which opens the
 * gallery directly or after a runtime grant reported in onRequestPermissionsResult. The slot's
 * request code travels through both steps and comes back in onActivityResult, which stores the
 * picked URI in the matching imageUri field and shows a preview. On submit, onClick reads those
 * fields, builds a subject and a body with device details, and targets Gmail first, falling back
 * to a chooser of text-sending apps when Gmail cannot be resolved.
 */
package com.dorveto.Activity

import android.Manifest
import android.app.ActivityManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.LabeledIntent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Display
import android.view.View
import android.view.WindowManager
import android.widget.RadioButton

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.dorveto.R

import app.highlight.base.BaseBillingActivity
import app.highlight.base.FirstRadioChangeListener
import app.highlight.base.PermissionRationaleListener
import app.highlight.base.SecondRadioChangeListener
import app.highlight.base.DialogDismissListener
import app.highlight.util.AppConstants
import com.dorveto.Utils.Constants

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class FeedbackActivity : BaseBillingActivity(), View.OnClickListener{

    /**
     * The three request codes double as slot identifiers: the same value is used for the
     * permission request and for the gallery activity, so either callback can tell which preview
     * slot to fill.
     */
    val requestCodeImage1 : Int = 101
    val requestCodeImage2 : Int = 102
    val requestCodeImage3 : Int = 103
    /**
     * Picked image URIs per slot; null means the slot is empty, and empty slots are skipped when
     * attachments are gathered.
     */
    var imageUri1: Uri? = null
    var imageUri2: Uri? = null
    var imageUri3: Uri? = null
    /**
     * Selects the subject word: true gives "Feedback" and false gives "Issue"; this class only
     * reads it.
     */
    var isFeedback=true

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)

        findViewById<View>(R.id.ivBack).setOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // Masking with 0xFFFFFF drops the alpha byte and the format prints six hex digits, so an
        // accent of 0xFF3F51B5 becomes "#3F51B5", which Color.parseColor reads back in
        // tintRadioButton.
        val color = String.format("#%06X", 0xFFFFFF and ContextCompat.getColor(this, R.color.colorAccent))
        tintRadioButton(color, findViewById(R.id.first))
        tintRadioButton(color, findViewById(R.id.second))
        findViewById<RadioButton>(R.id.first).setOnCheckedChangeListener(FirstRadioChangeListener(this))

        findViewById<RadioButton>(R.id.second).setOnCheckedChangeListener(SecondRadioChangeListener(this))

        // Submit and the three image frames all route to onClick, which branches on the view id.
        findViewById<View>(R.id.flSubmit).setOnClickListener(this)
        findViewById<View>(R.id.flImage1).setOnClickListener(this)
        findViewById<View>(R.id.flImage2).setOnClickListener(this)
        findViewById<View>(R.id.flImage3).setOnClickListener(this)
    }

    /**
     * Opens the gallery for the given slot code once storage access is settled. It opens
     * immediately when WRITE_EXTERNAL_STORAGE is granted or the SDK is below 23 or 29 and up;
     * otherwise it shows a rationale dialog or makes a runtime request whose answer arrives in
     * onRequestPermissionsResult with the same code.
     */
    fun requestStoragePermission(code :Int) {
        val permission = ContextCompat.checkSelfPermission(currentActivity(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (permission == PackageManager.PERMISSION_GRANTED) {
            openGallery(code)
        } else {
            // Below 23 nothing is asked; from 29 on the picker needs no storage permission at all
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                openGallery(code)
                return
            }

            // Reached only on SDK 23 to 28 when the permission was not granted at the first check.
            val permission = ContextCompat.checkSelfPermission(currentActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // The rationale check is true after an earlier denial that was not marked "don't
                // ask again", so the dialog explains the need before asking. The Grant listener
                // receives the slot code.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && currentActivity().shouldShowRequestPermissionRationale(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    AlertDialog.Builder(currentActivity())
                        .setTitle("Need Storage Permission")
                        .setMessage("This app needs storage permission.")
                        .setPositiveButton("Grant", PermissionRationaleListener(this, code))
                        .setNegativeButton("Cancel", DialogDismissListener)
                        .create()
                        .show()

                } else {
                    // The slot code is used as the permission request code, so
                    // onRequestPermissionsResult can pass it straight to openGallery.
                    ActivityCompat
                        .requestPermissions(
                            currentActivity(),
                            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                            code
                        )
                }
            } else {

                openGallery(code)

            }
        }
    }

    /**
     * Starts a picker whose result comes back to onActivityResult under the given code.
     * ACTION_PICK on the external images collection is tried first. If starting it throws, for
     * example because no app handles it, ACTION_VIEW on the internal collection is tried, and if
     * that also throws, a snackbar reports that no gallery app exists.
     */
    fun openGallery(code : Int){
        try {
            val pickPhoto = Intent()
            pickPhoto.data = Uri.parse("content://media/external/images/media")
            pickPhoto.action = Intent.ACTION_PICK
            startActivityForResult(pickPhoto, code)
        } catch (e: Exception) {
            try {
                val pickPhoto =
                    Intent(Intent.ACTION_VIEW, Uri.parse("content://media/internal/images/media"))
                startActivityForResult(pickPhoto, code)
            } catch (e2: Exception) {
                Constants.AppUtils.showSnackbar(findViewById<CardView>(R.id.flSubmit), "Your phone does not have any gallery APP, please download from play store")
            }
        }

    }

    /**
     * Both state entries map to the same parsed color, so the tint is that color in either listed
     * state. The button must be non-null because of the !! below.
     */
    fun tintRadioButton(color : String, radioButton: RadioButton?){
        val colorStateList = ColorStateList(
            arrayOf(
                intArrayOf(-android.R.attr.textColorSecondary),
                intArrayOf(android.R.attr.colorAccent)
            ),
            intArrayOf(Color.parseColor(color),Color.parseColor(color))
        )
        radioButton!!.buttonTintList= colorStateList

    }

    /**
     * Ignores cancelled results and results without an Intent. The picked URI goes to a slot
     * chosen by request code, and any code other than 101 or 102 fills slot 3. The URI is kept for
     * attaching and Glide loads it into the matching preview; failures are only printed.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && resultCode == RESULT_OK) {
            try {
                val selectedDataUri = data.data

                if (selectedDataUri != null) {
                    val fileUri = data.data
                    val fileUri1 = fileUri!!.toString()
                    if (requestCode == requestCodeImage1) {
                        imageUri1 = selectedDataUri
                        Glide.with(this).load(Uri.parse(fileUri1)).into(findViewById<AppCompatImageView>(R.id.ivImage1))
                    } else if (requestCode == requestCodeImage2) {
                        imageUri2 = selectedDataUri
                        Glide.with(this).load(Uri.parse(fileUri1)).into(findViewById<AppCompatImageView>(R.id.ivImage2))
                    } else {
                        imageUri3 = selectedDataUri
                        Glide.with(this).load(Uri.parse(fileUri1)).into(findViewById<AppCompatImageView>(R.id.ivImage3))
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {

            // Blank or whitespace-only text stops submission with a snackbar, and nothing is sent.
            R.id.flSubmit -> {
                if (findViewById<AppCompatEditText>(R.id.etFeedback).text.toString().trim().isEmpty())
                    Constants.AppUtils.showSnackbar(findViewById<CardView>(R.id.flSubmit), getString(R.string.edit_box_empty))
                else {
                    // Attachments keep slot order and skip empty slots, so picking only slots 1
                    // and 3 yields the two-item list [uri1, uri3].
                    val arrImage: ArrayList<Uri> = ArrayList()
                    this.imageUri1?.let { arrImage.add(it) }
                    this.imageUri2?.let { arrImage.add(it) }
                    this.imageUri3?.let { arrImage.add(it) }

                    val context = currentActivity()
                    val shareData = preferenceStore()
                    // The stored feedback address must not be null, since the !! throws otherwise;
                    // an empty value falls back to the premium_help_from string.
                    val emailTo: String = shareData.getString("feedback_email")!!.ifEmpty { getString(R.string.premium_help_from) }
                    val emailSubject = if (isFeedback) "Feedback" else "Issue"
                    val emailBody = findViewById<AppCompatEditText>(R.id.etFeedback).text.toString().trim()

                    // Screen size is read in raw pixels from the default display and appears in
                    // the body's resolution line as width*height, for example "1080*2340".
                    val wm: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    val display: Display = wm.defaultDisplay
                    val displayMetrics = DisplayMetrics()
                    display.getMetrics(displayMetrics)
                    val screenWidth = displayMetrics.widthPixels
                    val screenHeight = displayMetrics.heightPixels
                    // availMem is in bytes and is written unscaled into the body's Free Memory
                    // line.
                    val memoryInfo = ActivityManager.MemoryInfo()
                    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
                    activityManager.getMemoryInfo(memoryInfo)
                    val freeSpace = memoryInfo.availMem / 0x100000L

                    /*
                    * Send through Gmail, which supports multiple attachments.
                    * If that fails, a chooser is built from the apps that can send text.
                    * */
                    val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
                    intent.type = "text/plain"
                    intent.setPackage("com.google.android.gm")


                    // EXTRA_EMAIL takes an array, here with a single recipient. With app name "X"
                    // and isFeedback false, the subject is "X(Issue)".
                    intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(emailTo))
                    intent.putExtra(
                        Intent.EXTRA_SUBJECT,
                        context.getString(R.string.app_name) + "(" + emailSubject + ")"
                    )

                    // The timestamp is formatted as day/month/year with 24-hour time, using the
                    // device locale.
                    val date = SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.getDefault())
                    val data = date.format(Date())

                    // The body is the trimmed user text, a blank line, then a diagnostics block of
                    // app, device, OS, memory, screen and time details ending with
                    // AppConstants.footer. The marker line asks the user to keep that block.
                    val bodyText = """$emailBody

======Do not delete this======App name: ${context.getString(R.string.app_name)}
Package Name: com.highlight.cover.maker.for.instagram.story.creator.storylight
App Version : 7.3.0
Brand : ${Build.BRAND}
Manufacturer : ${Build.MANUFACTURER}
Model : ${Build.MODEL}
Android Version : ${Build.VERSION.RELEASE}
SDK : ${Build.VERSION.SDK_INT}
Free Memory : ${memoryInfo.availMem}
Screen Resolution : ${screenWidth}*${screenHeight}
Time : ${data}
${AppConstants.footer}"""

                    intent.putExtra(
                        Intent.EXTRA_TEXT,
                        bodyText
                    )
                    // EXTRA_STREAM is added only when at least one image was picked, so a
                    // text-only message carries no empty stream list.
                    if (arrImage.size > 0) {
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrImage)
                    }
                    // Lets the receiving mail app read the gallery content URIs attached as
                    // streams.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    try {
                        // A chooser over an app that is not installed shows nothing and throws
                        // nothing, so a missing mail app is sent to the fallback here.
                        if (intent.resolveActivity(context.packageManager) == null) throw ActivityNotFoundException()
                        context.startActivity(
                            Intent.createChooser(
                                intent,
                                context.getString(R.string.choose_share)
                            )
                        )
                    } catch (cancel: ActivityNotFoundException) {
                        /*
                        * Fallback: offer the apps that can send text,
                        * with a dedicated intent for Gmail.
                        * */
                        val packageManager = context.packageManager
                        // Clearing the Gmail package lets the wrapped intent resolve to any app
                        // that accepts it, unless the loop below pins it again.
                        intent.setPackage(null)
                        // sendIntent serves only as a query template for listing the activities
                        // that handle plain-text ACTION_SEND.
                        val sendIntent = Intent(Intent.ACTION_SEND)
                        sendIntent.type = "text/plain"
                        val resInfo =
                            packageManager.queryIntentActivities(sendIntent, 0)
                        val intentList: MutableList<LabeledIntent?> = ArrayList()
                        val chooserIntent = Intent.createChooser(
                            intent,
                            context.getString(R.string.choose_share)
                        )
                        // A package whose name contains "android.email" pins the main intent to
                        // that package, and the last such match wins. A package containing
                        // "android.gm" gets its own explicit-component intent with the same
                        // recipient, subject, body, streams and read grant, added as a labeled
                        // extra chooser entry. Other packages get no extra entry.
                        for (resolveInfo in resInfo) {
                            val packageName = resolveInfo.activityInfo.packageName
                            if (packageName.contains("android.email")) {
                                intent.setPackage(packageName)
                            } else if (packageName.contains("android.gm")) {
                                val intentGmailShareData = Intent()
                                intentGmailShareData.component =
                                    ComponentName(
                                        packageName,
                                        resolveInfo.activityInfo.name
                                    )
                                intentGmailShareData.action = Intent.ACTION_SEND_MULTIPLE
                                intentGmailShareData.type = "text/plain"
                                intentGmailShareData.putExtra(Intent.EXTRA_EMAIL, arrayOf(emailTo))
                                intentGmailShareData.putExtra(
                                    Intent.EXTRA_SUBJECT,
                                    context.getString(R.string.app_name) + "(" + emailSubject + ")"
                                )
                                intentGmailShareData.putExtra(Intent.EXTRA_TEXT, bodyText)
                                if (arrImage.size > 0) {
                                    intentGmailShareData.putParcelableArrayListExtra(
                                        Intent.EXTRA_STREAM,
                                        arrImage
                                    )
                                }
                                intentGmailShareData.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                                intentGmailShareData.component =
                                    ComponentName(
                                        packageName,
                                        resolveInfo.activityInfo.name
                                    )
                                intentList.add(
                                    LabeledIntent(
                                        intentGmailShareData,
                                        packageName, resolveInfo.loadLabel(packageManager),
                                        resolveInfo.icon
                                    )
                                )
                            }
                        }
                        // The labeled intents appear as extra chooser targets beside those that
                        // resolve the wrapped intent; an empty list adds none.
                        val extraIntents = intentList.toTypedArray<LabeledIntent?>()
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents)
                        context.startActivity(chooserIntent)
                    }
                }
            }
            R.id.flImage1 -> {
                requestStoragePermission(requestCodeImage1)
            }
            R.id.flImage2 -> {
                requestStoragePermission(requestCodeImage2)
            }
            R.id.flImage3 -> {
                requestStoragePermission(requestCodeImage3)
            }
        }
    }

    /**
     * grantResults is not read. The permission is checked again and, if granted, the gallery opens
     * for the slot whose code was used in the request; a denial does nothing further.
     */
    public override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)


        val permission = ContextCompat.checkSelfPermission(currentActivity(),
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (permission == PackageManager.PERMISSION_GRANTED) {
            openGallery(requestCode)
        }

    }
}
