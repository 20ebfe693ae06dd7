/*
 * Carries a server reply as an int status code, a nested ResponseData and a set of string fields,
 * and lets the reply pass between Android components as a Parcel. The constructor reads the fields
 * in exactly the order writeToParcel writes them. CREATOR is the entry point the platform calls to
 * rebuild an instance, and it delegates to that constructor. The getters and setters only read and
 * assign the public fields, so callers may use either style.
 */
package com.norravio.bugcutter.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MainControllerForResponse implements Parcelable
{
	public int statusCode;

	public ResponseData responseData;

	public String aws_storage_based_cdn_url;

	public String temp_storage_based_cdn_url;

	public String temp_storage_sync_date;

	public String team_image_url;

	public String new_app;

	public String update_url;

	public String force_update;

	public String user_image_url;

	public String user_logo;

	public String user_subscription_type;

	/**
	 * The read order must mirror writeToParcel field by field: statusCode, user_logo,
	 * responseData, then the nine remaining strings. A Parcel holds no field names, so reading
	 * update_url before force_update, for example, would silently swap their values.
	 */
	protected MainControllerForResponse(Parcel in) {
		statusCode = in.readInt();
		user_logo = in.readString();
		// Passing ResponseData's class loader lets the platform find ResponseData's CREATOR. A
		// null written by writeParcelable comes back as null here.
		responseData = in.readParcelable(ResponseData.class.getClassLoader());
		force_update = in.readString();
		update_url = in.readString();
		aws_storage_based_cdn_url = in.readString();
		temp_storage_based_cdn_url = in.readString();
		temp_storage_sync_date = in.readString();
		user_image_url = in.readString();
		team_image_url = in.readString();
		new_app = in.readString();
		user_subscription_type = in.readString();
	}

	/**
	 * Writes in the same order the constructor reads. Adding a field means adding it at the same
	 * position in both places.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(statusCode);
		dest.writeString(user_logo);
		// flags is passed on so the nested ResponseData is written with the same flags as this
		// object.
		dest.writeParcelable(responseData, flags);
		dest.writeString(force_update);
		dest.writeString(update_url);
		dest.writeString(aws_storage_based_cdn_url);
		dest.writeString(temp_storage_based_cdn_url);
		dest.writeString(temp_storage_sync_date);
		dest.writeString(user_image_url);
		dest.writeString(team_image_url);
		dest.writeString(new_app);
		dest.writeString(user_subscription_type);
	}

	/**
	 * Returns 0, reporting that the parcelled form holds no special objects such as file
	 * descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * createFromParcel hands the parcel to the protected constructor. newArray only allocates an
	 * array of nulls of the requested size.
	 */
	public static final Creator<MainControllerForResponse> CREATOR = new Creator<MainControllerForResponse>() {
		@Override
		public MainControllerForResponse createFromParcel(Parcel source) {
			return new MainControllerForResponse(source);
		}

		@Override
		public MainControllerForResponse[] newArray(int size) {
			return new MainControllerForResponse[size];
		}
	};

	public String getNew_app() {
		return new_app;
	}

	public void setNew_app(String new_app) {
		this.new_app = new_app;
	}

	public String getForce_update() {
		return force_update;
	}

	public void setForce_update(String force_update) {
		this.force_update = force_update;
	}

	public String getUpdate_url() {
		return update_url;
	}

	public void setUpdate_url(String update_url) {
		this.update_url = update_url;
	}

	public String getUser_logo() {
		return user_logo;
	}

	public void setUser_logo(String user_logo) {
		this.user_logo = user_logo;
	}

	public int getStatusCode()
{
return statusCode;
}

public void setStatusCode(int statusCode)
{
this.statusCode = statusCode;
}

public ResponseData getResponseData()
{
return responseData;
}

public void setResponseData(ResponseData responseData)
{
this.responseData = responseData;
}

	public String getAws_storage_based_cdn_url() {
		return aws_storage_based_cdn_url;
	}

	public void setAws_storage_based_cdn_url(String aws_storage_based_cdn_url) {
		this.aws_storage_based_cdn_url = aws_storage_based_cdn_url;
	}

	public String getTemp_storage_based_cdn_url() {
		return temp_storage_based_cdn_url;
	}

	public void setTemp_storage_based_cdn_url(String temp_storage_based_cdn_url) {
		this.temp_storage_based_cdn_url = temp_storage_based_cdn_url;
	}

	public String getTemp_storage_sync_date() {
		return temp_storage_sync_date;
	}

	public void setTemp_storage_sync_date(String temp_storage_sync_date) {
		this.temp_storage_sync_date = temp_storage_sync_date;
	}

	public String getTeam_image_url() {
		return team_image_url;
	}

	public void setTeam_image_url(String team_image_url) {
		this.team_image_url = team_image_url;
	}

	public String getUser_image_url()
{
return user_image_url;
}

public void setUser_image_url(String user_image_url)
{
this.user_image_url = user_image_url;
}

public String getUser_subscription_type()
{
return user_subscription_type;
}

public void setUser_subscription_type(String user_subscription_type)
{
this.user_subscription_type = user_subscription_type;
}

}
