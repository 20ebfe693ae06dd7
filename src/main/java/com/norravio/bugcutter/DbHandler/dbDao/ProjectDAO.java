package com.norravio.bugcutter.DbHandler.dbDao;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.util.SQLiteUtils;
import com.norravio.bugcutter.DbHandler.dbModel.ProjectTable;
import com.norravio.bugcutter.model.Projects;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that copy Projects to and from ProjectTable rows.
 */
public class ProjectDAO {

    /**
     * Inserts every project as a new row in one transaction; on any failure the batch is rolled
     * back and the error is only printed.
     */
    public static void addProjectList(ArrayList<Projects> messages) {
        ActiveAndroid.beginTransaction();

        try {

            for (int i = 0; i < messages.size(); i++) {
                Projects message = messages.get(i);
                ProjectTable messageTable = new ProjectTable();
                messageTable.setProject_id(message.getProject_id());
                messageTable.setProject_name(message.getProject_name());
                messageTable.setValueData(message.getValueData());
                messageTable.setDataType(message.getDataType());
                messageTable.setFavourite(message.getFavourite());

                messageTable.save();

            }

            ActiveAndroid.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();

        }
    }

    public static ArrayList<Projects> getProjectList() {
        ArrayList<Projects> projectList = new ArrayList<>();
        List<ProjectTable> messageTables = new Select().from(ProjectTable.class).orderBy("project_name ASC").execute();
        if (messageTables != null) {
            for (int i = 0; i < messageTables.size(); i++) {
                Projects bean = new Projects();
                bean.setProject_id(messageTables.get(i).getProject_id());
                bean.setProject_name(messageTables.get(i).getProject_name());
                bean.setDataType(messageTables.get(i).getDataType());
                bean.setValueData(messageTables.get(i).getValueData());
                bean.setFavourite(messageTables.get(i).getFavourite());
                projectList.add(bean);
            }
        }
        return projectList;
    }

    public static ArrayList<Projects> getProjectSearchList(String query) {
        ArrayList<Projects> projectList = new ArrayList<>();
        // The query is passed as a bound argument wrapped in %, so it matches a substring; for
        // "ab" the pattern is "%ab%". % or _ typed by the user still act as wildcards.
        List<ProjectTable> messageTables = SQLiteUtils.rawQuery(ProjectTable.class, "SELECT * from project WHERE project_name LIKE ?", new String[]{"%" + query + "%"});
        if (messageTables != null) {
            for (int i = 0; i < messageTables.size(); i++) {
                Projects bean = new Projects();
                bean.setProject_id(messageTables.get(i).getProject_id());
                bean.setProject_name(messageTables.get(i).getProject_name());
                bean.setDataType(messageTables.get(i).getDataType());
                bean.setValueData(messageTables.get(i).getValueData());
                bean.setFavourite(messageTables.get(i).getFavourite());
                projectList.add(bean);
            }
        }
        return projectList;
    }

    public static void deleteAllProjects() {
        new Delete().from(ProjectTable.class).execute();
    }
}
