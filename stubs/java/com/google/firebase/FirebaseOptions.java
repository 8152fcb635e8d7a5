/*
 * Builder stores the application id and API key, and build never rejects a missing application id,
 * unlike Firebase, which requires one.
 */
package com.google.firebase;

/**
 * Stand-in for Firebase's FirebaseOptions: the application id and API key that the app sets.
 */
public final class FirebaseOptions {
    private final String applicationId;
    private final String apiKey;

    private FirebaseOptions(String applicationId, String apiKey) {
        this.applicationId = applicationId;
        this.apiKey = apiKey;
    }

    public static final class Builder {
        private String applicationId;
        private String apiKey;

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public FirebaseOptions build() {
            return new FirebaseOptions(applicationId, apiKey);
        }
    }
}
