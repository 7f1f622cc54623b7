/*
 * Edits one piece of text in a chosen font and returns it to the caller. onCreate reads the font
 * name, the text and its index from the intent extras, shows the text in the edit field, and opens
 * the keyboard once after the first layout pass. Tapping the done layout sends the edited text and
 * the unchanged index back with result code 1, then leaves the screen through onBackPressed.
 */
package com.dorveto.Activity

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import app.listeners.BaseShareActivity
import app.listeners.TextInputWatcher
import app.listeners.TextTouchListener
import app.ui.SearchBarBinding
import com.dorveto.R
import com.dorveto.Utils.Constants
import com.dorveto.Utils.FileUtils
import java.io.File

class TextWorkSpaceActivity : BaseShareActivity() {

    companion object {
        const val NO_INDEX = 0
    }
    /**
     * Taken from the extras and returned unchanged with the result, so the caller can tell which
     * text the edit belongs to.
     */
    var textIndex: Int = 0
    var text: String = ""
    var fontName: String = ""

    // Inflates the layout and looks up its views; a missing view ends in an exception naming its id.
    val binding: SearchBarBinding by lazy(LazyThreadSafetyMode.NONE) {
        val view = layoutInflater.inflate(2131558446, null, false)
        var id = 2131362195
        run findViews@{
            val editText = view.findViewById<AppCompatEditText>(id) ?: return@findViews
            id = 2131362288
            view.findViewById<Guideline>(id) ?: return@findViews
            id = 2131362372
            view.findViewById<AppCompatImageView>(id) ?: return@findViews
            id = 2131362504
            view.findViewById<ConstraintLayout>(id) ?: return@findViews
            id = 2131362519
            val doneLayout = view.findViewById<LinearLayout>(id) ?: return@findViews
            // The same root is passed twice, so binding.mainLayout and binding.root are one and
            // the same view.
            val root = view as ConstraintLayout
            return@lazy SearchBarBinding(root, editText, doneLayout, root)
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }


    override fun handleBackPress() {
        finish()
        // Passing zero for both animation resources closes the screen with no transition
        // animation.
        overridePendingTransition(NO_INDEX, NO_INDEX)
    }

    public override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(binding.root)
        // Each of these extras is required: an intent with no extras at all, or one missing font
        // or text, throws a NullPointerException here.
        fontName = intent.extras!!.getString("font")!!
        textIndex = intent.extras!!.getInt("textIndex")
        text = intent.extras!!.getString("text")!!
        // When the caller passes the type_here placeholder, the field starts empty instead of
        // holding it; otherwise the cursor is placed at the end of the given text.
        if (text.equals(getString(R.string.type_here))) {
            binding.editText.setText("")
        } else {
            binding.editText.setText(text)
            binding.editText.setSelection(text.length)
        }
        // If no font file exists at the path for fontName, the bundled Roboto Regular asset is
        // used instead.
        val fontFile = File(FileUtils.getFontPath(activity, fontName))
        binding.editText.typeface = if (fontFile.exists()) Typeface.createFromFile(fontFile)
            else Typeface.createFromAsset(assets, "fonts/Roboto Regular.ttf")
        binding.editText.setOnTouchListener(TextTouchListener())
        binding.doneLayout.setOnClickListener {
                    val intent  =  Intent();
                    intent.putExtra("text", binding.editText.text.toString());
                    intent.putExtra("textIndex",  textIndex);

                    setResult(1,intent);

                    onBackPressed();
                }
        binding.editText.addTextChangedListener(  TextInputWatcher(this) )
        // The starting visibility of done comes from the trimmed text; for example, text made only
        // of spaces trims to length 0 and hides done.
        if(binding.editText.text.toString().trim().length>0)
        {
            binding.doneLayout.visibility = View.VISIBLE
        }
        else
        {
            binding.doneLayout.visibility = View.GONE
        }
        val viewTreeObserver = binding.mainLayout.viewTreeObserver
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removing the listener on its first call makes the keyboard toggle happen once;
                // if it stayed, the keyboard would toggle on every later layout pass.
                binding.mainLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                Constants.AppUtils.toggleKeyboard(activity)
            }
        })

    }
}
