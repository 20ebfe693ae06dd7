package org.cryse.widget.persistentsearch;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for PersistentSearchView: a search bar (home button, text box, clear button) over a list
 * of suggestions from its SearchSuggestionsBuilder, shown while editing. The keyboard's search
 * action or a tap on a suggestion runs onSearch and ends editing; back while editing asks
 * onSearchEditBackPressed, and ends editing unless it returns true.
 */
public class PersistentSearchView extends LinearLayout {
    private static final int MAX_SUGGESTIONS = 5;

    public interface HomeButtonListener {
        void onHomeButtonClick();
    }

    public interface SearchListener {
        void onSearchEditOpened();

        void onSearchEditClosed();

        boolean onSearchEditBackPressed();

        void onSearch(String string);

        void onSearchExit();

        void onSearchTermChanged(String term);

        void onSearchCleared();
    }

    private final EditText searchText;
    private final LinearLayout suggestions;
    private HomeButtonListener homeButtonListener;
    private SearchListener searchListener;
    private SearchSuggestionsBuilder suggestionBuilder;
    private boolean editing;
    private boolean quiet;

    public PersistentSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        // Unlike the library, whose home button animates between burger and arrow, this stub shows
        // one fixed icon.
        ImageButton home = new ImageButton(context);
        home.setImageResource(android.R.drawable.ic_menu_revert);
        home.setBackgroundColor(0);
        searchText = new EditText(context);
        searchText.setSingleLine(true);
        searchText.setHint("Search");
        searchText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        ImageButton clear = new ImageButton(context);
        clear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        clear.setBackgroundColor(0);
        bar.addView(home);
        bar.addView(searchText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bar.addView(clear);
        addView(bar);
        suggestions = new LinearLayout(context);
        suggestions.setOrientation(VERTICAL);
        suggestions.setVisibility(GONE);
        addView(suggestions);

        home.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editing) {
                    cancelEditing();
                } else if (homeButtonListener != null) {
                    homeButtonListener.onHomeButtonClick();
                }
            }
        });
        clear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                searchText.setText("");
                if (searchListener != null) {
                    searchListener.onSearchCleared();
                }
            }
        });
        searchText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openSearch();
            }
        });
        searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                search(searchText.getText().toString());
                return true;
            }
        });
        searchText.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP || !editing) {
                    return false;
                }
                if (searchListener == null || !searchListener.onSearchEditBackPressed()) {
                    cancelEditing();
                }
                return true;
            }
        });
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editing) {
                    showSuggestions();
                }
                if (!quiet && searchListener != null) {
                    searchListener.onSearchTermChanged(s.toString());
                }
            }
        });
    }

    public void setHomeButtonListener(HomeButtonListener homeButtonListener) {
        this.homeButtonListener = homeButtonListener;
    }

    public void setSearchListener(SearchListener searchListener) {
        this.searchListener = searchListener;
    }

    public void setSuggestionBuilder(SearchSuggestionsBuilder suggestionBuilder) {
        this.suggestionBuilder = suggestionBuilder;
        if (editing) {
            showSuggestions();
        }
    }

    /** Puts text in the box; with avoidTriggerTextWatcher, onSearchTermChanged is not called for it. */
    public void setSearchString(String text, boolean avoidTriggerTextWatcher) {
        quiet = avoidTriggerTextWatcher;
        searchText.setText(text);
        searchText.setSelection(searchText.length());
        quiet = false;
    }

    /** Starts editing: focus and keyboard on the box, suggestions shown, onSearchEditOpened. */
    public void openSearch() {
        searchText.requestFocus();
        keyboard().showSoftInput(searchText, 0);
        if (editing) {
            return;
        }
        editing = true;
        showSuggestions();
        if (searchListener != null) {
            searchListener.onSearchEditOpened();
        }
    }

    /** Ends editing: keyboard and suggestions hidden, onSearchEditClosed. */
    public void cancelEditing() {
        keyboard().hideSoftInputFromWindow(searchText.getWindowToken(), 0);
        searchText.clearFocus();
        if (!editing) {
            return;
        }
        editing = false;
        suggestions.setVisibility(GONE);
        if (searchListener != null) {
            searchListener.onSearchEditClosed();
        }
    }

    private void search(String text) {
        cancelEditing();
        if (searchListener != null) {
            searchListener.onSearch(text);
        }
    }

    private void showSuggestions() {
        suggestions.removeAllViews();
        if (suggestionBuilder != null) {
            String query = searchText.getText().toString();
            Iterable<SearchItem> items = query.isEmpty()
                    ? suggestionBuilder.buildEmptySearchSuggestion(MAX_SUGGESTIONS)
                    : suggestionBuilder.buildSearchSuggestion(MAX_SUGGESTIONS, query);
            for (final SearchItem item : items) {
                TextView row = new TextView(getContext());
                row.setText(item.getTitle());
                int padding = (int) (12 * getResources().getDisplayMetrics().density);
                row.setPadding(padding, padding, padding, padding);
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setSearchString(item.getValue(), true);
                        search(item.getValue());
                    }
                });
                suggestions.addView(row);
            }
        }
        suggestions.setVisibility(suggestions.getChildCount() > 0 ? VISIBLE : GONE);
    }

    private InputMethodManager keyboard() {
        return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
