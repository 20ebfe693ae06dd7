package com.norravio.bugcutter.model;

import android.net.Uri;

/**
 * A file picked from Google Drive, Dropbox or OneDrive, sent as a card attachment by its link.
 */
public class File {
    String name;
    String link;
    String icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /** Dropbox's chooser gives its icon as a Uri. */
    public void setIcon(Uri icon) {
        // This setter never leaves the icon null: a null Uri is stored as an empty string.
        this.icon = icon == null ? "" : icon.toString();
    }
}
