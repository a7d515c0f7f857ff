/*
 * Lists Girl items as selectable cards, with at most one highlighted at a time. onBindViewHolder
 * fills each row's type text and image and marks selectedBg as selected when the row's position
 * equals selectedPosition. A tap notifies the OnClick listener, stores that position and rebinds
 * every row.
 */
package com.lordenix.livetalkvideocall.intro.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lordenix.livetalkvideocall.databinding.ItemGirlBinding
import com.lordenix.livetalkvideocall.intro.listeners.OnClick
import com.lordenix.livetalkvideocall.intro.model.Girl

class GirlTypeAdapter(
    private val activity: Activity,
    private val items: List<Girl>,
    private val onClick: OnClick
) : RecyclerView.Adapter<GirlTypeAdapter.MyViewHolder>() {
    /**
     * -1 means no card is selected, so no row matches until the first tap.
     */
    private var selectedPosition = -1

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: MyViewHolder, @SuppressLint("RecyclerView") position: Int) {
        val item = items[position]
        holder.binding.type.text = item.type
        holder.binding.mainImage.setImageResource(item.mainImage)
        holder.binding.selectedBg.isSelected = position == selectedPosition

        holder.itemView.setOnClickListener {
            onClick.onSelect()
            // This is the position captured when the row was bound.
            selectedPosition = position
            // Rebinding every row clears the old highlight and sets the new one in a single pass.
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemBinding = ItemGirlBinding.inflate(activity.layoutInflater, parent, false)
        return MyViewHolder(itemBinding)
    }

    class MyViewHolder(val binding: ItemGirlBinding): RecyclerView.ViewHolder(binding.root)
}
