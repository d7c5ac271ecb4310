/*
 * Shows a body-composition report for one weighing record passed in the launching intent under
 * "userweight". setData turns that record into a fixed list of twelve ElementIndex rows and fills
 * in a headline score. The inner adapter draws each row by its position and grades the value as
 * low, standard or high; for several rows the thresholds depend on whether the current user's sex
 * is "man". flagMap is shared state: setData resets every row to collapsed, and the adapter reads
 * it and toggles it when a row is tapped. The share button scrolls the page down before opening
 * SharedDialog.
 */
package com.veltedor.ui.history;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pellevio.qianxuan.R;
import com.veltedor.btlinker.UserInfor;
import com.veltedor.model.E_User;
import com.veltedor.model.E_User_Weight;
import com.veltedor.model.ElementIndex;
import com.veltedor.ui.MainApplication;
import com.veltedor.ui.base.BaseActivity;
import com.veltedor.ui.base.SharedDialog;
import com.veltedor.utils.BaseUtils;
import com.veltedor.utils.DbUtils;
import com.veltedor.views.ListViewForScrollView;
import com.veltedor.views.LoadingDialog;
import com.veltedor.views.XCRoundRectImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class MedicalReports extends BaseActivity {
    /**
     * Weighing record read from the intent in setData. It stays null when the extras hold none,
     * and each adapter branch that reads a measurement value checks it first.
     */
    E_User_Weight uw = null;
    ListViewForScrollView listView;
    /**
     * Rows in the order the adapter expects: index 0 is the fatweight value, then weight, fat,
     * muscle, water, bone, metabolism, BMI, whr, protein, body age and visceral fat at index 11.
     * Reordering the additions in setData changes which grading branch each value goes through.
     */
    ArrayList<ElementIndex> list = new ArrayList<ElementIndex>();
    /**
     * Expanded state per row position. getView unboxes the entry for its position, so every index
     * of list needs an entry. setData keeps this rule by refilling the map right after it builds
     * the list.
     */
    HashMap<Integer, Boolean> flagMap = new HashMap<Integer, Boolean>();
    ImageView menu_left;
    TextView point1, point2, msg, calendarCenter, score;
    ImageButton calendarLeft, calendarRight;
    MyAdapter adapter;
    CalendarView calendar;
    E_User user;
    ScrollView scrollview;
    LoadingDialog loadingDialog;
    XCRoundRectImageView userimg;
    LinearLayout paraentviews;
    ImageView share;
    SharedDialog sharedDialog;
    RelativeLayout reporttitlebg;

    @Override
    public void initView() {
        // ShareSDK is started here and stopped in onDestroy, so its lifetime matches this
        // activity.
        ShareSDK.initSDK(this);
        // The user is cached before setData runs, because setData and the adapter read its sex and
        // height.
        user = MainApplication.user;
        setContentView(R.layout.medicalreports);
        listView = (ListViewForScrollView) findViewById(R.id.listView);
        menu_left = (ImageView) findViewById(R.id.back);
        userimg = (XCRoundRectImageView) findViewById(R.id.userimg);
        point1 = (TextView) findViewById(R.id.point1);
        point2 = (TextView) findViewById(R.id.point2);
        msg = (TextView) findViewById(R.id.msg);
        score = (TextView) findViewById(R.id.score);
        share = (ImageView) findViewById(R.id.share);
        paraentviews = (LinearLayout) findViewById(R.id.paraentviews);
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        reporttitlebg = (RelativeLayout) findViewById(R.id.reporttitlebg);
        runOnUiThread(new Runnable() {
            public void run() {
                // The adapter has to exist before setData runs, because setData calls
                // notifyDataSetChanged on it. Both touch views, so they run on the UI thread.
                adapter = new MyAdapter(MedicalReports.this);
                listView.setAdapter(adapter);
                setData();
            }

            ;
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Paired with initSDK in initView; the view and dialog references are dropped after it.
        ShareSDK.stopSDK(this);
        userimg = null;
        listView = null;
        userimg = null;

        sharedDialog = null;
        calendar = null;
    }

    @Override
    public void initData() {
        loadingDialog = new LoadingDialog(MedicalReports.this, R.style.MyLoadingDialogStyle, R.string.loading);
        if (MainApplication.user.getId().equals("1")) {
            ImageLoader.getInstance().displayImage(UserInfor.photoSrc, userimg, MainApplication.optionsRound);
        } else {
            ImageLoader.getInstance().displayImage("file://"
                    + BaseUtils.getSDPath("e/" + MainApplication.user.getId(), ".jpg"), userimg);
        }
        // The dialog is created once here and reused by every share click in onClick.
        sharedDialog = new SharedDialog(this, R.style.MyLoadingDialogStyle, this);
    }

    /**
     * Builds the row list and fills the score header from the intent record. Each Float.parseFloat
     * call, on fat, weight, visceral fat and the score, throws on a null or malformed field. The
     * catch at the end only prints the trace, so a failure midway leaves list and the header
     * partly updated. When there is no record, only a toast is shown and the list keeps its
     * previous contents.
     */
    @SuppressWarnings("static-access")
    void setData() {

        try {
            // Extras are absent when the activity is started without a record; uw is then left
            // unchanged and the toast branch runs.
            if (this.getIntent().getExtras() != null) {
                uw = (E_User_Weight) this.getIntent().getExtras().get("userweight");
            }

            if (uw != null) {
                // Example: fat "20" and weight "70" give (1 - 0.2) * 70, about 56.
                // BaseUtils.floatTo then formats that number before it becomes row 0's value.
                String fatweight = ((1 - Float.parseFloat(uw.getFat()) * 0.01f) * Float.parseFloat(uw.getWeight()))
                        + "";
                fatweight = BaseUtils.floatTo(fatweight);
                // Cleared first so that a repeated call replaces the twelve rows instead of
                // appending a second set.
                list.clear();
                list.add(new ElementIndex(R.drawable.quzhitizhong_blue, getString(R.string.fatweight), fatweight));
                list.add(new ElementIndex(R.drawable.tizhong_blue, getString(R.string.weight), uw.getWeight()));
                list.add(new ElementIndex(R.drawable.zhifang_blue, getString(R.string.fat), uw.getFat()));
                list.add(new ElementIndex(R.drawable.jirou_blue, getString(R.string.Muscle), uw.getMuscle()));
                list.add(new ElementIndex(R.drawable.shuifen_blue, getString(R.string.water), uw.getWater()));
                list.add(new ElementIndex(R.drawable.guliang_blue, getString(R.string.Bone), uw.getBone()));
                list.add(new ElementIndex(R.drawable.jichudaixie_blue, getString(R.string.metabolism),
                        uw.getMetabolism()));
                list.add(new ElementIndex(R.drawable.bmi_blue, getString(R.string.BMI), uw.getBmi()));
                list.add(new ElementIndex(R.drawable.yaotunbi_blue, getString(R.string.whr), uw.getWhr()));
                list.add(new ElementIndex(R.drawable.danbaizhi_blue, getString(R.string.protein), uw.getProtein()));
                list.add(new ElementIndex(R.drawable.shentinianling_blue, getString(R.string.bodyage), uw.getBodyage()));
                // The visceral fat reading is truncated toward zero to a whole number, so "7.8" is
                // stored as "7". Row 11 then grades that integer.
                list.add(new ElementIndex(R.drawable.neizhangzhifang_blue, getString(R.string.visceralfat), (int) Float
                        .parseFloat(uw.getVisceralfat()) + ""));
                // One collapsed entry per row, matching the list size, so getView always finds a
                // flag for its position.
                flagMap.clear();
                for (int i = 0; i < list.size(); i++) {
                    flagMap.put(i, false);
                }
                adapter.notifyDataSetChanged();

                // The score is handled as text. point1 shows everything before the first '.', and
                // point2 shows the dot and everything after it, so "85.5" appears as "85" and
                // ".5". Text without a '.' makes substring throw, which lands in the catch below
                // and leaves the header unset.
                String tmp = DbUtils.getScore(uw, user) + "";
                point1.setText(tmp.substring(0, tmp.indexOf(".")));
                point2.setText(tmp.substring(tmp.indexOf("."), tmp.length()));

                // The numeric score falls into bands at 90 and up, 80 and up, 70 and up, 60 and
                // up, and below 60; 85.5 lands in the 80 band. Only the top three bands pick their
                // message by whether the user's sex is "man". The 70 and 60 bands share the same
                // text color.
                if (Float.parseFloat(tmp) >= 90) {
                    if (user.getSex().equals("man")) {
                        msg.setText(R.string.boy_body_nice);
                    } else {
                        msg.setText(R.string.gril_body_nice);
                    }
                    point1.setTextColor(getResources().getColor(R.color.green));
                    point2.setTextColor(getResources().getColor(R.color.green));
                    score.setTextColor(getResources().getColor(R.color.green));
                } else if (Float.parseFloat(tmp) >= 80) {
                    if (user.getSex().equals("man")) {
                        msg.setText(R.string.boy_body_good);
                    } else {
                        msg.setText(R.string.gril_body_good);
                    }
                    point1.setTextColor(Color.parseColor("#31DDDD"));
                    point2.setTextColor(Color.parseColor("#31DDDD"));
                    score.setTextColor(Color.parseColor("#31DDDD"));
                } else if (Float.parseFloat(tmp) >= 70) {
                    if (user.getSex().equals("man")) {
                        msg.setText(R.string.boy_body_middle);
                    } else {
                        msg.setText(R.string.gril_body_middle);
                    }
                    point1.setTextColor(Color.parseColor("#E0DD92"));
                    point2.setTextColor(Color.parseColor("#E0DD92"));
                    score.setTextColor(Color.parseColor("#E0DD92"));
                } else if (Float.parseFloat(tmp) >= 60) {
                    msg.setText(R.string.body_bad);
                    point1.setTextColor(Color.parseColor("#E0DD92"));
                    point2.setTextColor(Color.parseColor("#E0DD92"));
                    score.setTextColor(Color.parseColor("#E0DD92"));
                } else {
                    msg.setText(R.string.body_verybad);
                    point1.setTextColor(getResources().getColor(R.color.red));
                    point2.setTextColor(getResources().getColor(R.color.red));
                    score.setTextColor(getResources().getColor(R.color.red));
                }

                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(MedicalReports.this, R.string.nodata, 200).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Both ids are registered in bindEvent; any other id gets only the base class handling
        // above.
        switch (v.getId()) {
            case R.id.share:
                scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                sharedDialog.show();
                break;
            case R.id.back:
                this.finish();
                break;
        }
    }

    @Override
    public void bindEvent() {
        menu_left.setOnClickListener(this);
        share.setOnClickListener(this);
    }

    @Override
    public void initTextStyle() {
        // title and note are looked up only here. point1, point2, msg and score must already be
        // bound by initView for the font to reach them.
        TextView title = (TextView) this.findViewById(R.id.title);
        TextView note = (TextView) findViewById(R.id.note);
        BaseUtils.setTextViewFontFamily(getApplicationContext(), title, point1, point2, msg, calendarCenter, score,
                note);
    }

    /**
     * Renders the rows of list. getView picks a fixed layout and grading for each position, so it
     * depends on the row order from setData. Because rows are recycled, each branch sets the
     * visibility of the value text and band image it uses, rather than relying on a reused row's
     * earlier state.
     */
    private class MyAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public MyAdapter(Context context) {
            this.inflater = LayoutInflater.from(getApplicationContext());
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; this holds because rows never move within one list.
            return position;
        }

        /**
         * Binds one row: first it gets a holder, then it fills the text by position, then it
         * applies the expanded state and attaches the toggle listener. The position alone picks
         * the branch, so a row's grading comes entirely from where setData placed its value.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            viewHolder2 holder;
            // A new row is inflated and its children are cached in a viewHolder2 stored as the
            // tag. Recycled rows reuse that tag and skip the findViewById calls.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.medical_item_msg, null);
                holder = new viewHolder2();
                holder.medical_img = (ImageView) convertView.findViewById(R.id.medical_img);
                holder.menu_btn = (CheckBox) convertView.findViewById(R.id.menu_btn);
                holder.medical_title = (TextView) convertView.findViewById(R.id.medical_title);
                holder.medical_value = (TextView) convertView.findViewById(R.id.medical_value);
                holder.medical_index = (TextView) convertView.findViewById(R.id.medical_index);
                holder.flagimg = (ImageView) convertView.findViewById(R.id.flagimg);
                holder.flagtv = (TextView) convertView.findViewById(R.id.flagtv);
                holder.flag_ly = (LinearLayout) convertView.findViewById(R.id.flag_ly);
                holder.ly = (LinearLayout) convertView.findViewById(R.id.ly);
                BaseUtils.setTextViewFontFamily(getApplicationContext(), holder.medical_title, holder.medical_value,
                        holder.medical_index, holder.flagtv);
                convertView.setTag(holder);
            } else {
                holder = (viewHolder2) convertView.getTag();
            }

            final ElementIndex index = (ElementIndex) list.get(position);
            holder.medical_img.setBackgroundResource(index.getDraw());
            holder.medical_title.setText(index.getName());
            // Row 0 hides medical_value with INVISIBLE and shows the value plus "kg" in
            // medical_index instead. The later branches set medical_value back to VISIBLE, which
            // matters when a recycled row 0 view is reused at another position.
            if (position == 0) {
                if (uw != null) {
                    holder.medical_value.setVisibility(View.INVISIBLE);
                    holder.medical_index.setText(index.getValue() + "kg");
                    holder.flagimg.setVisibility(View.GONE);
                    holder.flagtv.setText(R.string.fatweight_msg);
                }
            } else if (position == 1) {
                if (uw != null) {
                    holder.medical_value.setVisibility(View.VISIBLE);
                    holder.flagimg.setVisibility(View.GONE);
                    // The reference weight w is (height - 100) * 0.9 for "man" and 2.5 less
                    // otherwise, and the normal range is 10% either side of it. Example: height
                    // 175 and "man" give w = 67.5, low about 60.75 and high about 74.25.
                    float weight = Float.parseFloat(index.getValue());
                    float w;
                    if (user.getSex().equals("man")) {
                        w = (Float.parseFloat(user.getHeight()) - 100f) * 0.9f;
                    } else {
                        w = ((Float.parseFloat(user.getHeight()) - 100f) * 0.9f) - 2.5f;
                    }
                    float low = w - 0.1f * w, high = w + 0.1f * w;
                    // Unit mode "3" scales the range and the reading by 2.2 and labels them in
                    // lbs. Mode "1" shows twice the reading with the jing label, while the range
                    // and the comparison stay in kg. Any other mode shows the stored value with
                    // kg.
                    if (UserInfor.unim.equals("3")) {
                        low = low * 2.2f;
                        high = high * 2.2f;
                        weight = Float.parseFloat(index.getValue()) * 2.2f;
                        holder.medical_value.setText(BaseUtils
                                .floatTo((Float.parseFloat(index.getValue()) * 2.2f) + "")
                                + getString(R.string.lbs));
                    } else if (UserInfor.unim.equals("1")) {
                        holder.medical_value.setText(2 * weight + getString(R.string.jing));
                    } else {
                        holder.medical_value.setText(index.getValue() + getString(R.string.kg));
                    }
                    // Multiplying by ten, casting to int and dividing truncates to one decimal
                    // without rounding, so 60.75 becomes 60.7 and 74.25 becomes 74.2. The
                    // comparison below uses these truncated bounds.
                    low = (float) ((int) (low * 10) / 10.0);
                    high = (float) ((int) (high * 10) / 10.0);
                    String unit = getString(UserInfor.unim.equals("3") ? R.string.lbs : R.string.kg);
                    String str = getString(R.string.weightmsg1) + (low + "") + unit + "-"
                            + (high + "") + unit + getString(R.string.weightmsg2);
                    // With those bounds, 70 kg falls in [60.7, 74.2) and is graded standard. A
                    // reading equal to low counts as standard; one equal to high counts as high.
                    if (weight < low) {
                        setLow(holder.medical_index, 0);
                        holder.flagtv.setText(str + getString(R.string.weight_l));
                    } else if (weight >= low && weight < high) {
                        setLow(holder.medical_index, 1);
                        holder.flagtv.setText(str + getString(R.string.weight_m));
                    } else {
                        setLow(holder.medical_index, 2);
                        holder.flagtv.setText(str + getString(R.string.weight_h));
                    }
                }

            } else if (position == 2) {
                if (uw != null) {
                    holder.medical_value.setVisibility(View.VISIBLE);
                    holder.medical_value.setText(index.getValue() + "%");
                    holder.flagimg.setVisibility(View.VISIBLE);
                    float fat = Float.parseFloat(index.getValue());
                    // Fat bands for "man" are below 11 low, 11 to under 22 standard, 22 to under
                    // 27 high, and otherwise high with the strongest image. The band image is set
                    // only when isCN returns true, while the text labels are set regardless.
                    if (user.getSex().equals("man")) {
                        if (fat < 11) {
                            if (BaseUtils.isCN(getApplicationContext())) {
                                holder.flagimg.setBackgroundResource(R.drawable.fat_l);
                            }
                            setLow(holder.medical_index, 0);
                            holder.flagtv.setText(R.string.fat_l);
                        } else if (fat >= 11 && fat < 22) {
                            if (BaseUtils.isCN(getApplicationContext())) {
                                holder.flagimg.setBackgroundResource(R.drawable.fat_m);
                            }
                            setLow(holder.medical_index, 1);
                            holder.flagtv.setText(R.string.fat_middle);
                        } else if (fat >= 22 && fat < 27) {
                            if (BaseUtils.isCN(getApplicationContext())) {
                                holder.flagimg.setBackgroundResource(R.drawable.fat_h);
                            }
                            holder.flagtv.setText(R.string.fat_h);
                            setLow(holder.medical_index, 2);
                        } else {
                            if (BaseUtils.isCN(getApplicationContext())) {
                                holder.flagimg.setBackgroundResource(R.drawable.fat_hh);
                            }
                            holder.flagtv.setText(R.string.fat_h);
                            setLow(holder.medical_index, 2);
                        }
                    } else {
                        // Fat bands for other users are below 16 low, 16 to 27 standard, above 27 to
                        // 35 high, and otherwise high with the strongest image.
                        if (fat < 16) {
                            if (BaseUtils.isCN(getApplicationContext())) {
                                holder.flagimg.setBackgroundResource(R.drawable.fat_l_women);
                            }
                            setLow(holder.medical_index, 0);
                            holder.flagtv.setText(R.string.fat_l);
                        } else if (fat >= 16 && fat <= 27) {
                            if (BaseUtils.isCN(getApplicationContext())) {
                                holder.flagimg.setBackgroundResource(R.drawable.fat_m_women);
                            }
                            setLow(holder.medical_index, 1);
                            holder.flagtv.setText(R.string.fat_middle);
                        } else if (fat > 27 && fat <= 35) {
                            if (BaseUtils.isCN(getApplicationContext())) {
                                holder.flagimg.setBackgroundResource(R.drawable.fat_h_women);
                            }
                            holder.flagtv.setText(R.string.fat_h);
                            setLow(holder.medical_index, 2);
                        } else {
                            if (BaseUtils.isCN(getApplicationContext())) {
                                holder.flagimg.setBackgroundResource(R.drawable.fat_hh_women);
                            }
                            holder.flagtv.setText(R.string.fat_h);
                            setLow(holder.medical_index, 2);
                        }
                    }
                }
            } else if (position == 3) {
                if (uw != null) {
                    holder.medical_value.setVisibility(View.VISIBLE);
                    holder.medical_value.setText(index.getValue() + "%");
                    holder.flagimg.setVisibility(View.VISIBLE);
                    float musc = Float.parseFloat(index.getValue());
                    holder.flagtv.setText(R.string.Muscle_msg);
                    // Muscle bands ignore sex: below 49 is low, 49 to under 59 is standard, and 59
                    // and up is high. flagtv shows the same Muscle_msg text in all three bands.
                    if (musc < 49) {
                        if (BaseUtils.isCN(getApplicationContext())) {
                            holder.flagimg.setBackgroundResource(R.drawable.muscle_l);
                        }
                        setLow(holder.medical_index, 0);
                    } else if (musc >= 49 && musc < 59) {
                        if (BaseUtils.isCN(getApplicationContext())) {
                            holder.flagimg.setBackgroundResource(R.drawable.muscle_m);
                        }
                        setLow(holder.medical_index, 1);
                    } else {
                        if (BaseUtils.isCN(getApplicationContext())) {
                            holder.flagimg.setBackgroundResource(R.drawable.muscle_h);
                        }
                        setLow(holder.medical_index, 2);
                    }
                }
            } else if (position == 4) {
                if (uw != null) {
                    holder.medical_value.setVisibility(View.VISIBLE);
                    holder.medical_value.setText(index.getValue() + "%");
                    holder.flagimg.setVisibility(View.VISIBLE);
                    float water = Float.parseFloat(index.getValue());
                    // Water bands for "man" are below 55 low, 55 to under 65 standard and
                    // otherwise high. For everyone else they are below 45 low, 45 to under 60
                    // standard and otherwise high.
                    if (user.getSex().equals("man")) {
                        if (water < 55) {
                            if (BaseUtils.isCN(getApplicationContext())) {
                                holder.flagimg.setBackgroundResource(R.drawable.water_l);
                            }
                            setLow(holder.medical_index, 0);
                            holder.flagtv.setText(R.string.water_l);
                        } else if (water >= 55 && water < 65) {
                            if (BaseUtils.isCN(getApplicationContext())) {
                                holder.flagimg.setBackgroundResource(R.drawable.water_m);
                            }
                            setLow(holder.medical_index, 1);
                            holder.flagtv.setText(R.string.water_m);
                        } else {
                            if (BaseUtils.isCN(getApplicationContext())) {
                                holder.flagimg.setBackgroundResource(R.drawable.water_h);
                            }
                            holder.flagtv.setText(R.string.water_h);
                            setLow(holder.medical_index, 2);
                        }
                    } else {
                        if (water < 45) {
                            if (BaseUtils.isCN(getApplicationContext())) {
                                holder.flagimg.setBackgroundResource(R.drawable.water_l_women);
                            }
                            setLow(holder.medical_index, 0);
                            holder.flagtv.setText(R.string.water_l);
                        } else if (water >= 45 && water < 60) {
                            if (BaseUtils.isCN(getApplicationContext())) {
                                holder.flagimg.setBackgroundResource(R.drawable.water_m_women);
                            }
                            setLow(holder.medical_index, 1);
                            holder.flagtv.setText(R.string.water_m);
                        } else {
                            if (BaseUtils.isCN(getApplicationContext())) {
                                holder.flagimg.setBackgroundResource(R.drawable.water_h_women);
                            }
                            holder.flagtv.setText(R.string.water_h);
                            setLow(holder.medical_index, 2);
                        }
                    }
                }
            } else if (position == 5) {
                if (uw != null) {
                    holder.medical_value.setVisibility(View.VISIBLE);
                    holder.medical_value.setText(index.getValue() + "Kg");
                    holder.flagimg.setVisibility(View.VISIBLE);
                    float bone = Float.parseFloat(index.getValue());
                    // Bone mass below 2.4 is low, and 2.4 to under 2.6 is standard. At 2.6 and up
                    // the row shows the bone_h image but keeps the standard label and the bone_m
                    // text.
                    if (bone < 2.4) {
                        if (BaseUtils.isCN(getApplicationContext())) {
                            holder.flagimg.setBackgroundResource(R.drawable.bone_l);
                        }
                        setLow(holder.medical_index, 0);
                        holder.flagtv.setText(R.string.bone_l);
                    } else if (bone >= 2.4 && bone < 2.6) {
                        if (BaseUtils.isCN(getApplicationContext())) {
                            holder.flagimg.setBackgroundResource(R.drawable.bone_m);
                        }
                        setLow(holder.medical_index, 1);
                        holder.flagtv.setText(R.string.bone_m);
                    } else {
                        if (BaseUtils.isCN(getApplicationContext())) {
                            holder.flagimg.setBackgroundResource(R.drawable.bone_h);
                        }
                        holder.flagtv.setText(R.string.bone_m);
                        setLow(holder.medical_index, 1);
                    }
                }
            } else if (position == 6) {
                if (uw != null) {
                    holder.medical_value.setText(index.getValue() + "Kcal");
                }
                // Metabolism has no grading, and its label is always standard. The image is made
                // visible and then hidden on the next line, so it ends up GONE.
                holder.medical_value.setVisibility(View.VISIBLE);
                holder.flagimg.setVisibility(View.VISIBLE);
                holder.flagimg.setVisibility(View.GONE);
                holder.flagtv.setText(R.string.metabolism_msg);
                setLow(holder.medical_index, 1);
            } else if (position == 7) {
                if (uw != null) {
                    holder.medical_value.setVisibility(View.VISIBLE);
                    holder.medical_value.setText(index.getValue());
                    holder.flagimg.setVisibility(View.VISIBLE);
                    float bmi = Float.parseFloat(index.getValue());
                    // BMI below 18.5 is low, 18.5 to under 25 is standard, and 25 and up is high,
                    // with no split by sex.
                    if (bmi < 18.5) {
                        if (BaseUtils.isCN(getApplicationContext())) {
                            holder.flagimg.setBackgroundResource(R.drawable.bmi_l);
                        }
                        holder.flagtv.setText(R.string.bmi_l);
                        setLow(holder.medical_index, 0);
                    } else if (bmi >= 18.5 && bmi < 25) {
                        if (BaseUtils.isCN(getApplicationContext())) {
                            holder.flagimg.setBackgroundResource(R.drawable.bmi_m);
                        }
                        holder.flagtv.setText(R.string.bmi_m);
                        setLow(holder.medical_index, 1);
                    } else {
                        if (BaseUtils.isCN(getApplicationContext())) {
                            holder.flagimg.setBackgroundResource(R.drawable.bmi_h);
                        }
                        setLow(holder.medical_index, 2);
                        holder.flagtv.setText(R.string.bmi_h);
                    }
                }
            } else if (position == 8) {
                if (uw != null) {
                    holder.medical_value.setVisibility(View.VISIBLE);
                    holder.medical_value.setText(index.getValue());
                    holder.flagimg.setVisibility(View.VISIBLE);
                    float whr = Float.parseFloat(index.getValue());
                    // The whr value has only two grades: under 0.9 is standard and anything else
                    // is high. Nothing is labeled low.
                    if (whr < 0.9) {
                        if (BaseUtils.isCN(getApplicationContext())) {
                            holder.flagimg.setBackgroundResource(R.drawable.whr_m);
                        }
                        setLow(holder.medical_index, 1);
                        holder.flagtv.setText(R.string.whr_m);
                    } else {
                        if (BaseUtils.isCN(getApplicationContext())) {
                            holder.flagimg.setBackgroundResource(R.drawable.whr_h);
                        }

                        setLow(holder.medical_index, 2);
                        holder.flagtv.setText(R.string.whr_h);
                    }
                }
            } else if (position == 9) {
                if (uw != null) {
                    holder.medical_value.setVisibility(View.VISIBLE);
                    holder.medical_value.setText(index.getValue() + "%");
                    holder.flagimg.setVisibility(View.VISIBLE);
                    float p = Float.parseFloat(index.getValue());
                    // Protein below 16 is low, and 16 to under 18 is standard. At 18 and up the
                    // row gets the high label and image but the protein_m text.
                    if (p < 16) {
                        if (BaseUtils.isCN(getApplicationContext())) {
                            holder.flagimg.setBackgroundResource(R.drawable.protein_l);
                        }
                        setLow(holder.medical_index, 0);
                        holder.flagtv.setText(R.string.protein_l);
                    } else if (p >= 16 && p < 18) {
                        if (BaseUtils.isCN(getApplicationContext())) {
                            holder.flagimg.setBackgroundResource(R.drawable.protein_m);
                        }
                        setLow(holder.medical_index, 1);
                        holder.flagtv.setText(R.string.protein_m);
                    } else {
                        if (BaseUtils.isCN(getApplicationContext())) {
                            holder.flagimg.setBackgroundResource(R.drawable.protein_h);
                        }
                        setLow(holder.medical_index, 2);
                        holder.flagtv.setText(R.string.protein_m);
                    }
                }
            } else if (position == 10) {
                if (uw != null) {
                    // Body age gets the Year_old suffix only when a record exists. The row is
                    // always labeled standard, with the image hidden.
                    holder.medical_value.setText(index.getValue() + getString(R.string.Year_old));
                }
                holder.medical_value.setVisibility(View.VISIBLE);
                holder.flagimg.setVisibility(View.GONE);
                holder.flagtv.setText(R.string.bodayage_msg);
                setLow(holder.medical_index, 1);
            } else if (position == 11) {
                if (uw != null) {
                    holder.medical_value.setVisibility(View.VISIBLE);
                    holder.medical_value.setText(index.getValue());
                    holder.flagimg.setVisibility(View.VISIBLE);

                    float visceralfat = Float.parseFloat(index.getValue());
                    // The integer visceral fat level from setData is graded in three ways. Under 9
                    // is labeled standard with the visceralfat_m text. 9 to under 14 and 14 and up
                    // are both labeled high and differ only in their image.
                    if (visceralfat < 9) {
                        if (BaseUtils.isCN(getApplicationContext())) {
                            holder.flagimg.setBackgroundResource(R.drawable.visceralfat_l);
                        }
                        setLow(holder.medical_index, 1);
                        holder.flagtv.setText(R.string.visceralfat_m);

                    } else if (visceralfat >= 9 && visceralfat < 14) {
                        if (BaseUtils.isCN(getApplicationContext())) {
                            holder.flagimg.setBackgroundResource(R.drawable.visceralfat_m);
                        }
                        setLow(holder.medical_index, 2);
                        holder.flagtv.setText(R.string.visceralfat_h);
                    } else {
                        if (BaseUtils.isCN(getApplicationContext())) {
                            holder.flagimg.setBackgroundResource(R.drawable.visceralfat_h);
                        }
                        setLow(holder.medical_index, 2);
                        holder.flagtv.setText(R.string.visceralfat_h);
                    }
                }
            }
            // The detail panel and the checkbox follow flagMap rather than the recycled view's
            // earlier state, so a reused row shows the expansion of the position it now holds.
            if (flagMap.get(position)) {
                holder.flag_ly.setVisibility(View.VISIBLE);
                holder.menu_btn.setChecked(true);
            } else {
                holder.flag_ly.setVisibility(View.GONE);
                holder.menu_btn.setChecked(false);
            }
            final viewHolder2 temp = holder;
            // A new listener is set on every bind, so the captured position and holder belong to
            // the row now shown. flagMap is updated along with the views, so the expanded state
            // survives scrolling and recycling.
            holder.ly.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!flagMap.get(position)) {
                        flagMap.put(position, true);
                        temp.flag_ly.setVisibility(View.VISIBLE);
                        temp.menu_btn.setChecked(true);
                    } else {
                        temp.flag_ly.setVisibility(View.GONE);
                        temp.menu_btn.setChecked(false);
                        flagMap.put(position, false);
                    }
                }
            });
            return convertView;
        }

        /**
         * Maps 0, 1 and 2 to the low, standard and high labels; any other value leaves the text
         * unchanged.
         */
        void setLow(TextView tv, int i) {
            if (i == 0) {
                tv.setText(R.string.low);
            } else if (i == 1) {
                tv.setText(R.string.standard);
            } else if (i == 2) {
                tv.setText(R.string.high);
            }
        }
    }

    /**
     * Child views of one row, found once when the row is inflated and kept as the row's tag.
     */
    private class viewHolder2 {
        ImageView medical_img;
        CheckBox menu_btn;
        TextView medical_title, medical_value, medical_index, flagtv;
        ImageView flagimg;
        LinearLayout flag_ly, ly;
    }
}
