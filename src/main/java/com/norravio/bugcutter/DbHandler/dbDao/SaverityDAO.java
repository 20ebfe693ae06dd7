/*
 * Keeps severity levels, each an id and a name, in a local ActiveAndroid table. They are written
 * one at a time or as a transactional batch from the network model. They are read back by id, by
 * name or all at once.
 */
package com.norravio.bugcutter.DbHandler.dbDao;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.norravio.bugcutter.DbHandler.dbModel.Saverity;

import java.util.List;

public class SaverityDAO {

    public static void addSaverity(String saverity_id, String name) {
        Saverity saverity = new Saverity();
        saverity.saverity_id = saverity_id;
        saverity.name = name;
        saverity.save();
    }

    /**
     * There is no catch here. If a save throws, endTransaction rolls back the batch and the
     * exception still reaches the caller.
     */
    public static void addSaverityList(List<com.norravio.bugcutter.model.Saverity> saverities) {
        ActiveAndroid.beginTransaction();

        try {

            for (int i = 0; i < saverities.size(); i++) {
                Saverity saverity = new Saverity();
                saverity.saverity_id = saverities.get(i).getSeverity_id();
                saverity.name = saverities.get(i).getSeverity_name();
                saverity.save();
            }

            ActiveAndroid.setTransactionSuccessful();

        } finally {
            ActiveAndroid.endTransaction();

        }
    }


    /**
     * executeSingle returns the first matching row or null; the name lookup below works the same
     * way.
     */
    public static Saverity getSaverityById(String saverity_id){
       return new Select().from(Saverity.class).where("saverity_id = ?", saverity_id).executeSingle();
    }

    public static Saverity getSaverityByName(String Name){
       return new Select().from(Saverity.class).where("name = ?", Name).executeSingle();
    }


    public static List<Saverity> getSaverityList() {
        return  new Select().from(Saverity.class).execute();
    }
    public static void deleteAllSaverity() {
        new Delete().from(Saverity.class).execute();
    }

}
