/*
 * Stores classification id and name pairs in the Classification table and looks them up by id, by
 * name, or all together. Unlike the other DAOs, it returns the table model itself rather than a
 * separate model object. Its bulk insert has no catch, so a failure ends the transaction
 * uncommitted and the exception reaches the caller.
 */
package com.norravio.bugcutter.DbHandler.dbDao;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.norravio.bugcutter.DbHandler.dbModel.Classification;

import java.util.List;

public class ClassificationDAO {

    /**
     * Saves one row directly, with no transaction.
     */
    public static void addClassification(String classification_id, String classification_name) {
        Classification classification = new Classification();
        classification.classification_id = (classification_id);
        classification.classification_name = (classification_name);
        classification.save();
    }

    /**
     * The parameter uses the fully qualified model class because the table model imported here
     * shares the simple name Classification.
     */
    public static void addClassificationList(List<com.norravio.bugcutter.model.Classification> classificationList) {
        ActiveAndroid.beginTransaction();
        try {
            for (int i = 0; i < classificationList.size(); i++) {
                Classification classification = new Classification();
                classification.classification_id =(classificationList.get(i).getClassification_id());
                classification.classification_name =(classificationList.get(i).getClassification_name());
                classification.save();
            }
            // Reached only when every save succeeded; a thrown exception skips it, so
            // endTransaction discards the whole batch.
            ActiveAndroid.setTransactionSuccessful();
        } finally {
            ActiveAndroid.endTransaction();
        }
    }

    /**
     * Returns null when no row has this id, and only the first row when several do.
     */
    public static Classification getClassificationById(String classification_id) {
        return new Select()
                .from(Classification.class).where("classification_id = ?", classification_id).executeSingle();
    }

    /**
     * Matches the exact stored name, and returns null when nothing matches.
     */
    public static Classification getClassificationByName(String classification_name) {
        return new Select()
                .from(Classification.class).where("classification_name = ?", classification_name).executeSingle();
    }

    public static List<Classification> getClassificationList() {
        return new Select().from(Classification.class).execute();
    }

    /**
     * Clears every classification row, with no catch.
     */
    public static void deleteAllClassification() {
        new Delete().from(Classification.class).execute();
    }

}
