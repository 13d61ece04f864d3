/*
 * Shows a list of verified phone numbers, each with a delete button that reports its number
 * through onNumberClick. showVerifiedNumbers replaces the whole list and rebinds every row. Each
 * view holder keeps its own binding, while mBinding only holds the one inflated last.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.PhoneNumberItemBinding
import callback.DataChangeCallback
import se.bratato.api.models.response.PhoneNumber

class PhoneNumberAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private lateinit var mBinding: PhoneNumberItemBinding

    private val phoneNumbers: MutableList<PhoneNumber> = mutableListOf()

    /**
     * Null means delete taps do nothing. It can be set before or after binding, since the click
     * lambda reads it at tap time.
     */
    var onNumberClick: DataChangeCallback? = null


    fun showVerifiedNumbers(phoneNumbers: List<PhoneNumber>) {
        this.phoneNumbers.clear()
        // Unverified numbers are dropped, so an empty or all-unverified list leaves zero rows.
        this.phoneNumbers.addAll(phoneNumbers.filter { it.isVerified })
        notifyDataSetChanged()
    }

    override fun getItemCount() = phoneNumbers.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as PhoneNumberViewHolder).bind(phoneNumbers[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mBinding = PhoneNumberItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PhoneNumberViewHolder(mBinding)
    }

    inner class PhoneNumberViewHolder(itemViewBinding: PhoneNumberItemBinding) : RecyclerView.ViewHolder(itemViewBinding.root) {
        private val binding = itemViewBinding

        fun bind(phoneNumber: PhoneNumber) {
            binding.phoneNumber.text = phoneNumber.number
            binding.deleteButton.setOnClickListener {
                // Passes only the number string, not the PhoneNumber object.
                onNumberClick?.invoke(phoneNumber.number)
            }
        }
    }
}
