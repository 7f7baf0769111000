/*
 * Lists place names the user can pick from, using the same row layout as the saved-places list but
 * read-only. Tapping a row posts PLACE_SELECTED to the handler, with the tapped name as the
 * message object. Nothing is sent when no handler was given.
 */
package be.brabeto.pollenapp.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import be.brabeto.pollenapp.R;
import be.brabeto.pollenapp.helpers.Constants;

import java.util.List;

public class AdapterPossiblePlaces extends BaseAdapter implements Constants {

	private List<String>	placesList;
	private Context			context;
	private Handler			handler;

	public AdapterPossiblePlaces(Context context, List<String> placesList, Handler handler) {
		this.context = context;
		this.placesList = placesList;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return placesList.size();
	}

	@Override
	public Object getItem(int position) {
		return placesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		// The final string is captured by the click listener, so a recycled row sends the name it
		// currently shows.
		final String entry = placesList.get(position);

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.lv_places, null);
		}

		convertView.setTag(entry);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (handler != null) {
					Message msg = Message.obtain();
					// PLACE_SELECTED carries the place name itself in obj, where AdapterPlaces
					// sends a position.
					msg.what = PLACE_SELECTED;
					msg.obj = entry;
					handler.sendMessage(msg);
				}
			}
		});

		TextView place = (TextView) convertView.findViewById(R.id.lvp_placeName);
		place.setText(entry);

		Button remove = (Button) convertView.findViewById(R.id.lvp_remove);
		// The shared layout has a remove button, and it is hidden on every bind, so rows here can
		// never be deleted.
		remove.setVisibility(View.GONE);

		return convertView;
	}

}
