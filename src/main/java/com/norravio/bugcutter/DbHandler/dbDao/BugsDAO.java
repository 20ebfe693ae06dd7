/*
 * Maps Bugs model objects to BugTable rows and back, field by field. It supports bulk and single
 * inserts, queries by status or bug id, a name search, partial updates and deletes. Reads return
 * new Bugs objects built from the rows, so changing them does not touch the table until updateBug
 * or updateBugStatus is called. addBugs is also called from CardListDAO.addCardList while that
 * method's own transaction is open.
 */
package com.norravio.bugcutter.DbHandler.dbDao;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.activeandroid.query.Update;
import com.activeandroid.util.SQLiteUtils;
import com.norravio.bugcutter.DbHandler.dbModel.BugTable;
import com.norravio.bugcutter.model.Bugs;

import java.util.ArrayList;
import java.util.List;

public class BugsDAO {

    /**
     * Saves one new row per list element inside an ActiveAndroid transaction. When called from
     * CardListDAO.addCardList, this transaction opens inside the outer one. Because the exception
     * is caught here, an outer caller never sees a failure.
     */
    public static void addBugs(ArrayList<Bugs> bugs) {

        ActiveAndroid.beginTransaction();
        try {

            for (int i = 0; i < bugs.size(); i++) {

                Bugs bugsPOJO =bugs.get(i);

                BugTable bugsTable = new BugTable();
                bugsTable.setBug_id(bugsPOJO.getBug_id());
                bugsTable.setBug_due_date(bugsPOJO.getBug_due_date());
                bugsTable.setBug_name(bugsPOJO.getBug_name());
                bugsTable.setStatus_id(bugsPOJO.getStatus_id());
                bugsTable.setBug_description(bugsPOJO.getBug_description());
                bugsTable.setBug_assigned_to(bugsPOJO.getBug_assigned_to());
                bugsTable.setSeverity_id(bugsPOJO.getSeverity_id());
                bugsTable.setClassification_id(bugsPOJO.getClassification_id());
                bugsTable.setProject_id(bugsPOJO.getProject_id());
                bugsTable.setCreation_time(bugsPOJO.getCreation_time());
                bugsTable.setCreated_by(bugsPOJO.getCreated_by());
                bugsTable.setClassification_name(bugsPOJO.getClassification_name());
                bugsTable.setSeverity_name(bugsPOJO.getSeverity_name());
                bugsTable.setUser_name(bugsPOJO.getUser_name());

                bugsTable.save();
            }
            // This is reached only if every save succeeded. Without it, endTransaction in the
            // finally block discards all rows of the batch.
            ActiveAndroid.setTransactionSuccessful();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            ActiveAndroid.endTransaction();
        }

    }

    /**
     * Saves a single bug with no transaction and no catch, so a failing save propagates to the
     * caller.
     */
    public static void addBug(Bugs bugsPOJO) {

            BugTable bugsTable = new BugTable();

            bugsTable.setBug_id(bugsPOJO.getBug_id());
            bugsTable.setBug_due_date(bugsPOJO.getBug_due_date());
            bugsTable.setBug_name(bugsPOJO.getBug_name());
            bugsTable.setBug_description(bugsPOJO.getBug_description());
            bugsTable.setStatus_id(bugsPOJO.getStatus_id());
            bugsTable.setBug_description(bugsPOJO.getBug_description());
            bugsTable.setBug_assigned_to(bugsPOJO.getBug_assigned_to());
            bugsTable.setSeverity_id(bugsPOJO.getSeverity_id());
            bugsTable.setClassification_id(bugsPOJO.getClassification_id());
            bugsTable.setProject_id(bugsPOJO.getProject_id());
            bugsTable.setCreation_time(bugsPOJO.getCreation_time());
            bugsTable.setCreated_by(bugsPOJO.getCreated_by());
            bugsTable.setClassification_name(bugsPOJO.getClassification_name());
            bugsTable.setSeverity_name(bugsPOJO.getSeverity_name());
            bugsTable.setUser_name(bugsPOJO.getUser_name());

            bugsTable.save();

    }

    /**
     * Returns the bugs whose status_id equals statusId, ascending by creation_time. The result is
     * an empty list, never null, when nothing matches.
     */
    public static ArrayList<Bugs> getBugList(String statusId) {
        ArrayList<Bugs> bugsArrayList = new ArrayList<>();
        // The filter uses status only. Bugs from any project that share this status id are
        // included.
        List<BugTable> bugsTableList = new Select().from(BugTable.class).where("status_id = ?", statusId).orderBy("creation_time ASC").execute();
        if (bugsTableList != null) {

            for (int i = 0; i < bugsTableList.size(); i++) {

                Bugs bugsPOJO = new Bugs();
                BugTable bugTable = bugsTableList.get(i);

                bugsPOJO.setBug_id(bugTable.getBug_id());
                bugsPOJO.setBug_name(bugTable.getBug_name());
                bugsPOJO.setStatus_id(bugTable.getStatus_id());
                bugsPOJO.setBug_due_date(bugTable.getBug_due_date());
                bugsPOJO.setBug_description(bugTable.getBug_description());
                bugsPOJO.setBug_assigned_to(bugTable.getBug_assigned_to());
                bugsPOJO.setSeverity_id(bugTable.getSeverity_id());
                bugsPOJO.setClassification_id(bugTable.getClassification_id());
                bugsPOJO.setProject_id(bugTable.getProject_id());
                bugsPOJO.setCreation_time(bugTable.getCreation_time());
                bugsPOJO.setCreated_by(bugTable.getCreated_by());
                bugsPOJO.setClassification_name(bugTable.getClassification_name());
                bugsPOJO.setSeverity_name(bugTable.getSeverity_name());
                bugsPOJO.setUser_name(bugTable.getUser_name());

                bugsArrayList.add(bugsPOJO);

            }

        }
        return bugsArrayList;
    }


    /**
     * Looks up a bug by bug_id and uses only the first row the query yields. When no row matches,
     * the method returns a fresh Bugs with no fields set rather than null, so callers cannot
     * detect a missing bug by checking for null.
     */
    public static Bugs getBugById(String bugId) {

        BugTable bugTable = new Select().from(BugTable.class).where("bug_id = ?", bugId).executeSingle();
        Bugs bugsPOJO = new Bugs();
        if (bugTable != null) {

            bugsPOJO.setBug_id(bugTable.getBug_id());
            bugsPOJO.setBug_name(bugTable.getBug_name());
            bugsPOJO.setStatus_id(bugTable.getStatus_id());
            bugsPOJO.setBug_due_date(bugTable.getBug_due_date());
            bugsPOJO.setBug_description(bugTable.getBug_description());
            bugsPOJO.setBug_assigned_to(bugTable.getBug_assigned_to());
            bugsPOJO.setSeverity_id(bugTable.getSeverity_id());
            bugsPOJO.setClassification_id(bugTable.getClassification_id());
            bugsPOJO.setProject_id(bugTable.getProject_id());
            bugsPOJO.setCreation_time(bugTable.getCreation_time());
            bugsPOJO.setCreated_by(bugTable.getCreated_by());
            bugsPOJO.setClassification_name(bugTable.getClassification_name());
            bugsPOJO.setSeverity_name(bugTable.getSeverity_name());
            bugsPOJO.setUser_name(bugTable.getUser_name());

            return bugsPOJO;

        }
        return bugsPOJO;
    }


    /**
     * Works like getBugList but keeps only the bugs whose bug_name contains searchText. For
     * example, searchText "log" matches "Login crash" and also "Catalog".
     */
    public static ArrayList<Bugs> getSearchedBugList(String statusId, String searchText) {

        ArrayList<Bugs> bugsArrayList = new ArrayList<>();

        // The pattern is bound as a parameter, so quotes in the search text are not read as SQL. A
        // % or _ the user types still acts as a LIKE wildcard, and a null searchText becomes the
        // pattern %null%. The raw SQL names the table bugs, so that must match the table BugTable
        // is mapped to.
        List<BugTable> bugsTableList = SQLiteUtils.rawQuery(BugTable.class, "SELECT * from bugs WHERE status_id = ? and bug_name LIKE ? ORDER BY creation_time ASC", new String[]{statusId, "%" + searchText + "%"});

        // A null result falls through to an empty list.
        if (bugsTableList != null) {
            for (int i = 0; i < bugsTableList.size(); i++) {

                final Bugs bugsPOJO = new Bugs();
                final BugTable bugTable = bugsTableList.get(i);

                bugsPOJO.setBug_id(bugTable.getBug_id());
                bugsPOJO.setBug_name(bugTable.getBug_name());
                bugsPOJO.setStatus_id(bugTable.getStatus_id());
                bugsPOJO.setBug_due_date(bugTable.getBug_due_date());
                bugsPOJO.setBug_description(bugTable.getBug_description());
                bugsPOJO.setBug_assigned_to(bugTable.getBug_assigned_to());
                bugsPOJO.setSeverity_id(bugTable.getSeverity_id());
                bugsPOJO.setClassification_id(bugTable.getClassification_id());
                bugsPOJO.setProject_id(bugTable.getProject_id());
                bugsPOJO.setCreation_time(bugTable.getCreation_time());
                bugsPOJO.setCreated_by(bugTable.getCreated_by());
                bugsPOJO.setClassification_name(bugTable.getClassification_name());
                bugsPOJO.setSeverity_name(bugTable.getSeverity_name());
                bugsPOJO.setUser_name(bugTable.getUser_name());

                bugsArrayList.add(bugsPOJO);
            }
        }

        return bugsArrayList;

    }

    /**
     * Overwrites the name, description, due date, severity id and classification id of the row
     * with the same bug_id. Status, assignee, project, creator and the stored classification_name
     * and severity_name are left as they were.
     */
    public static void updateBug(Bugs bugsPOJO) {

        // The five values are bound to the placeholders in order, so the column list and the
        // argument list must stay aligned.
        new Update(BugTable.class)
                .set("bug_name = ?,bug_description=?,bug_due_date=?,severity_id=?,classification_id=?", bugsPOJO.getBug_name(), bugsPOJO.getBug_description(),
                        bugsPOJO.getBug_due_date(), bugsPOJO.getSeverity_id(), bugsPOJO.getClassification_id()).where("bug_id = ?", bugsPOJO.getBug_id()).execute();
    }

    /**
     * Moves a bug to another status by rewriting only its status_id. An unknown bug_id updates no
     * rows.
     */
    public static void updateBugStatus(String bug_id, String status_Id) {

        new Update(BugTable.class)
                .set("status_id = ?", status_Id).where("bug_id = ?", bug_id).execute();
    }

    /**
     * Deletes the rows whose bug_id equals this bug's id; no other field of the argument is used.
     * There is no catch, so errors reach the caller.
     */
    public static void deleteCard(Bugs bugsPOJO) {

        new Delete().from(BugTable.class).where("bug_id=?", bugsPOJO.getBug_id()).execute();


    }

    /**
     * Clears every bug row. Failures are printed and ignored.
     */
    public static void deleteAllBugs() {

        try {
            new Delete().from(BugTable.class).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Removes all bugs stored with this project_id. CardListDAO passes a board id here.
     */
    public static void deleteBugsByProjectId(String projectId) {

        try {
            new Delete().from(BugTable.class).where("project_id=?", projectId).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
