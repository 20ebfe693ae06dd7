/*
 * Lists one team's starred messages from the local store, with an empty-state text when there are
 * none. onCreate reads the team and a type string from the "bundle" extra and sets up the list.
 * onResume then builds a new adapter from MessageDAO each time, passing type and team through to
 * StarredMessageListAdapter.
 */
package com.norravio.bugcutter.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norravio.bugcutter.Adapter.StarredMessageListAdapter;
import com.norravio.bugcutter.DbHandler.dbDao.MessageDAO;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.model.TeamMessages;
import com.norravio.bugcutter.model.Teams;

import java.util.ArrayList;

/**
 * Starred (pinned) messages of one team from the local store; a row opens the chat on that
 * message.
 */
public class StarredMessageActivity extends AppCompatActivity {

    Activity _activity = this;
    private RecyclerView rv_starred;
    private TextView txt_empty;
    private Teams teams;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_starred_message);
        // The launcher must put a Parcelable Teams under "team" and a string under "type"; type is
        // only handed on to the adapter.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        teams = bundle.getParcelable("team");
        type = bundle.getString("type");
        rv_starred = findViewById(R.id.rv_starred);
        txt_empty = findViewById(R.id.txt_empty);
        rv_starred.setLayoutManager(new LinearLayoutManager(_activity));
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every return, so pins changed in the chat show here.
        ArrayList<TeamMessages> messages = MessageDAO.getStarredMessageListByTeamUniqueId(teams.getTeam_unique_id());
        rv_starred.setAdapter(new StarredMessageListAdapter(_activity, messages, type, teams));
        // The empty text shows exactly when the query returns no messages.
        txt_empty.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utility.doAnim(_activity, "left");
    }
}
