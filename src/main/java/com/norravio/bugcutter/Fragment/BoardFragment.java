/*
 * Shows one project's bugs as a drag-and-drop board, one column per CardList in cardLists, with
 * each column holding its Bugs as cards. The board is drawn first from the local database through
 * CardListDAO, then redrawn once the project-details call returns the server's lists, which
 * replace the stored ones. Dropping a card in a new place posts a status update, and adding a card
 * from a column header posts an insert. After either succeeds, the local rows are changed and the
 * board is reloaded from the database. A broadcast with BROADCAST_ACTION either reloads the board
 * or merges one changed bug. Board column i always shows cardLists.get(i), and the drag handler
 * relies on that.
 */
package com.norravio.bugcutter.Fragment;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;

import com.norravio.bugcutter.Adapter.ItemAdapter;
import com.norravio.bugcutter.DbHandler.dbDao.BugsDAO;
import com.norravio.bugcutter.DbHandler.dbDao.CardListDAO;
import com.norravio.bugcutter.R;
import com.norravio.bugcutter.Utility.Constants;
import com.norravio.bugcutter.Utility.EndPoints;
import com.norravio.bugcutter.Utility.Utility;
import com.norravio.bugcutter.apiCaller.ApiCaller;
import com.norravio.bugcutter.model.Bugs;
import com.norravio.bugcutter.model.CardList;
import com.norravio.bugcutter.model.MainControllerForResponse;
import com.norravio.bugcutter.model.MainControllerForResponseArray;
import com.norravio.bugcutter.model.Projects;
import com.norravio.bugcutter.model.ResponseData;
import com.norravio.bugcutter.model.ResponseDataArray;
import com.squareup.okhttp.OkHttpClient;
import com.woxthebox.draglistview.BoardView;
import com.woxthebox.draglistview.DragItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.OkClient;
import retrofit.client.Response;

/**
 * Board fragments
 */

public class BoardFragment extends Fragment {
    /**
     * Created in onCreateView, so any method that redraws the board can run only after the view
     * exists.
     */
    private BoardView mBoardView;
    /**
     * Index the next column takes in addColumnList; it counts up once per added column and is set
     * back to 0 in updateCardList before a rebuild.
     */
    private int mColumns;
    /**
     * Static, so the count is shared by every instance; it goes up by one for each card placed in
     * a column.
     */
    private static int sCreatedItems = 0;

    /**
     * Lists currently drawn, in board-column order; a drop reads the destination status here by
     * column index.
     */
    private ArrayList<CardList> cardLists = new ArrayList<>();
    /**
     * Holds the latest search result from searchCard.
     */
    private ArrayList<CardList> cardListsTemp = new ArrayList<>();

    /**
     * Set in onAttach; the receiver is registered and unregistered against this same context.
     */
    Context _context;


    /**
     * Response data from the last project-details call.
     */
    private ResponseDataArray projectListData;
    /**
     * Shown only when no local lists exist, and hidden when the details call ends either way.
     */
    private ContentLoadingProgressBar progressBar;

    /**
     * Null until onCreateView builds it in initialiseBroadcastCardUpdate.
     */
    BroadcastReceiver broadcastUpdateCard;
    /**
     * Action the receiver filters on; because it is registered as not exported, broadcasts from
     * other apps cannot reach it.
     */
    public static String BROADCAST_ACTION = "com.norravio.updateboard";
    /**
     * Board being shown, read from the "data" argument in onCreateView.
     */
    private Projects projects;


    /**
     * The board to show goes in the arguments under "data", where onCreateView reads it.
     */
    public static BoardFragment newInstance(Projects projects) {
        BoardFragment fragment = new BoardFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable("data", projects);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so the receiver can be registered in onResume and unregistered in onDestroyView.
        _context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume registers the receiver with the same action filter once onCreateView has
        // created it.
        if (broadcastUpdateCard != null) {
            IntentFilter updateCard = new IntentFilter();
            updateCard.addAction(BROADCAST_ACTION);
            ContextCompat.registerReceiver(_context, broadcastUpdateCard, updateCard, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }


    /**
     * Filters the board by text: a non-empty query draws the matching lists from
     * getSearchCardList, and an empty one redraws the project's full lists. Needs projects, so it
     * works only after onCreateView; a null newText throws at length().
     */
    public void searchCard(String newText) {
        cardListsTemp.clear();
        // The search always runs and replaces the list object, so the clear above only empties the
        // old list.
        cardListsTemp= CardListDAO.getSearchCardList(projects.getProject_id(),newText);
        // Example: "log" draws only the search result, while "" falls back to getCardList for the
        // project.
        if (newText.length() > 0) {


          setBoardViewData(cardListsTemp);
        } else {
            setBoardViewData(CardListDAO.getCardList(projects.getProject_id()));
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.board_layout, container, false);
        progressBar=view.findViewById(R.id.progressBar);


        // The receiver is created and registered before any data is drawn.
        initialiseBroadcastCardUpdate();
        mBoardView = view.findViewById(R.id.board_view);
        // Columns snap to the center while scrolling or dragging, except in landscape, where
        // column snapping is turned off.
        mBoardView.setSnapToColumnsWhenScrolling(true);
        mBoardView.setSnapToColumnWhenDragging(true);
        mBoardView.setSnapDragItemToTouch(true);
        // The drag preview uses column_item, the same layout the adapters use for cards, so
        // MyDragItem can find the text and card views in both.
        mBoardView.setCustomDragItem(new MyDragItem(getActivity(), R.layout.column_item));
        mBoardView.setSnapToColumnInLandscape(false);
        mBoardView.setColumnSnapPosition(BoardView.ColumnSnapPosition.CENTER);
        mBoardView.setBoardListener(new BoardView.BoardListenerAdapter() {
            @Override
            public void onItemDragStarted(int column, int row) {
            }

            @Override
            public void onItemDragEnded(int fromColumn, int fromRow, int toColumn, int toRow) {
                // A card dropped back where it started makes no call.
                if (fromColumn != toColumn || fromRow != toRow) {
                    // Only online drops reach the server. The card id is the Pair.first (the bug
                    // id as a long) that addColumnList put in the destination adapter at the
                    // dropped row.
                    if (Utility.isNetworkAvailable(getActivity())) {
                        // The bug is the card dropped, by its id, and the new status is the
                        // destination column's.
                        callServiceForUpdateCard(cardLists.get(toColumn).getStatus(), "" + ((Pair<Long, String>) mBoardView.getAdapter(toColumn).getItemList().get(toRow)).first, toColumn, toRow, fromColumn, fromRow);

                    } else {
                        // Offline, a message is shown and the card goes back where it was.
                        Utility.showMessage(getResources().getString(R.string.check_network), getActivity());
                        setBoardViewData(cardLists);
                    }

                }
            }


            @Override
            public void onItemChangedColumn(int oldColumn, int newColumn) {
                // While a card crosses columns, both headers' item_count texts are updated from
                // the adapters' current sizes.
                TextView itemCount1 = mBoardView.getHeaderView(oldColumn).findViewById(R.id.item_count);
                itemCount1.setText(String.valueOf(mBoardView.getAdapter(oldColumn).getItemCount()));
                TextView itemCount2 = mBoardView.getHeaderView(newColumn).findViewById(R.id.item_count);
                itemCount2.setText(String.valueOf(mBoardView.getAdapter(newColumn).getItemCount()));
            }

            @Override
            public void onItemChangedPosition(int oldColumn, int oldRow, int newColumn, int newRow) {
            }
        });
        // Any item may be dragged and dropped anywhere; only columns are locked.
        mBoardView.setBoardCallback(new BoardView.BoardCallback() {
            @Override
            public boolean canDragItemAtPosition(int column, int row) {
                // Add logic here to prevent an item to be dragged
                return true;
            }

            @Override
            public boolean canDropItemAtPosition(int oldColumn, int oldRow, int newColumn, int newRow) {
                // Add logic here to prevent an item to be dropped
                return true;
            }

            // Columns themselves stay in place.
            @Override
            public boolean canDragColumnAtPosition(int index) {
                return false;
            }

            @Override
            public boolean canDropColumnAtPosition(int oldIndex, int newIndex) {
                return false;
            }
        });

        // Set by newInstance.
        projects = getArguments().getParcelable("data");

        try {
            // If the read throws, the trace is printed and cardLists keeps its earlier value,
            // which is an empty list on first creation.
            cardLists = CardListDAO.getCardList(projects.getProject_id());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The spinner shows only when there is nothing local to draw.
        if (cardLists == null || cardLists.size() == 0)
        progressBar.setVisibility(View.VISIBLE);

        // Local data appears at once; the server lists replace it when
        // callServiceForProjectDetails succeeds.
        setBoardViewData(cardLists);

        // Offline, only a message is shown and the board stays on local data.
        if (Utility.isNetworkAvailable(getActivity())) {
            callServiceForProjectDetails(projects.getProject_id());
        } else {
            Utility.showMessage(getResources().getString(R.string.check_network), getActivity());
        }


        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }


    /**
     * Builds the receiver: type "refresh" (any case) reloads the project's lists from the
     * database, and type "update" reads the Parcelable "bug" and merges it through updateCardList.
     * A missing or other type is ignored. Because the type passed on is "update", the archive
     * branch of updateCardList is not taken from here.
     */
    private void initialiseBroadcastCardUpdate() {


        broadcastUpdateCard = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getStringExtra("type") != null && intent.getStringExtra("type").equalsIgnoreCase("refresh")) {
                    setBoardViewData(CardListDAO.getCardList(projects.getProject_id()));
                } else if (intent.getStringExtra("type") != null && intent.getStringExtra("type").equalsIgnoreCase("update")) {
                    Bugs bug = intent.getParcelableExtra("bug");
                    String type = intent.getStringExtra("type");
                    System.out.println("bug -- " + bug.toString());
                    updateCardList(bug, type);
                }
            }
        };
        // Registered here right away as not exported, so only this app's broadcasts reach it.
        ContextCompat.registerReceiver(_context, broadcastUpdateCard, new IntentFilter(BROADCAST_ACTION), ContextCompat.RECEIVER_NOT_EXPORTED);
    }


    /**
     * Merges one bug into the lists whose status equals its status_id (case ignored). A card with
     * the same bug_id is replaced, and if none matches the bug is appended. With type "archive", a
     * match is removed and nothing is appended. Example: bug "12" with status "3" replaces card 12
     * in the status "3" list, or is added there if that list lacks it. Lists with other statuses
     * are left as they are. Every column is then rebuilt from cardLists.
     */
    public void updateCardList(Bugs bugs, String type) {

        for (int i = 0; i < cardLists.size(); i++) {
            if (bugs.getStatus_id().equalsIgnoreCase(cardLists.get(i).getStatus())) {
                boolean notavailable = true;
                for (int j = 0; j < cardLists.get(i).getBugs().size(); j++) {
                    if (bugs.getBug_id().equalsIgnoreCase(cardLists.get(i).getBugs().get(j).getBug_id())) {
                        cardLists.get(i).getBugs().set(j, bugs);
                        notavailable = false;
                        if (type.equalsIgnoreCase("archive")) {
                            cardLists.get(i).getBugs().remove(j);
                        }
                    }
                }
                if (notavailable && !type.equalsIgnoreCase("archive")) {
                    cardLists.get(i).getBugs().add(bugs);

                }

            }
        }
        // The board is emptied and the counter reset so the rebuilt columns take indexes 0 upward
        // in cardLists order.
        mBoardView.clearBoard();
        mColumns = 0;
        for (int i = 0; i < cardLists.size(); i++) {

            addColumnList(cardLists.get(i));
        }
    }


    /**
     * Appends one column for a CardList. Its adapter gets the list's Bugs plus one Pair(bug id,
     * bug name) per card, and its header shows the status name, status id and card count. The
     * column takes index mColumns, which then goes up by one.
     */
    private void addColumnList(CardList cardList) {
        final ArrayList mItemArray = new ArrayList<>();
        int itemCount = cardList.getBugs().size();
        for (int i = 0; i < itemCount; i++) {
            sCreatedItems++;
            // Bug ids must be numeric text: parseLong throws NumberFormatException otherwise, and
            // the drop handler reads this long back as the card id.
            long id = Long.parseLong(cardList.getBugs().get(i).getBug_id());
            mItemArray.add(new Pair<>(id, cardList.getBugs().get(i).getBug_name()));
        }

        final int column = mColumns;
        final ItemAdapter listAdapter = new ItemAdapter(cardList.getBugs(), mItemArray, R.layout.column_item, R.id.item_layout, true);


        final View header = View.inflate(getActivity(), R.layout.column_header, null);
        ((TextView) header.findViewById(R.id.text)).setText(cardList.getStatus_name());
        ((TextView) header.findViewById(R.id.status_id)).setText(cardList.getStatus());
        ((TextView) header.findViewById(R.id.item_count)).setText(String.valueOf(itemCount));

        // The more button shows the list_item_option popup; its item listener returns true for any
        // selection, and errors while building the menu are printed.
        header.findViewById(R.id.more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    PopupMenu popup = new PopupMenu(getActivity(), v);
                    MenuInflater inflater = popup.getMenuInflater();
                    inflater.inflate(R.menu.list_item_option, popup.getMenu());
                    popup.show();
                    popup.setOnMenuItemClickListener(item -> {
                        item.getItemId();
                        return true;
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        header.findViewById(R.id.addCard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status id is read back from the header's status_id text, so a new card goes
                // to this column's status.
                popupCreateCard(((TextView) header.findViewById(R.id.status_id)).getText().toString(), cardList.getBugs().size());
            }
        });

        // Columns are appended in call order, so column indexes follow the order in which lists
        // are added.
        mBoardView.addColumn(listAdapter, header, null, false);
        mColumns++;
    }


    /**
     * Shows a centered, full-width, untitled dialog on a transparent background with 50% dim.
     * Cancel closes it. Create sends the trimmed name and description with this column's status
     * when online, or shows the network message otherwise, and closes the dialog in both cases.
     */
    public void popupCreateCard(String status_id, final int cardCount) {

        final Dialog dialogMapMain = new Dialog(getActivity());
        dialogMapMain.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The no-title feature is requested before setContentView, the order Android's Window
        // requires.
        dialogMapMain.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogMapMain.setContentView(R.layout.popup_add_board);
        dialogMapMain.getWindow().setGravity(Gravity.CENTER);
        dialogMapMain.setCancelable(true);
        dialogMapMain.getWindow().setDimAmount(0.5f);
        dialogMapMain.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogMapMain.show();


        final EditText input_name = dialogMapMain.findViewById(R.id.input_name);
        final EditText input_desc = dialogMapMain.findViewById(R.id.input_desc);

        dialogMapMain.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogMapMain.dismiss();
            }
        });

        dialogMapMain.findViewById(R.id.btnCreate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Utility.isNetworkAvailable(getActivity())) {
                    String name = input_name.getText().toString().trim();
                    String desc = input_desc.getText().toString().trim();
                    callServiceForInsertCard(status_id, name, desc);

                } else {
                    Utility.showMessage(getResources().getString(R.string.check_network), getActivity());
                }
                dialogMapMain.dismiss();

            }
        });
    }


    /**
     * Posts a status change for one card with 60-second connect and read timeouts. On status code
     * 200, the local bug row gets the new status and the board is redrawn from the database, so
     * the card appears under its stored status. Any other code shows the server's message in an
     * alert.
     */
    private void callServiceForUpdateCard(String status_id, String cardId, int toColumn, int toRow, int fromColumn, int fromRow) {
        // The dialog started here is stopped in the success callback's finally block or in
        // failure.
        Utility.runProgressDialog(getActivity());

        HashMap<String, String> params = new HashMap<>();
        params.put("card_id", "" + cardId);
        // The project comes from the stored currentProjectId preference, while the local reload
        // uses the projects argument.
        params.put("project", "" + Utility.getPreferences(getActivity(), Constants.currentProjectId));
        params.put("update_type", "status");
        params.put("status_id", status_id);

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);

        ApiCaller apiCaller = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        Log.i("Res update card---", message);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build()
                .create(ApiCaller.class);

        apiCaller.cardUpdateCall(params, new Callback<MainControllerForResponse>() {
            public void success(MainControllerForResponse response, Response response2) {
                try {
                    final ResponseData data = response.getResponseData();
                    int status_code = response.getStatusCode();
                    if (status_code == 200) {

                        // The local row is changed before the reload so the reloaded lists already
                        // hold the new status.
                        BugsDAO.updateBugStatus(cardId, status_id);
                        try {
                            cardLists = CardListDAO.getCardList(projects.getProject_id());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        setBoardViewData(cardLists);


                        System.out.println("Success---" + data.getMessage());
                    } else {

                        Utility.showAlertDialog(getActivity(), getResources().getString(R.string.alert), response.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + data.getMessage());
                    }



                } catch (Exception e) {
                    // Any exception while reading the response, such as null response data, is
                    // only printed; the finally block still stops the dialog.
                    System.out.println("Message---" + e.getMessage());
                } finally {
                    Utility.stopProgressDialog();
                }
            }

            public void failure(RetrofitError e) {
                // Every transport or conversion error is reported as a network problem, while the
                // fragment is still added to its activity.
                if (isAdded()) Utility.showMessage(getResources().getString(R.string.check_network), getActivity());
                Utility.stopProgressDialog();
                System.out.println("failure " + e.toString());
            }
        });

    }


    /**
     * status_id is the status of the column the card is added to.
     */
    private void callServiceForInsertCard(String status_id, String name, String desc) {
        // Posts a new card; "new_card" stands in the card_id field, and user_id and project come
        // from preferences.
        Utility.runProgressDialog(getActivity());

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", "" + Utility.getPreferences(getActivity(), "user_id"));
        params.put("card_id", "new_card");
        params.put("project", "" + Utility.getPreferences(getActivity(), Constants.currentProjectId));
        params.put("status", status_id);
        params.put("name", name);
        params.put("description", desc);


        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);

        ApiCaller apiCaller = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        Log.i("Res insert card---", message);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build()
                .create(ApiCaller.class);

        apiCaller.insertCard(params, new Callback<MainControllerForResponse>() {
            public void success(MainControllerForResponse response, Response response2) {
                try {
                    final ResponseData data = response.getResponseData();

                    int status_code = response.getStatusCode();
                    if (status_code == 200) {
                        // On success, a local Bugs row is built from the dialog values, the
                        // server's new card id, this column's status and the project. It is
                        // stored, and then the board is reloaded from the database.
                        Bugs bugs = new Bugs();
                        bugs.setBug_name(name);
                        bugs.setBug_description(desc);
                        bugs.setBug_id(String.valueOf(data.getCardId()));
                        bugs.setStatus_id(status_id);
                        bugs.setProject_id(projects.getProject_id());
                        BugsDAO.addBug(bugs);

                        try {
                            cardLists = CardListDAO.getCardList(projects.getProject_id());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        setBoardViewData(cardLists);


                        System.out.println("Success---" + data.getMessage());
                    } else {

                        Utility.showAlertDialog(getActivity(), getResources().getString(R.string.alert), response.getResponseData().getMessage(), false);
                        System.out.println("Failure----" + data.getMessage());
                    }

                } catch (Exception e) {
                    System.out.println("Message---" + e.getMessage());
                } finally {
                    Utility.stopProgressDialog();
                }
            }

            public void failure(RetrofitError e) {
                // The check network message is shown only while the fragment is added; the dialog
                // is stopped either way.
                if (isAdded()) Utility.showMessage(getResources().getString(R.string.check_network), getActivity());
                Utility.stopProgressDialog();
                System.out.println("failure " + e.toString());
            }
        });

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from the same context the receiver was registered with.
        if (broadcastUpdateCard != null)
            _context.unregisterReceiver(broadcastUpdateCard);
    }

    /**
     * Fetches the board's lists by board_id and shows no dialog, only the progressBar. On status
     * code 200, it deletes the project's local cards and bugs before storing the server lists, so
     * rows missing on the server do not remain, and then draws the server lists.
     */
    private void callServiceForProjectDetails(String project_id) {
        HashMap<String, String> params = new HashMap<>();
        params.put("board_id", project_id);

        OkHttpClient okHttpClient = new OkHttpClient();
        okHttpClient.setReadTimeout(60, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(60, TimeUnit.SECONDS);

        ApiCaller apiCaller = new RestAdapter.Builder()
                .setClient(new OkClient(okHttpClient))
                .setEndpoint(EndPoints.BASE_URL)
                .setLog(new RestAdapter.Log() {
                    @Override
                    public void log(String message) {
                        Log.i("Res Project Details---", message);
                    }
                })
                .setLogLevel(RestAdapter.LogLevel.FULL)
                .build()
                .create(ApiCaller.class);

        apiCaller.projectDetails(params, new Callback<MainControllerForResponseArray>() {
            public void success(MainControllerForResponseArray response, Response response2) {
                try {
                    projectListData = response.getResponseData();

                    int status_code = response.getStatusCode();
                    if (status_code == 200) {
                        CardListDAO.deleteCardAndBugsByProjectId(project_id);
                        // cardLists takes the server lists, so drop lookups match what is drawn.
                        cardLists = projectListData.getCardList();
                        CardListDAO.addCardList(projectListData.getCardList(), projects.getProject_id());


                        setBoardViewData(projectListData.getCardList());

                        System.out.println("Success---" + projectListData.getMessage());
                    } else {

                        System.out.println("Failure----" + projectListData.getMessage());
                    }

                } catch (Exception e) {
                    System.out.println("Message---" + e.getMessage());
                } finally {
                    // The spinner is hidden whether the response was 200, another code, or threw.
                    progressBar.setVisibility(View.GONE);

                }
            }

            public void failure(RetrofitError e) {
                progressBar.setVisibility(View.GONE);
                System.out.println("failure " + e.toString());
            }
        });
    }

    /**
     * Null leaves the board as it is; an empty list clears it. The lists drawn are kept in
     * cardLists, where a drag looks up its card.
     */
    public void setBoardViewData(ArrayList<CardList> cardList) {
        // Columns are added in list order through addColumnList, so column i shows
        // cardList.get(i).
        if (cardList != null) {
            cardLists = cardList;
            mBoardView.clearBoard();
            for (int i = 0; i < cardList.size(); i++)
                addColumnList(cardList.get(i));
        }
    }


    /**
     * Drag preview for a card. It copies the pressed card's text, elevation and size, lifts the
     * card's elevation to 40 while dragging, and settles it at 6 on drop, each over 250 ms.
     */
    private static class MyDragItem extends DragItem {

        MyDragItem(Context context, int layoutId) {
            super(context, layoutId);
        }

        @Override
        public void onBindDragView(View clickedView, View dragView) {
            CharSequence text = ((TextView) clickedView.findViewById(R.id.text)).getText();
            ((TextView) dragView.findViewById(R.id.text)).setText(text);
            CardView dragCard = dragView.findViewById(R.id.card);
            CardView clickedCard = clickedView.findViewById(R.id.card);

            // Maximum elevation is set to 40, the height the start animation lifts the card to.
            dragCard.setMaxCardElevation(40);
            dragCard.setCardElevation(clickedCard.getCardElevation());
            // A separate foreground drawable marks the card as being dragged.
            dragCard.setForeground(clickedView.getResources().getDrawable(R.drawable.card_view_drag_foreground));
        }

        @Override
        public void onMeasureDragView(View clickedView, View dragView) {
            CardView dragCard = dragView.findViewById(R.id.card);
            CardView clickedCard = clickedView.findViewById(R.id.card);
            // Padding difference between the two cards; example: drag padding 8+8 against clicked
            // 4+4 gives 8, so the preview is 8 px wider and keeps the clicked card's content size.
            int widthDiff = dragCard.getPaddingLeft() - clickedCard.getPaddingLeft() + dragCard.getPaddingRight() -
                    clickedCard.getPaddingRight();
            int heightDiff = dragCard.getPaddingTop() - clickedCard.getPaddingTop() + dragCard.getPaddingBottom() -
                    clickedCard.getPaddingBottom();
            int width = clickedView.getMeasuredWidth() + widthDiff;
            int height = clickedView.getMeasuredHeight() + heightDiff;
            // The size is fixed both in the layout params and by an EXACTLY measure, so the
            // preview has that size right away.
            dragView.setLayoutParams(new FrameLayout.LayoutParams(width, height));

            int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
            dragView.measure(widthSpec, heightSpec);
        }

        @Override
        public void onStartDragAnimation(View dragView) {
            CardView dragCard = dragView.findViewById(R.id.card);
            // The "CardElevation" property name makes ObjectAnimator call setCardElevation, easing
            // from the current elevation to 40.
            ObjectAnimator anim = ObjectAnimator.ofFloat(dragCard, "CardElevation", dragCard.getCardElevation(), 40);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(250);
            anim.start();
        }

        @Override
        public void onEndDragAnimation(View dragView) {
            CardView dragCard = dragView.findViewById(R.id.card);
            // Eases back from the current elevation to 6 when the drag ends.
            ObjectAnimator anim = ObjectAnimator.ofFloat(dragCard, "CardElevation", dragCard.getCardElevation(), 6);
            anim.setInterpolator(new DecelerateInterpolator());
            anim.setDuration(250);
            anim.start();
        }
    }


}
