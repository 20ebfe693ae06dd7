/*
 * Declares the app's backend HTTP calls as a Retrofit 1 interface, which Retrofit turns into a
 * working client. Each method returns void and is asynchronous: Retrofit runs the request off the
 * caller's thread and reports the parsed body or the failure to the trailing Callback. Most calls
 * post form fields taken from a string map, file uploads send multipart bodies, and one call is a
 * plain GET. Most calls carry a Version header built from the shared constant. Replies parse into
 * one of two wrapper models or, for the GET, a location model.
 */
package com.norravio.bugcutter.apiCaller;

import com.norravio.bugcutter.model.Location;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.MainControllerForResponseArray;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

public interface ApiCaller {

	String version = "8";

	/**
	 * Each map entry is sent as one url-encoded form field. The reply is parsed into the array
	 * wrapper rather than the single-object one, so callers must pass a Callback of the matching
	 * type.
	 */
	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/card_detail")
	void cardDetail(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponseArray> cb);

	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/card_update")
	void updateCard(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);

	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/card_update_call")
	void cardUpdateCall(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);

	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/card_archive")
	void archiveCard(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);

	@FormUrlEncoded
	@POST("/user_signup")
	void signup(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);

	@FormUrlEncoded
	@POST("/report_team")
	void report_team(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);

	@FormUrlEncoded
	@POST("/user_location_tracking")
	void updateUserLocation(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);

	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/team_list")
	void teamList(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);
	
	/**
	 * Sends no Version header and expects the array wrapper in reply.
	 */
	@FormUrlEncoded
	@POST("/card_comment")
	void addCardComment(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponseArray> cb);
	
	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/create_list")
	void createlist(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);
	
	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/trending_post")
	void trendingPost(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);
	
	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/post_likes")
	void postLikes(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);

	/**
	 * Login and Google login post to separate paths but share the form-map shape and the
	 * single-object reply. Which keys each one needs is decided by the map the caller builds, not
	 * here.
	 */
	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/auth")
	void login(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);
	
	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/google_auth")
	void googleLogin(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);
	
	
	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/board_insert")
	void boardInsert(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);

	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/card_insert")
	void insertCard(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);

	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/guest_message")
	void requestQuery(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);

	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/team_detail")
	void teamDetail(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);

	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/team_logo")
	void teamLogo(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);

	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/team_message_create")
	void teamMessageSend(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);

	
	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/board_notification_list")
	void getMesssageList(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);
	
	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/team_message_edit")
	void getteamMessageEdit(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);
	
	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/team_message_delete")
	void getteamMessageDelete(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);
	
	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/board_notification_create")
	void sendChatMessage(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);

	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/team_message_list")
	void teamMessageList(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);

	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/team_update")
	void teamUpdate(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);

	/**
	 * Multipart rather than form-encoded: the TypedFile supplies its own MIME type and bytes for
	 * the file part, and each String argument becomes its own named part. No Version header is
	 * attached.
	 */
	@Multipart
	@POST("/card_attachment")
	void card_attachment(@Part("file") TypedFile file ,
                         @Part("card_id") String card_id, @Part("user_id") String user_id,
                         Callback<MainControllerForResponse> cb);
	
	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/team_public")
	void teamPublic(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);

	@FormUrlEncoded
	@POST("/team_user_setting")
	void teamSettingUpdate(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);
			
	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/team_member_remove")
	void teamExit(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);

	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/team_member_search")
	void teamMemberListSearch(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);

	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/guest_message_list")
	void guest_message_list(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);

	@Multipart
	@Headers("Version: " + version)
	@POST("/team_attachment")
	void uploadTeamFileMessage(@Part("file") TypedFile file,
                           @Part("team_id") String team_id,
						   @Part("user_id") String user_id,
						   @Part("message") String message,
						   @Part("data_type") String data_type,
						   @Part("parent_message_id") String parent_message_id,
						   Callback<MainControllerForResponse> cb);

	/**
	 * Same multipart shape as the team upload, but keyed by board_id and without message, data
	 * type or parent fields.
	 */
	@Multipart
	@Headers("Version: " + version)
	@POST("/upload_file")
	void uploadFileMessage(@Part("file") TypedFile file,
			@Part("board_id") String board_id,
			@Part("user_id") String user_id,
			Callback<MainControllerForResponse> cb);
	
	/**
	 * Search results come back in the array wrapper.
	 */
	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/user_search")
	void teamMemberSearch(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponseArray> cb);

	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/team_delete")
	void teamDelete(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);
	
	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/team_member_add")
	void teamMemberAdd(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);
	@FormUrlEncoded
	@POST("/card_member_add")
	void card_member_add(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);
	
	@FormUrlEncoded
	@POST("/card_member_remove")
	void card_member_remove(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponse> cb);

	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/save_favourite")
	void saveFavourite(@FieldMap HashMap<String, String> param,
			Callback<MainControllerForResponse> cb);

	/**
	 * publicBoards, projectDetails and projectList all reply with the array wrapper;
	 * projectDetails posts to /board while projectList posts to /boardDetails.
	 */
	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/publicBoards")
    void publicBoards(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponseArray> cb);

	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/board")
	void projectDetails(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponseArray> cb);

	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/boardDetails")
	void projectList(@FieldMap HashMap<String, String> params,
			Callback<MainControllerForResponseArray> cb);


	/**
	 * userUpdate is overloaded: this form-encoded version and the multipart one below both post to
	 * /user_update. Java picks between them by argument types, so passing a map sends fields only,
	 * while passing a TypedFile also uploads a logo.
	 */
	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/user_update")
	void userUpdate(@FieldMap HashMap<String, String > param, Callback<MainControllerForResponse> cb);

	/**
	 * Sends the logo file with seven text parts for the profile fields. The part names mix
	 * camelCase and snake_case and must match the server's field names exactly.
	 */
	@Headers("Version: " + version)
    @Multipart
	@POST("/user_update")
	void userUpdate(@Part("user_logo") TypedFile logoFile,@Part("userName")String userName,
			@Part("userEmail")String userEmail, @Part("user_id")String userId,@Part("user_mobile")String user_mobile,@Part("user_age")String user_age,@Part("user_content_preferred_lang")String user_content_preferred_lang,@Part("user_gender")String user_gender,Callback<MainControllerForResponse> cb);
	
	/**
	 * Overloads the form-encoded teamLogo on the same /team_logo path; this one uploads the image
	 * under the team_logo_file part.
	 */
	@Headers("Version: " + version)
    @Multipart
	@POST("/team_logo")
	void teamLogo(@Part("team_logo_file") TypedFile logoFile,@Part("team_id")String team_id,
			@Part("user_id")String userId,Callback<MainControllerForResponse> cb);

	/**
	 * Also overloaded: this map version and the multipart version below share one path, and
	 * neither sends the Version header. The multipart one names its file part files, plural.
	 */
	@FormUrlEncoded
	@POST("/bug_integration_attachment")
	void bug_integration_attachment(@FieldMap HashMap<String, String> param, Callback<MainControllerForResponse> cb);

	@Multipart
	@POST("/bug_integration_attachment")
	void bug_integration_attachment(@Part("files") TypedFile file,
									 @Part("bug_id") String bug_id,
                                     @Part("fileSource") String fileSource,
									 @Part("user_id") String user_id,
									 Callback<MainControllerForResponse> cb);

	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/image_tracking")
	void imageTracking(@FieldMap HashMap<String, String> params,Callback<MainControllerForResponse> cb);

	@FormUrlEncoded
	@POST("/image_share_tracking")
	void imageShareTracking(@FieldMap HashMap<String, String> params,Callback<MainControllerForResponse> cb);

	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/bookmark_msg")
	void bookmarkMsg(@FieldMap HashMap<String, String> params,Callback<MainControllerForResponse> cb);

	/**
	 * A GET with no parameters on the root path of whatever endpoint the adapter uses. Its reply
	 * is parsed into Location instead of the shared wrappers, and it takes no Version header.
	 */
	@GET("/")
	void getLocation(Callback<Location> cb);

	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/paytm_checksum")
	void getChecksum(@FieldMap HashMap<String,String> params, Callback<MainControllerForResponse> cb);

	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/paytm_transaction_response")
	void paytmTransactionResponse(@FieldMap HashMap<String, String> params, Callback<MainControllerForResponse> cb);

	/**
	 * Posts the map and returns start-up data in the single-object wrapper; nothing in this call
	 * stores it.
	 */
	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/app_start_data")
	void getDataForLocalDB(@FieldMap HashMap<String, String> params, Callback<MainControllerForResponse>cb);

	/**
	 * Logout is an ordinary form post. Any clearing of local session state must happen in the
	 * caller or the callback, since this method only sends the request.
	 */
	@FormUrlEncoded
	@Headers("Version: " + version)
	@POST("/user_logout")
	void userLogout(@FieldMap HashMap<String, String> params, Callback<MainControllerForResponse> cb);
}
