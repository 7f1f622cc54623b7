/*
 * Shows the picker's albums as a list and opens an album's photos in the hosting fragment's grid
 * when a row is tapped. Each bind fills in the name, the photo count and a badge with the number
 * of selected photos, then loads a thumbnail with Coil on the UI thread. A tap calls
 * showAlbumPhotos, which swaps in a new ImageGridAdapter and, only if that succeeds, toggles the
 * fragment's album view. The adapter relies on its host being a PickerActivity for the selection
 * limit and on the fragment being a PhotosFragment for the gallery data and grid.
 */
package com.lanbetec.view.adapters

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import coil.load

import com.lanbetec.R
import com.lanbetec.model.Album
import com.lanbetec.model.GalleryData
import com.lanbetec.view.PhotosFragment
import com.lanbetec.view.PickerActivity

import java.io.File

import kotlinx.android.synthetic.main.fragment_photos.*

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class AlbumAdapter() :
        RecyclerView.Adapter<AlbumAdapter.ViewHolder>() {

    /**
     * Only the three-argument constructor assigns activity and fragment, so an adapter built with
     * the no-argument one throws on the first bind that reads them.
     */
    lateinit var activity: Activity
    lateinit var fragment: Fragment
    /**
     * Assigned in onCreateViewHolder; RecyclerView creates a holder before binding it, so it is
     * set before onBindViewHolder casts it to PickerActivity.
     */
    lateinit var context: Context
    var albums: ArrayList<Album> = ArrayList()

    constructor(activity: Activity, albums: ArrayList<Album>, fragment: Fragment) : this() {
        this.activity = activity
        this.albums = albums
        this.fragment = fragment
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        // Badges appear only in multi-select mode: with a limit of 5 and 3 selected photos in a
        // non-empty album, the badge shows "3"; with a limit of 1 it is always hidden.
        if ((context as PickerActivity).selectionLimit > 1) {
            val itemsAdded = albums[holder.adapterPosition].photos.count { it.isSelected }

            if(itemsAdded>0 && albums[holder.adapterPosition].count != 0) {
                holder.badge.visibility = View.VISIBLE
                holder.badge.text = itemsAdded.toString()
            } else {
                holder.badge.visibility = View.GONE
            }
        }else {
            holder.badge.visibility = View.GONE
        }

        holder.title.text = albums[holder.adapterPosition].name
        holder.count.text = albums[holder.adapterPosition].photos.size.toString()

        // The thumbnail request is posted back to the UI thread, so the holder may already be
        // detached by then; its position is read again inside.
        doAsync {

            uiThread {

                // A position of -1 means the holder no longer maps to an album, so nothing is
                // loaded.
                if(holder.adapterPosition == -1) return@uiThread
                // Row 0 takes its thumbnail from the first gallery item rather than from the
                // album's own path, as long as the gallery is non-empty.
                if(holder.adapterPosition == 0 && (fragment as PhotosFragment).galleryData.size > 0) {
                    if (activity != null && !activity.isDestroyed) {
                        // Software layer, so hardware bitmaps are not allowed
                        holder.thumbnail.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                        holder.thumbnail.load(File((fragment as PhotosFragment).galleryData[0].path)) {
                            placeholder(R.drawable.ic_gallery_placeholder)
                            allowHardware(false)
                        }
                    }
                    return@uiThread
                }

                if (activity != null && !activity.isDestroyed) {
                    holder.thumbnail.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    holder.thumbnail.load(File(albums[holder.adapterPosition].path)) {
                        placeholder(R.drawable.ic_gallery_placeholder)
                        allowHardware(false)
                    }
                }
            }
        }

        // The position is read at click time; if it is -1, albums[-1] throws inside
        // showAlbumPhotos, which returns false, so the view is not toggled.
        holder.clickArea.setOnClickListener {

            if(fragment is PhotosFragment) {
                if (showAlbumPhotos(holder.adapterPosition))
                    (fragment as PhotosFragment).toggleAlbumView()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_album, parent, false))
    }

    fun showAlbumPhotos(position: Int): Boolean {

        // Any exception here is printed and reported as false, so the caller stays on the albums.
        try {

            (fragment as PhotosFragment).showAlbumName(albums[position])

            (fragment as PhotosFragment).gridView.adapter = ImageGridAdapter((fragment as PhotosFragment).galleryData, albums[position].count, (context as PickerActivity).selectionLimit, fragment)

            ((fragment as PhotosFragment).gridView.adapter as ImageGridAdapter).setOnItemClickListener { _, _, i, _ ->

                val dataList: ArrayList<GalleryData> = ArrayList()

                // Row 0 covers the whole gallery; any other row keeps only items whose bucket name
                // equals the album name, so i indexes this filtered list.
                if(position == 0) {
                    dataList.addAll((fragment as PhotosFragment).galleryData)
                }else {
                    for (data in (fragment as PhotosFragment).galleryData) {
                        if (albums[position].name == data.bucketName) {
                            dataList.add(data)
                        }
                    }
                }
                // Only single-pick mode returns a photo straight away; with a larger limit, a
                // click adds nothing here.
                if((context as PickerActivity).selectionLimit == 1) {
                    (fragment as PhotosFragment).onPhotoPicked(dataList[i].path)
                }
            }
            return true
        }catch(e: Exception) {
            e.printStackTrace()
            return false
        }

    }

    override fun getItemCount() = albums.size

    /**
     * Looks up the row views of item_album once per holder, so binds only set their contents.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val thumbnail: ImageView = view.findViewById(R.id.thumbnail)
        val title: TextView = view.findViewById<AppCompatTextView>(R.id.title)
        val count: TextView = view.findViewById<AppCompatTextView>(R.id.count)
        val badge: TextView = view.findViewById(R.id.badge)
        val clickArea: FrameLayout = view.findViewById(R.id.container)
    }
}
