/*
 * Abstract binding for a dialog with five check boxes, an ad container, a title, and exit and rate
 * labels, each a final field set once from the subclass constructor.
 */
package com.zentarel.contacts.pro.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.databinding.ViewDataBinding;

public abstract class DialogFeedbackBinding extends ViewDataBinding {
    public final LinearLayout adContainer;
    public final CheckBox check1;
    public final CheckBox check2;
    public final CheckBox check3;
    public final CheckBox check4;
    public final CheckBox check5;
    public final TextView tvExit;
    public final TextView tvRate;
    public final TextView tvTitle;

    /**
     * The five check boxes arrive in order check1 to check5. The constructor only stores views and
     * does no lookup itself.
     */
    protected DialogFeedbackBinding(Object bindingComponent, View root, int localFieldCount, LinearLayout adContainer, CheckBox check1, CheckBox check2, CheckBox check3, CheckBox check4, CheckBox check5, TextView tvExit, TextView tvRate, TextView tvTitle) {
        super(bindingComponent, root, localFieldCount);
        this.adContainer = adContainer;
        this.check1 = check1;
        this.check2 = check2;
        this.check3 = check3;
        this.check4 = check4;
        this.check5 = check5;
        this.tvExit = tvExit;
        this.tvRate = tvRate;
        this.tvTitle = tvTitle;
    }
}
