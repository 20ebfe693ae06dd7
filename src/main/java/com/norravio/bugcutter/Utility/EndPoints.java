/*
 * Holds the base addresses used by the network code: attachment, background, user and team image
 * locations, the REST API root and the IP location lookup. The fields are not final.
 */
package com.norravio.bugcutter.Utility;

public class EndPoints {

	//Live
	public static String ATTACHMENT_IMAGE_URL = "https://datacdn.example/ee95f020eada95064f17d87726805916/";
	public static String BACKGROUND_IMAGE_URL = "https://s3.amazonaws.com/boardbackground/";
	public static String BASE_URL = "https://api.example/index.php/rest/api_v52/";
	public static String USER_IMAGE_URL = "https://datacdn.example/user_logo/";
	public static String TEAM_IMAGE_URL = "https://datacdn.example/board_logo/";
	/**
	 * IP location lookup that GetLocation asks for the caller's address.
	 */
	public static String LOCATION_URL = "https://ipapi.co/json";
}
