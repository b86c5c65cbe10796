// Stand-in for Firebase Dynamic Links (not served): a link under the domain prefix whose query
// carries the deep link and the parameters that were set. Only the members the app calls.
package com.google.firebase.dynamiclinks;

import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Builds a share link entirely on the device. The Builder collects the deep link and the domain
 * prefix. The social, Android and iOS parameter classes write their short query parameters into a
 * shared Uri.Builder. buildShortDynamicLink() then puts the deep link and those parameters into
 * one query string under the prefix.
 */
public final class DynamicLink {
    private DynamicLink() {}

    public static final class Builder {
        private final Uri.Builder parts = new Uri.Builder();
        private Uri link;
        private String domainUriPrefix;

        public Builder setLink(Uri link) { this.link = link; return this; }
        public Builder setDomainUriPrefix(String prefix) { this.domainUriPrefix = prefix; return this; }
        public Builder setSocialMetaTagParameters(SocialMetaTagParameters p) { p.appendTo(parts); return this; }
        public Builder setAndroidParameters(AndroidParameters p) { parts.appendQueryParameter("apn", p.packageName); return this; }
        public Builder setIosParameters(IosParameters p) { p.appendTo(parts); return this; }

        /**
         * Unlike Firebase, which asks its link service for a short path, this stub makes no
         * network call. It returns an already finished task whose link is the long form, such as
         * prefix?link=...&apn=package.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            if (link == null || domainUriPrefix == null) {
                return Tasks.forException(new IllegalStateException("link and domain prefix are required"));
            }
            Uri query = parts.build();
            Uri.Builder out = Uri.parse(domainUriPrefix).buildUpon().appendQueryParameter("link", link.toString());
            for (String name : query.getQueryParameterNames()) {
                out.appendQueryParameter(name, query.getQueryParameter(name));
            }
            Uri shortLink = out.build();
            return Tasks.forResult(() -> shortLink);
        }
    }

    public static final class SocialMetaTagParameters {
        private final String title, description;
        private final Uri imageUrl;

        private SocialMetaTagParameters(Builder b) { title = b.title; description = b.description; imageUrl = b.imageUrl; }

        void appendTo(Uri.Builder parts) {
            if (title != null) parts.appendQueryParameter("st", title);
            if (description != null) parts.appendQueryParameter("sd", description);
            if (imageUrl != null) parts.appendQueryParameter("si", imageUrl.toString());
        }

        public static final class Builder {
            private String title, description;
            private Uri imageUrl;
            public Builder setTitle(String title) { this.title = title; return this; }
            public Builder setDescription(String description) { this.description = description; return this; }
            public Builder setImageUrl(Uri imageUrl) { this.imageUrl = imageUrl; return this; }
            public SocialMetaTagParameters build() { return new SocialMetaTagParameters(this); }
        }
    }

    public static final class AndroidParameters {
        private final String packageName;

        private AndroidParameters(String packageName) { this.packageName = packageName; }

        public static final class Builder {
            private final String packageName;
            public Builder(String packageName) { this.packageName = packageName; }
            public AndroidParameters build() { return new AndroidParameters(packageName); }
        }
    }

    public static final class IosParameters {
        private final String bundleId, appStoreId;

        private IosParameters(String bundleId, String appStoreId) { this.bundleId = bundleId; this.appStoreId = appStoreId; }

        void appendTo(Uri.Builder parts) {
            parts.appendQueryParameter("ibi", bundleId);
            if (appStoreId != null) parts.appendQueryParameter("isi", appStoreId);
        }

        public static final class Builder {
            private final String bundleId;
            private String appStoreId;
            public Builder(String bundleId) { this.bundleId = bundleId; }
            public Builder setAppStoreId(String appStoreId) { this.appStoreId = appStoreId; return this; }
            public IosParameters build() { return new IosParameters(bundleId, appStoreId); }
        }
    }
}
