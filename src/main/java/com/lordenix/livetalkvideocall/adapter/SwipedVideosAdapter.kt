/*
 * Shows a list of Stream entries in a RecyclerView, filling each inflated row with a thumbnail,
 * avatar and username, and hands the tapped row's Stream to the RelativeClick callback given to
 * the constructor.
 */
package com.lordenix.livetalkvideocall.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lordenix.livetalkvideocall.R
import com.lordenix.livetalkvideocall.animation.PushDownAnim
import com.lordenix.livetalkvideocall.databinding.ItemStreamBinding
import com.lordenix.livetalkvideocall.model.Stream

class SwipedVideosAdapter(
    private val activity: Activity,
    private val models: ArrayList<Stream>,
    private val onClick: RelativeClick
) :
    RecyclerView.Adapter<SwipedVideosAdapter.ItemHolder>() {
    class ItemHolder(val binding: ItemStreamBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        PushDownAnim.setPushDownAnimTo(holder.itemView)

        val stream = models[position]

        /**
         * Both images load through the application context and show ic_placeholder until loading
         * finishes.
         */
        Glide.with(activity.applicationContext).load(stream.previewUrlThumbSmall)
            .placeholder(R.drawable.ic_placeholder).into(holder.binding.thumb)

        Glide.with(activity.applicationContext).load(stream.avatarUrl)
            .placeholder(R.drawable.ic_placeholder).into(holder.binding.avatar)

        holder.binding.name.text = stream.username

        /**
         * Each bind replaces the listener, so a recycled row reports the Stream now at its
         * position.
         */
        holder.itemView.setOnClickListener { onClick.onClick(stream) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        return ItemHolder(
            ItemStreamBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int = models.size

    interface RelativeClick {
        fun onClick(stream: Stream)
    }
}
