package com.sydato.android.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sydato.android.appcore.R;
import com.sydato.android.appguidedatabase.GuidePhoto;
import com.sydato.android.network.PicassoWithFixedSSL;

import java.util.ArrayList;
import java.util.List;

/**
 * The cells of an album's grid: each photo's image, loaded from its URL.
 */
public class AlbumAdapter extends BaseAdapter {

    private final Context context;
    private List<GuidePhoto> photos = new ArrayList<GuidePhoto>();

    public AlbumAdapter(Context context) {
        this.context = context;
    }

    public void setPhotos(List<GuidePhoto> photos) {
        this.photos = photos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public GuidePhoto getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell = (ImageView) (convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_photo, parent, false));
        PicassoWithFixedSSL.with(context).load(getItem(position).getUrl()).into(cell);
        return cell;
    }
}
