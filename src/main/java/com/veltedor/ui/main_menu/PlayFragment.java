/*
 * Shows three toggle buttons, of which at most one is highlighted, and a pay button that opens
 * HomePage. flag records the chosen toggle; onClick sets it and setBtn redraws all three from it.
 * The root view is inflated once and reused, so flag and the highlight survive later onCreateView
 * calls.
 */
package com.veltedor.ui.main_menu;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.pellevio.qianxuan.R;
import com.veltedor.ui.about.HomePage;
import com.veltedor.utils.BaseUtils;

public class PlayFragment extends Fragment implements View.OnClickListener {
    View rootView;
    LinearLayout playtitlebg;
    Button jingxuan, rexiao, myorder, pay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflates only on the first call; later calls reuse the cached view but look up the
        // buttons again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.play, null);
        }
        playtitlebg = (LinearLayout) rootView.findViewById(R.id.playtitlebg);
        jingxuan = (Button) rootView.findViewById(R.id.jingxuan);
        rexiao = (Button) rootView.findViewById(R.id.rexiao);
        myorder = (Button) rootView.findViewById(R.id.myorder);
        pay = (Button) rootView.findViewById(R.id.pay);
        initData();
        initTextStyle();
        bindEvent();

        return rootView;
    }

    private void initTextStyle() {
        Button play = (Button) rootView.findViewById(R.id.play);
        BaseUtils.setTextViewFontFamily(getActivity(), play);
    }

    void bindEvent() {
        jingxuan.setOnClickListener(this);
        rexiao.setOnClickListener(this);
        myorder.setOnClickListener(this);
        pay.setOnClickListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initData() {
        setBtn();
    }

    /**
     * 1 selects jingxuan, 2 rexiao and 3 myorder; any other value leaves all three unhighlighted.
     */
    int flag = 1;

    /**
     * Resets all three to the normal background and blue_light text first, so only the button flag
     * names ends up pressed and white.
     */
    void setBtn() {
        jingxuan.setBackgroundResource(R.drawable.paybtn_nomal);
        jingxuan.setTextColor(getResources().getColor(R.color.blue_light));

        rexiao.setBackgroundResource(R.drawable.paybtn_nomal);
        rexiao.setTextColor(getResources().getColor(R.color.blue_light));

        myorder.setBackgroundResource(R.drawable.paybtn_nomal);
        myorder.setTextColor(getResources().getColor(R.color.blue_light));

        if (flag == 1) {
            jingxuan.setBackgroundResource(R.drawable.paybtn_press);
            jingxuan.setTextColor(getResources().getColor(R.color.white));

        } else if (flag == 2) {
            rexiao.setBackgroundResource(R.drawable.paybtn_press);
            rexiao.setTextColor(getResources().getColor(R.color.white));

        } else if (flag == 3) {
            myorder.setBackgroundResource(R.drawable.paybtn_press);
            myorder.setTextColor(getResources().getColor(R.color.white));

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.jingxuan:
                flag = 1;
                setBtn();
                break;
            case R.id.rexiao:
                flag = 2;
                setBtn();

                break;
            case R.id.myorder:
                flag = 3;
                setBtn();

                break;
            // Opens HomePage without changing flag or the highlight.
            case R.id.pay:
                Intent intent = new Intent(getActivity(), HomePage.class);
                startActivity(intent);
                break;
        }
    }
}
