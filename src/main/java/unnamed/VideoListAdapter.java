/*
 * Binds a list of video records, maps with VideoName, VideoImage and VideoLink keys, to listrow1
 * cards showing a title and a Glide thumbnail. Tapping a card opens DetailActivity with the
 * record's link and name, then finishes the hosting screen, so the context passed in must be an
 * Activity. onCreateViewHolder and onBindViewHolder forward to createHolder and bindHolder.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.garvinex.fsvideostatus.R;
import com.garvinex.mahadevvideostatus.Activity.DetailActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {

    ArrayList<HashMap<String, String>> items;
    Context context;

    public VideoListAdapter(Context context, ArrayList<HashMap<String, String>> items){
        this.context = context;
        this.items = items;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public VideoViewHolder createHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listrow1, parent, false);
        return new VideoViewHolder(v);
    }

    public void bindHolder(VideoViewHolder holder, int position) {
        // The map value is set directly, without LatestVideoAdapter's string concatenation.
        holder.title.setText(items.get(position).get("VideoName"));

            Glide.with(context).load(items.get(position).get("VideoImage")).into(holder.thumbnail);
        // FIT_XY stretches the image to fill the view, ignoring its aspect ratio.
        holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder{

        TextView title;
        ImageView thumbnail;
        CardView card;

        public VideoViewHolder(View v){
            super(v);

            title = (TextView)v.findViewById(R.id.lblTitle);
            thumbnail = (ImageView) v.findViewById(R.id.image);

            card = (CardView)v.findViewById(R.id.card_view);
            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   // After starting DetailActivity, the current Activity is finished, so Back does
                   // not return to this list; the cast throws ClassCastException for a
                   // non-Activity context.
                   Intent i = new Intent(context,DetailActivity.class);
                    // getPosition is read at click time for the row now shown in this holder.
                    i.putExtra("VideoLink",items.get(getPosition()).get("VideoLink"));
                    i.putExtra("VideoName",items.get(getPosition()).get("VideoName"));
                    context.startActivity(i);
                    ((Activity) context).finish();
                }
            });
        }
    }
}
