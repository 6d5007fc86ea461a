/*
 * Abstract binding for a review dialog with a text field for the review, an ad container, and
 * title, rate and exit labels, each stored once as a final field.
 */
package com.zentarel.contacts.pro.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

public abstract class DialogReviewAppBinding extends ViewDataBinding {
    public final LinearLayout adContainer;
    /**
     * The binding keeps only the EditText; its text lives in the view.
     */
    public final EditText edtReview;
    public final TextView tvExit;
    public final TextView tvRate;
    public final TextView tvTitle;

    protected DialogReviewAppBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout adContainer, EditText edtReview, TextView tvExit, TextView tvRate, TextView tvTitle) {
        super(bindingComponent, root, localFieldCount);
        this.adContainer = adContainer;
        this.edtReview = edtReview;
        this.tvExit = tvExit;
        this.tvRate = tvRate;
        this.tvTitle = tvTitle;
    }
}
