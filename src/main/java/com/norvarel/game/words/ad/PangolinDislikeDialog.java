/*
 * Shows the ad's dislike reasons as one flat list in a custom dialog layout. The constructor
 * flattens the nested filter words once. onCreate binds FilterAdapter over that list to the
 * layout's TTDislikeListView, and a tap dismisses the dialog before passing the tapped word to the
 * listener set through setListener. The same list view id is reported to the SDK base class
 * through getTTDislikeListViewIds.
 */
package com.norvarel.game.words.ad;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.norvarel.game.words.R;
import com.ttshell.sdk.api.TTObDislikeDialogAbstract;
import com.ttshell.sdk.api.model.FilterWordOb;

import java.util.ArrayList;
import java.util.List;

public class PangolinDislikeDialog extends TTObDislikeDialogAbstract {

    /**
     * 过滤词选中监听
     */
    public interface OnFilterWordSelectedListener {
        void onFilterWordSelected(FilterWordOb filterWord);
    }

    private OnFilterWordSelectedListener listener;

    /**
     * Built by flattenFilterWords, so it is never null and holds only words without second
     * options.
     */
    final List<FilterWordOb> filterWords;

    public PangolinDislikeDialog(@NonNull Context context, List<FilterWordOb> filterWords) {
        super(context);
        this.filterWords = flattenFilterWords(filterWords);
    }

    public void setListener(OnFilterWordSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 将多层级过滤词取出，压成一级
     *
     * @param original 广告返回的过滤词
     * @return 展平的过滤词
     */
    private List<FilterWordOb> flattenFilterWords(List<FilterWordOb> original) {
        // Recurses into each word that has second options and keeps only the leaves, in order. For
        // example, [A, B with options B1 and B2] becomes [A, B1, B2], and B itself is dropped. A
        // null list gives an empty one.
        List<FilterWordOb> flatten = new ArrayList<>();
        if (original == null) {
            return flatten;
        }

        for (FilterWordOb word : original) {
            if (word.hasSecondOptions()) {
                flatten.addAll(flattenFilterWords(word.getOptions()));
            } else {
                flatten.add(word);
            }
        }
        return flatten;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TTDislikeListView mList = findViewById(R.id.lv_dislike_custom);
        mList.setAdapter(new FilterAdapter());

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismisses before notifying, so the dialog closes even when no listener is set.
                PangolinDislikeDialog.this.dismiss();
                if (listener != null) {
                    FilterWordOb filterWord;
                    try {
                        // If the item cannot be read or cast, the listener receives null instead
                        // of the exception.
                        filterWord = (FilterWordOb) parent.getAdapter().getItem(position);
                    } catch (Throwable e) {
                        filterWord = null;
                    }

                    //拿到点击的item对象，会返回一个FilterWordOb类型的对象
                    listener.onFilterWordSelected(filterWord);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.dlg_dislike_custom;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // Reports the same list id that onCreate looks up in the layout.
        return new int[]{R.id.lv_dislike_custom};
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    class FilterAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds a new padded, centered, black TextView for every row without reusing convertView,
         * and shows the word's name in it.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterWordOb filterWord = (FilterWordOb) getItem(position);
            TextView textView = new TextView(getContext());
            textView.setPadding(40, 40, 40, 40);
            textView.setTextColor(Color.BLACK);
            textView.setGravity(Gravity.CENTER);
            textView.setText(filterWord.getName());
            return textView;
        }
    }
}
