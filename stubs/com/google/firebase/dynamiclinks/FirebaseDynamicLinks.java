// Stand-in for Firebase Dynamic Links (not served by the registries here, and no link server can
// be reached): short links are made under the domain prefix for a long link, kept for the
// process, and resolved back to that long link when an app is opened with one.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    private final Map<Uri, Uri> longLinks = new HashMap<>();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder(this);
    }

    synchronized Uri shorten(String domainUriPrefix, Uri link) {
        // Suffixes count up in base 36 (1 … z, then 10); the real service picks its own.
        Uri shortLink = Uri.parse(domainUriPrefix + "/" + Integer.toString(longLinks.size() + 1, 36));
        longLinks.put(shortLink, link);
        return shortLink;
    }

    /** The link that the intent was opened with: the long link behind a short one, or the link itself. */
    public synchronized Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null) {
            return Tasks.forResult(null);
        }
        Uri link = longLinks.get(data);
        return Tasks.forResult(new PendingDynamicLinkData(link == null ? data : link));
    }
}
