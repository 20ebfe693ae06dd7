/*
 * Holds ten string fields describing one attachment and moves them across Android component
 * boundaries as a Parcelable. The protected Parcel constructor reads the strings back in exactly
 * the order writeToParcel writes them, and CREATOR is the hook the platform calls to run that
 * constructor. Getters and setters touch the same fields with no conversion or checks.
 */
package com.norravio.bugcutter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Attachement_detail implements Parcelable{

    /**
     * Fields have package access, so other classes in the model package can read or set them
     * without the accessors; all are strings, so values such as isCover keep whatever text form
     * they arrive in.
     */
    String attachment_id;
    String file_name_new;
    String creation_time;
    String file_type;
    String isCover;
    String fileSource;
    String viewLink;
    String downloadLink;
    String previewLink;
    String file_name_original;

    public String getAttachment_id() {
        return attachment_id;
    }

    public void setAttachment_id(String attachment_id) {
        this.attachment_id = attachment_id;
    }

    public String getFile_name_new() {
        return file_name_new;
    }

    public void setFile_name_new(String file_name_new) {
        this.file_name_new = file_name_new;
    }

    public String getCreation_time() {
        return creation_time;
    }

    public void setCreation_time(String creation_time) {
        this.creation_time = creation_time;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public String getIsCover() {
        return isCover;
    }

    public void setIsCover(String isCover) {
        this.isCover = isCover;
    }

    public String getFileSource() {
        return fileSource;
    }

    public void setFileSource(String fileSource) {
        this.fileSource = fileSource;
    }

    public String getViewLink() {
        return viewLink;
    }

    public void setViewLink(String viewLink) {
        this.viewLink = viewLink;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public void setDownloadLink(String downloadLink) {
        this.downloadLink = downloadLink;
    }

    public String getPreviewLink() {
        return previewLink;
    }

    public void setPreviewLink(String previewLink) {
        this.previewLink = previewLink;
    }

    public String getFile_name_original() {
        return file_name_original;
    }

    public void setFile_name_original(String file_name_original) {
        this.file_name_original = file_name_original;
    }

    /**
     * This is the only constructor declared here, so outside a subclass or this package, instances
     * come from CREATOR. Each readString must stay in the same position as its writeString, or
     * values land in the wrong field.
     */
    protected Attachement_detail(Parcel in) {
        attachment_id = in.readString();
        file_name_new = in.readString();
        creation_time = in.readString();
        file_type = in.readString();
        isCover = in.readString();
        fileSource = in.readString();
        viewLink = in.readString();
        downloadLink = in.readString();
        previewLink = in.readString();
        file_name_original = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero signals that the parcel carries no file descriptors, which holds because only
        // strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(attachment_id);
        dest.writeString(file_name_new);
        dest.writeString(creation_time);
        dest.writeString(file_type);
        dest.writeString(isCover);
        dest.writeString(fileSource);
        dest.writeString(viewLink);
        dest.writeString(downloadLink);
        dest.writeString(previewLink);
        dest.writeString(file_name_original);
    }

    /**
     * Android calls createFromParcel to rebuild one object and newArray when unparcelling an array
     * of them; for example, newArray(3) gives three null slots.
     */
    public static final Parcelable.Creator<Attachement_detail> CREATOR = new Parcelable.Creator<Attachement_detail>() {
        @Override
        public Attachement_detail createFromParcel(Parcel in) {
            return new Attachement_detail(in);
        }

        @Override
        public Attachement_detail[] newArray(int size) {
            return new Attachement_detail[size];
        }
    };
}
