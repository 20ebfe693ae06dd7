/*
 * Gathers the many possible parts of a server reply body. These include a message and status,
 * nested Data and UserDetail objects, lists of teams, members, messages, posts, card members and
 * guest queries, and assorted strings. Fields that are never set stay null, and the parcel code
 * passes those nulls through. writeToParcel writes the fields in one fixed sequence, and the
 * protected constructor, reached through CREATOR, reads them back in that same sequence. This lets
 * MainControllerForResponse carry the body nested in its own parcel.
 */
package com.norravio.bugcutter.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ResponseData implements Parcelable
{
    public String message;
    public Data data;
    public String status;
    /**
     * The lists are written with writeList and read with readArrayList. Parcel stores each
     * element's type alongside it, so every element must be parcelable or another type that Parcel
     * can write.
     */
    public ArrayList<TeamMessages> team_messages;
    public ArrayList<Teams> teams;
    public ArrayList<TeamMembers> team_members;
    /**
     * Three strings declared together. Each has its own getter and setter and its own slot in the
     * parcel.
     */
    public String user_logo, team_logo, team_size;
    public String paytmChecksum;
    public String verifySignature;
    public ArrayList<Posts> posts;
    /**
     * A list of lists. Each inner list goes through Parcel's generic value writing as a nested
     * list.
     */
    public ArrayList<ArrayList<TeamMessages>> teams_message_list;
    public Teams team;
    public String user_login_key, corrected_query;
    public ArrayList<BoardNotificationResult> board_notification_result;

    /**
     * cardId is a boxed Integer rather than an int, so a reply without a card id can hold null.
     */
    public Integer cardId;
    public UserDetail user_detail;
    /**
     * Reads must follow writeToParcel's order exactly: four strings, two parcelables, the card id, the
     * lists, team, then the trailing strings. A mismatch shifts every later value onto the wrong
     * field.
     */
    protected ResponseData(Parcel in) {
        message = in.readString();

        user_logo = in.readString();
        status = in.readString();
        team_logo = in.readString();
        // Nested objects are read through their own class loaders so the platform can find each
        // class's CREATOR.
        data = in.readParcelable(Data.class.getClassLoader());
        user_detail = in.readParcelable(UserDetail.class.getClassLoader());
        // readValue gives back the boxed value as written, null included.
        cardId = (Integer) in.readValue(Integer.class.getClassLoader());
        // readArrayList returns a new ArrayList, or null when a null list was written.
        board_notification_result = in.readArrayList(BoardNotificationResult.class.getClassLoader());
        team_messages = in.readArrayList(TeamMessages.class.getClassLoader());
        teams = in.readArrayList(Teams.class.getClassLoader());
        team_members = in.readArrayList(TeamMembers.class.getClassLoader());
        posts = in.readArrayList(Posts.class.getClassLoader());
        // Uses the same loader as team_messages. The inner lists are rebuilt from the type tags in
        // the parcel, and their elements are found through this loader.
        teams_message_list = in.readArrayList(TeamMessages.class.getClassLoader());
        // team is read between the lists and user_login_key because writeToParcel writes it in
        // that position.
        team = in.readParcelable(Teams.class.getClassLoader());
        user_login_key = in.readString();
        // cardMembers and guest_query are declared lower in the class but still take these slots
        // in the parcel sequence.
        cardMembers = in.readArrayList(CardMembers.class.getClassLoader());
        guest_query = in.readArrayList(GuestQuery.class.getClassLoader());
        corrected_query = in.readString();
        paytmChecksum = in.readString();
        verifySignature = in.readString();
        team_size = in.readString();
    }

    public static final Creator<ResponseData> CREATOR = new Creator<ResponseData>() {
        @Override
        public ResponseData createFromParcel(Parcel in) {
            return new ResponseData(in);
        }

        @Override
        public ResponseData[] newArray(int size) {
            return new ResponseData[size];
        }
    };

    public String getPaytmChecksum() {
        return paytmChecksum;
    }

    public void setPaytmChecksum(String paytmChecksum) {
        this.paytmChecksum = paytmChecksum;
    }

    public String getVerifySignature() {
        return verifySignature;
    }

    public void setVerifySignature(String verifySignature) {
        this.verifySignature = verifySignature;
    }

    /**
     * These two lists are written after user_login_key and before corrected_query, so any change
     * to their position must be made in both the constructor and writeToParcel.
     */
    public ArrayList<CardMembers> cardMembers;
    public ArrayList<GuestQuery> guest_query;

    public ArrayList<GuestQuery> getGuest_query() {
        return guest_query;
    }

    public void setGuest_query(ArrayList<GuestQuery> guest_query) {
        this.guest_query = guest_query;
    }


    public String getUser_login_key() {
        return user_login_key;
    }

    public void setUser_login_key(String user_login_key) {
        this.user_login_key = user_login_key;
    }

    public Teams getTeam() {
        return team;
    }

    public void setTeam(Teams team) {
        this.team = team;
    }

    public ArrayList<ArrayList<TeamMessages>> getTeams_message_list() {
        return teams_message_list;
    }

    public void setTeams_message_list(ArrayList<ArrayList<TeamMessages>> teams_message_list) {
        this.teams_message_list = teams_message_list;
    }

    public ArrayList<Posts> getPosts() {
        return posts;
    }

    public void setPosts(ArrayList<Posts> posts) {
        this.posts = posts;
    }

    public String getUser_logo() {
        return user_logo;
    }

    public void setUser_logo(String user_logo) {
        this.user_logo = user_logo;
    }

    public String getTeam_logo() {
        return team_logo;
    }

    public void setTeam_logo(String team_logo) {
        this.team_logo = team_logo;
    }


    public ArrayList<TeamMembers> getTeam_members() {
        return team_members;
    }

    public void setTeam_members(ArrayList<TeamMembers> team_members) {
        this.team_members = team_members;
    }

    public ArrayList<TeamMessages> getTeam_messages() {
        return team_messages;
    }

    public void setTeam_messages(ArrayList<TeamMessages> team_messages) {
        this.team_messages = team_messages;
    }

    public ArrayList<Teams> getTeams() {
        return teams;
    }

    public void setTeams(ArrayList<Teams> teams) {
        this.teams = teams;
    }


    public Integer getCardId() {
        return cardId;
    }

    public void setCardId(Integer cardId) {
        this.cardId = cardId;
    }

    public UserDetail getUser_detail() {
        return user_detail;
    }

    public void setUser_detail(UserDetail user_detail) {
        this.user_detail = user_detail;
    }

    /**
     *
     * @return
     * The message
     */
    public String getMessage() {
        return message;
    }

    /**
     *
     * @param message
     * The message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     *
     * @return
     * The data
     */
    public Data getData() {
        return data;
    }

    public ArrayList<BoardNotificationResult> getBoard_notification_result() {
        return board_notification_result;
    }

    public void setBoard_notification_result(ArrayList<BoardNotificationResult> board_notification_result) {
        this.board_notification_result = board_notification_result;
    }

    /**
     *
     * @param data
     * The data
     */
    public void setData(Data data) {
        this.data = data;
    }

    /**
     *
     * @return
     * The status
     */
    public String getStatus() {
        return status;
    }

    /**
     *
     * @param status
     * The status
     */
    public void setStatus(String status) {
        this.status = status;
    }
    public ArrayList<CardMembers> getCardMembers() {
        return cardMembers;
    }

    public void setCardMembers(ArrayList<CardMembers> cardMembers) {
        this.cardMembers = cardMembers;
    }

    public String getCorrected_query() {
        return corrected_query;
    }

    public void setCorrected_query(String corrected_query) {
        this.corrected_query = corrected_query;
    }

    public String getTeam_size() {
        return team_size;
    }

    public void setTeam_size(String team_size) {
        this.team_size = team_size;
    }

    /**
     * Returns 0, reporting no file descriptors or other special objects in the parcelled form.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the contract with the constructor: 21 values are written, and the
     * constructor reads the same 21 in the same order. A new field needs a matching write and read
     * at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        dest.writeString(user_logo);
        dest.writeString(status);
        dest.writeString(team_logo);
        dest.writeParcelable(data, flags);
        dest.writeParcelable(user_detail, flags);
        // writeValue keeps the boxed cardId, so a response with no card id parcels too.
        dest.writeValue(cardId);
        // writeList accepts a null list and records it, so readArrayList later returns null
        // instead of an empty list.
        dest.writeList(board_notification_result);
        dest.writeList(team_messages);
        dest.writeList(teams);
        dest.writeList(team_members);
        dest.writeList(posts);
        dest.writeList(teams_message_list);
        // flags is passed on to team just as it is to data and user_detail.
        dest.writeParcelable(team, flags);
        dest.writeString(user_login_key);
        dest.writeList(cardMembers);
        dest.writeList(guest_query);
        dest.writeString(corrected_query);
        dest.writeString(paytmChecksum);
        dest.writeString(verifySignature);
        dest.writeString(team_size);
    }
}
