/*
 * Abstract binding for a rating dialog: an emoji image, a RatingBar, a description, title, rate
 * and exit labels, and an ad container, stored once as final fields.
 */
package com.zentarel.contacts.pro.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

public abstract class DialogRateBinding extends ViewDataBinding {
    public final LinearLayout adContainer;
    public final ImageView ivEmoji;
    public final RatingBar ratingView;
    public final TextView tvDes;
    public final TextView tvExit;
    public final TextView tvRate;
    public final TextView tvTitle;

    /**
     * Stores the views as given; no listeners or values are set here.
     */
    protected DialogRateBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout adContainer, ImageView ivEmoji, RatingBar ratingView, TextView tvDes, TextView tvExit, TextView tvRate, TextView tvTitle) {
        super(bindingComponent, root, localFieldCount);
        this.adContainer = adContainer;
        this.ivEmoji = ivEmoji;
        this.ratingView = ratingView;
        this.tvDes = tvDes;
        this.tvExit = tvExit;
        this.tvRate = tvRate;
        this.tvTitle = tvTitle;
    }
}
