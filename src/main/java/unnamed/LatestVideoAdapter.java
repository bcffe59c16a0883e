/*
 * Binds a list of video records, each a map with VideoName, VideoImage and VideoLink keys, to
 * cards showing a title and a thumbnail. At every fifth position after the first, the data area is
 * hidden, so that record's content is not shown although its row still takes a position. Tapping a
 * card opens DetailActivity with the record's VideoLink and VideoName. The constructor also loads
 * stored settings into PrefsManager's static fields.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvinex.fsvideostatus.R;
import com.garvinex.mahadevvideostatus.Activity.DetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class LatestVideoAdapter  extends  RecyclerView.Adapter<LatestVideoAdapter.LatestViewHolder> {

    ArrayList<HashMap<String, String>> items;
    Context  context;

    /**
     * With 5, positions 5, 10, 15 and so on hide their data; the check below excludes position 0.
     */
    int adInterval = 5;
    LayoutInflater inflater ;
    PrefsManager prefs ;

    public LatestVideoAdapter(Context context, ArrayList<HashMap<String, String>> items){
        this.items = items;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        prefs = PrefsManager.getInstance(context);
        // Refreshes PrefsManager's static fields from the store.
        prefs.loadSettings();
    }

    @Override
    public LatestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(LatestViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public LatestViewHolder createHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_latest, parent, false);
        return new LatestViewHolder(v);
    }

    public void bindHolder(LatestViewHolder holder, int position) {

        // Example: position 10 gives 10 % 5 == 0 and is not 0, so its data is hidden; position 7
        // is shown.
        if((position % adInterval == 0) && (position != 0)){
            holder.dataLayout.setVisibility(View.GONE);
        }else {
            // Visibility is set in both branches because a holder hidden at one position may be
            // reused at another.
            holder.dataLayout.setVisibility(View.VISIBLE);

            // A missing VideoName entry shows as "null" through the string concatenation.
            holder.title.setText("" + items.get(position).get("VideoName"));
            // Requires a VideoImage entry, since toString on a missing one throws
            // NullPointerException.
            Glide.with(context).load(items.get(position).get("VideoImage").toString()).into(holder.thumbnail);
            holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
        }

    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public class LatestViewHolder extends RecyclerView.ViewHolder{

        TextView title;
        ImageView thumbnail;
        CardView card;
        RelativeLayout dataLayout;

        public LatestViewHolder(View v){
            super(v);

            title = (TextView)v.findViewById(R.id.lblTitle);
            thumbnail = (ImageView) v.findViewById(R.id.image);

            card = (CardView)v.findViewById(R.id.card_view);

            dataLayout = (RelativeLayout)v.findViewById(R.id.layoutData);

            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, DetailActivity.class);
                    // getPosition is read at click time, so the extras match the row now shown in
                    // this holder.
                    i.putExtra("VideoLink", items.get(getPosition()).get("VideoLink"));
                    i.putExtra("VideoName", items.get(getPosition()).get("VideoName"));
                    context.startActivity(i);
                }
            });

        }
    }
}
