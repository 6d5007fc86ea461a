package com.zentarel.contacts.pro.interfaces;

/**
 * Click callback that a side-menu row's binding hands its item to.
 */
public interface SideMenuItemClickListener {
    /**
     * The item arrives untyped, so the receiver has to check its type before use.
     */
    void onItemClicked(Object item);
}
