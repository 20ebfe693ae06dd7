/*
 * Wraps a server reply whose body is a ResponseDataArray, together with an int status code and a
 * string status, and makes it parcelable. Only statusCode and responseData travel through the
 * Parcel: writeToParcel writes them, and the constructor that CREATOR calls reads them back in the
 * same order. status is left out of both, so an instance rebuilt from a parcel has a null status.
 */
package com.norravio.bugcutter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MainControllerForResponseArray implements Parcelable
{
    public int statusCode;
    public ResponseDataArray responseData;
    public String status;

    /**
     * Reads statusCode first and then responseData, the same order writeToParcel uses.
     */
    protected MainControllerForResponseArray(Parcel in) {
        statusCode = in.readInt();
        responseData = in.readParcelable(ResponseDataArray.class.getClassLoader());
    }

    public static final Creator<MainControllerForResponseArray> CREATOR = new Creator<MainControllerForResponseArray>() {
        @Override
        public MainControllerForResponseArray createFromParcel(Parcel in) {
            return new MainControllerForResponseArray(in);
        }

        @Override
        public MainControllerForResponseArray[] newArray(int size) {
            return new MainControllerForResponseArray[size];
        }
    };

    public ResponseDataArray getResponseData() {
        return responseData;
    }

    public void setResponseData(ResponseDataArray responseData) {
        this.responseData = responseData;
    }

    /**
     * @return The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     *
     * @return
     * The statusCode
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     *
     * @param statusCode
     * The statusCode
     */
    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(statusCode);
        // The second argument holds the write flags and is passed unchanged to the nested
        // ResponseDataArray.
        parcel.writeParcelable(responseData, i);
    }

}
