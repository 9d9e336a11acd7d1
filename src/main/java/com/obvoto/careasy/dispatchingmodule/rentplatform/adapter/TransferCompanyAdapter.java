/*
 * Renders each partner company as a row with a radio button; only the selected row also shows a
 * settlement checkbox and a note field. All state lives on the TransferCompanyBean objects:
 * selection, the "YES"/"NO" settlement flag and the note are written back into the beans. The
 * caller therefore reads the final choice from the same list it passed in. Choosing a row clears
 * every other company's flag, tells the CompanySelectListener and redraws the list.
 */
package com.obvoto.careasy.dispatchingmodule.rentplatform.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obvoto.careasy.dispatchingmodule.R;
import com.obvoto.careasy.dispatchingmodule.rentplatform.activity.CompanySelectListener;
import com.obvoto.careasy.dispatchingmodule.rentplatform.bean.TransferCompanyBean;

import java.util.List;

/** Partner companies of the transfer screen: one is chosen, with its note and settlement flag. */
public class TransferCompanyAdapter extends BaseAdapter {

    private Context context;
    /**
     * The caller's list is kept by reference, so changes made here show up in the caller's list
     * directly.
     */
    private List<TransferCompanyBean> companies;
    private CompanySelectListener listener;

    public TransferCompanyAdapter(Context context, List<TransferCompanyBean> companies, CompanySelectListener listener) {
        this.context = context;
        this.companies = companies;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return companies.size();
    }

    @Override
    public Object getItem(int position) {
        return companies.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused. Each row is inflated fresh, so listeners left on an old row
        // cannot write into the company now shown.
        View view = LayoutInflater.from(context).inflate(R.layout.dispatching_transfer_company_item, parent, false);
        final TransferCompanyBean company = companies.get(position);
        TextView name = (TextView) view.findViewById(R.id.tv_transfer_company_name);
        RadioButton choice = (RadioButton) view.findViewById(R.id.rb_transfer_company);
        CheckBox settle = (CheckBox) view.findViewById(R.id.cb_transfer_settle_unit);
        EditText note = (EditText) view.findViewById(R.id.et_transfer_note);
        name.setText(company.getOrganName());
        // State is restored before any listener is attached. Because of this, setChecked and
        // setText here do not trigger the checkbox or note listeners and write the same values
        // back into the bean.
        choice.setChecked(company.isSelected());
        // Only the exact string "YES" ticks the box; null or any other value shows it unticked.
        settle.setChecked("YES".equals(company.getIsSettleUnit()));
        note.setText(company.getBeiZhu());
        note.setVisibility(company.isSelected() ? View.VISIBLE : View.GONE);
        settle.setVisibility(company.isSelected() ? View.VISIBLE : View.GONE);
        View.OnClickListener select = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (TransferCompanyBean other : companies) {
                    // Identity (==) picks exactly this bean even if two beans hold equal data.
                    // Afterwards one company in the list is selected.
                    other.setSelected(other == company);
                }
                listener.onCompanySelected(company);
                // Redrawing shows the note and checkbox on the newly chosen row and hides them on
                // the old one.
                notifyDataSetChanged();
            }
        };
        view.setOnClickListener(select);
        choice.setOnClickListener(select);
        settle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Stores the same "YES"/"NO" strings that the check on setChecked expects.
                company.setIsSettleUnit(isChecked ? "YES" : "NO");
            }
        });
        note.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The note is saved into the bean on each edit, so no separate save step is
                // needed.
                company.setBeiZhu(s.toString());
            }
        });
        return view;
    }
}
