/*
 * Abstract binding for the main activity's layout; it exposes no views, only the root handed to
 * ViewDataBinding.
 */
package com.zentarel.contacts.pro.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

public abstract class ActivityMainBinding extends ViewDataBinding {

    protected ActivityMainBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
