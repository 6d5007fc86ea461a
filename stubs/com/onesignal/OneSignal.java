// Stand-in for the OneSignal push SDK (no push server here): the init builder keeps its settings.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    private static Builder current;

    public enum OSInFocusDisplayOption { None, InAppAlert, Notification }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {
        OSInFocusDisplayOption displayOption = OSInFocusDisplayOption.InAppAlert;
        boolean unsubscribeWhenDisabled;

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            displayOption = option;
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean set) {
            unsubscribeWhenDisabled = set;
            return this;
        }

        /**
         * Only the builder is remembered; OneSignal's init also starts the SDK and registers the
         * device for push.
         */
        public void init() {
            current = this;
        }
    }
}
