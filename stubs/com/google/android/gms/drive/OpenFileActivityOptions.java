package com.google.android.gms.drive;

/** Stand-in for the Google Drive Android API's OpenFileActivityOptions: the picker's title. */
public class OpenFileActivityOptions {
    private final String activityTitle;

    private OpenFileActivityOptions(String activityTitle) {
        this.activityTitle = activityTitle;
    }

    String getActivityTitle() {
        return activityTitle;
    }

    public static class Builder {
        private String activityTitle;

        public Builder setActivityTitle(String activityTitle) {
            this.activityTitle = activityTitle;
            return this;
        }

        public OpenFileActivityOptions build() {
            return new OpenFileActivityOptions(activityTitle);
        }
    }
}
