/*
 * Binds each photo of a list to a row made from the item_album_photo layout given to
 * ResourceAdapter. setPhotos hands the list on through setItems.
 */
package com.sydato.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.sydato.android.appcore.R;
import com.sydato.android.appguidedatabase.GuidePhoto;
import com.sydato.android.network.PicassoWithFixedSSL;

import java.util.List;

/**
 * The cells of an album's grid: each photo's image, loaded from its URL.
 */
public class AlbumAdapter extends ResourceAdapter<GuidePhoto> {

    private final Context context;

    public AlbumAdapter(Context context) {
        super(R.layout.item_album_photo);
        this.context = context;
    }

    public void setPhotos(List<GuidePhoto> photos) {
        setItems(photos);
    }

    @Override
    protected Object createRow(View view) {
        // The row object is the inflated view itself, which bindView casts to an ImageView, so
        // that layout's root has to be an ImageView.
        return view;
    }

    @Override
    protected void bindView(Object row, GuidePhoto photo) {
        PicassoWithFixedSSL.with(context).load(photo.getUrl()).into((ImageView) row);
    }
}
