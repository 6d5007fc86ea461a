/*
 * Maps seven layouts to their data-binding classes. The static block registers each layout
 * resource id against a local constant from 1 to 7. getDataBinder looks that constant up, checks
 * the root view's tag and constructs the matching binding, while getLayoutId goes the other way,
 * from a tag string to a resource id. collectDependencies adds the base-adapters mapper from the
 * data-binding library. Adding a layout takes a new constant, a put in the static block and a case
 * in both switches.
 */
package com.zentarel.contacts.pro;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zentarel.contacts.pro.databinding.ActivityMainBindingImpl;
import com.zentarel.contacts.pro.databinding.DialogExitBindingImpl;
import com.zentarel.contacts.pro.databinding.DialogRateBindingImpl;
import com.zentarel.contacts.pro.databinding.DialogRatingBindingImpl;
import com.zentarel.contacts.pro.databinding.DialogReviewBindingImpl;
import com.zentarel.contacts.pro.databinding.DialogUpgradeBindingImpl;
import com.zentarel.contacts.pro.databinding.ItemMenuBindingImpl;

import contact.contacts.mycontacts.R;

import java.util.ArrayList;
import java.util.List;

public class ViewBinderMapper extends DataBinderMapper {
    private static final int LAYOUT_ACTIVITYMAIN = 1;
    private static final int LAYOUT_CUSTOMSIDEMENU = 2;
    private static final int LAYOUT_DIALOGEXIT = 3;
    private static final int LAYOUT_DIALOGFEEDBACK = 4;
    private static final int LAYOUT_DIALOGRATE = 5;
    private static final int LAYOUT_DIALOGREVIEWAPP = 6;
    private static final int LAYOUT_ITEMSIDEMENU = 7;
    /**
     * The capacity of 7 matches the seven entries put in the static block.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(7);

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> dependencies = new ArrayList<>(1);
        dependencies.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return dependencies;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get returns 0 for an id that was never put, and no constant is 0, so this
        // test separates registered layouts from unknown ones, which get null.
        int localizedLayoutId = layoutIds.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                // The tag decides which binding is built, so an untagged root is an error rather
                // than a null result.
                throw new RuntimeException("view must have a tag");
            }

            // Example: R.layout.dialog_exit maps to 3, so the view's tag must equal
            // "layout/dialog_exit_0" to get a DialogExitBindingImpl; any other tag throws, with
            // the received value in the message.
            switch(localizedLayoutId) {
                case LAYOUT_ACTIVITYMAIN:
                    if ("layout/activity_main_0".equals(tag)) {
                        return new ActivityMainBindingImpl(component, view);
                    }

                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                case LAYOUT_CUSTOMSIDEMENU:
                    if ("layout/custom_side_menu_0".equals(tag)) {
                        // Binding class names differ from layout names here and in the next two
                        // cases: custom_side_menu uses DialogUpgradeBindingImpl, dialog_feedback
                        // uses DialogRateBindingImpl and dialog_rate uses DialogRatingBindingImpl.
                        return new DialogUpgradeBindingImpl(component, view);
                    }

                    throw new IllegalArgumentException("The tag for custom_side_menu is invalid. Received: " + tag);
                case LAYOUT_DIALOGEXIT:
                    if ("layout/dialog_exit_0".equals(tag)) {
                        return new DialogExitBindingImpl(component, view);
                    }

                    throw new IllegalArgumentException("The tag for dialog_exit is invalid. Received: " + tag);
                case LAYOUT_DIALOGFEEDBACK:
                    if ("layout/dialog_feedback_0".equals(tag)) {
                        return new DialogRateBindingImpl(component, view);
                    }

                    throw new IllegalArgumentException("The tag for dialog_feedback is invalid. Received: " + tag);
                case LAYOUT_DIALOGRATE:
                    if ("layout/dialog_rate_0".equals(tag)) {
                        return new DialogRatingBindingImpl(component, view);
                    }

                    throw new IllegalArgumentException("The tag for dialog_rate is invalid. Received: " + tag);
                case LAYOUT_DIALOGREVIEWAPP:
                    if ("layout/dialog_review_app_0".equals(tag)) {
                        return new DialogReviewBindingImpl(component, view);
                    }

                    throw new IllegalArgumentException("The tag for dialog_review_app is invalid. Received: " + tag);
                case LAYOUT_ITEMSIDEMENU:
                    if ("layout/item_side_menu_0".equals(tag)) {
                        return new ItemMenuBindingImpl(component, view);
                    }

                    throw new IllegalArgumentException("The tag for item_side_menu is invalid. Received: " + tag);
            }
        }

        // Reached only for layouts not registered here, since each of the seven cases either
        // returns or throws.
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // A null or unrecognized tag yields 0.
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/activity_main_0":
                return R.layout.activity_main;
            case "layout/custom_side_menu_0":
                return R.layout.custom_side_menu;
            case "layout/dialog_exit_0":
                return R.layout.dialog_exit;
            case "layout/dialog_feedback_0":
                return R.layout.dialog_feedback;
            case "layout/dialog_rate_0":
                return R.layout.dialog_rate;
            case "layout/dialog_review_app_0":
                return R.layout.dialog_review_app;
            case "layout/item_side_menu_0":
                return R.layout.item_side_menu;
            default:
                return 0;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only three BR ids have names here; every other id gives null.
        return localId == BR.item ? "item" : localId == BR.listener ? "listener" : localId == BR._all ? "_all" : null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Multi-root lookup: null or empty arrays and unregistered layouts give null, and an
        // untagged first view throws. A tagged first view still gives null, so none of the seven
        // layouts is bound through this overload.
        if (views != null && views.length != 0) {
            if (layoutIds.get(layoutId) <= 0) {
                return null;
            } else if (views[0].getTag() == null) {
                throw new RuntimeException("view must have a tag");
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    static {
        // Runs once when the class loads, before any lookup can read layoutIds.
        layoutIds.put(R.layout.activity_main, LAYOUT_ACTIVITYMAIN);
        layoutIds.put(R.layout.custom_side_menu, LAYOUT_CUSTOMSIDEMENU);
        layoutIds.put(R.layout.dialog_exit, LAYOUT_DIALOGEXIT);
        layoutIds.put(R.layout.dialog_feedback, LAYOUT_DIALOGFEEDBACK);
        layoutIds.put(R.layout.dialog_rate, LAYOUT_DIALOGRATE);
        layoutIds.put(R.layout.dialog_review_app, LAYOUT_DIALOGREVIEWAPP);
        layoutIds.put(R.layout.item_side_menu, LAYOUT_ITEMSIDEMENU);
    }
}
