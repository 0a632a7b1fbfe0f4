/*
 * Supplies the search list's rows from NamedItemInfo objects, showing each name in the current
 * language with an icon chosen by type. Its mode follows the organizationId given at construction,
 * as in the activity: null lists organizations plus matching staff, and non-null lists that
 * organization's departments. update() loads synchronously and is called by the constructor, while
 * setItem() installs a list built elsewhere.
 */
package sa.gov.brivetra.contact.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.libs.common.CommonHelper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import sa.gov.brivetra.R;
import sa.gov.brivetra.commons.utils.Font;
import sa.gov.brivetra.commons.utils.Locale;
import sa.gov.brivetra.contact.dao.Staff;
import sa.gov.brivetra.contact.model.DepartmentInfo;
import sa.gov.brivetra.contact.model.NamedItemInfo;
import sa.gov.brivetra.contact.model.OrganizationInfo;
import sa.gov.brivetra.contact.model.StaffInfo;

public class ContactSearchAdapter extends BaseAdapter {
    static class ViewHolder {
        ImageView item_ic;
        TextView tvName;
    }

    private Context _context;
    private List<NamedItemInfo> _items;
    private String _organizationId;
    /**
     * A single shared holder, reassigned on every getView call and used only within that call.
     */
    private ViewHolder _holder;

    public ContactSearchAdapter(Context context, String organizationId) throws ParseException {
        _context = context;
        _organizationId = organizationId;
        // Loads before the adapter is attached, so getCount never sees a null list.
        update("");
    }

    @Override
    public int getCount() {
        return _items.size();
    }

    @Override
    public Object getItem(int position) {
        return _items.get(position);
    }

    public void setItem(List<NamedItemInfo> items) {
        // Keeps a reference to the caller's list rather than a copy.
        _items = items;
        notifyDataSetChanged();
    }


    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the activity's click handler looks rows up by position through
        // getItem instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled rows reuse the holder stored in their tag, skipping the view lookups and font
        // setup.
        if (view == null) {
            view = ((LayoutInflater) _context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.adapter_item_name, null);
            _holder = new ViewHolder();
            _holder.tvName = (TextView) view.findViewById(R.id.tvName);
            _holder.tvName.setTypeface(Font.getBoldFont(_context));
            _holder.item_ic = (ImageView) view.findViewById(R.id.item_ic);
            view.setTag(_holder);
        } else {
            _holder = (ViewHolder) view.getTag();
        }

        NamedItemInfo item = _items.get(position);
        if (item != null) {
            // Arabic always shows the Arabic name; other languages fall back to it when the
            // English name is null or empty.
            if (Locale.getCurrentLanguage(_context) == Locale.Language.Arabic)
                _holder.tvName.setText(item.getArabicName());
            else if (!CommonHelper.stringIsNullOrEmpty(item.getEnglishName()))
                _holder.tvName.setText(item.getEnglishName());
            else
                _holder.tvName.setText(item.getArabicName());

            // Only StaffInfo rows get the staff icon; organizations and departments both get the
            // department icon.
            if (item instanceof StaffInfo)
                _holder.item_ic.setImageDrawable(_context.getResources().getDrawable(R.drawable.ic_staff));
            else
                _holder.item_ic.setImageDrawable(_context.getResources().getDrawable(R.drawable.ic_department));
        }
        return view;
    }

    public void update(String text) throws ParseException {
        _items = new ArrayList<NamedItemInfo>();
        if (_organizationId == null) {
            _items.addAll(OrganizationInfo.search(_context, text));
            // As in the activity, staff are added and everything is sorted by Arabic name only
            // when the text is non-empty.
            if (text != null && text.length() != 0 && !text.equals("")) {
                _items.addAll(Staff.getInstance(_context).getStaffsByOrganizationId("-1", text));
                Collections.sort(_items, new Comparator<NamedItemInfo>() {
                    @Override
                    public int compare(NamedItemInfo lhs, NamedItemInfo rhs) {
                        return lhs.getArabicName().compareTo(rhs.getArabicName());
                    }
                });
            }
        } else {
            for (DepartmentInfo department : DepartmentInfo.search(_context, _organizationId, text))
                _items.add(department);
        }
        // Called from the constructor too, before any view is listening.
        notifyDataSetChanged();
    }
}
