/*
 * A PagerAdapter that hands pages out as view holders, like a RecyclerView adapter.
 * instantiateItem takes a holder from the recycled queue or creates one, attaches its view and
 * binds it. destroyItem detaches it and queues it for reuse. notifyDataSetChanged lets the pager
 * drop pages past the new count, then rebinds every attached holder at its stored position.
 */
package com.jalnetra.wearlibrary.wear.util;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A {@link PagerAdapter} that works like a RecyclerView adapter: pages are view holders, made by
 * {@link #onCreateViewHolder} and bound by {@link #onBindViewHolder}; holders of removed pages are
 * used again, and {@link #notifyDataSetChanged()} binds the attached pages anew.
 */
public abstract class RecyclerPagerAdapter<VH extends RecyclerPagerAdapter.ViewHolder> extends PagerAdapter {

    public static class ViewHolder {
        public final View itemView;
        /**
         * Set by instantiateItem; used by getItemPosition and notifyDataSetChanged.
         */
        int position;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /**
     * Holders whose views are in the container now.
     */
    private final List<VH> attached = new ArrayList<>();
    /**
     * Detached holders, reused first in, first out.
     */
    private final LinkedList<VH> recycled = new LinkedList<>();

    public abstract int getItemCount();

    public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(VH holder, int position);

    /** The holders of the pages the pager holds now. */
    public List<VH> getAttachedViewHolders() {
        // A copy, so callers cannot change the adapter's list.
        return new ArrayList<>(attached);
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Every holder is created with view type 0, so all pages share one layout kind.
        VH holder = recycled.isEmpty() ? onCreateViewHolder(container, 0) : recycled.removeFirst();
        holder.position = position;
        attached.add(holder);
        container.addView(holder.itemView);
        // Binding happens after the view is added, so the holder is in attached when
        // onBindViewHolder runs.
        onBindViewHolder(holder, position);
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void destroyItem(ViewGroup container, int position, Object object) {
        VH holder = (VH) object;
        container.removeView(holder.itemView);
        attached.remove(holder);
        recycled.add(holder);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((ViewHolder) object).itemView == view;
    }

    @Override
    public int getItemPosition(Object object) {
        int position = ((ViewHolder) object).position;
        // A page keeps its place unless the count shrank past it; e.g. with the count going from 5
        // to 3, the holder at 4 gets POSITION_NONE and the pager destroys it.
        return position < getItemCount() ? position : POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        // The super call goes first so pages dropped by getItemPosition leave attached before the
        // rebind.
        super.notifyDataSetChanged();
        // Iterates a copy so the loop does not break if the attached list changes during a bind.
        for (VH holder : new ArrayList<>(attached)) {
            if (holder.position < getItemCount()) {
                onBindViewHolder(holder, holder.position);
            }
        }
    }
}
