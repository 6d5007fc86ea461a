/*
 * Abstract binding for the exit dialog: holds its ad container, title and the cancel and exit
 * labels, set once by the subclass.
 */
package com.zentarel.contacts.pro.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

public abstract class DialogExitBinding extends ViewDataBinding {
    public final LinearLayout adContainer;
    public final TextView tvCancel;
    public final TextView tvExit;
    public final TextView tvTitle;

    /**
     * Views are looked up by the subclass and fixed here for the binding's life.
     */
    protected DialogExitBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout adContainer, TextView tvCancel, TextView tvExit, TextView tvTitle) {
        super(bindingComponent, root, localFieldCount);
        this.adContainer = adContainer;
        this.tvCancel = tvCancel;
        this.tvExit = tvExit;
        this.tvTitle = tvTitle;
    }
}
