/*
 * Feeds a RecyclerView with side-menu rows from its own list of SideMenuItem entries, which
 * setItems replaces and selectItem flags. Each row is inflated through data binding and given its
 * item plus an icon tinted with the colour passed to the constructor. Taps are forwarded to the
 * OnItemClickListener held by the adapter. Both changing the items and changing the selection
 * redraw every row.
 */
package com.zentarel.contacts.pro.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.zentarel.contacts.pro.databinding.ItemMenuBinding;
import com.zentarel.contacts.pro.interfaces.SideMenuItemClickListener;
import com.zentarel.contacts.pro.models.SideMenuItem;

import contact.contacts.mycontacts.R;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import lib.shared.commons.extensions.ResourceUtils;

public final class SideMenuAdapter extends RecyclerView.Adapter<SideMenuAdapter.SideMenuViewHolder>{

    private Context context;
    private int tintColor;
    /**
     * The adapter's own copy of the menu entries; setItems empties and refills it, so later
     * changes to the caller's list do not reach the adapter.
     */
    private final List<SideMenuItem> items;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * A null context throws here; tintColor is applied to every icon in onBindViewHolder.
     */
    public SideMenuAdapter(Context context, int tintColor) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.tintColor = tintColor;
        items = new ArrayList<>();
    }

    public final void setItems(ArrayList<SideMenuItem> mData) {
        Intrinsics.checkNotNullParameter(mData, "mData");
        items.clear();
        items.addAll(mData);
        // Redraws all rows, since the whole list may have changed.
        notifyDataSetChanged();
    }

    // Marks only the item at the given position as selected.
    public final void selectItem(int position) {
        int size = items.size();
        // A position outside the list, such as -1, leaves every item unselected.
        for (int index = 0; index < size; index++) {
            items.get(index).setSelected(index == position);
        }
        notifyDataSetChanged();
    }

    public final SideMenuItem getItem(int position) {
        return items.get(position);
    }

    public final OnItemClickListener getListener() {
        return listener;
    }

    @Override
    public void onBindViewHolder(final SideMenuViewHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        final SideMenuItem item = getItem(position);
        holder.getBinding().setItem(item);

        Drawable drawable = ResourceUtils.getColoredDrawable(context.getResources(), item.getIcon(), tintColor);
        holder.getBinding().imgMenuIcon.setImageDrawable(drawable);
        // A fresh click listener is bound on each bind. It reads the adapter's listener at click
        // time, so a listener set after binding still works, and taps do nothing while none is
        // set. It reports the position captured during this bind, together with the row's root
        // view.
        holder.getBinding().setListener(new SideMenuItemClickListener() {
            @Override
            public void onItemClicked(Object clickedItem) {
                Intrinsics.checkNotNullParameter(clickedItem, "clickedItem");
                if (getListener() != null) {
                    getListener().onItemClick(position, holder.getBinding().getRoot());
                }
            }
        });
    }

    @Override
    public SideMenuViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // attachToRoot is false because the RecyclerView adds the row to the parent itself.
        ItemMenuBinding rowSideMenuBinding = DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.item_side_menu, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(rowSideMenuBinding, "rowSideMenuBinding");
        return new SideMenuViewHolder(rowSideMenuBinding);
    }

    public final void setListener(OnItemClickListener eventListener) {
        // A null listener throws, so the listener can be replaced but not cleared.
        Intrinsics.checkNotNullParameter(eventListener, "eventListener");
        this.listener = eventListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final class SideMenuViewHolder extends RecyclerView.ViewHolder {

        private ItemMenuBinding binding;

        public SideMenuViewHolder(ItemMenuBinding rowSideMenuBinding) {
            super(rowSideMenuBinding.getRoot());
            Intrinsics.checkNotNullParameter(rowSideMenuBinding, "rowSideMenuBinding");
            this.binding = rowSideMenuBinding;
        }

        public final ItemMenuBinding getBinding() {
            return binding;
        }
    }

}
