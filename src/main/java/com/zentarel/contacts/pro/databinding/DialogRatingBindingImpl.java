/*
 * Concrete binding built on DialogRateBinding. It looks up the emoji, rating bar, description, ad
 * container and three labels by id, tags the root and schedules a rebind. Nothing is bound
 * afterwards, as there are no variables and executeBindings is empty.
 */
package com.zentarel.contacts.pro.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;

import contact.contacts.mycontacts.R;

/**
 * As the data-binding compiler generates it for a layout without binding expressions.
 */
public class DialogRatingBindingImpl extends DialogRateBinding {
    public DialogRatingBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Arguments follow DialogRateBinding's constructor order. An id missing from the layout
        // yields a null field.
        super(bindingComponent, root, 0,
                root.findViewById(R.id.ad_container),
                root.findViewById(R.id.iv_emoji),
                root.findViewById(R.id.rating_view),
                root.findViewById(R.id.tv_des),
                root.findViewById(R.id.tv_exit),
                root.findViewById(R.id.tv_rate),
                root.findViewById(R.id.tv_title));
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
