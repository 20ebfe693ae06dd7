/*
 * Caches feed posts in a local ActiveAndroid table. addPostList copies each Posts model field by
 * field into a PostTable row inside one transaction. getPostList copies the same 18 fields back
 * into new Posts objects. There is no lookup by key: the table is either read whole or cleared
 * whole with deleteAllPosts.
 */
package com.norravio.bugcutter.DbHandler.dbDao;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.norravio.bugcutter.DbHandler.dbModel.PostTable;
import com.norravio.bugcutter.model.Posts;

import java.util.ArrayList;
import java.util.List;

public class PostDAO {

    /**
     * Every post becomes a new row, with no check for rows already stored. If anything throws, the
     * exception is printed and the transaction is not marked successful. endTransaction then rolls
     * back every row of this call, so either the whole list is stored or none of it is.
     */
    public static void addPostList(ArrayList<Posts> posts) {
        ActiveAndroid.beginTransaction();

        try {

            for (int i = 0; i < posts.size(); i++) {
                Posts post = posts.get(i);
                PostTable postTable = new PostTable();

                postTable.setAttachment_id(post.getAttachment_id());
                postTable.setName(post.getName());
                postTable.setFile_name_original(post.getFile_name_original());
                postTable.setFile_name_new(post.getFile_name_new());
                postTable.setFile_type(post.getFile_type());
                postTable.setTeam_name(post.getTeam_name());
                postTable.setUser_name(post.getUser_name());
                postTable.setCreation_time(post.getCreation_time());
                postTable.setUser_logo(post.getUser_logo());
                postTable.setTeam_id(post.getTeam_id());
                postTable.setTeam_unique_id(post.getTeam_unique_id());
                postTable.setImage_view_count(post.getImage_view_count());
                postTable.setLikes(post.getLikes());
                postTable.setPost_liked_by_user(post.getPost_liked_by_user());
                postTable.setParent_message_id(post.getParent_message_id());
                postTable.setUser_likes(post.getUser_likes());
                postTable.setTeam_logo(post.getTeam_logo());
                postTable.setUser_type(post.getUser_type());

                postTable.save();

            }

            ActiveAndroid.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();

        }
    }

    /**
     * Returns every stored post ordered by the auto-assigned id ascending. Ids follow insertion
     * order, so a list saved by addPostList reads back in its original order. Returns an empty
     * list, never null, when the table is empty.
     */
    public static ArrayList<Posts> getPostList() {
        ArrayList<Posts> postList = new ArrayList<>();
        List<PostTable> postTables = new Select().from(PostTable.class).orderBy("id ASC").execute();
        if (postTables != null) {
            for (int i = 0; i < postTables.size(); i++) {
                // A fresh Posts object is built for each row. Any field added to PostTable must be
                // copied here and in addPostList, or it is silently lost on the round trip.
                Posts bean = new Posts();
                bean.setAttachment_id(postTables.get(i).getAttachment_id());
                bean.setName(postTables.get(i).getName());
                bean.setFile_name_original(postTables.get(i).getFile_name_original());
                bean.setFile_name_new(postTables.get(i).getFile_name_new());
                bean.setFile_type(postTables.get(i).getFile_type());
                bean.setTeam_name(postTables.get(i).getTeam_name());
                bean.setUser_name(postTables.get(i).getUser_name());
                bean.setCreation_time(postTables.get(i).getCreation_time());
                bean.setUser_logo(postTables.get(i).getUser_logo());
                bean.setTeam_id(postTables.get(i).getTeam_id());
                bean.setTeam_unique_id(postTables.get(i).getTeam_unique_id());
                bean.setImage_view_count(postTables.get(i).getImage_view_count());
                bean.setLikes(postTables.get(i).getLikes());
                bean.setPost_liked_by_user(postTables.get(i).getPost_liked_by_user());
                bean.setParent_message_id(postTables.get(i).getParent_message_id());
                bean.setUser_likes(postTables.get(i).getUser_likes());
                bean.setTeam_logo(postTables.get(i).getTeam_logo());

                bean.setUser_type(postTables.get(i).getUser_type());
                postList.add(bean);
            }
        }
        return postList;
    }

    /**
     * Removes every cached post in one statement, outside any transaction.
     */
    public static void deleteAllPosts() {
        new Delete().from(PostTable.class).execute();
    }
}
