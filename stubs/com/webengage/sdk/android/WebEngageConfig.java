// Stand-in for the WebEngage SDK's WebEngageConfig: keeps the settings the app gives it.
package com.webengage.sdk.android;

public class WebEngageConfig {

    final String webEngageKey;
    final boolean debugMode;
    final int pushSmallIcon;
    final int pushAccentColor;

    WebEngageConfig(Builder builder) {
        this.webEngageKey = builder.webEngageKey;
        this.debugMode = builder.debugMode;
        this.pushSmallIcon = builder.pushSmallIcon;
        this.pushAccentColor = builder.pushAccentColor;
    }

    public static class Builder {

        String webEngageKey;
        boolean debugMode;
        int pushSmallIcon;
        int pushAccentColor;

        public Builder setWebEngageKey(String webEngageKey) {
            this.webEngageKey = webEngageKey;
            return this;
        }

        public Builder setDebugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder setPushSmallIcon(int pushSmallIcon) {
            this.pushSmallIcon = pushSmallIcon;
            return this;
        }

        public Builder setPushAccentColor(int pushAccentColor) {
            this.pushAccentColor = pushAccentColor;
            return this;
        }

        public WebEngageConfig build() {
            return new WebEngageConfig(this);
        }
    }
}
