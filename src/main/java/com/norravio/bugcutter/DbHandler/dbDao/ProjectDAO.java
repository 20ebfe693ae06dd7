/*
 * Caches the project list locally through ActiveAndroid. addProjectList stores Projects models as
 * ProjectTable rows inside one transaction. The two readers copy the same five fields back into
 * new Projects objects, either all of them sorted by name or only those matching a name substring.
 */
package com.norravio.bugcutter.DbHandler.dbDao;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.util.SQLiteUtils;
import com.norravio.bugcutter.DbHandler.dbModel.ProjectTable;
import com.norravio.bugcutter.model.Projects;

import java.util.ArrayList;
import java.util.List;

public class ProjectDAO {

    /**
     * Inserts each project as a new row. If an exception is thrown, it is printed and the whole
     * batch is rolled back, because setTransactionSuccessful is never reached.
     */
    public static void addProjectList(ArrayList<Projects> projects) {
        ActiveAndroid.beginTransaction();

        try {

            for (int i = 0; i < projects.size(); i++) {
                Projects project = projects.get(i);
                ProjectTable projectTable = new ProjectTable();
                projectTable.setProject_id(project.getProject_id());
                projectTable.setProject_name(project.getProject_name());
                projectTable.setValueData(project.getValueData());
                projectTable.setDataType(project.getDataType());
                projectTable.setFavourite(project.getFavourite());

                projectTable.save();

            }

            ActiveAndroid.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ActiveAndroid.endTransaction();

        }
    }

    /**
     * Returns all projects sorted by project_name ascending, or an empty list, never null, when
     * none are stored.
     */
    public static ArrayList<Projects> getProjectList() {
        ArrayList<Projects> projectList = new ArrayList<>();
        List<ProjectTable> projectTables = new Select().from(ProjectTable.class).orderBy("project_name ASC").execute();
        if (projectTables != null) {
            for (int i = 0; i < projectTables.size(); i++) {
                Projects bean = new Projects();
                bean.setProject_id(projectTables.get(i).getProject_id());
                bean.setProject_name(projectTables.get(i).getProject_name());
                bean.setDataType(projectTables.get(i).getDataType());
                bean.setValueData(projectTables.get(i).getValueData());
                bean.setFavourite(projectTables.get(i).getFavourite());
                projectList.add(bean);
            }
        }
        return projectList;
    }

    /**
     * Matches by substring: the query "api" becomes "%api%" and matches "Rapid API", since
     * SQLite's LIKE ignores ASCII case. A % or _ in the query acts as a wildcard, and an empty
     * query matches every non-null name. The results have no ORDER BY, unlike getProjectList.
     */
    public static ArrayList<Projects> getProjectSearchList(String query) {
        ArrayList<Projects> projectList = new ArrayList<>();
        List<ProjectTable> projectTables = SQLiteUtils.rawQuery(ProjectTable.class, "SELECT * from project WHERE project_name LIKE ?", new String[]{"%" + query + "%"});
        if (projectTables != null) {
            for (int i = 0; i < projectTables.size(); i++) {
                Projects bean = new Projects();
                bean.setProject_id(projectTables.get(i).getProject_id());
                bean.setProject_name(projectTables.get(i).getProject_name());
                bean.setDataType(projectTables.get(i).getDataType());
                bean.setValueData(projectTables.get(i).getValueData());
                bean.setFavourite(projectTables.get(i).getFavourite());
                projectList.add(bean);
            }
        }
        return projectList;
    }

    public static void deleteAllProjects() {
        new Delete().from(ProjectTable.class).execute();
    }
}
