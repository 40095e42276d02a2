/*
 * Shows each Integer of the array as a drawable in an ImageView, both in the closed spinner and in
 * its drop-down list. getView and getDropDownView both go through getImageView, so the two look
 * the same. The layout resource passed to the constructor is inflated for each new row and must
 * hold a view with id spinner_image.
 */
package cu.entumovil.papeleta.maps.base.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import cu.entumovil.papeleta.R;

/**
 * Shows each drawable of the array as an image, in the spinner and in its drop-down list.
 */
public class SpinnerImgAdapter extends ArrayAdapter<Integer> {

    private final int resource;
    private final Integer[] images;

    public SpinnerImgAdapter(Context context, int resource, Integer[] images) {
        super(context, resource, images);
        this.resource = resource;
        this.images = images;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getImageView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getImageView(position, convertView, parent);
    }

    /**
     * A recycled row is reused as it is, so its image is set again on every call; position indexes
     * images and must be below its length.
     */
    private View getImageView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(resource, parent, false);
        }
        ImageView image = (ImageView) row.findViewById(R.id.spinner_image);
        image.setImageResource(images[position]);
        return row;
    }
}
