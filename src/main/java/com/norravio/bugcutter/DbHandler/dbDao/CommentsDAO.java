/*
 * Saves comments under a bug id and reads them back per bug, newest creation_time first. Bulk
 * insert uses one transaction and single insert uses a try/catch, and both print failures instead
 * of throwing. The bug id is passed separately and stored on each row, but it is not copied back
 * into the Comments objects on read.
 */
package com.norravio.bugcutter.DbHandler.dbDao;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.norravio.bugcutter.DbHandler.dbModel.CommentsTable;
import com.norravio.bugcutter.model.Comments;

import java.util.ArrayList;
import java.util.List;

public class CommentsDAO {

    /**
     * Adds a row for each comment under bugId and does not clear that bug's existing comments
     * first.
     */
    public static void addComentsList(ArrayList<Comments> comments,String bugId) {

        ActiveAndroid.beginTransaction();
        try {

            for (int i = 0; i < comments.size(); i++) {

                Comments commentsPOJO = comments.get(i);
                CommentsTable commentsTable = new CommentsTable();
                commentsTable.setComment_description(commentsPOJO.getComment_description());
                commentsTable.setCreation_time(commentsPOJO.getCreation_time());
                commentsTable.setUser_name(commentsPOJO.getUser_name());
                commentsTable.setBug_id(bugId);
                commentsTable.setComment_id(commentsPOJO.getComment_id());

                commentsTable.save();

            }
            // Commits only if every save succeeded; otherwise the finally block ends the
            // transaction and discards the batch.
            ActiveAndroid.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            ActiveAndroid.endTransaction();

        }

    }


    /**
     * Saves one comment with no transaction. An error is printed and not passed to the caller, so
     * the caller cannot tell whether the comment was stored.
     */
    public static void addComments(Comments comments,String bugId) {

        try {

            CommentsTable commentsTable = new CommentsTable();
            commentsTable.setComment_description(comments.getComment_description());
            commentsTable.setCreation_time(comments.getCreation_time());
            commentsTable.setUser_name(comments.getUser_name());
            commentsTable.setBug_id(bugId);
            commentsTable.setComment_id(comments.getComment_id());

            commentsTable.save();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static ArrayList<Comments> getCommentList(String bugId) {

        ArrayList<Comments> arrayList_comments = new ArrayList<>();

        // The sort is descending by creation_time, the reverse of the ascending order BugsDAO uses
        // for bugs.
        List<CommentsTable> commentsTableList = new Select().from(CommentsTable.class).where("bug_id = ?", bugId).orderBy("creation_time DESC").execute();
        // A null result leaves the returned list empty.
        if (commentsTableList != null) {
            for (int i = 0; i < commentsTableList.size(); i++) {
                Comments comments = new Comments();
                CommentsTable commentsTable = commentsTableList.get(i);

                comments.setComment_description(commentsTable.getComment_description());
                comments.setCreation_time(commentsTable.getCreation_time());
                comments.setUser_name(commentsTable.getUser_name());
                comments.setComment_id(commentsTable.getComment_id());

                arrayList_comments.add(comments);

            }

        }

        return arrayList_comments;

    }

    /**
     * Removes the comments of every bug. There is no catch, so errors reach the caller.
     */
    public static void deleteAllComments() {

        new Delete().from(CommentsTable.class).execute();
    }


}
