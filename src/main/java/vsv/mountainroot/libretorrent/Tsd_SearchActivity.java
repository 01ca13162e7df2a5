/*
 * Runs a torrent search from the text in etSearch and hands the results to
 * Tsd_SearchResultActivity. search() is the click handler: it checks for a network, validates the
 * query, resets the shared Helper.searchResultModelsList and sends a Volley JSON request for
 * Helper.searchServer with the URL-encoded query appended. A successful response is parsed into
 * SearchResultModel objects in that list, and then the result screen is started. Failures dismiss
 * the progress dialog and either show tvError or pass the query to a web search. The request
 * queue, progressBar, searchText and the static searchActivity are shared between these callbacks
 * and the lifecycle methods.
 */
package vsv.mountainroot.libretorrent;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vsv.mountainroot.libretorrent.fragments.MainFragment;
import vsv.mountainroot.libretorrent.search.Helper;
import vsv.mountainroot.libretorrent.search.HttpHandler;
import vsv.mountainroot.libretorrent.search.SearchResultModel;
import vsv.mountainroot.torrentsearchenginetwenty.R;

public class Tsd_SearchActivity extends AppCompatActivity  {


    /**
     * Static reference to the most recently created instance, set in onCreate and cleared in
     * onDestroy.
     */
    public static Tsd_SearchActivity searchActivity = null;
    private ImageView image_back;
    /**
     * searchText keeps the last submitted query, because the error listener reads it later to
     * build the web-search fallback.
     */
    String searchUrl, searchText;
    EditText etSearch;
    public ProgressDialog progressBar;
    public TextView tvError;
    /**
     * The queue is created on the first search, reused by later ones and stopped in onDestroy.
     */
    RequestQueue queue;
    private LinearLayout nativeAdContainer, adView;


    private Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mountainroot_tsd_searchm);


        image_back = findViewById(R.id.image_back);
        image_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();     }  });

        searchActivity = this;
        etSearch = findViewById(R.id.etSearch);
        tvError = findViewById(R.id.tvError);
    }




    /**
     * The throws clause covers URLEncoder.encode, which declares UnsupportedEncodingException, a
     * subclass of IOException.
     */
    public void search(View view) throws IOException {
        // With no network, a non-cancellable dialog appears whose only button, Retry, finishes
        // this activity and restarts it, so nothing is sent.
        if (!isNetworkAvailable()) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("Internet Connection Required,Please TurnOn Internet.")
                    .setCancelable(false)
                    .setPositiveButton("Retry",
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, final int id) {
                                    // The intent is read before finish and reused, so the
                                    // restarted activity gets the same extras that launched this
                                    // one.
                                    final Intent i = getIntent();
                                    finish();
                                    startActivity(i);
                                }
                            });
            final AlertDialog alert = builder.create();
            alert.show();
        } else {
            searchText = etSearch.getText().toString();
            // An empty query stops here with an error marker on the field, before any dialog or
            // request is created.
            if (TextUtils.isEmpty(searchText)) {
                etSearch.setError("Please Enter Search");
                return;
            }


            // A new dialog is made for each search, and the response callbacks dismiss it through
            // this field.
            progressBar = new ProgressDialog(this);
            progressBar.setTitle("Wait");
            progressBar.setMessage("Please Wait While Featching Data");
            progressBar.show();

            // Replacing the list before the request means the result screen shows only this
            // search's items, and a failed parse can leave it holding only some of the items.
            Helper.searchResultModelsList = new ArrayList<>();


            searchUrl = "https://zooqle.unblocked.lat/search?q=";
            searchUrl = searchUrl + searchText + "&fmt=rss";
            // The query is form-encoded in UTF-8, so "big buck bunny" becomes "big+buck+bunny" and
            // non-ASCII characters become percent escapes.
            String enc = URLEncoder.encode(searchText, "UTF-8");
            if (queue == null) queue = Volley.newRequestQueue(this);
            // With a null body, Volley's JsonObjectRequest sends a GET, and both listeners run on
            // the main thread, so they can update views directly.
            JsonObjectRequest req = new JsonObjectRequest(Helper.searchServer+enc, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            tvError.setVisibility(View.GONE);

                            // Expects {"result":{"items":[...]}}, with each item holding name,
                            // create_time, update_time, info_hash, length, seeds and requests. Any
                            // missing key throws JSONException, which shows tvError.
                            try {
                                JSONObject result = response.getJSONObject("result");
                                JSONArray items = result.getJSONArray("items");
                                for (int i = 0; i < items.length(); i++) {
                                    SearchResultModel searchResultModel = new SearchResultModel();
                                    JSONObject jsonObject = (JSONObject) items.get(i);
                                    searchResultModel.setName(jsonObject.getString("name"));
                                    searchResultModel.setCreate_time(jsonObject.getString("create_time"));
                                    searchResultModel.setUpdate_time(jsonObject.getString("update_time"));
                                    searchResultModel.setInfo_hash(jsonObject.getString("info_hash"));
                                    searchResultModel.setLength(jsonObject.getLong("length"));
                                    searchResultModel.setSeeds(jsonObject.getLong("seeds"));
                                    searchResultModel.setRequests(jsonObject.getLong("requests"));
                                    Helper.searchResultModelsList.add(searchResultModel);
                                }
                                // The list is filled before the result activity starts, because
                                // that activity reads its size in onCreate; an empty items array
                                // still starts it, and it then shows its no-result message.
                                startSearchResultActivity();
                                progressBar.dismiss();

                            } catch (JSONException ex) {
                                ex.printStackTrace();
                                progressBar.dismiss();
                                tvError.setVisibility(View.VISIBLE);




                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                            // Timeout and no-connection errors dismiss the progress dialog with a
                            // toast, and the query goes to a web search with "TorrentMagnetLink"
                            // appended, e.g. "ubuntu" becomes "ubuntuTorrentMagnetLink". Other errors
                            // dismiss it and show tvError.
                            if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                                progressBar.dismiss();
                                Toast.makeText(getApplicationContext(), getApplication().getString(R.string.error_network_timeout), Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
                                intent.putExtra(SearchManager.QUERY, searchText + "TorrentMagnetLink"); // query contains search string
                                startActivity(intent);

                            } else if (error instanceof AuthFailureError) {
                                progressBar.dismiss();
                                tvError.setVisibility(View.VISIBLE);
                            } else if (error instanceof ServerError) {
                                progressBar.dismiss();
                                tvError.setVisibility(View.VISIBLE);
                            } else if (error instanceof NetworkError) {
                                progressBar.dismiss();
                                tvError.setVisibility(View.VISIBLE);
                            } else if (error instanceof ParseError) {
                                progressBar.dismiss();
                                tvError.setVisibility(View.VISIBLE);
                            }



                        }
                    });
            // add dispatches the request in the background, so search returns at once with the
            // progress dialog still showing.
            queue.add(req);





        }
    }

    public void startSearchResultActivity() {
        Intent search = new Intent(this, Tsd_SearchResultActivity.class);
        startActivity(search);
    }

    /**
     * Returns true whenever the system reports an active network, without checking its connection
     * state or whether the internet can be reached.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;
    }

    /**
     * A background loader: the constructor stores the URL, and the varargs doInBackground ignores
     * its arguments and calls the single-string overload. That overload fetches through
     * HttpHandler and returns either the converted stream or the marker "NotConnected".
     */
    public class GetXMLFromServer extends AsyncTask<String, Void, String> {
        public GetXMLFromServer(String urlString) {
            url = urlString;
        }

        HttpHandler httpHandler;
        String url;

        public String doInBackground(String string) {
            httpHandler = new HttpHandler();
            String response = httpHandler.CallServer(url);
            if (response != null) {
                return httpHandler.StreamToString(response);
            } else return "NotConnected";
        }

        @Override
        public void onPostExecute(String stream) {
            super.onPostExecute(stream);

            // On the main thread the marker is compared first: on a match, tvError is shown and
            // progressBar is dismissed; any other text goes to ParseXML.
            if (stream.equals("NotConnected")) {
                tvError.setVisibility(View.VISIBLE);
                progressBar.dismiss();
            } else {
                ParseXML(stream);
            }
        }

        @Override
        public String doInBackground(String... strings) {
            return doInBackground(url);
        }
    }

    public void ParseXML(String stream) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startService(new Intent(getApplicationContext(), MainFragment.class));

    }

    @Override
    public void onResume() {
        // tvError is hidden on every resume, so an error from an earlier search does not stay
        // visible after the user comes back from another screen.
        tvError.setVisibility(View.GONE);
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // The reference is compared before it is cleared, so a newer instance that has already
        // replaced the static reference is not wiped.
        if (searchActivity == this) searchActivity = null;
        // Stopping the queue halts its dispatch threads, so requests from this activity are no
        // longer processed once it is destroyed.
        if (queue != null) queue.stop();
        super.onDestroy();
    }
}
