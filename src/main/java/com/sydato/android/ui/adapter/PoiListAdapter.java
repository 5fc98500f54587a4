/*
 * Renders points of interest as list rows, specialising the shared PoiAdapter with the pois_row
 * layout, a divider refresh, and its own thumbnail and checkmark handling. Rows are inflated once
 * and then rebound. Thumbnails are sized in dp and loaded through Picasso with rounded corners
 * when the item names one; otherwise a placeholder is shown. The checkmark follows isTodoAdded for
 * the item's id.
 */
package com.sydato.android.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.sydato.android.appcore.R;
import com.sydato.android.model.PoiItem;
import com.sydato.android.network.PicassoWithFixedSSL;
import com.sydato.android.persistence.GuideBundle;
import com.sydato.android.persistence.GuideDatabase;
import com.sydato.android.persistence.PoiQuery;
import com.sydato.android.ui.view.Util;
import com.sydato.android.util.RoundedTransformation;

public class PoiListAdapter extends PoiAdapter {

    public PoiListAdapter(Context context, String guideId, GuideDatabase database, PoiQuery poiQuery, GuideBundle guideBundle, ActionModeListener actionModeListener) {
        super(context, guideId, database, poiQuery, guideBundle, actionModeListener);
    }

    @Override
    protected View createView(ViewGroup viewGroup) {
        View row = inflater.inflate(R.layout.pois_row,viewGroup,false);
        // the holder attaches itself to the row as its tag
        new ItemView(row);
        return row;
    }

    @Override
    protected void bindView(int position, ItemView view) {
        super.bindView(position, view);
        // Runs after the base binding; Util.refreshDivider is given this adapter, the row and its
        // position to set that row's divider.
        Util.refreshDivider(this, view.row, position, R.id.divider);
    }

    @Override
    protected void setThumbnail(PoiItem poiItem, ItemView view) {
        final ImageView thumbnail = view.thumbnail;
        // thumbnailsExist applies to the whole list: when it is false, every row hides its
        // thumbnail and no image is requested.
        thumbnail.setVisibility(thumbnailsExist ? View.VISIBLE : View.GONE);

        if (thumbnailsExist) {
            // 50 dp in pixels for this screen, e.g. 100 px at a density of 2.0. The height is set
            // before the load so that fit() resizes to it.
            final int thumbnailHeight = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
            thumbnail.getLayoutParams().height = thumbnailHeight;

            // A 5 dp corner radius, which is 10 px at a density of 2.0.
            final int borderRadius = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());

            String thumbnailName = poiItem.getPoiThumbnail();

            if (!TextUtils.isEmpty(thumbnailName)) {

                // Clears the placeholder background that a recycled row may still carry from an
                // item without a thumbnail.
                thumbnail.setBackgroundResource(0);

                // fit() waits until the image view has been measured and scales the image to that
                // size; centerCrop fills the size and crops the overflow.
                PicassoWithFixedSSL.with(context.getApplicationContext())
                        .load(getThumbnailUri(thumbnailName))
                        .transform(new RoundedTransformation(borderRadius, 0))
                        .fit()
                        .centerCrop()
                        .into(thumbnail);

            } else {
                // Both the background and the image are set, because a recycled row may still show
                // an earlier Picasso image; its load, if still pending, is cancelled first.
                PicassoWithFixedSSL.with(context.getApplicationContext()).cancelRequest(thumbnail);
                thumbnail.setBackgroundResource(R.drawable.photo_placeholder_bgd);
                thumbnail.setImageResource(R.drawable.photo_placeholder);
            }

        }
    }

    @Override
    protected void setCheckmarkVisibility(PoiItem poiItem, ItemView view) {
        // Both branches set the visibility, since a recycled row keeps the visibility of the item
        // it last showed.
        if (isTodoAdded(poiItem.getPoiId())) {
            view.checkmark.setVisibility(View.VISIBLE);
        } else {
            view.checkmark.setVisibility(View.GONE);
        }
    }

}
