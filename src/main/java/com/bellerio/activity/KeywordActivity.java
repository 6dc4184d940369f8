/*
 * Lets the user choose a search keyword, either from a grid of suggestions or by typing in a
 * search bar, and returns it as the activity result. Both paths go through doSubmitKeyword, which
 * sets RESULT_OK with the keyword and finishes; the caller reads it back with getKeyword.
 */
package com.bellerio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.bellerio.R;
import com.bellerio.adapter.KeywordAdapter;
import com.bellerio.widget.search.SearchBar;

public class KeywordActivity extends BaseActivity implements SearchBar.OnSearchListener, AdapterView.OnItemClickListener {
    private static final String BUNDLE_KEY_KEYWORD = "keyword";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyword);

        SearchBar searchBar = (SearchBar) findViewById(R.id.sb_keyword);
        searchBar.setOnSearchListener(this);

        KeywordAdapter adapter = new KeywordAdapter(this);
        GridView gridView = (GridView) findViewById(R.id.gv_keyword);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * Launched through the fragment so the result reaches that fragment's onActivityResult; the
     * activity only serves as the intent's context.
     */
    public static void doGotoKeywordActivityForResult(Activity activity, Fragment fragment, int requestCode) {
        Intent intent = new Intent(activity, KeywordActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The keyword is read from the clicked cell's view through the adapter, not by position.
        String keyword = KeywordAdapter.getKeyword(view);
        doSubmitKeyword(keyword);
    }

    @Override
    public void onSearchToggle(String text) {
        doSubmitKeyword(text);
    }

    /**
     * Cancelling the search does nothing and leaves the screen open.
     */
    @Override
    public void onSearchCancel(String text) {
    }

    private void doSubmitKeyword(String keyword) {
        Intent intent = new Intent();
        intent.putExtra(BUNDLE_KEY_KEYWORD, keyword);
        setResult(RESULT_OK, intent);
        finish();
    }

    public static String getKeyword(Intent intent) {
        return intent.getStringExtra(BUNDLE_KEY_KEYWORD);
    }
}
