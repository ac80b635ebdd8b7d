/*
 * Stand-in for KMPAutoComplTextView (cn.refactor.kmpautotextview.KMPAutoComplTextView) with its listener
 * OnPopupItemClickListener, which no registry here serves.
 *
 * An auto-complete text field over the list given to setDatas: the pop-up shows the items that contain
 * the typed text (ignoring case); picking one puts it in the field and tells the listener the item's
 * text (a String) and its position in the list given to setDatas.
 */
package cn.refactor.kmpautotextview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class KMPAutoComplTextView extends AppCompatAutoCompleteTextView {

    public interface OnPopupItemClickListener {
        /** The picked item's text and its position in the data list */
        void onPopupItemClick(CharSequence text, int position);
    }

    private final DataAdapter adapter = new DataAdapter();
    private OnPopupItemClickListener popupItemClickListener;

    public KMPAutoComplTextView(Context context) {
        super(context);
        init();
    }

    public KMPAutoComplTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setThreshold(1);
        setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (popupItemClickListener != null) {
                    popupItemClickListener.onPopupItemClick(adapter.getItem(position), (int) id);
                }
            }
        });
    }

    public void setDatas(List<String> datas) {
        adapter.setData(datas);
    }

    public void setOnPopupItemClickListener(OnPopupItemClickListener listener) {
        popupItemClickListener = listener;
    }

    /** The shown items; each item's id is its position in the data list. */
    private final class DataAdapter extends BaseAdapter implements Filterable {
        private List<String> data = Collections.emptyList();
        private List<Integer> shown = Collections.emptyList();

        void setData(List<String> datas) {
            data = datas == null ? Collections.<String>emptyList() : new ArrayList<>(datas);
            shown = Collections.emptyList();
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public String getItem(int position) {
            return data.get(shown.get(position));
        }

        @Override
        public long getItemId(int position) {
            return shown.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(parent.getContext())
                    .inflate(android.R.layout.simple_dropdown_item_1line, parent, false));
            view.setText(getItem(position));
            return view;
        }

        @Override
        public Filter getFilter() {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    List<String> items = data;
                    String typed = constraint == null ? "" : constraint.toString().toLowerCase(Locale.ROOT);
                    List<Integer> matches = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        String item = items.get(i);
                        if (item != null && item.toLowerCase(Locale.ROOT).contains(typed)) {
                            matches.add(i);
                        }
                    }
                    FilterResults results = new FilterResults();
                    results.values = new Object[] {items, matches};
                    results.count = matches.size();
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    Object[] values = (Object[]) results.values;
                    if (values[0] != data) {
                        return; // the data changed while filtering; the next keystroke filters again
                    }
                    shown = (List<Integer>) values[1];
                    if (results.count > 0) {
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                }
            };
        }
    }
}
