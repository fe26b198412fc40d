/*
 * Shows shelf books as cover tiles followed by one add tile that leads to the book store. addData
 * replaces the items and appends the add tile, onBindViewHolder branches on mIsBook, and the edit
 * flag on each bean switches a tile between opening the book and toggling its selection. Clicks
 * and long clicks go to the listener from setOnItemClickListener, which must be set before any
 * book tile is tapped because it is lateinit.
 */
package com.torbedor.iReader.bookshelfcartoon.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.vellelor.iReaderFree.mine.BooleanElse
import com.torbedor.iReader.bookshelfcartoon.bean.ShelfBean
import com.torbedor.iReader.bookshelfcartoon.util.ElseLetResult
import com.torbedor.ireadercartoon.bookshelf.R
import com.torbedor.network.URL
import com.torbedor.utils.DeviceInfor
import com.torbedor.utils.LOG
import com.torbedor.utils.action.ActionManager

class BookShelfCollectAdapter(val context: Context) : RecyclerView.Adapter<BookShelfCollectAdapter.ShelfViewHolder>() {
    private val tag = "BookShelfCollectAdapter"

    private val datas = ArrayList<ShelfBean>()

    /**
     * Read positions look like "$##12-3##$", which parseOpenPosition turns into {12, 3}.
     */
    private val startMarker = "$##"
    private val endMarker = "##$"
    private val separator = "-"

    // Reads the two numbers placed between the start and end markers; falls back to {1, 1}.
    private fun parseOpenPosition(s: String) = intArrayOf(1, 1).apply {
        // Any failure, such as missing markers, a missing number or text that is not a number, is
        // logged and caught. A failure after the first number is stored keeps that number with the
        // default second.
        try {
            val parts = s.substring(s.indexOf(startMarker) + startMarker.length, s.indexOf(endMarker))
                .split(separator)
                .toTypedArray()
            this[0] = parts[0].toInt()
            this[1] = parts[1].toInt()
        } catch (e: Exception) {
            LOG.E("Book_Cartoon", "convertOpenPosition(): convert error")
        }
    }

    inner class ShelfViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val mBookCoverView: ImageView = itemView.findViewById(R.id.iv_book_cover)
        val mPlusView: ImageView = itemView.findViewById(R.id.iv_plus)
        val mBookNameView: TextView = itemView.findViewById(R.id.tv_book_name)
        val mReadCountView: TextView = itemView.findViewById(R.id.tv_read_count)
        val mSelectedView: CheckBox = itemView.findViewById(R.id.checkbox)
        val mUpdateTagView: ImageView = itemView.findViewById(R.id.iv_update_icon)
    }

    private lateinit var mOnItemClickListener: OnItemClickListener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShelfViewHolder {
        return ShelfViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_bookshelf_item, null))
    }

    override fun onBindViewHolder(holder: ShelfViewHolder, position: Int) {
        // Visibility is set on every bind because a holder can be reused between the add tile and
        // a book tile.
        holder.mPlusView.visibility = if (datas[position].mIsBook) View.GONE else View.VISIBLE

        holder.mSelectedView.visibility = if (datas[position].mIsBook) View.VISIBLE else View.GONE
        holder.mBookNameView.visibility = if (datas[position].mIsBook) View.VISIBLE else View.GONE
        holder.mReadCountView.visibility = if (datas[position].mIsBook) View.VISIBLE else View.GONE

        // The add tile gets the default cover and a click that broadcasts the book store action.
        // It clears the badge, overlay and long click that a reused book view kept, and returns
        // before any book-specific binding.
        if (datas[position].mIsBook.not()) {
            holder.mBookCoverView.setImageResource(R.drawable.icon_cover_default)
            holder.mUpdateTagView.visibility = View.GONE
            holder.mBookCoverView.colorFilter = null
            holder.itemView.setOnLongClickListener(null)

            holder.itemView.setOnClickListener {
                ActionManager.sendBroadcast(Intent("action_select_book_store"))
            }
            return
        }

        val bean = datas[position]

        Glide.with(context).load(
            "${URL.URL_COVER_DOWNLOAD}${bean.bookHolder?.mBookId}&p5=${DeviceInfor.getLCDType()}"
        ).placeholder(R.drawable.icon_book_cover_default).transform(RoundedCorners(20)).into(holder.mBookCoverView)

        holder.mUpdateTagView.visibility = if (bean.mUpdateIcon) {
            View.VISIBLE
        } else View.GONE
        holder.mSelectedView.isChecked = bean.mSelected

        holder.mBookNameView.text = bean.bookHolder?.mBookName

        val bookHolder = bean.bookHolder
        if (null == bookHolder) {
            holder.mReadCountView.text = "未读"
        } else {
            // A null read position becomes {0, 0}, unlike a parse failure, which yields {1, 1}.
            // With a known total, {0, 0} shows the unread format.
            val positionArr = bookHolder.mReadPosition?.run(::parseOpenPosition) ?: IntArray(2)
            // A total of 0 counts as unknown, so the text is just the first number with a fixed
            // suffix, e.g. {7, 1} shows 7. ElseNoop then keeps the callback from overwriting it.
            val totalUnknown = bookHolder.mTotalChapters == 0
            val progressResult: ElseLetResult = if (totalUnknown) {
                holder.mReadCountView.text = "${positionArr[0]}话"
                BooleanElse.ElseNoop(totalUnknown)
            } else {
                BooleanElse(totalUnknown)
            }
            // This runs only for BooleanElse, i.e. when the total is known.
            // Example: 3 of 10 uses the progress format and 10 of 10 reads as finished. A
            // position above the total still uses the progress format.
            progressResult.elseLet(ProgressTextCallback({ holder.mReadCountView.text = it }, positionArr, bookHolder))
        }

        // Edit mode overrides the checkbox visibility set above and draws a tint over the cover
        // with SRC_ATOP. Leaving edit mode clears the filter so a reused view is not left tinted.
        if (bean.mEditModel) {
            holder.mSelectedView.visibility = View.VISIBLE
            holder.mBookCoverView.setColorFilter(Color.parseColor("#80222222"), PorterDuff.Mode.SRC_ATOP)
        } else {
            holder.mSelectedView.visibility = View.GONE
            holder.mBookCoverView.colorFilter = null
        }

        // In edit mode a tap flips the checkbox and copies its state into mSelected; otherwise a
        // shown update badge is hidden. The listener receives the tap in both modes.
        holder.itemView.setOnClickListener { view ->
            if (bean.mEditModel) {
                holder.mSelectedView.isChecked = !holder.mSelectedView.isChecked
                bean.mSelected = holder.mSelectedView.isChecked
            } else {
                val updateIcon = datas[position].mUpdateIcon
                if (updateIcon) {
                    holder.mUpdateTagView.visibility = View.GONE
                    BooleanElse.ElseNoop(updateIcon)
                } else {
                    BooleanElse(updateIcon)
                }
            }
            mOnItemClickListener.onItemClick(view, position, datas[position])
        }
        // Outside edit mode a long press flips the checkbox, marks the bean selected and reports
        // it through onItemLongClick. In edit mode the press is consumed with no effect.
        holder.itemView.setOnLongClickListener { view ->
            if (!bean.mEditModel) {
                holder.mSelectedView.isChecked = !holder.mSelectedView.isChecked
                bean.mSelected = true
                mOnItemClickListener.onItemLongClick(view, position, datas[position])
            }
            true
        }
    }

    /**
     * Equals datas.size, so the appended add tile is counted.
     */
    override fun getItemCount() = datas.run {
        size.takeIf { it > 0 } ?: 0
    }

    /**
     * A null list is ignored and leaves the current items.
     */
    fun addData(list: List<ShelfBean>?) {
        list ?: return
        datas.clear()
        datas.addAll(list)
        // The add tile is appended only to a non-empty list whose first bean is not in edit mode.
        // For example, three books give four items, while an empty list shows no tiles at all.
        if (datas.size > 0 && !datas[0].mEditModel) {
            datas.add(ShelfBean().apply {
                mIsBook = false
            })
        }
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mOnItemClickListener = listener
    }

    /**
     * onItemClick fires for every book tap, and onItemLongClick only for long presses outside edit
     * mode; the add tile reaches neither.
     */
    interface OnItemClickListener {
        fun onItemClick(view: View?, position: Int, bean: ShelfBean)
        fun onItemLongClick(view: View?, position: Int, bean: ShelfBean)
    }
}
