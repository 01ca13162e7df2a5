/*
 * Shows the results left in Helper.searchResultModelsList by the search screen. If the list is
 * empty it shows a "No Search Result Found" message; otherwise it lists the results vertically in
 * a RecyclerView. The back image closes the screen.
 */
package vsv.mountainroot.libretorrent;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import vsv.mountainroot.libretorrent.search.Helper;
import vsv.mountainroot.libretorrent.search.ResultAdapter;
import vsv.mountainroot.torrentsearchenginetwenty.R;

public class Tsd_SearchResultActivity extends AppCompatActivity {
    RecyclerView rcResult;
    ResultAdapter adapter;
    TextView tvNoData;
    private ImageView img_sr_back;
    private Handler mHandler;
    private final Runnable m_Runnable = new Runnable() {
        @Override
        public void run() {
        }
    };

    public static Tsd_SearchResultActivity resultActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mountainroot_activity_search_result);
        img_sr_back = findViewById(R.id.img_sr_back);
        tvNoData = findViewById(R.id.tvNoData);
        resultActivity = this;
        // The Handler is tied to the main thread's looper and posts m_Runnable once, 2000 ms after
        // creation.
        mHandler = new Handler();
        mHandler.postDelayed(m_Runnable, 2000);

        // bindView has to run first, because setUpAdapter uses rcResult.
        bindView();
        // When the list is empty, no adapter is attached, so the RecyclerView stays blank behind
        // the message.
        if (Helper.searchResultModelsList.size() == 0) {
            tvNoData.setVisibility(View.VISIBLE);
            tvNoData.setText("No Search Result Found");
        } else {
            setUpAdapter();
        }

        img_sr_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void setUpAdapter() {
        adapter = new ResultAdapter(this, Helper.searchResultModelsList);
        // A vertical, non-reversed layout shows the results in the same order as the list.
        rcResult.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        rcResult.setAdapter(adapter);
    }

    private void bindView() {
        rcResult = findViewById(R.id.rcResult);
    }



    @Override
    public void onResume() {

        super.onResume();

    }

    public void requestNewInterstitial() {
    }
}
