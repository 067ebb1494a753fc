/*
 * Fills grid cells from two parallel arrays of resource ids, showing the string at each index as
 * the cell label and the drawable at the same index in a rounded image view.
 */
package com.belnevio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnevio.cctv.R;
import com.belnevio.cctv.RoundedImageView;

public class GrideAdapterForHomeCategories extends BaseAdapter {
    private Context mContext;
    private final int[] gridViewString;
    private final int[] gridViewImageId;

    /**
     * Both arrays are stored by reference, so changes made to them later appear on the next
     * redraw.
     */
    public GrideAdapterForHomeCategories(Context context, int[] gridViewString, int[] gridViewImageId) {
        mContext = context;
        this.gridViewImageId = gridViewImageId;
        this.gridViewString = gridViewString;
    }

    @Override
    public int getCount() {
        // The label array alone sets the count; the image array must be at least this long, or
        // getView throws ArrayIndexOutOfBoundsException at the first missing index.
        return gridViewString.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View gridViewAndroid;
        // A recycled cell is reused as is; a new one is inflated only when the grid has none to
        // hand over.
        if (convertView == null) {

            gridViewAndroid = new View(mContext);
            gridViewAndroid = inflater.inflate(R.layout.row_gride_all_categories, null);
        } else {
            gridViewAndroid = (View) convertView;
        }
        TextView textViewAndroid = (TextView) gridViewAndroid.findViewById(R.id.row_grid_all_categories_txt_name);
        RoundedImageView imageViewAndroid = (RoundedImageView) gridViewAndroid.findViewById(R.id.row_grid_all_categories_img);
        textViewAndroid.setText(gridViewString[position]);
        imageViewAndroid.setImageResource(gridViewImageId[position]);

        return gridViewAndroid;
    }
}
