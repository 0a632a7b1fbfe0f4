/*
 * Backs a ListView of FinancialInfo vouchers, one row each with the voucher number, a status label
 * and the date. setItems replaces the backing list and sortItems reorders it in place; both call
 * notifyDataSetChanged so the list redraws. getView inflates a row only when no recycled view is
 * given, caches its TextViews in a ViewHolder stored as the view's tag, then fills the row from
 * the item at that position.
 */
package sa.gov.brivetra.eservices.financial;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.libs.common.CommonHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.DateUtil;
import sa.gov.brivetra.commons.utils.Font;

public class FinancialsAdapter extends BaseAdapter{

    /**
     * Selects which comparator sortItems uses.
     */
    public enum SortCriteria {

        DateSort,
        StatusSort,
        OrderNoSort


    }

    /**
     * Starts empty so getCount works before setItems; setItems keeps the caller's list object, so
     * sortItems reorders that same list.
     */
    private List<FinancialInfo>      _items;
    private Context         _context;
    /**
     * Holder for the row currently being bound; it is reassigned on every getView call.
     */
    private ViewHolder      _holder;

    public FinancialsAdapter(Context context) throws ParseException {
        this._context = context;
        this._items = new ArrayList<FinancialInfo>();
    }

    public void setItems(List<FinancialInfo> items) {
        this._items = items;
        this.notifyDataSetChanged();
    }

    /**
     * Sorts in ascending order. Any criterion other than DateSort or StatusSort sorts by order
     * number. Strings compare character by character, so order number "10" comes before "9".
     * Vouchers without a date come last by date.
     */
    public void sortItems(SortCriteria sortCriteria){

        if(sortCriteria == SortCriteria.DateSort){

            Collections.sort(_items, new Comparator<FinancialInfo>() {
                @Override
                public int compare(FinancialInfo object1, FinancialInfo object2) {
                    Date date1 = object1.getVoucherDate(), date2 = object2.getVoucherDate();
                    // A null date compares greater than any date and two nulls are equal, so
                    // [null, later, earlier] sorts to [earlier, later, null].
                    return date1 == null ? (date2 == null ? 0 : 1) : date2 == null ? -1 : date1.compareTo(date2);
                }

            });}
        else if(sortCriteria == SortCriteria.StatusSort){

            Collections.sort(_items, new Comparator<FinancialInfo>() {
                @Override
                public int compare(FinancialInfo object1, FinancialInfo object2) {
                 // Plain String.compareTo on the raw status text, so "status10" sorts before
                 // "status8".
                 return object1.getVoucherStatus().compareTo(object2.getVoucherStatus());
                }

            });}
        else {

            Collections.sort(_items, new Comparator<FinancialInfo>() {
                @Override
                public int compare(FinancialInfo object1, FinancialInfo object2) {
                    return object1.getOrderNumber().compareTo(object2.getOrderNumber());
                }

            });
        }
        // Collections.sort only reorders the list, so the adapter must be told to redraw its rows.
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return _items.size();
    }

    @Override
    public Object getItem(int position) {
        return _items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (view == null) {
           // Inflated with a null parent, so the layout_ attributes on the row layout's root are
           // not applied.
           view = ((LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_item_financial, null);

            _holder = new ViewHolder();
            _holder.tvName                        = (TextView) view.findViewById(R.id.tvName);
            _holder.tvName.setTypeface(Font.getBoldFont(_context));
            _holder.tvStatus                      = (TextView) view.findViewById(R.id.tvStatus);
            _holder.tvStatus.setTypeface(Font.getLightFont(_context));
            _holder.tvDate                        = (TextView) view.findViewById(R.id.tvDate);
            _holder.tvDate.setTypeface(Font.getLightFont(_context));

            // Storing the holder on the view lets recycled rows skip the lookups and typeface
            // setup above.
            view.setTag(_holder);
        }
        else
        {
            _holder = (ViewHolder) view.getTag();
        }

        FinancialInfo info = _items.get(position);
        String voucherNumberLabel = _context.getString(R.string.activity_financial_details_voucherNumber);
        // A null or empty voucher number shows the localized NotAvailable text after the label.
        String voucherId = CommonHelper.stringIsNullOrEmpty(info.getVoucherNumber()) ? _context.getString(R.string.NotAvailable) : info.getVoucherNumber();
        _holder.tvName.setText(voucherNumberLabel + " "+ voucherId);

        // Status codes from the service are mapped to localized labels
        String status = info.getVoucherStatus();
        // Only text starting with "status" is treated as a code: "status8" shows the
        // payment-order-issued label, any other code such as "status3" shows the under-procedure
        // label, and other text is shown unchanged.
        if (status.startsWith("status")) {
            if (status.equals("status8"))
                status = _context.getString(R.string.Voucher_Status_Payment_order_was_issued);
            else
                status = _context.getString(R.string.Voucher_Status_Under_the_procedure);
        }

        _holder.tvStatus.setText(status);

        // A null date clears the text, because a recycled row may still hold the date of the item
        // it showed before.
        if (info.getVoucherDate() != null)
            _holder.tvDate.setText(DateUtil.getDateForDisplay(_context,info.getVoucherDate()));
        else
            _holder.tvDate.setText("");
        return view;
    }

    static class ViewHolder {
        TextView tvName;
        TextView tvStatus;
        TextView tvDate;
    }
}
