/*
 * Lets the user type a place name and pick one of the map service's suggestions, then returns that
 * choice to the caller. Each change in the search box sends a suggestion request limited to the
 * city from the "local_city" extra. The reply arrives later, replaces listpoi and refreshes the
 * adapter, with the current text passed as the keyword. Tapping a row returns that suggestion's
 * key under "selected_location" with result code 777, which is the code LocationSelectorActivity
 * checks before forwarding the value.
 */
package com.belvaren.videopart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.gyf.barlibrary.ImmersionBar;
import com.belvaren.videopart.adapter.LocationSearchAdapter;
import com.elrevex.R;

import java.util.ArrayList;
import java.util.List;

public class LocationSearchActivity extends AppCompatActivity {

    private TextView cancel_search;
    private ImageView clear_edit;
    private EditText search_content;
    private RecyclerView search_result;
    // 建议查询类，获取POI联想词相关信息
    private SuggestionSearch mSuggestionSearch;
    private ImmersionBar mImmersionBar;
    private LocationSearchAdapter adapter;

    /**
     * Holds the rows on screen: a tapped position indexes this list, so it has to be the same list
     * the adapter was last given.
     */
    private List<SuggestionResult.SuggestionInfo> listpoi;
    private String city;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_location_layout);
        mImmersionBar = ImmersionBar.with(this);
        mImmersionBar.statusBarDarkFont(false);
        mImmersionBar.init();

        // May be null if the caller sent no extra; it goes unchanged into every request.
        city = getIntent().getStringExtra("local_city");
        initView();
        listpoi = new ArrayList<>();
        // Starts with no rows; a list is supplied by the first suggestion reply or when the box is
        // emptied.
        adapter = new LocationSearchAdapter(this, null);
        adapter.setonItemClickListener(new LocationSearchAdapter.onItemClick() {
            @Override
            public void onitemclick(View view, int position) {
                Intent data = new Intent();
                // Only the suggestion's key text is sent back, not its coordinates.
                data.putExtra("selected_location" , listpoi.get(position).getKey());
                setResult(777 , data);
                finish();
            }
        });
        search_result.setAdapter(adapter);
    }

    private void initView() {
        search_content = (EditText) findViewById(R.id.search_content);
        clear_edit = (ImageView) findViewById(R.id.clear_edit);
        cancel_search = (TextView) findViewById(R.id.cancel_search);
        search_result = (RecyclerView) findViewById(R.id.search_result_recyc);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        search_result.setLayoutManager(layoutManager);

        cancel_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        clear_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_content.setText("");
                clear_edit.setVisibility(View.GONE);
            }
        });

        search_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, even one character, fires a request. Emptying the box clears
                // the rows at once without a request, so old suggestions do not linger.
                if (!TextUtils.isEmpty(search_content.getText())) {
                    searchPOI();
                    clear_edit.setVisibility(View.VISIBLE);
                } else {
                    listpoi.clear();
                    adapter.setList(listpoi);
                    adapter.notifyDataSetChanged();
                    clear_edit.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void searchPOI() {
        if (mSuggestionSearch == null)
            mSuggestionSearch = SuggestionSearch.newInstance();
        // A new listener replaces the previous one on every call, so every reply is handled by the
        // latest listener, and each one just shows whatever list arrives.
        OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult suggestionResult) {
                // A null or empty reply leaves the previous rows in place instead of blanking the
                // list while the user types.
                if (suggestionResult.getAllSuggestions() != null && suggestionResult.getAllSuggestions().size() > 0) {
                    listpoi = suggestionResult.getAllSuggestions();
                    adapter.setList(listpoi);
                    // The keyword is read when the reply arrives, so it is the text at that
                    // moment, which can be newer than the text that was queried.
                    adapter.setKeyword(search_content.getText().toString());
                    adapter.notifyDataSetChanged();
                }
            }
        };
        mSuggestionSearch.setOnGetSuggestionResultListener(listener);
        // Requests run asynchronously and are not cancelled, so fast typing can send several
        // requests before any reply comes back.
        mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().city(city).keyword(search_content.getText().toString()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mSuggestionSearch is still null here if nothing was ever typed, hence the check.
        if (mSuggestionSearch != null)
            mSuggestionSearch.destroy();
        if (mImmersionBar != null)
            mImmersionBar.destroy();
    }
}
