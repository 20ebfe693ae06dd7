/*
 * Holds shared strings: three broadcast action names for team list, team detail and team chat
 * updates, plus key and view names. The fields are static but not final, so any code can reassign
 * them.
 */
package com.norravio.bugcutter.Utility;

public class Constants {
	public static String BROADCAST_ACTION_TEAM_LIST = "com.norravio.bugcutter.updateTeamList";
	public static String BROADCAST_ACTION_TEAM_DETAIL = "com.norravio.bugcutter.updateTeamDetail";
	public static String BROADCAST_ACTION_TEAM_CHAT = "com.norravio.bugcutter.updateTeamChatThread";
	public static String isLoggedin = "isLoggedin";
	public static String currentProjectId = "currentProjectId";
	public static String defaultView = "defaultView";
	public static String currentProjectBg = "currentProjectBg";
	public static String currentProjectBgType = "currentProjectBgType";
	public static String CHAT = "chat";
	public static String KANBAN = "kanban";
	/**
	 * Unlike the other name fields, this one holds "0" rather than its own name.
	 */
	public static String isAppInstallFrstTime = "0";
}
