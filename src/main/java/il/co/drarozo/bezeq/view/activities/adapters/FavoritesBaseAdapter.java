/*
 * Turns a list of FavoriteModel into favorites_row rows. getView reuses a recycled row when given
 * one, refills its three text fields and replaces the call control's listener, so a recycled row
 * never dials the number it showed before. Item ids are just positions.
 */
package il.co.drarozo.bezeq.view.activities.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.b144.R;

import il.co.drarozo.bezeq.FavoriteModel;
import il.co.drarozo.bezeq.view.activities.FavoritesActivity;

import java.util.ArrayList;

/**
 * One row a favorite: name, address, phone, and a call control that dials the phone from
 * activity, which FavoritesActivity sets before it makes the adapter.
 */
public class FavoritesBaseAdapter extends BaseAdapter {
    public static Activity activity;
    private final Context context;
    private final ArrayList<FavoriteModel> favorites;

    public FavoritesBaseAdapter(Context context, ArrayList<FavoriteModel> favorites) {
        this.context = context;
        this.favorites = favorites;
    }

    @Override
    public int getCount() {
        return favorites.size();
    }

    @Override
    public FavoriteModel getItem(int position) {
        return favorites.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With attachToRoot false, the ListView adds the row itself but the row still gets the
        // parent's layout params.
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.favorites_row, parent, false);
        // Final so the click listener below captures this row's favorite, not whichever position
        // the row shows later.
        final FavoriteModel favorite = getItem(position);
        ((TextView) row.findViewById(R.id.favorite_name)).setText(favorite.getName());
        ((TextView) row.findViewById(R.id.favorite_address)).setText(favorite.getAddress());
        ((TextView) row.findViewById(R.id.favorite_phone)).setText(favorite.getTelephone());
        row.findViewById(R.id.favorite_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FavoritesTest shows this starting an ACTION_DIAL intent with a tel: URI of the
                // row's number.
                FavoritesActivity.didClickCallNumber(favorite.getTelephone(), activity);
            }
        });
        return row;
    }
}
