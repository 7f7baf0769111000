/*
 * Lists saved place names with a remove button on each row that shows only in edit mode. Tapping a
 * row posts JUMP_TO_PROSPECT with its position to the handler. A remove tap drops the name from
 * the caller's list and from HKData's saved places, then commits. setEdit switches the mode and
 * redraws every row.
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
import be.brabeto.pollenapp.helpers.HKData;

import java.util.List;

public class AdapterPlaces extends BaseAdapter implements Constants {

	/**
	 * The caller's list, which remove taps change directly.
	 */
	private List<String>	placesList;
	private Context			context;
	private HKData			hkData	= HKData.getInstance();
	private boolean			edit	= false;
	private Handler			handler;

	public AdapterPlaces(Context context, List<String> placesList, Handler handler) {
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

	public void setEdit(boolean bool) {
		edit = bool;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		final String entry = placesList.get(position);

		// Recycled rows are reused, so the tag, click listener and button state are set again on
		// every bind.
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
					// JUMP_TO_PROSPECT carries the row position in arg1, not the place name.
					msg.what = JUMP_TO_PROSPECT;
					msg.arg1 = position;
					handler.sendMessage(msg);
				}
			}
		});

		TextView place = (TextView) convertView.findViewById(R.id.lvp_placeName);
		place.setText(entry);

		Button remove = (Button) convertView.findViewById(R.id.lvp_remove);
		remove.setTag(entry);
		if (edit) {
			remove.setVisibility(View.VISIBLE);
			remove.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The name comes from the button's tag at click time. remove(Object) deletes
					// only the first equal string, so with duplicate names a single row goes away.
					String entry = (String) v.getTag();
					placesList.remove(entry);
					notifyDataSetChanged();
					hkData.removeFromMyPlaces(entry);
					hkData.commitChanges();
				}
			});
		} else
			remove.setVisibility(View.GONE);

		return convertView;
	}

}
