/*
 * Fills one page of the trip detail with a numbered list of stops, read from the presenter's
 * stored books for the tripId argument. The position argument picks the side: it selects both the
 * comparator that orders the books and whether each row shows the pick-up or the destination
 * address. A row's call button hands its book and address to the presenter's call, which publishes
 * a ContactInfo for the screen to act on.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.qupworld.pegasusdriver.R

/**
 * A page of the trip detail (argument position 0 the pick-ups, 1 the drop-offs): the stops of the
 * trip's books in that side's order, each with the call action when the argument showCall is set.
 */
class TripPageFragment : BaseBookFragment<TripDetailPresenter>() {
    override fun getLayoutId() = R.layout.trip_page_frag

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        val pickup = args.getInt("position") == 0
        // The tripId argument is required: without it the !! throws.
        val books = presenter.getBooks(args.getString("tripId")!!)
            .sortedWith(if (pickup) PickUpOrderComparator() else DropOffOrderComparator())
        view.findViewById<RecyclerView>(R.id.rvStops).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun getItemCount() = books.size

                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object :
                    RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.trip_stop_item, parent, false)) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                    val book = books[position]
                    val address = (if (pickup) book.pickup else book.destination)?.address
                    // Rows are numbered from 1 in the sorted order, so the number is the stop's
                    // place on that side, not the book's own order value.
                    holder.itemView.findViewById<TextView>(R.id.tvStopAddress).text = "${position + 1}. $address"
                    holder.itemView.findViewById<View>(R.id.btnCall).apply {
                        // Bundle.getBoolean gives false for a missing key, so the call button is
                        // hidden unless showCall was set to true.
                        visibility = if (args.getBoolean("showCall")) View.VISIBLE else View.GONE
                        // The address captured here is the one shown in the row, so the contact
                        // carries the same side's address.
                        setOnClickListener { presenter.call(book, address) }
                    }
                }
            }
        }
    }
}
