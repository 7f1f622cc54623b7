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
import f0.a_2
import h0.f_2
import la.q_2

/**
 * languages and activity must be assigned before the list is shown. getItemCount reads the
 * lateinit list, and binding dereferences activity.
 */
class LanguageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var selectListener: LanguageItemClickListener? = null
    lateinit var languages: ArrayList<LanguageItem>
    var activity: AppCompatActivity? = null

    inner class LanguageViewHolder internal constructor(val binding: LanguageItemBinding) :
        RecyclerView.ViewHolder(binding.root as ConstraintLayout) {
        /**
         * Checked rows get the medium typeface, text_color and a visible radio mark. Others get
         * all three reset, because holders are reused.
         */
        fun bindItem() {
            val textView = binding.languageText as AppCompatTextView
            val imageView = binding.radioBtn as AppCompatImageView
            textView.text = languages[position].languageName
            if (languages[position].isChecked) {
                textView.setTypeface(f_2.b(activity!!, R.font.medium))
                textView.setTextColor(a_2.getColor(activity!!, R.color.text_color))
                imageView.visibility = View.VISIBLE
            } else {
                textView.setTypeface(f_2.b(activity!!, R.font.regular))
                textView.setTextColor(a_2.getColor(activity!!, R.color.dull_text))
                imageView.visibility = View.GONE
            }
            (binding.root as ConstraintLayout).setOnClickListener {
                // Reports the tapped language, then recreates the activity so the whole screen is
                // rebuilt. position is read at tap time.
                selectListener!!.onSelectLanguage(languages[position])
                activity?.recreate()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val listItem: View =
            LayoutInflater.from(parent.context).inflate(R.layout.language_item, parent, false)
        // missingId is updated before each lookup, so the thrown message names the first absent
        // view.
        var missingId = R.id.radio_btn
        val radioBtn = q_2.m<AppCompatImageView>(R.id.radio_btn, listItem)
        if (radioBtn != null) {
            missingId = R.id.language_layout
            if (q_2.m<ConstraintLayout>(R.id.language_layout, listItem) != null) {
                val root = listItem as ConstraintLayout
                missingId = R.id.language_text
                val languageText = q_2.m<AppCompatTextView>(R.id.language_text, listItem)
                if (languageText != null) {
                    missingId = R.id.divider
                    val divider = q_2.m<View>(R.id.divider, listItem)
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
        // Any binding failure, such as an unset activity, is printed, and the row keeps whatever
        // it last showed.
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
