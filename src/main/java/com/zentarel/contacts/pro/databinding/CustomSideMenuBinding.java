/*
 * Abstract binding holding the side-menu layout's banner image, logo row, menu list and upgrade
 * label as final fields, filled once by the subclass constructor.
 */
package com.zentarel.contacts.pro.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class CustomSideMenuBinding extends ViewDataBinding {
    public final ImageView ivBanner;
    public final LinearLayout llLogo;
    public final RecyclerView rvMenu;
    public final TextView tvUpgrade;

    /**
     * A view the subclass cannot find arrives as null and stays null, since the fields are final.
     */
    protected CustomSideMenuBinding(Object bindingComponent, View root, int localFieldCount, ImageView ivBanner, LinearLayout llLogo, RecyclerView rvMenu, TextView tvUpgrade) {
        super(bindingComponent, root, localFieldCount);
        this.ivBanner = ivBanner;
        this.llLogo = llLogo;
        this.rvMenu = rvMenu;
        this.tvUpgrade = tvUpgrade;
    }
}
