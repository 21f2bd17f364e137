/*
 * Home screen that lists past search terms. Terms are kept in a JSONArray of {"search": text}
 * objects, stored as text under key "list" in preferences "list", and shown by a
 * CustomListAdapter. Pressing the keyboard search key, or calling searchName from the layout, adds
 * the term if it is new and opens ListActivity. Tapping a row puts that row's term into Global and
 * opens ListActivity. deleteSearch removes a row by the index stored in its delete view's tag.
 * getJsonFile is a separate loader for a bundled asset.
 */
package com.zalvirix.quick;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixronor.data.CustomListAdapter;
import com.ixronor.data.DHActivity;
import com.ixronor.data.Global;
import com.ixronor.data.ImageDownloader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends DHActivity{
    /**
     * Holds a reference to searchList, so it must be given the array again whenever searchList is
     * replaced.
     */
    CustomListAdapter cuAdapter;
    ImageDownloader imageDownloader;
    JSONArray searchList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Sets Global's context before anything else uses Global, so its constructor can read
        // preferences.
        Global.getInstance(this);

        // searchList must be loaded before initListView hands it to the adapter.
        initJsonSearchList();
        initListView();
        initSearchButton();
        initAdMob();
    }

    public void initAdMob(){
        AdView adView = findViewById(R.id.adView);
        adView.setVisibility(View.VISIBLE);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)       // 테스트 기기로 설정
                .addTestDevice("4C91F5642360E1B864051AA2D48D8B61")
                .build();

        // 광고 요청
        adView.loadAd(adRequest);

    }

    public void initSearchButton(){
        EditText etName = findViewById(R.id.etSearch);

        etName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the search action triggers a search; returning false leaves the default
                // editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchName(null);
                }
                return false;
            }
        });
    }

    /**
     * Reads assets/list.json byte by byte and puts its "list" array into searchList. baos.toString
     * uses the platform default charset.
     */
    public void getJsonFile(){
        AssetManager assets = getAssets();

        try (InputStream is = assets.open("list.json")) {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            // Copies the asset one byte at a time until read returns -1.
            for( int i = is.read(); i != -1; i = is.read() ){
                baos.write(i);
            }

            String jsonString = baos.toString();
            try {
                // The "list" value must be an array. A missing key raises JSONException, which is
                // printed and leaves searchList unchanged.
                searchList = (JSONArray) ( new JSONObject( jsonString ) ).get("list");

            }catch(JSONException e) {
                e.printStackTrace();
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void initListView(){

        ListView listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int row, long arg3) {

                try {
                    // row indexes searchList directly, so the list order must match the adapter
                    // order.
                    JSONObject obj = searchList.getJSONObject(row);
                    nextIntent(obj);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        // setView fills the title from the entry at position and tags llDelete with that position
        // as a string. deleteSearch parses the tag back into an index.
        cuAdapter = new CustomListAdapter(MainActivity.this, searchList, R.layout.custom_main_list) {
            @Override
            public View setView(final int position, View convertView, ViewGroup parent) {

                try {
                    JSONObject jsonObject = searchList.getJSONObject(position);

                    TextView tvTitle = convertView.findViewById(R.id.tvTitle);
                    tvTitle.setText(jsonObject.getString("search"));

                    LinearLayout llDelete = convertView.findViewById(R.id.llDelete);
                    llDelete.setTag("" + position);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                return convertView;
            }
        };
        listView.setAdapter(cuAdapter);
    }

    /**
     * Global receives the untrimmed text, while the list stores the trimmed text. Empty input is
     * added too, and ListActivity opens whether or not the term was new.
     */
    public void searchName(View v){
        EditText etName = findViewById(R.id.etSearch);

        Global.getInstance(this).setSearch(etName.getText().toString());

        JSONObject obj = new JSONObject();

        try {
            obj.put("search",etName.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addSearchList(obj);
        // Cleared only after the text has been read twice above.
        etName.setText("");

        Intent intent = new Intent(this, ListActivity.class);
        startActivity(intent);
    }

    /**
     * Opens ListActivity like searchName does, but adds nothing to the list.
     */
    public void nextIntent(JSONObject obj){
        try {
            Global.getInstance(this).setSearch(obj.getString("search"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(this, ListActivity.class);
        startActivity(intent);
    }

    /**
     * A null stored string means first launch: an empty array is created and saved. If the stored
     * data is not a valid array, searchList stays null.
     */
    public void initJsonSearchList(){
        String stringJsonData= openLocalData();

        if(stringJsonData == null) {
            Log.v("100","최초 시작");
            searchList = new JSONArray();
            saveLocalData(searchList.toString());
        }else{
            try {
                searchList = new JSONArray(stringJsonData);

                Log.v("100","jsonBookMark : " + searchList.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Separate from Global's storage: the preference file is "list", not "data".
     */
    public String openLocalData(){
        SharedPreferences prefs = getSharedPreferences("list", MODE_PRIVATE);

        return prefs.getString("list", null);
    }

    public void saveLocalData(String data){
        SharedPreferences prefs = getSharedPreferences("list", MODE_PRIVATE);

        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("list", data);
        ed.commit();
    }

    public void updateLocalData(){
        saveLocalData(searchList.toString());
    }

    /**
     * The match is exact, so "abc" and "ABC" are stored as two entries. A term already present
     * changes nothing.
     */
    public void addSearchList(JSONObject obj){
        try {
            if(!checkSearchName(obj.getString("search"))) {
                searchList.put(obj);
                updateLocalData();
                // The adapter is given searchList again because deletion replaces the array object.
                cuAdapter.setItems(searchList);
                cuAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public boolean checkSearchName(String search){
        for(int i = 0; i < searchList.length(); i++){
            try {
                if(searchList.getJSONObject(i).getString("search").equals(search))
                    return true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * The tag comes from setView, so tapping delete on the third row has tag "2" and removes index
     * 2.
     */
    public void deleteSearch(View v){
        int index = Integer.parseInt(v.getTag().toString());

        // delete
        deleteSearchIndex(index);

        cuAdapter.setItems(searchList);
        cuAdapter.notifyDataSetChanged();
    }

    /**
     * Global.jsonRemove counts only object entries, and every entry here is an object, so index
     * matches the row position.
     */
    public void deleteSearchIndex(int index) {
        // Replaces searchList with a new array; callers must hand it to the adapter, as deleteSearch
        // does.
        searchList = Global.jsonRemove(index, searchList);
        updateLocalData();
    }
}
