/*
 * Lists the available languages in a RecyclerView, marks the one whose code matches the stored
 * default language as checked, scrolls to it, and hands item clicks to a
 * LanguageItemClickListener. Going back from the icon or through handleBackPress opens
 * SettingsActivity and finishes this screen. Any exception during list setup is printed, and the
 * screen stays as far as setup got.
 */
package com.dorveto.Activity

import app.adapters2.LanguageAdapter
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.listeners.BaseShareActivity
import app.listeners.LanguageItemClickListener
import app.ui.RecyclerBinding
import com.dorveto.Model.LanguageItem
import com.dorveto.Utils.Constants
import android.view.View
import java.util.ArrayList
import kotlin.LazyThreadSafetyMode

class LanguagesActivityNew : BaseShareActivity()
{

    var adapter: LanguageAdapter? = null
    /**
     * Backing list handed to the adapter, filled in onCreate.
     */
    val languages = ArrayList<LanguageItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.rootView)

        // The icon acts as a back button, taking the same path as handleBackPress.
        binding.iconImage.setOnClickListener { handleBackPress() }

        try {
            languages.clear()
            languages.addAll(LanguageItem().getLanguages(activity))

            for (i in languages.indices)
            {
                // Every entry whose code equals the stored default is checked; if none match,
                // nothing is checked.
                if (languages[i].languageCode == storeUserData.getString(
                        Constants.defaultLanguage
                    )
                )
                {
                    languages[i].isChecked = true
                }
            }


            binding.recyclerView.layoutManager = LinearLayoutManager(activity)
            adapter = LanguageAdapter(activity, languages)

            binding.recyclerView.adapter = adapter!!
            if (adapter != null)
            {

                // Scrolls to the first match only, then stops; if nothing matches, the list stays
                // at the top.
                for (i in 0 until  languages.size ) {
                    if (languages[i].languageCode == storeUserData.getString(
                            Constants.defaultLanguage)
                    )
                    {
                        binding.recyclerView.smoothScrollToPosition(i);
                        break
                    }
                }
            }

            // The click listener is attached only after the adapter has been created and set on
            // the list.
            adapter!!.selectListener = LanguageItemClickListener(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens settings and finishes, so this screen does not stay on the back stack.
     */
    override fun handleBackPress() {
        val i1 = Intent(
            this,
            SettingsActivity::class.java,
        )
        startActivity(i1)
        finish()
    }

    // Inflates the layout and fails with the id of the first required view that is missing
    val binding: RecyclerBinding by lazy(LazyThreadSafetyMode.NONE) {
        // Same check chain as other bindings: id tracks the view being checked, and only the root,
        // icon and list are kept.
        val view = layoutInflater.inflate(2131558434, null, false)
        var id = 2131362297
        if ((view.findViewById<View>(2131362297) as Guideline?) != null) {
            id = 2131362404
            val iconImage = view.findViewById<View>(2131362404) as AppCompatImageView?
            if (iconImage != null) {
                id = 2131362486
                if ((view.findViewById<View>(2131362486) as ConstraintLayout?) != null) {
                    val rootLayout = view as ConstraintLayout
                    id = 2131362771
                    val recyclerView = view.findViewById<View>(2131362771) as RecyclerView?
                    if (recyclerView != null) {
                        id = 2131362948
                        if ((view.findViewById<View>(2131362948) as AppCompatTextView?) != null) {
                            return@lazy RecyclerBinding(rootLayout, iconImage, recyclerView)
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the message names that view's resource.
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    companion object Static {
        const val DEFAULT_FLAG = 0
    }

}
