/*
 * Binds a rate plan's data to a two-group expandable list. Group 0 lists the plan's included
 * add-ons by name. Group 1 lists the current not-included add-ons, using a postpaid or a prepaid
 * row layout depending on the line type. Header titles come from a string list, and child rows
 * come from the RatePlanDetails lists. Each group 1 row's "view details" state is kept in
 * mExpandedItems and reread on every bind, so it survives view recycling. Remove, cancel and renew
 * taps go to the registered IExpandableViewListener, which must be set before rows are tapped, and
 * expand or collapse events go to an optional OnGroupStateChanged.
 */
package com.teldenex.telusmobility.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldenex.snitch.Event;
import com.teldenex.snitch.Snitch;
import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.model.CreditCardDataModel;
import com.teldenex.telusmobility.model.RatePlanDetails;
import com.teldenex.telusmobility.model.RatePlanIncludedAddon;
import com.teldenex.telusmobility.model.TravelPassesAddon;
import com.teldenex.telusmobility.utils.Utils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PlansAndAddonsExpandableListAdapter extends BaseExpandableListAdapter {
	/**
	 * Row tags record which layout a recycled view was inflated from. They are compared by
	 * identity, which works because the same constant instance is both set and read.
	 */
	private static final Object ADDITIONAL_PLAN_FEATURE_CELL_TAG = "pftag";
	private static final Object ADDON_CELL_TAG = "atag";
	private Context mContext;
	private List<String> mlistDataHeader;
	private RatePlanDetails mRatePlanDetails;
	private OnGroupStateChanged mListener;
	/**
	 * One flag per not-included add-on, indexed by child position; true means the details panel is
	 * open. Postpaid and prepaid rows both read and flip it.
	 */
	private boolean[] mExpandedItems;
	private boolean mIsPostpaidLine;
	private IExpandableViewListener iListener;
	private CreditCardDataModel mCreditCardInfo;
	/**
	 * Picks the header icons (arrows or plus/minus) and whether add-on text is forced to black.
	 */
	private boolean mIsTelusApp = true;
	/**
	 * When true, a group with no children gets an empty placeholder instead of a header, whatever
	 * its position.
	 */
	private boolean mIsSMBAccount = false;
	/**
	 * When false, the renew, cancel, remove and payment controls are hidden.
	 */
	private boolean mIsEnable = true;
	
	
	public PlansAndAddonsExpandableListAdapter(Context context, List<String> listDataHeader, RatePlanDetails detailsList, boolean isPostpaidLine, CreditCardDataModel creditCardInfo, boolean isTelus, boolean isSMB, boolean isEanble) {
		mContext = context;
		mlistDataHeader = listDataHeader;
		mRatePlanDetails = detailsList;
		// The array length is fixed to the list size at this moment, so every child position of
		// group 1 has a flag.
		mExpandedItems = new boolean[mRatePlanDetails.getCurrentNotIncludedAddons().size()];
		mIsPostpaidLine = isPostpaidLine;
		mCreditCardInfo = creditCardInfo;
		mIsTelusApp = isTelus;
		mIsSMBAccount = isSMB;
		mIsEnable = isEanble;
	}
	
	/**
	 * Replaces every piece of data except the context and listeners. It reallocates the expansion
	 * flags, so all rows come back collapsed. It does not notify the list, so the caller has to
	 * trigger a redraw.
	 */
	public void updateData(List<String> listDataHeader, RatePlanDetails detailsList, boolean isPostpaidLine, CreditCardDataModel creditCardInfo, boolean isTelus, boolean isSMB, boolean isEnable) {
		mlistDataHeader = listDataHeader;
		mRatePlanDetails = detailsList;
		mExpandedItems = new boolean[mRatePlanDetails.getCurrentNotIncludedAddons().size()];
		mIsPostpaidLine = isPostpaidLine;
		mCreditCardInfo = creditCardInfo;
		mIsTelusApp = isTelus;
		mIsSMBAccount = isSMB;
		mIsEnable = isEnable;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosititon) {
		// Groups other than 0 and 1 get the boxed Integer 0 rather than a list element.
		Object child = 0;
		switch (groupPosition) {
   	     	case 0:
                child = mRatePlanDetails.getRatePlanIncludedAddons().get(childPosititon);
                break;
            case 1:
                child = mRatePlanDetails.getCurrentNotIncludedAddons().get(childPosititon);
                break;
        }
		return child;
	}
	
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which is why hasStableIds reports false.
		return childPosition;
	}
	
	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		// Group 1 picks its layout from the line type. Any other group hands back the convertView
		// it received, which may be null.
		if(groupPosition == 0) {
			return getAdditionalPlanFeaturesCell(convertView, childPosition);
		} else if(groupPosition == 1) {
			if(mIsPostpaidLine) {
				return getAddonsCell(convertView, childPosition);
			} else {
				return getPrepaidAddonsCell(convertView, childPosition);
			}
		}
		return convertView;
	}
	
	@Override
	public int getChildrenCount(int groupPosition) {
		// Groups past index 1 report no children, so the header list may hold more titles than
		// there are data groups.
		int childCount = 0;
		switch (groupPosition) {
	   	    case 0:
	   	    	childCount = mRatePlanDetails.getRatePlanIncludedAddons().size();
	   	    	break;
	   	    case 1:
	   	    	childCount = mRatePlanDetails.getCurrentNotIncludedAddons().size();
	   	    	break;
	   	}
		 return childCount;
	}
	
	@Override
	public Object getGroup(int groupPosition) {
		return mlistDataHeader.get(groupPosition);
	}
	
	@Override
	public int getGroupCount() {
		return mlistDataHeader.size();
	}
	
	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		String headerTitle = (String) getGroup(groupPosition);
		
		// Group 0 with no included add-ons is always collapsed to an empty FrameLayout. Other
		// empty groups only are when the account is SMB; for example, a non-SMB account with no
		// extra add-ons still shows the group 1 header.
		if(getChildrenCount(groupPosition) == 0 && (groupPosition == 0 || mIsSMBAccount)) {
			// return an empty view
			return new FrameLayout(mContext);
		}
		
		// A recycled view is reused only if it contains the header text view. The empty
		// FrameLayout placeholder has none, so it is replaced by a fresh inflation.
		if (convertView == null || convertView.findViewById(R.id.travel_pass_name_group_tv) == null) {
			LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.plans_and_addons_header_row, null);
		}
		
		TextView lblListHeader = (TextView) convertView.findViewById(R.id.travel_pass_name_group_tv);
		ImageView indicatorIv =  (ImageView) convertView.findViewById(R.id.travel_pass_indicator_group_iv);
        if (lblListHeader != null) {
            lblListHeader.setText(headerTitle);
        }
        if (indicatorIv != null) {
            // The indicator reflects the isExpanded flag passed in on each bind, not any state
            // kept by the adapter.
            if (isExpanded) {
            	if(mIsTelusApp) {
            		indicatorIv.setImageResource(R.drawable.ic_circle_arrow_up_gray);
            	} else {
            		indicatorIv.setImageResource(R.drawable.ic_minus_blueberry);
            	}
            } else {
            	if(mIsTelusApp) {
                    indicatorIv.setImageResource(R.drawable.ic_circle_arrow_down_gray);
            	} else {
            		indicatorIv.setImageResource(R.drawable.ic_plus_blueberry);
            	}
            }
        }
        return convertView;
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}

	@Override
	public boolean isEmpty() {
	    // Always false, so the list never switches to its empty view, even with no headers.
	    return false;
	}
	
	private View getAdditionalPlanFeaturesCell(View convertView, final int childPosition) {
		// Child views from either group can be offered for reuse, so a view is inflated again
		// unless it carries this row's own tag.
		if (convertView == null || convertView.getTag() != ADDITIONAL_PLAN_FEATURE_CELL_TAG) {
			LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.additional_plan_features_child_row, null);
			convertView.setTag(ADDITIONAL_PLAN_FEATURE_CELL_TAG);		
		}
		TextView txtListChild = (TextView) convertView.findViewById(R.id.plan_feature_tv);
		// Group 0 elements are cast to RatePlanIncludedAddon, so that list must hold only that
		// type.
		txtListChild.setText(((RatePlanIncludedAddon) mRatePlanDetails.getRatePlanIncludedAddons().get(childPosition)).getName());
		return convertView;
	}
	
	// Postpaid
	private View getAddonsCell(View convertView, final int childPosition) {
		
		// Postpaid and prepaid rows share ADDON_CELL_TAG; only the line type decides which of the
		// two layouts is inflated here.
		if (convertView == null || convertView.getTag() != ADDON_CELL_TAG) {
			LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.my_postpaid_addons_child_row, null);
			convertView.setTag(ADDON_CELL_TAG);
		}
		
		// "fr" selects Canadian French currency formatting, "en" selects US, and anything else
		// keeps the device default. For example, the price "5" becomes "$5.00" under Locale.US.
		String lng = Utils.getAppSelectedLanguage();
		Locale locale = Locale.getDefault();
		if(lng.equalsIgnoreCase("fr")) {
			locale = Locale.CANADA_FRENCH;
		} else if(lng.equalsIgnoreCase("en")) {
			locale = Locale.US;
		}
		NumberFormat nf = NumberFormat.getCurrencyInstance(locale);
		// Group 1 elements are cast to TravelPassesAddon, so that list must hold only that type.
		final TravelPassesAddon addon = (TravelPassesAddon)mRatePlanDetails.getCurrentNotIncludedAddons().get(childPosition);
		LinearLayout manageAddOnsLayout = (LinearLayout)convertView.findViewById(R.id.ll_manage_addons_layout);
		final RelativeLayout addOnsRowLayout = (RelativeLayout)convertView.findViewById(R.id.rl_addons_swipe_layout);
		
		// An add-on without an id shows only with its management block hidden. The method returns
		// before any text or listener is bound for it.
		if(addon.getId() != null) {
			manageAddOnsLayout.setVisibility(View.VISIBLE);
		} else {
			manageAddOnsLayout.setVisibility(View.GONE);
			return convertView;
		}
	
		TextView txtListChild = (TextView) convertView.findViewById(R.id.addon_name_tv);
		if(!mIsTelusApp) {
			txtListChild.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		txtListChild.setText(addon.getName());
		txtListChild.setClickable(true);
		txtListChild.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the name only sends a tracking event; the status passed is ERROR, as
				// written.
				Snitch.getInstance(mContext).trackEvent("UI Interaction Features", "", "Plans and add-ons Screen - My add-ons click", addon.getName(), Event.EventStatus.ERROR, Event.EventOrigin.UI);
			}
		});
		txtListChild = (TextView) convertView.findViewById(R.id.addon_price_tv);
		if(!mIsTelusApp) {
			txtListChild.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		// A null or non-numeric price leaves the text empty.
		txtListChild.setText(formatPrice(nf, addon.getPrice()));
		
		txtListChild = (TextView) convertView.findViewById(R.id.addon_price_desc_tv);
		if(!mIsTelusApp) {
			txtListChild.setTextColor(mContext.getResources().getColor(R.color.black));
		}
		txtListChild.setText(formatPrice(nf, addon.getPrice()));

		final TextView viewMore = (TextView) convertView.findViewById(R.id.addon_row_view_detail_tv);
		final View viewExpandable = (View) convertView.findViewById(R.id.addon_row_expandable);
		final TextView detailsTv = (TextView) convertView.findViewById(R.id.addon_details_tv);
		final View lineSeparator = convertView.findViewById(R.id.separator2);
		
		// Turns "* " bullet prefixes in the concatenated description into "• " bullets.
		detailsTv.setText(addon.getDescriptionLinesConcatenated().replace("* ", "• "));
		detailsTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Snitch.getInstance(mContext).trackEvent("UI Interaction Features", "", "Plans and add-ons Screen - Additional plan features details click", addon.getName(), Event.EventStatus.ERROR, Event.EventOrigin.UI);
			}
		});
		
		final View removeButtonSwipe = convertView.findViewById(R.id.remove_addon_button_swipe);
		// The swipe remove control sends the same tracking event and callback as the regular
		// remove button below.
		removeButtonSwipe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Snitch.getInstance(mContext).trackEvent("UI Interaction Features", "Button tap", "Plans and add-ons Screen - Remove Add-on " + addon.getName() + " button", 0.0, Event.EventStatus.SUCCESS, Event.EventOrigin.UI);
				iListener.onCancelButtonClick(addon, childPosition);
			}
		});

		viewMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag is flipped before the views change, so a later rebind of this position
				// shows the same state. The branch itself tests the current panel visibility, not
				// the flag.
				mExpandedItems[childPosition] = !mExpandedItems[childPosition];
				if(viewExpandable.getVisibility() == View.VISIBLE) {
					Snitch.getInstance(mContext).trackEvent("UI Interaction Features", "Plans and add-ons Screen - My add-ons details", "MY add-ons - Hide - " + addon.getName() , "", Event.EventStatus.SUCCESS, Event.EventOrigin.UI);
					viewExpandable.setVisibility(View.GONE);
					lineSeparator.setVisibility(View.GONE);
					viewMore.setText(R.string.view_details);
				} else {
					Snitch.getInstance(mContext).trackEvent("UI Interaction Features", "", "My add-ons - Show - " + addon.getName() , "", Event.EventStatus.SUCCESS, Event.EventOrigin.UI);
					viewExpandable.setVisibility(View.VISIBLE);
					lineSeparator.setVisibility(View.VISIBLE);
					viewMore.setText(R.string.close_details);
					// Opening details clears any touch listener on the row layout. Collapsing does
					// not put one back.
					addOnsRowLayout.setOnTouchListener(null);
				}
			}
		});

		// A recycled view may still show another row's panel state, so the visibility is set again
		// from this position's flag.
		if(!mExpandedItems[childPosition]) {
			viewExpandable.setVisibility(View.GONE);
			lineSeparator.setVisibility(View.GONE);
			viewMore.setText(R.string.view_details);
		} else {
			viewExpandable.setVisibility(View.VISIBLE);
			lineSeparator.setVisibility(View.VISIBLE);
			viewMore.setText(R.string.close_details);
		}
		
		// One listener is shared by the remove button and its title, so tapping either sends the
		// same event and callback.
		View.OnClickListener removeListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Snitch.getInstance(mContext).trackEvent("UI Interaction Features", "Button tap", "Plans and add-ons Screen - Remove Add-on " + addon.getName() + " button", 0.0, Event.EventStatus.SUCCESS, Event.EventOrigin.UI);
				iListener.onCancelButtonClick(addon, childPosition);
			}
		};
		
		View removeButton = convertView.findViewById(R.id.remove_addon_button);
		View removeButtonTitle = convertView.findViewById(R.id.remove_addon_button_title);
		// When disabled, only the remove button is hidden. The swipe remove control keeps its
		// listener.
		if(mIsEnable) {
			removeButton.setVisibility(View.VISIBLE);
			removeButton.setOnClickListener(removeListener);
			removeButtonTitle.setOnClickListener(removeListener);
		} else {
			removeButton.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	// Prepaid
	private View getPrepaidAddonsCell(View convertView, final int childPosition) {
		// Same tag as the postpaid row, so reuse is decided by the tag only, with the layout
		// chosen by the line type.
		if (convertView == null || convertView.getTag() != ADDON_CELL_TAG) {
			LayoutInflater infalInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = infalInflater.inflate(R.layout.my_prepaid_addons_child_row, null);
			convertView.setTag(ADDON_CELL_TAG);
		}
		
		String lng = Utils.getAppSelectedLanguage();
		Locale locale = Locale.getDefault();
		if(lng.equalsIgnoreCase("fr")) {
			locale = Locale.CANADA_FRENCH;
		} else if(lng.equalsIgnoreCase("en")) {
			locale = Locale.US;
		}
		
		NumberFormat nf = NumberFormat.getCurrencyInstance(locale);
		final TravelPassesAddon addon = (TravelPassesAddon)mRatePlanDetails.getCurrentNotIncludedAddons().get(childPosition);
		
		LinearLayout manageAddOnsLayout = (LinearLayout)convertView.findViewById(R.id.ll_manage_addons_layout);
		final RelativeLayout addOnsRowLayout = (RelativeLayout)convertView.findViewById(R.id.rl_addons_swipe_layout);
		if(addon.getId() != null) {
			manageAddOnsLayout.setVisibility(View.VISIBLE);
		} else {
			manageAddOnsLayout.setVisibility(View.GONE);
			return convertView;
		}

		TextView txtListChild = (TextView) convertView.findViewById(R.id.addon_name_tv);
		txtListChild.setText(addon.getName());
		txtListChild.setClickable(true);
		txtListChild.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Snitch.getInstance(mContext).trackEvent("UI Interaction Features", "", "Plans and add-ons Screen - My add-ons click", addon.getName(), Event.EventStatus.ERROR, Event.EventOrigin.UI);
			}
		});
		txtListChild = (TextView) convertView.findViewById(R.id.addon_price_tv);
		// A null or non-numeric price leaves the text empty.
		txtListChild.setText(formatPrice(nf, addon.getPrice()));
		
		txtListChild = (TextView) convertView.findViewById(R.id.addon_price_desc_tv);
		txtListChild.setText(formatPrice(nf, addon.getPrice()));


		final TextView viewMore = (TextView) convertView.findViewById(R.id.addon_row_view_detail_tv);
		final View viewExpandable = (View) convertView.findViewById(R.id.addon_row_expandable);
		final TextView detailsTv = (TextView) convertView.findViewById(R.id.addon_details_tv);
		// This is the same view filled at the earlier price lookup. It is set once more from
		// formattedPrice further down.
		final TextView priceInDescTv = (TextView) convertView.findViewById(R.id.addon_price_desc_tv);
		final TextView expirationTv = (TextView) convertView.findViewById(R.id.addon_expiration_tv);
		final View lineSeparator = convertView.findViewById(R.id.separator2);
		final Button renewButton = (Button) convertView.findViewById(R.id.renew_addon_button);
		
		final Button cancelButton = (Button) convertView.findViewById(R.id.cancel_addon_button);

		
		final RadioButton renewOnceButton = (RadioButton) convertView.findViewById(R.id.renew_once_rb);
		final RadioButton autoRenewButton = (RadioButton) convertView.findViewById(R.id.auto_renew_upon_expiration_rb);
		final RadioButton fromBalanceButton = (RadioButton) convertView.findViewById(R.id.from_account_balance_rb);
		final RadioButton fromCardButton = (RadioButton) convertView.findViewById(R.id.from_credit_card_rb);
		// Hides every action control up front. The later branches set visibility again, but each
		// one keeps the control hidden while disabled.
		if(!mIsEnable) {
			renewButton.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			renewOnceButton.setVisibility(View.GONE);
			autoRenewButton.setVisibility(View.GONE);
			fromBalanceButton.setVisibility(View.GONE);
			fromCardButton.setVisibility(View.GONE);
		}
		final RadioGroup renewRadioGroup = (RadioGroup) convertView.findViewById(R.id.renew_rg);
		final RadioGroup autoRenewUponExpirationRadioGroup = (RadioGroup) convertView.findViewById(R.id.auto_renew_upon_expiration_rg);
		final TextView priceTv = (TextView) convertView.findViewById(R.id.addon_price_tv);
		
		// Unlike the postpaid row, every "*" is replaced, not just "* ".
		detailsTv.setText(addon.getDescriptionLinesConcatenated().replace("*", "•"));
		detailsTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Snitch.getInstance(mContext).trackEvent("UI Interaction Features", "", "Plans and add-ons Screen - Additional plan features details click", addon.getName(), Event.EventStatus.ERROR, Event.EventOrigin.UI);
			}
		});
		
		final View removeButtonSwipe = convertView.findViewById(R.id.remove_addon_button_swipe);
		removeButtonSwipe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Snitch.getInstance(mContext).trackEvent("UI Interaction Features", "Button tap", "Plans and add-ons Screen - Remove Add-on " + addon.getName() + " button", 0.0, Event.EventStatus.SUCCESS, Event.EventOrigin.UI);
				iListener.onCancelButtonClick(addon, childPosition);
			}
		});
		
		viewMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mExpandedItems[childPosition] = !mExpandedItems[childPosition]; 
				if(viewExpandable.getVisibility() == View.VISIBLE) {
					Snitch.getInstance(mContext).trackEvent("UI Interaction Features", "", "My add-ons - Hide - " + addon.getName() , "", Event.EventStatus.SUCCESS, Event.EventOrigin.UI);
					viewExpandable.setVisibility(View.GONE);
					lineSeparator.setVisibility(View.GONE);
					viewMore.setText(R.string.view_details);
				} else {
					Snitch.getInstance(mContext).trackEvent("UI Interaction Features", "", "My add-ons - Show - " + addon.getName() , "", Event.EventStatus.SUCCESS, Event.EventOrigin.UI);
					viewExpandable.setVisibility(View.VISIBLE);
					lineSeparator.setVisibility(View.VISIBLE);
					viewMore.setText(R.string.close_details);
					addOnsRowLayout.setOnTouchListener(null);
				}
			}
		});

		if(!mExpandedItems[childPosition]) {
			viewExpandable.setVisibility(View.GONE);
			lineSeparator.setVisibility(View.GONE);
			viewMore.setText(R.string.view_details);
		} else {
			viewExpandable.setVisibility(View.VISIBLE);
			lineSeparator.setVisibility(View.VISIBLE);
			viewMore.setText(R.string.close_details);
		}
		
		// Choosing auto-renew reveals the payment source group and defaults to the account
		// balance. The card option appears only when a card number is known and controls are
		// enabled, and it is labelled with that number. The listener is attached before the
		// setChecked calls below, so checking a button of this group there also runs it.
		renewRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.auto_renew_upon_expiration_rb) {
					autoRenewUponExpirationRadioGroup.setVisibility(View.VISIBLE);
					if(mCreditCardInfo == null || mCreditCardInfo.getCardNumber() == null) {
						fromCardButton.setVisibility(View.GONE);
					} else {
						if(mIsEnable) {
							fromCardButton.setVisibility(View.VISIBLE);
						} else {
							fromCardButton.setVisibility(View.GONE);
						}
						fromCardButton.setText(String.format(mContext.getString(R.string.from_credit_card), mCreditCardInfo.getCardNumber()));
					}
					fromBalanceButton.setChecked(true);
				} else {
					autoRenewUponExpirationRadioGroup.setVisibility(View.GONE);
				}
			}
		});
		
		// The expiry timestamp is cut at "T" and its date part parsed as yyyy-MM-dd. It is then
		// reformatted with the resource date pattern in the default locale. If parsing fails, date
		// stays null and the status text and renewal summaries receive null, which String.format
		// prints as "null".
		String date = null; 
		SimpleDateFormat inDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat outDateFormat = new SimpleDateFormat(mContext.getResources().getString(R.string.full_date_format));
		try {
			Date convertedCurrentDate = inDateFormat.parse(addon.getExpireDate().split("T")[0]);
			date = outDateFormat.format(convertedCurrentDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		final String expireDate = date;
		// These flags arrive as strings; only a case-insensitive "true" counts as set, and null
		// counts as unset.
		if(addon.getAutoRenewalIsEnabled() != null && addon.getAutoRenewalIsEnabled().equalsIgnoreCase("true")) {
			expirationTv.setText(String.format(mContext.getString(R.string.addon_status_will_renew), expireDate));
		} else {
			expirationTv.setText(String.format(mContext.getString(R.string.addon_status_will_expire), expireDate));
		}
			
		if(mIsEnable) {
			renewButton.setVisibility(View.VISIBLE);
		} else {
			renewButton.setVisibility(View.GONE);
		}

		// A renewable add-on hides cancel and renew-once, and shows and pre-checks auto-renew when
		// enabled. It also greys out both payment choices, so the payment source cannot be
		// changed.
		if(addon.getRenewable() != null && addon.getRenewable().equalsIgnoreCase("true")) {
			cancelButton.setVisibility(View.GONE);
			renewOnceButton.setVisibility(View.GONE);
			if(mIsEnable) {
				autoRenewButton.setVisibility(View.VISIBLE);	
				autoRenewButton.setChecked(true);
			} else {
				autoRenewButton.setVisibility(View.GONE);
			}
			fromBalanceButton.setEnabled(false);
			fromCardButton.setEnabled(false);
		} else {
			// Otherwise, an add-on already set to auto-renew offers only the cancel button, and
			// only when enabled.
			fromBalanceButton.setEnabled(true);
			fromCardButton.setEnabled(true);
			if(addon.getAutoRenewalIsEnabled() != null && addon.getAutoRenewalIsEnabled().equalsIgnoreCase("true")) {
				if(mIsEnable) {
					cancelButton.setVisibility(View.VISIBLE);
					renewOnceButton.setVisibility(View.GONE);
					autoRenewButton.setVisibility(View.GONE);
					renewButton.setVisibility(View.GONE);
				} else {
					cancelButton.setVisibility(View.GONE);
					renewOnceButton.setVisibility(View.GONE);
					autoRenewButton.setVisibility(View.GONE);
					renewButton.setVisibility(View.GONE);
				}
			} else {
				// An add-on without auto-renew defaults to renew once. That option is shown only
				// when a renewal can be added, and it is tappable only when auto-renewal is
				// allowed.
				cancelButton.setVisibility(View.GONE);
				renewOnceButton.setChecked(true);
				if(addon.getCanAddRenewal() != null && addon.getCanAddRenewal().equalsIgnoreCase("true")) {
					if(mIsEnable) {
						renewOnceButton.setVisibility(View.VISIBLE);
					} else {
						renewOnceButton.setVisibility(View.GONE);
					}
					if(addon.isAutoRenewalIsAllowed()) {
						renewOnceButton.setEnabled(true);
					} else {
						renewOnceButton.setEnabled(false);
					}
				} else {
					renewOnceButton.setVisibility(View.GONE);
				}
				
				// Taken together, the auto-renew option ends up visible only when auto-renewal is
				// allowed, a renewal can be added and controls are enabled. The inner test
				// overrides the outer one.
				if(addon.isAutoRenewalIsAllowed()) {
					if(mIsEnable) {
						autoRenewButton.setVisibility(View.VISIBLE);	
					} else {
						autoRenewButton.setVisibility(View.GONE);
					}
					if(addon.getCanAddRenewal() != null && addon.getCanAddRenewal().equalsIgnoreCase("true")) {
						if(mIsEnable) {
							autoRenewButton.setVisibility(View.VISIBLE);
						} else {
							autoRenewButton.setVisibility(View.GONE);
						}
					} else {
						autoRenewButton.setVisibility(View.GONE);
					}
				} else {
					autoRenewButton.setVisibility(View.GONE);
				}
			}

			// Adds 50 raw pixels of left padding to the radio buttons on API level 16 and lower.
			// This only happens for add-ons that are not renewable.
			if(Build.VERSION.SDK_INT <= 16) {
				// set the left padding for the radio buttons
				renewOnceButton.setPadding(50, 0, 0, 0);
				autoRenewButton.setPadding(50, 0, 0, 0);
				fromBalanceButton.setPadding(50, 0, 0, 0);
				fromCardButton.setPadding(50, 0, 0, 0);
			}
		}

			// Reformats the same price shown above and keeps it final so the renew listener can
			// put it into the summaries.
			String price = formatPrice(nf, addon.getPrice());
			
			final String formattedPrice = price;
			
			priceTv.setText(formattedPrice);
			priceInDescTv.setText(formattedPrice);
			// Picks the summary strings from the checked option: renew once uses the balance
			// wording plus a brief success text. Auto-renew uses the balance or card wording, with
			// an empty success text. Each string is formatted with the name, expiry date and
			// price. The payment source is sent as "card" only when the card option is checked,
			// and the renewal flag is "true" only when auto-renew is checked.
			renewButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String renewalSuccessSummary = "";
					String renewalSummary;
					if(renewOnceButton.isChecked()) {
						renewalSummary = mContext.getString(R.string.addons_renew_summary_once_balance);
						renewalSuccessSummary = mContext.getString(R.string.addons_renew_summary_once_balance_brief);
					} else if(fromBalanceButton.isChecked()) {
						renewalSummary = mContext.getString(R.string.addons_renew_summary_auto_balance);
					} else {
						renewalSummary = mContext.getString(R.string.addons_renew_summary_auto_card);
					}
	
					String renewalSummaryFormatted = String.format(renewalSummary, addon.getName(), expireDate, formattedPrice);
					String renewalSuccessSummaryFormatted = String.format(renewalSuccessSummary, addon.getName(), expireDate, formattedPrice);
					iListener.onRenewButtonClick(addon, childPosition, fromCardButton.isChecked() ? "card" : "balance", autoRenewButton.isChecked() ? "true" : "false", renewalSummaryFormatted, true, renewalSuccessSummaryFormatted);
				}
				
				private String formatDuration(String duration) {
					if(duration == null) {
						return "";
					} else if(duration.equals("1")) {
						return String.format(mContext.getString(R.string._s_day), duration);
					} else {
						return String.format(mContext.getString(R.string._s_days), duration);
					}
				}
			});
	
			// Cancelling goes to the same callback as remove, but without a tracking event.
			cancelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					iListener.onCancelButtonClick(addon, childPosition);
				}
			});
		return convertView;
	}
	
	/**
	 * Returns null for a null price or one Double.parseDouble rejects. For example, "12.5" with a
	 * US formatter gives "$12.50", and "abc" gives null.
	 */
	private String formatPrice(NumberFormat nf, String price) {
		if(price == null) {
			return null;
		}
		try {
			return nf.format(Double.parseDouble(price));
		} catch(NumberFormatException e) {
			return null;
		}
	}
	
	/**
	 * Only one listener is held; registering another replaces the previous one.
	 */
	public void registerListener(IExpandableViewListener listener) {
		iListener = listener;
	}
	
	public void setOnGroupStateChanged(OnGroupStateChanged listener) {
		this.mListener = listener;
	}

	/**
	 * The base class is notified first, then the optional listener.
	 */
	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
		if (this.mListener != null) {
			this.mListener.onGroupCollapsed(groupPosition);
		}
	}

	/**
	 * Same order as for collapse: base class first, then the optional listener.
	 */
	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
		if (this.mListener != null) {
			this.mListener.onGroupExpanded(groupPosition);
		}
	}

	/**
	 * Lets a host react when a header is expanded or collapsed, receiving the group position.
	 */
	public interface OnGroupStateChanged {
		void onGroupCollapsed(int groupPosition);
		void onGroupExpanded(int groupPosition);
	}
	
	public interface IExpandableViewListener {
		void onCancelButtonClick(TravelPassesAddon addon, int childPosition);
		/**
		 * In this adapter fromPayment is either "card" or "balance", isRenewableStr is "true" or
		 * "false", and isBalanceSufficient is always passed as true.
		 */
		void onRenewButtonClick(TravelPassesAddon addon, int childPosition, String fromPayment, String isRenewableStr, String renewSummary, boolean isBalanceSufficient, String renewSuccessSummary);
	}
}
