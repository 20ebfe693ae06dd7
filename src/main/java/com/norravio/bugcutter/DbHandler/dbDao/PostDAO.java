package com.norravio.bugcutter.DbHandler.dbDao;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.norravio.bugcutter.DbHandler.dbModel.PostTable;
import com.norravio.bugcutter.model.Posts;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that copy Posts to and from PostTable rows.
 */
public class PostDAO {

    /**
     * Every post is inserted as a new row in one transaction. Any exception is printed and the
     * whole batch is rolled back by endTransaction, so on failure nothing is saved and the caller
     * is not told.
     */
    public static void addPostList(ArrayList<Posts> posts) {
        ActiveAndroid.beginTransaction();

        try {

            for (int i = 0; i < posts.size(); i++) {
                Posts message = posts.get(i);
                PostTable messageTable = new PostTable();

                messageTable.setAttachment_id(message.getAttachment_id());
                messageTable.setName(message.getName());
                messageTable.setFile_name_original(message.getFile_name_original());
                messageTable.setFile_name_new(message.getFile_name_new());
                messageTable.setFile_type(message.getFile_type());
                messageTable.setTeam_name(message.getTeam_name());
                messageTable.setUser_name(message.getUser_name());
                messageTable.setCreation_time(message.getCreation_time());
                messageTable.setUser_logo(message.getUser_logo());
                messageTable.setTeam_id(message.getTeam_id());
                messageTable.setTeam_unique_id(message.getTeam_unique_id());
                messageTable.setImage_view_count(message.getImage_view_count());
                messageTable.setLikes(message.getLikes());
                messageTable.setPost_liked_by_user(message.getPost_liked_by_user());
                messageTable.setParent_message_id(message.getParent_message_id());
                messageTable.setUser_likes(message.getUser_likes());
                messageTable.setTeam_logo(message.getTeam_logo());
                messageTable.setUser_type(message.getUser_type());

                messageTable.save();

            }

            ActiveAndroid.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();

        }
    }

    /**
     * Ordering by the row id returns posts in the order they were inserted, so the order of the
     * list given to addPostList is kept. This returns an empty list when the table is empty.
     */
    public static ArrayList<Posts> getPostList() {
        ArrayList<Posts> postList = new ArrayList<>();
        List<PostTable> messageTables = new Select().from(PostTable.class).orderBy("id ASC").execute();
        if (messageTables != null) {
            for (int i = 0; i < messageTables.size(); i++) {
                Posts bean = new Posts();
                bean.setAttachment_id(messageTables.get(i).getAttachment_id());
                bean.setName(messageTables.get(i).getName());
                bean.setFile_name_original(messageTables.get(i).getFile_name_original());
                bean.setFile_name_new(messageTables.get(i).getFile_name_new());
                bean.setFile_type(messageTables.get(i).getFile_type());
                bean.setTeam_name(messageTables.get(i).getTeam_name());
                bean.setUser_name(messageTables.get(i).getUser_name());
                bean.setCreation_time(messageTables.get(i).getCreation_time());
                bean.setUser_logo(messageTables.get(i).getUser_logo());
                bean.setTeam_id(messageTables.get(i).getTeam_id());
                bean.setTeam_unique_id(messageTables.get(i).getTeam_unique_id());
                bean.setImage_view_count(messageTables.get(i).getImage_view_count());
                bean.setLikes(messageTables.get(i).getLikes());
                bean.setPost_liked_by_user(messageTables.get(i).getPost_liked_by_user());
                bean.setParent_message_id(messageTables.get(i).getParent_message_id());
                bean.setUser_likes(messageTables.get(i).getUser_likes());
                bean.setTeam_logo(messageTables.get(i).getTeam_logo());

                // Copies the same fields as addPostList, so a field added there has to be added
                // here too or it will not survive a read.
                bean.setUser_type(messageTables.get(i).getUser_type());
                postList.add(bean);
            }
        }
        return postList;
    }

    public static void deleteAllPosts() {
        new Delete().from(PostTable.class).execute();
    }
}
