/*
 * Row binding that stores the item and listener, marks itself dirty and asks for a rebind.
 * executeBindings then takes a snapshot under the lock and applies title, selection, background
 * and click. setVariable routes the generated BR ids to the same setters.
 */
package com.zentarel.contacts.pro.databinding;

import android.graphics.Color;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingComponent;

import com.zentarel.contacts.pro.BR;
import com.zentarel.contacts.pro.interfaces.SideMenuItemClickListener;
import com.zentarel.contacts.pro.models.SideMenuItem;

import contact.contacts.mycontacts.R;

/**
 * As the data-binding compiler generates it for item_side_menu: the item's title and selection,
 * and a row click handing the item to the listener.
 */
public class ItemMenuBindingImpl extends ItemMenuBinding {
    /**
     * True between a change and the next executeBindings; guarded by this object's lock.
     */
    private boolean dirty;

    public ItemMenuBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0, root.findViewById(R.id.img_menu_icon), root.findViewById(R.id.tv_menu_title));
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void setItem(SideMenuItem item) {
        mItem = item;
        notifyPropertyChanged(BR.item);
        invalidateAll();
    }

    @Override
    public void setListener(SideMenuItemClickListener listener) {
        mListener = listener;
        notifyPropertyChanged(BR.listener);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (variableId == BR.item) {
            // A variable of the wrong type throws ClassCastException here.
            setItem((SideMenuItem) variable);
        } else if (variableId == BR.listener) {
            setListener((SideMenuItemClickListener) variable);
        } else {
            return false;
        }
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        SideMenuItem item;
        SideMenuItemClickListener listener;
        synchronized (this) {
            // Cleared while copying under the lock. A setter running during the view updates below
            // marks the binding dirty again and gets its own rebind.
            dirty = false;
            item = mItem;
            listener = mListener;
        }
        View root = getRoot();
        tvMenuTitle.setText(item == null ? null : item.getTitle());
        // A null item shows no title and an unselected row with a transparent background.
        boolean selected = item != null && item.getSelected();
        root.setSelected(selected);
        root.setBackgroundColor(selected ? ContextCompat.getColor(root.getContext(), R.color.side_menu_selected) : Color.TRANSPARENT);
        // The click is set only when both item and listener exist, and cleared otherwise. It hands
        // over the item captured in this pass, not a later one.
        root.setOnClickListener(item == null || listener == null ? null : v -> listener.onItemClicked(item));
    }
}
