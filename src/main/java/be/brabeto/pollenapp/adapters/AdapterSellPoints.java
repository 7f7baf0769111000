/*
 * Shows each SellPoint as a row with its name and message. Tapping a row posts GO_TO_MAP_LOCATION
 * to the handler, with that SellPoint as the message object. Nothing is sent when no handler was
 * given. Rows read the caller's list on every bind, so changes to it appear after
 * notifyDataSetChanged.
 */
package be.brabeto.pollenapp.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import be.brabeto.pollenapp.R;
import be.brabeto.pollenapp.helpers.Constants;
import be.brabeto.pollenapp.models.SellPoint;

import java.util.List;

public class AdapterSellPoints extends BaseAdapter implements Constants {

	private List<SellPoint>	sellPointList;
	private Context			context;
	private Handler			handler;

	public AdapterSellPoints(Context context, List<SellPoint> sellPointList, Handler handler) {
		this.context = context;
		this.sellPointList = sellPointList;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return sellPointList.size();
	}

	@Override
	public Object getItem(int position) {
		return sellPointList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {

		final SellPoint entry = sellPointList.get(position);

		// A recycled row keeps its inflated layout, and only its tag, listener and texts are set
		// again.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.lv_sellpoints, null);
		}

		// The tag is reset on each bind, so a click sends the SellPoint the row shows now, not one
		// from an earlier position.
		convertView.setTag(entry);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (handler != null) {
					Message msg = Message.obtain();
					// WhereToBuy's handler reads GO_TO_MAP_LOCATION with a SellPoint in obj,
					// switches to the map and pans to that point.
					msg.what = GO_TO_MAP_LOCATION;
					msg.obj = v.getTag();
					handler.sendMessage(msg);
				}
			}
		});

		TextView title = (TextView) convertView.findViewById(R.id.lvs_title);
		title.setText(entry.getName());
		TextView desc = (TextView) convertView.findViewById(R.id.lvs_address);
		// The point's message fills the address field.
		desc.setText(entry.getMessage());

		return convertView;
	}

}
