/*
 * Builds the Google Maps info window for a marker as one custom view holding only the marker's
 * title, so the map draws this view in place of its default frame.
 */
package saleh.aait.moqawlat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import saleh.aait.moqawlat.R;

/**
 * Info window of the provider markers: the marker's title (the provider's name) in the app's own card.
 */
public class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

    Context context;

    public CustomInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Inflated with no parent, so the layout's root size attributes are not applied to it, and
        // a new view is built on each call.
        View view = LayoutInflater.from(context).inflate(R.layout.custom_info_window, null);
        TextView text = view.findViewById(R.id.text);
        text.setText(marker.getTitle());
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Maps calls this only when getInfoWindow returns null; returning null here keeps the
        // default contents.
        return null;
    }
}
