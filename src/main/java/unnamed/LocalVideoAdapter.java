/*
 * Shows a list of local video files as thumbnail cards, reusing the row_latest layout with its
 * title hidden. Each entry in paths is a file path. Glide loads the thumbnail from it as a file
 * URI, and tapping a card opens VideoViewActivity with the path in the Link extra.
 * onCreateViewHolder and onBindViewHolder forward to createHolder and bindHolder.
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
import com.garvinex.mahadevvideostatus.Activity.VideoViewActivity;

import java.util.ArrayList;

public class LocalVideoAdapter extends RecyclerView.Adapter<LocalVideoAdapter.LocalViewHolder> {


    ArrayList<String> paths;
    Context context;

    public LocalVideoAdapter(Context context, ArrayList<String> paths){
        this.paths = paths;
        this.context = context;
    }

    @Override
    public LocalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(LocalViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public LocalViewHolder createHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_latest, parent, false);
        return new LocalViewHolder(v);
    }

    public void bindHolder(LocalViewHolder holder, int position) {

        // The data area is made visible on every bind, whatever state the layout starts in.
        holder.dataLayout.setVisibility(View.VISIBLE);

        // Only the thumbnail shows, since a path carries no name for the title.
        holder.title.setVisibility(View.GONE);
        Glide.with(context).load("file://"+paths.get(position)).into(holder.thumbnail);
        holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
    }


    @Override
    public int getItemCount() {
        return paths.size();
    }

    public class LocalViewHolder extends RecyclerView.ViewHolder{

        TextView title;
        ImageView thumbnail;
        CardView card;
        RelativeLayout dataLayout;

        public LocalViewHolder(View v){
            super(v);

            title = (TextView)v.findViewById(R.id.lblTitle);
            thumbnail = (ImageView) v.findViewById(R.id.image);

            card = (CardView)v.findViewById(R.id.card_view);

            dataLayout = (RelativeLayout)v.findViewById(R.id.layoutData);

            card.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(context, VideoViewActivity.class);
                    i.putExtra("Link", paths.get(getPosition()));
                    context.startActivity(i);
                }
            });

        }
    }

}
