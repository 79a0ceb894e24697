/*
 * Backed by the public receipts list. Callers fill or replace the list and must then tell the
 * adapter that it changed. Each row shows four string fields straight from the Receipt.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.g2018.hfcoupons.R;

import java.util.ArrayList;

/**
 * Rows of the receipt list: date, weekday, total and savings of each receipt.
 */
public class ReceiptAdapter extends BaseAdapter {
    public ArrayList<Receipt> receipts = new ArrayList<>();
    public Context context;

    public ReceiptAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return receipts.size();
    }

    @Override
    public Object getItem(int position) {
        return receipts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids change whenever the list does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. All four texts are set every time, so nothing from an
        // earlier receipt can remain.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.receipt_item, parent, false);
        Receipt receipt = receipts.get(position);
        ((TextView) row.findViewById(R.id.receipt_date_tv)).setText(receipt.displayDate);
        ((TextView) row.findViewById(R.id.receipt_weekday_tv)).setText(receipt.weekday);
        ((TextView) row.findViewById(R.id.receipt_total_tv)).setText(receipt.total);
        ((TextView) row.findViewById(R.id.receipt_savings_tv)).setText(receipt.savings);
        return row;
    }
}
