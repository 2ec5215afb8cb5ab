/*
 * Builds one list row per CalendarInfo for AccountPrefActivity: title from the display name,
 * subtitle from the owner account, a sync checkbox, a profile button and a color swatch. Rows are
 * inflated once and then recycled, with their child views cached in an AccountRowViewHolder kept
 * as the row's tag. The checkbox and profile button get their listeners only at inflation, so
 * per-row data reaches those listeners through view tags set on each bind: the calendar id on the
 * checkbox and a ProfileTag on the button.
 */
package net.raldefen.silentmode;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import net.raldefen.fbs.model.CalendarInfo;
import net.raldefen.fbs.util.DrawableResolver;

class AccountAdapter extends ArrayAdapter {
	Context context;
	int layoutResId;
	CalendarInfo[] accounts = null;
	/**
	 * Handed to every new AccountRowViewHolder.
	 */
	final AccountPrefActivity activity;

	public AccountAdapter(AccountPrefActivity activity, Context context,
			int layoutResourceId, CalendarInfo[] accounts) {
		super(context, layoutResourceId, accounts);
		this.activity = activity;
		this.context = context;
		this.layoutResId = layoutResourceId;
		this.accounts = accounts;
	}

	public void setAccounts(CalendarInfo[] accounts) {
		this.accounts = accounts;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		AccountRowViewHolder holder = null;

		// A null convertView means there is no row to recycle; otherwise the holder saved in its
		// tag is reused and only the data below is rebound.
		if (row == null) {
			// The context must be an Activity, or this cast throws ClassCastException.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(layoutResId, parent, false);

			holder = new AccountRowViewHolder(activity);
			holder.titleView = (TextView) row
					.findViewById(R.id.list_account_row_display_name);
			holder.subtitleView = (TextView) row
					.findViewById(R.id.list_account_row_owner);
			holder.checkBox = (CheckBox) row
					.findViewById(R.id.list_account_row_synched);
			holder.profileButton = (ImageButton) row
					.findViewById(R.id.list_account_row_silence);
			holder.profileButton
					.setOnClickListener(new ProfileRowClickListener(this));
			holder.checkBox
					.setOnCheckedChangeListener(new CalendarCheckListener(this));
			holder.colorHolder = row.findViewById(R.id.list_account_color_holder);

			row.setTag(holder);
		} else {
			holder = (AccountRowViewHolder) row.getTag();
		}

		CalendarInfo account = accounts[position];
		holder.titleView.setText(account.getDisplayName());
		holder.subtitleView.setText(account.getOwnerAccount());
		// The calendar id is read back from the checkbox by CalendarCheckListener, so it is set
		// before the check state, whose change also reaches that listener.
		holder.checkBox.setTag(Long.valueOf(account.getId()));
		holder.checkBox.setChecked(account.isSelected());

		// An unselected calendar gets a disabled gray button with the ring icon; a selected one
		// gets an enabled white button whose icon follows its profile.
		if (null != holder.profileButton) {
			if (!account.isSelected()) {
				holder.profileButton.setEnabled(false);
				holder.profileButton.setBackgroundColor(Color.GRAY);
				holder.profileButton.setImageResource(R.drawable.profile_ring);
			} else {
				holder.profileButton.setEnabled(true);
				holder.profileButton.setBackgroundColor(Color.WHITE);
				String profile = account.getRingProfile();
				if ("AUTO".equals(profile)) {
					// AUTO shows the icon of the user's configured silent mode.
					profile = SettingsStore.getInstance().getRingProfile();
				}
				int imageId = DrawableResolver.profileIconForName(profile);
				holder.profileButton.setImageResource(imageId);
				ProfileTag tag = new ProfileTag();
				tag.calendarId = account.getId();
				// The tag keeps the stored profile, so AUTO stays AUTO here even though the icon
				// shows the resolved mode.
				tag.profile = account.getRingProfile();
				holder.profileButton.setTag(tag);
			}
		}
		// Adds an opaque alpha byte: a color of 0x3366CC becomes 0xFF3366CC.
		holder.colorHolder.setBackgroundColor(0xFF000000 + account.getColor());
		return row;
	}

}
