// Stand-in for Simple Facebook's Profile (com.sromku.simple.fb.entities), a Facebook sign-in wrapper
// that is not rebuilt: a Facebook user's profile, and the Properties that say which fields to read.
package com.sromku.simple.fb.entities;

import java.util.LinkedHashSet;
import java.util.Set;

public class Profile {

    /**
     * Nothing in this stub sets these fields, so every getter returns null. The library's Profile
     * is filled from the Graph API response.
     */
    private String mId;
    private String mEmail;
    private String mFirstName;
    private String mLastName;

    public String getId() {
        return mId;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getFirstName() {
        return mFirstName;
    }

    public String getLastName() {
        return mLastName;
    }

    public static class Properties {
        public static final String ID = "id";
        public static final String FIRST_NAME = "first_name";
        public static final String LAST_NAME = "last_name";
        public static final String EMAIL = "email";

        private final Set<String> mFields;

        private Properties(Set<String> fields) {
            mFields = fields;
        }

        @Override
        public String toString() {
            return String.join(",", mFields);
        }

        public static class Builder {
            private final Set<String> fields = new LinkedHashSet<>();

            public Builder add(String property) {
                fields.add(property);
                return this;
            }

            public Properties build() {
                return new Properties(fields);
            }
        }
    }
}
