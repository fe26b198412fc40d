/*
 * Binds reading-history books into list rows: setData replaces the held list, and each bind loads
 * the cover with rounded corners through Glide, fills in the name, a progress line and a date, and
 * wires a click that opens the cartoon by its id.
 */
package com.torbedor.iReader.bookshelfcartoon.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.torbedor.iReader.bookshelfcartoon.bean.ReadHistoryBean
import com.torbedor.ireadercartoon.bookshelf.R
import com.torbedor.ireadercartoon.plugin.PluginRely

import java.text.SimpleDateFormat

class BookHistoryAdapter(val context: Context) : RecyclerView.Adapter<BookHistoryAdapter.HistoryViewHolder>() {
    private val books: MutableList<ReadHistoryBean.Body.Book> = ArrayList()

    inner class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mBookCoverView: ImageView = itemView.findViewById(R.id.iv_book_cover)
        val mBookName: TextView = itemView.findViewById(R.id.tv_book_name)
        val mReadProgress: TextView = itemView.findViewById(R.id.tv_read_progress)
        val mReadTime: TextView = itemView.findViewById(R.id.tv_read_time)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder {
        return HistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_bookshelf_hidtory_item, null))
    }

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        val bean = books[position]
        Glide.with(context).load(bean.pic)
            .placeholder(R.drawable.icon_book_cover_default)
            .transform(RoundedCorners(16))
            .into(holder.mBookCoverView)
        holder.mBookName.text = bean.name
        // A completeState of "N" picks history_progress_n, and any other value or null picks
        // history_progress. Both are formatted with chapterId and then chapterCount, e.g. "N" with
        // 5 and 20 fills history_progress_n with 5 and 20.
        holder.mReadProgress.text = (bean.completeState?.run {
            if (this == "N") {
                context.getString(R.string.history_progress_n)
            } else {
                context.getString(R.string.history_progress)
            }
        } ?: context.getString(R.string.history_progress)).run {
            String.format(this, bean.chapterId, bean.chapterCount)
        }
        // updateTime holds seconds and is scaled to milliseconds, e.g. 86400 becomes 86,400,000
        // ms, one day after the epoch. It is formatted as a date in the device's default time
        // zone.
        holder.mReadTime.text =
            SimpleDateFormat("yyyy-MM-dd").format(bean.updateTime * 1000L)

        holder.itemView.setOnClickListener {
            PluginRely.openCartoon(bean.id.toString())
        }

        // Returning true consumes the long press so it triggers nothing further.
        holder.itemView.setOnLongClickListener { true }
    }

    override fun getItemViewType(position: Int): Int = 10

    override fun getItemCount() = books.size

    /**
     * A null list leaves the current rows as they are; otherwise the contents are replaced.
     */
    fun setData(list: List<ReadHistoryBean.Body.Book>?) {
        list ?: return
        books.clear()
        books.addAll(list)
    }
}
