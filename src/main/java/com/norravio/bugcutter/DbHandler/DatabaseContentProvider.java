/*
 * Supplies the ActiveAndroid content provider with a database configuration that names every table
 * model class explicitly. The library calls getConfiguration on the provider and uses the returned
 * Configuration to set up the tables that the DAO classes in this package read and write.
 */
package com.norravio.bugcutter.DbHandler;

import com.activeandroid.Configuration;
import com.activeandroid.content.ContentProvider;
import com.norravio.bugcutter.DbHandler.dbModel.BoardMembersTable;
import com.norravio.bugcutter.DbHandler.dbModel.BugTable;
import com.norravio.bugcutter.DbHandler.dbModel.CardListTable;
import com.norravio.bugcutter.DbHandler.dbModel.CardMembersTable;
import com.norravio.bugcutter.DbHandler.dbModel.Classification;
import com.norravio.bugcutter.DbHandler.dbModel.CommentsTable;
import com.norravio.bugcutter.DbHandler.dbModel.MessageTable;
import com.norravio.bugcutter.DbHandler.dbModel.PostTable;
import com.norravio.bugcutter.DbHandler.dbModel.ProjectTable;
import com.norravio.bugcutter.DbHandler.dbModel.Saverity;
import com.norravio.bugcutter.DbHandler.dbModel.SearchHistory;
import com.norravio.bugcutter.DbHandler.dbModel.TeamMembersTable;
import com.norravio.bugcutter.DbHandler.dbModel.TeamsTable;
import com.norravio.bugcutter.DbHandler.dbModel.VideoLastDurationTable;

public class DatabaseContentProvider extends ContentProvider {

    @Override
    protected Configuration getConfiguration() {

        // The builder starts from the provider's Context, and each addModelClass call below adds
        // one table model to it.
        Configuration.Builder builder = new Configuration.Builder(getContext());
        // Register the model classes explicitly

        builder.addModelClass(Classification.class);
        // A model class left out of this list is not part of the configuration, so any new table
        // class must also be registered here.
        builder.addModelClass(Saverity.class);
        builder.addModelClass(TeamsTable.class);
        builder.addModelClass(MessageTable.class);
        builder.addModelClass(SearchHistory.class);
        builder.addModelClass(ProjectTable.class);
        builder.addModelClass(PostTable.class);
        builder.addModelClass(CardListTable.class);
        builder.addModelClass(BugTable.class);
        builder.addModelClass(CommentsTable.class);
        builder.addModelClass(TeamMembersTable.class);
        builder.addModelClass(BoardMembersTable.class);
        builder.addModelClass(CardMembersTable.class);
        builder.addModelClass(VideoLastDurationTable.class);

        // create() turns the accumulated model list into the Configuration that is handed back to
        // the library.
        return builder.create();

    }
}
