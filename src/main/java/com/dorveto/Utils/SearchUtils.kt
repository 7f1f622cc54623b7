package com.dorveto.Utils

import android.content.Context
import com.google.gson.Gson
import com.dorveto.Model.DataX
import com.dorveto.Model.HomeScreenMoreContent
import com.dorveto.Utils.Constants.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * An in-memory title index built from the bundled category JSON assets.
 */
object SearchUtils {

    val allItems = ArrayList<DataX>()
    val categories = ArrayList<DataX>()

    // Volatile, so a search that sees it set also sees the filled index.
    @Volatile
    var initialized = false
    private var loading: Job? = null

    /** Starts building the index once; later calls return the same job. */
    fun initialize(context: Context): Job {
        loading?.let { return it }
        val job = CoroutineScope(Dispatchers.IO).launch {
            // A null read throws here because of the non-null assertion.
            val jsonStr = AppUtils.readAssetFile(context, "categories.json")!!
            val categoriesList = Gson().fromJson(jsonStr, HomeScreenMoreContent::class.java)
            categories.addAll(categoriesList.data)

            // Load the items of every category file into the search index
            for (i in categoryIds.indices) {
                val jsonStr = AppUtils.readAssetFile(context, "categories/${categoryIds[i]}.json")!!
                // An empty file adds nothing to the index.
                if (jsonStr.isNotEmpty()) {
                    val parsedJson = Gson().fromJson(jsonStr, HomeScreenMoreContent::class.java)
                    allItems.addAll(parsedJson.data)
                }
            }
            initialized = true
        }
        loading = job
        return job
    }

    val categoryIds = arrayOf(
        1, 2, 3, 4, 5,
        6, 7, 8, 9, 10,
        11, 12, 13, 14, 15,
        16, 17, 18, 19, 20,
        21, 22, 23, 24, 25,
        26, 28, 31, 32, 34,
        36, 37, 39, 41, 42,
        43, 51
    )

    /**
     * Matching is a case-insensitive substring test on title. Each call returns a new list. The
     * first call waits until the index is built.
     */
    fun search(context: Context, query: String): ArrayList<DataX> {
        if (!initialized) runBlocking { initialize(context).join() }

        val items = ArrayList<DataX>()
        // An empty query returns no results rather than every item.
        if (query.isEmpty()) return items

        for (i in allItems.indices) {
            if (allItems[i].title.contains(query, ignoreCase = true)) {
                items.add(allItems[i])
            }
        }

        return items
    }
}
