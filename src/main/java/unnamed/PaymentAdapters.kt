/*
 * RecyclerView adapters for a booking's services and the driver's emergency contacts, built on one
 * base that inflates a single fixed layout for every row and leaves filling it to each subclass's
 * bind. ServicesAdapter writes each tick back into the ServiceItem it shows, so the list it was
 * given holds the edits. EmergencyContactAdapter passes a tapped contact to its callback.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.qupworld.pegasusdriver.R

/** A row of [layout] for the item at [bind]'s position. */
abstract class RowAdapter(private val layout: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    abstract fun bind(view: View, position: Int)

    /**
     * Every view type gets the same layout, and the anonymous holder keeps only itemView, so bind
     * looks its child views up again on each call.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = bind(holder.itemView, position)
}

/** The services of a booking, each ticked while active; a tick (unless [readOnly]) turns the service on or off. */
class ServicesAdapter(private val services: ArrayList<ServiceItem>, private val currencyISO: String?, private val readOnly: Boolean) :
    RowAdapter(R.layout.service_item) {
    override fun getItemCount() = services.size

    override fun bind(view: View, position: Int) {
        val service = services[position]
        // The fee is rounded half up to the currency's minor unit: 5.0 with USD shows as "5.00",
        // and an unknown or null currency also gives two places.
        view.findViewById<TextView>(R.id.tvServiceFee).text = NumberUtils.roundNumber(currencyISO, service.fee)
        view.findViewById<CheckBox>(R.id.cbService).apply {
            // The old listener is cleared before isChecked is set, or a recycled row would write
            // this row's state into the service it showed before.
            setOnCheckedChangeListener(null)
            text = service.name
            isChecked = service.active
            isEnabled = !readOnly
            setOnCheckedChangeListener { _, checked -> service.active = checked }
        }
    }
}

/** The driver's emergency contacts; a tap on one hands it to [onContact]. */
class EmergencyContactAdapter(private val contacts: MutableList<EmergencyContact>, private val onContact: (EmergencyContact) -> Unit) :
    RowAdapter(R.layout.emergency_contact_item) {
    override fun getItemCount() = contacts.size

    override fun bind(view: View, position: Int) {
        val contact = contacts[position]
        view.findViewById<TextView>(R.id.tvContactName).text = contact.name
        view.findViewById<TextView>(R.id.tvContactPhone).text = contact.phone?.full
        // The click listener is set on each bind, so a recycled row reports the contact it shows
        // now.
        view.setOnClickListener { onContact(contact) }
    }
}
