/*
 * Abstract binding for one side-menu row. It holds the row's icon and title views and the item and
 * click listener to show, which subclasses store through setItem and setListener.
 */
package com.zentarel.contacts.pro.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import com.zentarel.contacts.pro.interfaces.SideMenuItemClickListener;
import com.zentarel.contacts.pro.models.SideMenuItem;

public abstract class ItemMenuBinding extends ViewDataBinding {
    public final ImageView imgMenuIcon;
    public final TextView tvMenuTitle;

    /**
     * Read by the subclass when it rebinds. They start null until the setters run.
     */
    protected SideMenuItem mItem;
    protected SideMenuItemClickListener mListener;

    protected ItemMenuBinding(Object bindingComponent, View root, int localFieldCount, ImageView imgMenuIcon, TextView tvMenuTitle) {
        super(bindingComponent, root, localFieldCount);
        this.imgMenuIcon = imgMenuIcon;
        this.tvMenuTitle = tvMenuTitle;
    }

    public abstract void setItem(SideMenuItem item);

    public abstract void setListener(SideMenuItemClickListener listener);
}
