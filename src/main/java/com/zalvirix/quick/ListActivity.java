/*
 * Runs the search stored in Global against the search url and lists the videos that come back,
 * each with a title and a thumbnail; tapping a row starts PlayActivity with that entry's url.
 * onCreate builds the list and its adapter first. It then sets url and the q parameter inherited
 * from DHActivity, shows the loading dialog and starts the request. connectionSuccess hides the
 * dialog and swaps in the answer's list array.
 */
package com.zalvirix.quick;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixronor.data.CustomListAdapter;
import com.ixronor.data.DHActivity;
import com.ixronor.data.Global;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results of Global's search from the video search service; a row opens the player.
 */
public class ListActivity extends DHActivity {
    CustomListAdapter cuAdapter;
    JSONArray videoList = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        // Hands the activity to Global before the argument-less getInstance calls made here and
        // when rows are bound.
        Global.getInstance(this);

        // The adapter must exist before connectionSuccess calls setItems on it.
        initListView();

        url = getString(R.string.search_url);
        params.put("q", Global.getInstance().getSearch());
        Global.showLoadingDialog(this);
        connectionUrl();
    }

    public void initListView(){
        ListView listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int row, long arg3) {
                try {
                    Intent intent = new Intent(ListActivity.this, PlayActivity.class);
                    // Reads the activity's videoList field, so a row index maps onto the list that
                    // connectionSuccess set last.
                    intent.putExtra("url", videoList.getJSONObject(row).getString("url"));
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        cuAdapter = new CustomListAdapter(this, videoList, R.layout.custom_list) {
            @Override
            public View setView(int position, View convertView, ViewGroup parent) {
                try {
                    // Reads videoList rather than the adapter's own array; connectionSuccess sets
                    // both together.
                    JSONObject jsonObject = videoList.getJSONObject(position);

                    TextView tvTitle = convertView.findViewById(R.id.tvTitle);
                    tvTitle.setText(jsonObject.getString("title"));

                    ImageView ivThumb = convertView.findViewById(R.id.ivThumb);
                    // A recycled row gets its thumbnail cleared and reloaded; ImageDownloader
                    // drops a late answer for the row's earlier url.
                    Global.getInstance().getImageDownloader().download(jsonObject.getString("thumb"), ivThumb);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return convertView;
            }
        };
        listView.setAdapter(cuAdapter);
    }

    @Override
    public void connectionSuccess(JSONObject json) {
        Global.hiddenLoadingDialog();
        try {
            // If the answer has no list array, the previous list stays and is shown again.
            videoList = json.getJSONArray("list");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        cuAdapter.setItems(videoList);
        cuAdapter.notifyDataSetChanged();
    }
}
