/*
 * Binds a list of SearchResultModel items to rows inflated from mountainroot_item_result. Each row
 * shows the name and one line of formatted size, seeds and requests. A tap starts an ACTION_VIEW
 * intent for a magnet URI built from the item's info hash. The list is kept as given, so
 * getItemCount and binding read it as it stands at that moment.
 */
package vsv.mountainroot.libretorrent.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import vsv.mountainroot.torrentsearchenginetwenty.R;

/**
 * Shows each search result as a row; a tap opens the result's magnet link in the torrent app
 * that takes it.
 */
public class ResultAdapter extends RecyclerView.Adapter<ResultAdapter.ViewHolder> {
    private final Context context;
    /**
     * Not copied; positions index straight into this list.
     */
    private final List<SearchResultModel> results;

    public ResultAdapter(Context context, List<SearchResultModel> results) {
        this.context = context;
        this.results = results;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; parent only supplies
        // the layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.mountainroot_item_result, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SearchResultModel result = results.get(position);
        holder.tvName.setText(result.getName());
        // Length is taken as bytes, so 98234112 shows as 98.23 MB; the three parts are separated
        // by two spaces.
        holder.tvInfo.setText(Formatter.formatFileSize(context, result.getLength())
                + "  Seeds: " + result.getSeeds() + "  Requests: " + result.getRequests());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the info hash goes into the URI, so the hash
                // dc2f97d519005a2f2ecfbe872279339da46ed18b opens
                // magnet:?xt=urn:btih:dc2f97d519005a2f2ecfbe872279339da46ed18b.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("magnet:?xt=urn:btih:" + result.getInfo_hash())));
            }
        });
    }

    @Override
    public int getItemCount() {
        return results.size();
    }

    /**
     * Both TextViews are looked up once per inflated row, so rebinding a recycled row only sets
     * text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName, tvInfo;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvInfo = itemView.findViewById(R.id.tvInfo);
        }
    }
}
