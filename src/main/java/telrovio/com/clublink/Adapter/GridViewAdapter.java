package telrovio.com.clublink.Adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import telrovio.com.clublink.R;

// Fills a grid from GridItems: each cell of layoutResourceId shows the title in grid_item_title,
// the icon loaded from its URL in grid_item_image and the item id in grid_item_id.
public class GridViewAdapter extends ArrayAdapter<GridItem> {
    private Context mContext;
    private int layoutResourceId;
    private ArrayList<GridItem> mGridData;

    public GridViewAdapter(Context mContext, int layoutResourceId, ArrayList<GridItem> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.mContext = mContext;
        this.layoutResourceId = layoutResourceId;
        this.mGridData = mGridData;
    }

    public void setGridData(ArrayList<GridItem> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGridData.size();
    }

    @Override
    public GridItem getItem(int position) {
        return mGridData.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(mContext).inflate(layoutResourceId, parent, false);
        }
        GridItem item = mGridData.get(position);
        ((TextView) row.findViewById(R.id.grid_item_title)).setText(item.getTitle());
        ((TextView) row.findViewById(R.id.grid_item_id)).setText(item.getItemID());
        ImageView image = row.findViewById(R.id.grid_item_image);
        // Picasso refuses an empty path; a null one clears the recycled cell's image.
        Picasso.get().load(TextUtils.isEmpty(item.getImage()) ? null : item.getImage()).into(image);
        return row;
    }
}
