// Stand-in for Simple Facebook's SimpleFacebookConfiguration (com.sromku.simple.fb), a Facebook
// sign-in wrapper that is not rebuilt: the app's Facebook settings, built with a Builder.
package com.sromku.simple.fb;

import com.facebook.login.DefaultAudience;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class SimpleFacebookConfiguration {

    private final String mAppId;
    private final String mNamespace;
    private final List<Permission> mPermissions;
    private final DefaultAudience mDefaultAudience;
    private final boolean mAskForAllPermissionsAtOnce;

    private SimpleFacebookConfiguration(Builder builder) {
        mAppId = builder.appId;
        mNamespace = builder.namespace;
        mPermissions = builder.permissions;
        mDefaultAudience = builder.defaultAudience;
        mAskForAllPermissionsAtOnce = builder.askForAllPermissionsAtOnce;
    }

    @Override
    public String toString() {
        return "app " + mAppId + " (" + mNamespace + "), permissions " + mPermissions + ", audience "
                + mDefaultAudience + (mAskForAllPermissionsAtOnce ? ", all at once" : "");
    }

    public static class Builder {
        private String appId;
        private String namespace;
        private List<Permission> permissions = Collections.emptyList();
        private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;
        private boolean askForAllPermissionsAtOnce = true;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setNamespace(String namespace) {
            this.namespace = namespace;
            return this;
        }

        public Builder setPermissions(Permission[] permissions) {
            // This stub keeps every permission in one list, in the array's order. The library
            // sorts them into read and publish permissions by each permission's type.
            this.permissions = Arrays.asList(permissions);
            return this;
        }

        public Builder setDefaultAudience(DefaultAudience defaultAudience) {
            this.defaultAudience = defaultAudience;
            return this;
        }

        public Builder setAskForAllPermissionsAtOnce(boolean askForAllPermissionsAtOnce) {
            this.askForAllPermissionsAtOnce = askForAllPermissionsAtOnce;
            return this;
        }

        public SimpleFacebookConfiguration build() {
            return new SimpleFacebookConfiguration(this);
        }
    }
}
