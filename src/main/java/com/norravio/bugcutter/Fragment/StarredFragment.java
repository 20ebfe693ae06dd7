/*
 * Lists the given projects through `ProjectAdapterNew` in a vertical list. The constructor stores
 * the list in the arguments under "projects", `onCreate` reads it back, and `onCreateView` binds
 * it.
 */
package com.norravio.bugcutter.Fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norravio.bugcutter.Adapter.ProjectAdapterNew;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.model.Projects;

import java.util.ArrayList;

/**
 * Shows only the list handed in through the constructor, kept in its arguments so that a screen made
 * again shows it too; it makes no network request and reads no local table.
 */
@SuppressLint("ValidFragment")
public class StarredFragment extends Fragment {



    private ProjectAdapterNew projectAdapter;
    private RecyclerView rv_projects;
    private ArrayList<Projects> projects= new ArrayList<>();
    public StarredFragment() {
    }
    @SuppressLint("ValidFragment")
    public StarredFragment(ArrayList<Projects> projects) {
        this.projects=projects;
        // The key written here must match the one read in `onCreate`. Because
        // `putParcelableArrayList` is used, `Projects` has to be Parcelable.
        setArguments(new Bundle());
        getArguments().putParcelableArrayList("projects", projects);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are restored on recreation, so the list comes back. The no-argument
        // constructor sets no arguments, which leaves the empty default in place.
        if (getArguments() != null) projects = getArguments().getParcelableArrayList("projects");
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_starred, null);
        try {
            initialiseView(view);
            setListeners();
            // Runs after `initialiseView`, because `setAdapter` needs `rv_projects` to be set.
            setAdapter(projects);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    private void setAdapter(ArrayList<Projects> projects) {
        // The layout manager is built with the application context, not the activity.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity().getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rv_projects.setLayoutManager(llm);
        rv_projects.setItemAnimator(new DefaultItemAnimator());
        projectAdapter = new ProjectAdapterNew(getActivity(), projects);
        rv_projects.setAdapter(projectAdapter);
        rv_projects.setNestedScrollingEnabled(false);

    }

    private void initialiseView(View view) {

        rv_projects = view.findViewById(R.id.rv_projects);
    }

    private void setListeners() {

    }

}
