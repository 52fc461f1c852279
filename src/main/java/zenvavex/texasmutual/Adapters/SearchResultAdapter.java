/*
 * Binds each SearchResult in the list to a row view, reusing inflated rows through a holder stored
 * as the view's tag. getView inflates the row layout only when no recycled view is passed in. It
 * then fills the provider text from HTML and shows or hides the phone icon and the distance label
 * for each result.
 */
package zenvavex.texasmutual.Adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import zenvavex.texasmutual.Models.SearchResult;
import zenvavex.texasmutual.R;
import zenvavex.texasmutual.util.DataManip;

/**
 * Adapter for the list of search results.
 */
public class SearchResultAdapter extends ArrayAdapter<SearchResult> {
	/**
	 * getView reads rows from this reference rather than through getItem, so the adapter and this
	 * field must see the same list.
	 */
	private List<SearchResult> list;
	// Constructor
	public SearchResultAdapter(Context context, int textViewResourceId,
			List<SearchResult> objects) {
		super(context, textViewResourceId, objects);
		this.list = objects;
	}

	// Helps hold the views
	private class ViewHolder {
		TextView providerInfoView;
		ImageView phone;
		Boolean phoneDisable;
		TextView distance;
	}

	// Defines what each row look like
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		ViewHolder holder = null;

		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.search_result_row, null);

			holder = new ViewHolder();
			holder.providerInfoView = (TextView) row
					.findViewById(R.id.list_text_provider_info);
			holder.phone = (ImageView) row.findViewById(R.id.phoneButton);
			holder.distance = (TextView) row.findViewById(R.id.text_distance);

			// Storing the holder as the tag lets the else branch recover it when this row is
			// recycled.
			row.setTag(holder);

		} else {
			holder = (ViewHolder) row.getTag();

		}

		// Set the result for list row
		SearchResult result = list.get(position);
		holder.providerInfoView.setText(Html.fromHtml(result.combineDetailAndAddress()));

		// Hide the phone button if there is no phone number
		if (DataManip.isNull(result.getPhoneNumberFormatted())) {
			// INVISIBLE keeps the icon's space, so the row text stays in the same place whether or
			// not a phone exists.
			holder.phone.setVisibility(View.INVISIBLE);
		} else {
			holder.phone.setVisibility(View.VISIBLE);
		}
		
		// Set the distance to search location
		if(result.getDistance() != null){
			holder.distance.setVisibility(View.VISIBLE);
			// Shows the distance value, a space and the miles string; GONE below removes the
			// label's space entirely when there is no distance.
			holder.distance.setText(result.getDistance() + " " + getContext().getString(R.string.text_miles));
		} else {
			holder.distance.setVisibility(View.GONE);
		}
		return (row);
	}
}
