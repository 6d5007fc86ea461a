package com.zentarel.contacts.pro;

/**
 * Ids of the data-binding variables, as the data-binding compiler generates them.
 */
public class BR {
    /**
     * 0 is the id meaning every variable changed.
     */
    public static final int _all = 0;
    /**
     * ItemMenuBindingImpl.setVariable dispatches on item and listener.
     */
    public static final int item = 1;
    public static final int listener = 2;
}
