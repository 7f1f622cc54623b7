package app.listeners

import androidx.recyclerview.widget.GridLayoutManager
import com.dorveto.Activity.SearchActivity
import com.dorveto.Utils.Constants

class SearchSpanSizeLookup(val activity: SearchActivity):GridLayoutManager.SpanSizeLookup() {
    /**
     * Positions outside frameItems take one span instead of throwing.
     */
    override fun getSpanSize(position: Int): Int {
        return if (activity.frameItems.size>position && position>=0) {
            // viewType 0 and unlisted types take one span; the five listed types take four.
            if (activity.frameItems.get(position).viewType == 0) {
                1
            } else if (activity.frameItems.get(position).viewType == Constants.itemTypeFour) {
                4
            } else if (activity.frameItems.get(position).viewType == Constants.itemTypeSix) {
                4
            } else if (activity.frameItems.get(position).viewType == Constants.itemTypeThree) {
                4
            } else if (activity.frameItems.get(position).viewType == Constants.itemTypeEight) {
                4
            } else if (activity.frameItems.get(position).viewType == Constants.itemTypeFive) {
                4
            } else {
                1
            }
        }else 1
    }

}
