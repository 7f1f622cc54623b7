/*
 * Lists languages and marks the checked one with the medium font, text_color and a visible radio
 * icon. The rest use the regular font, dull_text and a hidden icon. A row tap reports its position
 * to selectListener and then recreates the host activity, so the screen is rebuilt instead of the
 * rows being rebound here.
 */
package app.adapters2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.listeners.LanguageItemClickListener
import app.ui.LanguageItemBinding
import com.dorveto.Model.LanguageItem
import com.dorveto.R
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

/**
 * Lists the languages; binding dereferences activity.
 */
class LanguageAdapter(
    var activity: AppCompatActivity?,
    var languages: ArrayList<LanguageItem>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Must be set before any row is tapped, since the tap handler dereferences it with !!.
     */
    var selectListener: LanguageItemClickListener? = null

    inner class LanguageViewHolder internal constructor(val binding: LanguageItemBinding) :
        RecyclerView.ViewHolder(binding.root as ConstraintLayout) {
        fun bindItem() {
            val textView = binding.languageText as AppCompatTextView
            val imageView = binding.radioBtn as AppCompatImageView
            textView.text = languages[position].languageName
            // When activity is null, the name is already set by the time the first activity!!
            // throws. onBindViewHolder catches that, so the row keeps its name but gets no
            // styling.
            if (languages[position].isChecked) {
                textView.setTypeface(ResourcesCompat.getFont(activity!!, R.font.medium))
                textView.setTextColor(ContextCompat.getColor(activity!!, R.color.text_color))
                imageView.visibility = View.VISIBLE
            } else {
                textView.setTypeface(ResourcesCompat.getFont(activity!!, R.font.regular))
                textView.setTextColor(ContextCompat.getColor(activity!!, R.color.dull_text))
                imageView.visibility = View.GONE
            }
            (binding.root as ConstraintLayout).setOnClickListener {
                selectListener!!.onSelectLanguage(position)
                // recreate runs after the listener call returns, so the listener's work finishes
                // before the activity is torn down. When activity is null, recreate is skipped.
                activity?.recreate()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val listItem: View =
            LayoutInflater.from(parent.context).inflate(R.layout.language_item, parent, false)
        // Checks radio_btn, language_layout, language_text, then divider, and missingId names the
        // first absent view in the exception.
        var missingId = R.id.radio_btn
        val radioBtn = listItem.findViewById<AppCompatImageView>(R.id.radio_btn)
        if (radioBtn != null) {
            missingId = R.id.language_layout
            if (listItem.findViewById<ConstraintLayout>(R.id.language_layout) != null) {
                val root = listItem as ConstraintLayout
                missingId = R.id.language_text
                val languageText = listItem.findViewById<AppCompatTextView>(R.id.language_text)
                if (languageText != null) {
                    missingId = R.id.divider
                    val divider = listItem.findViewById<View>(R.id.divider)
                    if (divider != null) {
                        return LanguageViewHolder(LanguageItemBinding(root, radioBtn, languageText, divider))
                    }
                }
            }
        }
        val resourceName = listItem.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        try {
            (holder as LanguageViewHolder).bindItem()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        return languages.size
    }
}
