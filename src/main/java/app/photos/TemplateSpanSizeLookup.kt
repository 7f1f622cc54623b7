/*
 * Gives GridLayoutManager a span size for each position based on the view type in
 * fragment.frameItems, so the listed section rows fill a whole row while other cells take one
 * column.
 */
package app.photos

import androidx.recyclerview.widget.GridLayoutManager
import com.dorveto.Utils.Constants
import com.dorveto.fragments.TemplateContentFragment

class TemplateSpanSizeLookup(val fragment: TemplateContentFragment) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(i: Int): Int {
        // Out-of-range positions and unlisted view types fall back to 1, so a position left stale
        // after the list shrinks does not throw.
        if (i >= 0 && i < fragment.frameItems.size) {
            // plain template cells take one column, the listed row types span all four
            if (fragment.frameItems[i].viewType == 0) {
                return 1
            }
            if (fragment.frameItems[i].viewType == Constants.itemTypeThree ||
                            fragment.frameItems[i].viewType == Constants.itemTypeFour ||
                            fragment.frameItems[i].viewType == Constants.itemTypeFive||
                            fragment.frameItems[i].viewType == Constants.itemTypeSix||
                            fragment.frameItems[i].viewType == Constants.itemTypeEight) {
                return 4
            }
        }
        return 1
    }
}
