/*
 * Draws a five-day forecast table. Each row is a list of Prospect entries. A row whose first entry
 * is TreeType.Titel becomes a header showing the first entry's name and weekday/day labels taken
 * from the next row. Any other row shows its name and one star image per day for its first five
 * values, with the background alternating by position. The row kind is decided per position, and a
 * fresh view is inflated each time, so the two layouts never get mixed through recycling.
 */
package be.brabeto.pollenapp.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import be.brabeto.pollenapp.R;
import be.brabeto.pollenapp.helpers.Constants;
import be.brabeto.pollenapp.models.Prospect;
import be.brabeto.pollenapp.models.TreeType;

import java.util.List;

public class AdapterProspects extends BaseAdapter implements Constants {

	private List<List<Prospect>>	prospectsList;
	private Context					context;
	/**
	 * These hold the views of the row bound last; setColors works on whatever getView has just
	 * assigned.
	 */
	private ImageView				first, second, third, fourth, fifth;
	private TextView				poll;

	public AdapterProspects(Context context, List<List<Prospect>> prospects) {
		this.context = context;
		this.prospectsList = prospects;
	}

	public int getCount() {
		return prospectsList.size();
	}

	public Object getItem(int position) {
		return prospectsList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		// A missing list or an out-of-range position gives a null view.
		if (prospectsList != null && prospectsList.size() > position) {

			List<Prospect> treeProspects = prospectsList.get(position);
			if (treeProspects == null)
				return null;

			Boolean isTitle = false;
			// Only the first entry decides whether the row is a header.
			if (treeProspects.get(0).treeType == TreeType.Titel)
				isTitle = true;

			// convertView is ignored and a new view is inflated each call, since a recycled view
			// could have the other row layout.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			if (isTitle)
				convertView = inflater.inflate(R.layout.lv_prospect_title, null);
			else
				convertView = inflater.inflate(R.layout.lv_prospect, null);

			convertView.setTag(treeProspects.get(0).name);
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			poll = (TextView) convertView.findViewById(R.id.lp_poll);
			poll.setText(treeProspects.get(0).name);

			if (isTitle) {
				// get the textviews
				TextView day1Text = (TextView) convertView.findViewById(R.id.lp_title1);
				TextView day2Text = (TextView) convertView.findViewById(R.id.lp_title2);
				TextView day3Text = (TextView) convertView.findViewById(R.id.lp_title3);
				TextView day4Text = (TextView) convertView.findViewById(R.id.lp_title4);
				TextView day5Text = (TextView) convertView.findViewById(R.id.lp_title5);

				// A header needs a following row that has at least five entries.
				if (prospectsList.get(position + 1) != null) {
					// the title row shows the days of the following row
					List<Prospect> nextTreeProspects = prospectsList.get(position + 1);
					// Labels are appended to any text already in the layout. A weekday of "Monday"
					// gives "Mo", a space, then the day of the month.
					day1Text.append(nextTreeProspects.get(0).weekday.substring(0, 2) + " "
							+ nextTreeProspects.get(0).getDayOfMonth());
					day2Text.append(nextTreeProspects.get(1).weekday.substring(0, 2) + " "
							+ nextTreeProspects.get(1).getDayOfMonth());
					day3Text.append(nextTreeProspects.get(2).weekday.substring(0, 2) + " "
							+ nextTreeProspects.get(2).getDayOfMonth());
					day4Text.append(nextTreeProspects.get(3).weekday.substring(0, 2) + " "
							+ nextTreeProspects.get(3).getDayOfMonth());
					day5Text.append(nextTreeProspects.get(4).weekday.substring(0, 2) + " "
							+ nextTreeProspects.get(4).getDayOfMonth());
				}
			} else {

				// Find days and set correct images
				first = (ImageView) convertView.findViewById(R.id.lp_day1);
				second = (ImageView) convertView.findViewById(R.id.lp_day2);
				third = (ImageView) convertView.findViewById(R.id.lp_day3);
				fourth = (ImageView) convertView.findViewById(R.id.lp_day4);
				fifth = (ImageView) convertView.findViewById(R.id.lp_day5);

				// A data row needs at least five entries, one per day column.
				first.setImageResource(getImage(treeProspects.get(0).value));
				second.setImageResource(getImage(treeProspects.get(1).value));
				third.setImageResource(getImage(treeProspects.get(2).value));
				fourth.setImageResource(getImage(treeProspects.get(3).value));
				fifth.setImageResource(getImage(treeProspects.get(4).value));

				// Parity counts header rows too, so positions 1, 2 and 3 come out green, light
				// green and green.
				if (position % 2 == 0)
					setColors(R.color.table_lightGreen);
				else
					setColors(R.color.table_green);
			}
			return convertView;
		}

		return null;
	}

	/**
	 * Value 0 maps to green, 1 to yellow and 2 to orange; any other value, negatives included,
	 * maps to red.
	 */
	private int getImage(int value) {
		switch (value) {
		case 0:
			return R.drawable.star_green2x;
		case 1:
			return R.drawable.star_yellow2x;
		case 2:
			return R.drawable.star_orange2x;
		default:
			return R.drawable.star_red2x;
		}
	}

	/**
	 * Must follow the assignments in getView, because it colors the name cell and the five day
	 * cells held in the fields.
	 */
	private void setColors(int colorId) {
		poll.setBackgroundResource(colorId);
		first.setBackgroundResource(colorId);
		second.setBackgroundResource(colorId);
		third.setBackgroundResource(colorId);
		fourth.setBackgroundResource(colorId);
		fifth.setBackgroundResource(colorId);
	}

}
