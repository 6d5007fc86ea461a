package com.zentarel.contacts.pro;

import contact.contacts.mycontacts.R;

/**
 * The main screen's view ids.
 */
public final class R_Ids {
    public static final int contacts_fragment = R.id.contacts_fragment;
    public static final int favorites_fragment = R.id.favorites_fragment;
    public static final int groups_fragment = R.id.groups_fragment;
    public static final int viewpager = R.id.viewpager;
    public static final int main_tabs_holder = R.id.main_tabs_holder;
    public static final int main_dialpad_button = R.id.main_dialpad_button;

    private R_Ids() {
    }
}
