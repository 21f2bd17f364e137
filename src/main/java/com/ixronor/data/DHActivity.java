/*
 * Base activity for screens that fetch JSON over HTTP GET. A subclass sets url, fills params
 * (created in onCreate) and calls connectionUrl. connectionUrl first checks connectivity, then
 * sends the request, parses the body as a JSON object and passes it to connectionSuccess, which
 * subclasses override. With no network, a dialog finishes the activity; transport failures and
 * bodies that fail to parse show a toast through connFailMessage. Orientation changes are written
 * to the shared Global instance.
 */
package com.ixronor.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.zalvirix.quick.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DHActivity extends Activity {
    /**
     * url is the request target read by connectionUrl; code and msg are not read here and are left
     * for subclasses.
     */
    protected String url, code, msg;
    /**
     * Query parameters appended to url for the GET; it stays null until onCreate has run, so
     * connectionUrl must not be called before that.
     */
    protected RequestParams params;
    // The library reaches its handler only through a weak reference; this keeps it until the
    // answer is delivered.
    private AsyncHttpResponseHandler responseHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        params = new RequestParams();

    }

    /**
     * The single long toast shown for both request failures and unparsable responses; it is public
     * so subclasses can show the same message.
     */
    public void connFailMessage(){
        Toast.makeText(this, "통신상태가 원활하지 않습니다.", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.v("100", "onConfigurationChanged");
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                // 가로모드
                Log.v("100", "ORIENTATION_LANDSCAPE");
                // The shared Global stores the new orientation; any other orientation leaves the
                // previous value.
                Global.getInstance().orientation = Configuration.ORIENTATION_LANDSCAPE;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                // 세로모드
                Log.v("100", "ORIENTATION_PORTRAIT");
                Global.getInstance().orientation = Configuration.ORIENTATION_PORTRAIT;
                break;
        }
    }

    /**
     * When checkNetwork returns false, no request is sent, because the dialog has already been
     * shown. Otherwise the call returns at once and the result arrives later through the handler
     * callbacks.
     */
    public void connectionUrl(){
        if(checkNetwork()) {
            // params renders as the query string, so this logs the full request as it will be
            // sent.
            Log.v("100", "url:" + url + "?" + params);
            AsyncHttpClient client = new AsyncHttpClient();
            client.get(url, params, responseHandler = new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(final String response) {
                    try {
                        // If the body is not a JSON object, connectionSuccess is not called and
                        // the connection message is shown.
                        JSONObject json = new JSONObject(response);
                        connectionSuccess(json);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        connFailMessage();
                    }
                }

                @Deprecated
                @Override
                public void onFailure(Throwable error, String content) {
                    Log.v("100", "content:" + content);
                    connFailMessage();
                    super.onFailure(error, content);
                }
            });
        }
    }

    /**
     * Empty hook that subclasses override. It is reached only with a body that parsed as a JSON
     * object.
     */
    public void connectionSuccess(JSONObject json){

    }
 // 인터넷 연결 상태 체크
    public boolean checkNetwork(){
        boolean internet_status = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // A null NetworkInfo means there is no active network at all.
        if(netInfo != null && netInfo.isConnectedOrConnecting()){
            internet_status = true;
        }else{
            AlertDialog.Builder alert_internet_status = new AlertDialog.Builder(this);
            alert_internet_status.setTitle(R.string.alter_internet_title);
            alert_internet_status.setMessage(R.string.alter_internet_des);
            alert_internet_status.setPositiveButton(R.string.alter_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            alert_internet_status.show();
        }
        return internet_status;
    }

}
