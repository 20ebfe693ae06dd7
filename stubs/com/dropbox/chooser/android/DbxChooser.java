package com.dropbox.chooser.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.Collections;
import java.util.Map;

/**
 * Stand-in for the Dropbox Chooser. There is no Dropbox here: launch opens the system's
 * ACTION_GET_CONTENT chooser, and Result reads the picked document from the Intent it answers with.
 */
public class DbxChooser {
    public enum ResultType {
        PREVIEW_LINK
    }

    /** The app key goes unused: nothing is asked of Dropbox. */
    public DbxChooser(String appKey) {
    }

    /** A local document has one kind of link, its Uri. */
    public DbxChooser forResultType(ResultType resultType) {
        return this;
    }

    public void launch(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The picked file: its link is the document's Uri, its name the Intent's title or the Uri's last segment. */
    public static class Result {
        private final Uri link;
        private final String name;

        public Result(Intent intent) {
            link = intent.getData();
            String title = intent.getStringExtra(Intent.EXTRA_TITLE);
            name = title != null ? title : link.getLastPathSegment();
        }

        public Uri getLink() {
            return link;
        }

        public String getName() {
            return name;
        }

        /** No icon is known for a local document. */
        public Uri getIcon() {
            return null;
        }

        public Map<String, Uri> getThumbnails() {
            // Always empty here; the Dropbox Chooser gives thumbnail links keyed by size for files
            // that have them.
            return Collections.emptyMap();
        }
    }
}
