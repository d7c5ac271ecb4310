/*
 * Displays a read-only help list of title and text pairs taken from two string-array resources.
 * initData pairs up the arrays into MyInfo objects in list. MyBaseAdapter renders each entry into
 * a row and reuses row views through a ViewHoder stored in the view's tag.
 */
package com.veltedor.ui.about;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.pellevio.qianxuan.R;
import com.veltedor.ui.base.BaseActivity;
import com.veltedor.utils.BaseUtils;

import java.util.ArrayList;

public class UserGuider extends BaseActivity {
    ImageView back;
    ListView listview;
    /**
     * Filled once in initData. The adapter reads this list directly, so later changes need
     * notifyDataSetChanged before they show.
     */
    ArrayList<MyInfo> list = new ArrayList<>();
    MyBaseAdapter adapter;

    @Override
    public void initView() {
        setContentView(R.layout.userguider);
        back = (ImageView) findViewById(R.id.back);
        listview = (ListView) findViewById(R.id.listview);
    }

    @Override
    public void initData() {
        String[] titles = getResources().getStringArray(R.array.guider_title);
        String[] txts = getResources().getStringArray(R.array.guider_txt);
        // The loop is bounded by titles: guider_txt needs at least as many entries, or txts[i]
        // throws ArrayIndexOutOfBoundsException, and any extra texts are ignored.
        for (int i = 0; i < titles.length; i++) {
            list.add(new MyInfo(titles[i], txts[i]));
        }
        adapter = new MyBaseAdapter();
        listview.setAdapter(adapter);
    }

    @Override
    public void bindEvent() {
        back.setOnClickListener(this);
    }

    @Override
    public void initTextStyle() {
        TextView title = (TextView) findViewById(R.id.title);
        BaseUtils.setTextViewFontFamily(UserGuider.this, title);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    class MyBaseAdapter extends BaseAdapter {
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

        public MyBaseAdapter() {
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int arg0) {
            return list.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The position serves as the row id.
            return arg0;
        }

        @Override
        public boolean isEnabled(int position) {
            // Returning false for every position makes the rows neither clickable nor selectable.
            return false;
        }

        @Override
        public View getView(int arg0, View arg1, ViewGroup arg2) {
            ViewHoder viewHoder;
            // A new row view is inflated only when none is offered for reuse. Its holder is stored
            // in the tag and the font is set at that point, because a recycled view already
            // carries both.
            if (arg1 == null) {
                arg1 = inflater.inflate(R.layout.userguideritem, null);
                viewHoder = new ViewHoder();
                viewHoder.item_title = (TextView) arg1.findViewById(R.id.item_title);
                viewHoder.item_txt = (TextView) arg1.findViewById(R.id.item_txt);
                arg1.setTag(viewHoder);
                BaseUtils.setTextViewFontFamily(getApplicationContext(), viewHoder.item_title, viewHoder.item_txt);
            } else {
                viewHoder = (ViewHoder) arg1.getTag();
            }
            MyInfo myInfo = list.get(arg0);
            viewHoder.item_title.setText(myInfo.getTitle());
            viewHoder.item_txt.setText(myInfo.getTxt());
            return arg1;
        }
    }

    /**
     * Caches a row's two TextViews so that getView skips findViewById on recycled rows.
     */
    class ViewHoder {
        TextView item_title, item_txt;
    }

    /**
     * One guide entry: a title and its text.
     */
    class MyInfo {
        String title, txt;

        public MyInfo(String title, String txt) {
            this.title = title;
            this.txt = txt;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTxt() {
            return txt;
        }

        public void setTxt(String txt) {
            this.txt = txt;
        }

    }
}
