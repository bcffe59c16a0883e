/*
 * Shows a scrolling list of other apps drawn from HomeActivity's static arrays, each row with a
 * title and an icon, and opens that app's store details page when a row is tapped.
 * onCreateViewHolder and onBindViewHolder only forward to createHolder and bindHolder. The
 * holder's click listener looks up the package name for the row's current position.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvinex.fsvideostatus.R;
import com.garvinex.mahadevvideostatus.Activity.HomeActivity;

/**
 * Rows come from HomeActivity's static arrays; appTitles sets the count, so appIcons and
 * appPackageNames must be at least as long.
 */
public class AdRowAdapter extends RecyclerView.Adapter<AdRowAdapter.AdViewHolder> {

    private Context context;

    public AdRowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public AdViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(AdViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public AdViewHolder createHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_adv, parent, false);
        return new AdViewHolder(view);
    }

    public void bindHolder(AdViewHolder holder, int position) {
        // Concatenating with an empty string turns any value into text, so a null title shows as
        // "null".
        holder.label.setText("" + HomeActivity.appTitles[position]);
        // Icons are drawable resource ids, set as the view's background rather than its image
        // source.
        holder.image.setBackgroundResource(HomeActivity.appIcons[position]);
    }

    @Override
    public int getItemCount() {
        return HomeActivity.appTitles.length;
    }

    public class AdViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView label;

        public AdViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            label = (TextView) itemView.findViewById(R.id.lblName);
            // A TextView must be selected before marquee ellipsizing will scroll its text.
            label.setSelected(true);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so a holder reused for another row opens
                    // that row's package.
                    String packageName = HomeActivity.appPackageNames[getPosition()];
                    // ACTION_VIEW on an https store URL lets the system pick the handler, such as
                    // the store app or a browser.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            });
        }
    }
}
