// Stand-in for CometChat's chat SDK (com.cometchat.chat, not served here): the settings handed to init.
// The in-process store has no region, presence or socket to set up, so the builder only chains.
package com.cometchat.chat.core;

public class AppSettings {

    public static class AppSettingsBuilder {

        public AppSettingsBuilder subscribePresenceForAllUsers() {
            return this;
        }

        public AppSettingsBuilder setRegion(String region) {
            return this;
        }

        public AppSettingsBuilder autoEstablishSocketConnection(boolean autoEstablish) {
            return this;
        }

        public AppSettings build() {
            return new AppSettings();
        }
    }
}
