/*
 * Holds one server reply as a message string plus fourteen typed lists (projects, severities,
 * cards, comments, checklists, members and more) and lets the whole bundle travel through an
 * Android Parcel. Parcel data carries no field names, and each read simply consumes the next
 * written value. The Parcel constructor must therefore read in exactly the order writeToParcel
 * writes: the message first, then the lists from data through boardMembers. CREATOR is the hook
 * the platform calls to rebuild an instance from that stream. Any field added here needs a
 * matching write and read at the same position in both methods.
 */
package com.norravio.bugcutter.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ResponseDataArray implements Parcelable {
    /**
     * Public like every list below, so callers can use the field directly or through the getter
     * and setter; both touch the same reference.
     */
    public String message;
    public ArrayList<Data> data;
    public ArrayList<Projects> projects;
    public ArrayList<Saverity> severity;
    public ArrayList<Classification> classification;
    public ArrayList<CardList> cardList;
    /**
     * Although the name speaks of a board detail, the elements are Bugs; getBoardDetail and
     * setBoardDetail expose this list under the same name.
     */
    public ArrayList<Bugs> boardDetail;
    public ArrayList<Attachement_detail> attachement_detail;
    public ArrayList<Comments> comments;
    public ArrayList<Checklist> checklist;
    public ArrayList<Checklistitem> checklistitem;
    public ArrayList<CardMembers> cardMembers;
    public ArrayList<Userlist> userlist;
    /**
     * teamMembers and boardMembers share the TeamMembers element type but are separate lists,
     * written and read in separate slots.
     */
    public ArrayList<TeamMembers> teamMembers;
    public ArrayList<TeamMembers> boardMembers;

    public ArrayList<CardList> getCardList() {
        return cardList;
    }

    public void setCardList(ArrayList<CardList> cardList) {
        this.cardList = cardList;
    }

    /**
     * The accessor is spelled Saverity while the field it returns is severity, so the accessor
     * names and the field name do not match.
     */
    public ArrayList<Saverity> getSaverity() {
        return severity;
    }

    public void setSaverity(ArrayList<Saverity> severity) {
        this.severity = severity;
    }

    public ArrayList<Classification> getClassification() {
        return classification;
    }

    public void setClassification(ArrayList<Classification> classification) {
        this.classification = classification;
    }

    public ArrayList<Projects> getProjects() {
        return projects;
    }

    public void setProjects(ArrayList<Projects> projects) {
        this.projects = projects;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    public ArrayList<Bugs> getBoardDetail() {
        return boardDetail;
    }

    public void setBoardDetail(ArrayList<Bugs> boardDetail) {
        this.boardDetail = boardDetail;
    }

    public void setData(ArrayList<Data> data) {
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ArrayList<Attachement_detail> getAttachement_detail() {
        return attachement_detail;
    }

    public void setAttachement_detail(ArrayList<Attachement_detail> attachement_detail) {
        this.attachement_detail = attachement_detail;
    }

    public ArrayList<Comments> getComments() {
        return comments;
    }

    public void setComments(ArrayList<Comments> comments) {
        this.comments = comments;
    }

    public ArrayList<Checklist> getChecklist() {
        return checklist;
    }

    public void setChecklist(ArrayList<Checklist> checklist) {
        this.checklist = checklist;
    }

    public ArrayList<Checklistitem> getChecklistitem() {
        return checklistitem;
    }

    public void setChecklistitem(ArrayList<Checklistitem> checklistitem) {
        this.checklistitem = checklistitem;
    }

    public ArrayList<CardMembers> getCardMembers() {
        return cardMembers;
    }

    public void setCardMembers(ArrayList<CardMembers> cardMembers) {
        this.cardMembers = cardMembers;
    }

    public ArrayList<Userlist> getUserlist() {
        return userlist;
    }

    public void setUserlist(ArrayList<Userlist> userlist) {
        this.userlist = userlist;
    }

    public ArrayList<TeamMembers> getTeamMembers() {
        return teamMembers;
    }

    public void setTeamMembers(ArrayList<TeamMembers> teamMembers) {
        this.teamMembers = teamMembers;
    }

    public ArrayList<TeamMembers> getBoardMembers() {
        return boardMembers;
    }

    public void setBoardMembers(ArrayList<TeamMembers> boardMembers) {
        this.boardMembers = boardMembers;
    }

    /**
     * The only declared constructor takes a Parcel, so no no-argument constructor exists. Each
     * readArrayList resolves element classes through that element type's class loader. A list that
     * was written as null reads back as null, not as an empty list.
     */
    protected ResponseDataArray(Parcel in) {
        message = in.readString();
        data = in.readArrayList(Data.class.getClassLoader());
        projects = in.readArrayList(Projects.class.getClassLoader());
        severity = in.readArrayList(Saverity.class.getClassLoader());
        classification = in.readArrayList(Classification.class.getClassLoader());
        cardList = in.readArrayList(CardList.class.getClassLoader());
        boardDetail = in.readArrayList(Bugs.class.getClassLoader());
        attachement_detail = in.readArrayList(Attachement_detail.class.getClassLoader());
        comments = in.readArrayList(Comments.class.getClassLoader());
        checklist = in.readArrayList(Checklist.class.getClassLoader());
        checklistitem = in.readArrayList(Checklistitem.class.getClassLoader());
        cardMembers = in.readArrayList(CardMembers.class.getClassLoader());
        userlist = in.readArrayList(Userlist.class.getClassLoader());
        teamMembers = in.readArrayList(TeamMembers.class.getClassLoader());
        // This read and the teamMembers read above use the same loader and element type, so
        // swapping the two lines would silently exchange the lists instead of failing.
        boardMembers = in.readArrayList(TeamMembers.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero tells the platform that the flattened form holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        // writeList records the list length and each element with its type tag, which is what lets
        // readArrayList rebuild the elements; a null list is written as a marker that reads back
        // as null.
        dest.writeList(data);
        dest.writeList(projects);
        dest.writeList(severity);
        dest.writeList(classification);
        dest.writeList(cardList);
        dest.writeList(boardDetail);
        dest.writeList(attachement_detail);
        dest.writeList(comments);
        dest.writeList(checklist);
        dest.writeList(checklistitem);
        dest.writeList(cardMembers);
        dest.writeList(userlist);
        dest.writeList(teamMembers);
        dest.writeList(boardMembers);
    }

    /**
     * The platform looks up this static field by the exact name CREATOR to turn Parcel data back
     * into a ResponseDataArray.
     */
    public static final Creator<ResponseDataArray> CREATOR = new Creator<ResponseDataArray>() {
        @Override
        public ResponseDataArray createFromParcel(Parcel in) {
            return new ResponseDataArray(in);
        }

        @Override
        public ResponseDataArray[] newArray(int size) {
            // Returns an array of the requested size with every slot null; the platform fills the
            // slots when it unpacks arrays of this type.
            return new ResponseDataArray[size];
        }
    };
}
