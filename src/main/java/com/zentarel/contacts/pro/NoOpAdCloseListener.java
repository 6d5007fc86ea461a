/*
 * Ad-close listener that does nothing; App passes it when showing the app-open ad on resume.
 */
package com.zentarel.contacts.pro;

public final class NoOpAdCloseListener implements App.AdCloseListener {
    @Override
    public void onAdClosed() {
    }

    NoOpAdCloseListener() {
    }
}
