/*
 * Shows the About screen: its back button closes the screen and its three rows open the contact,
 * home page and join screens. initView finds the views that bindEvent and onClick later use, so it
 * has to run before them. Each click arrives at this activity's onClick and is dispatched on the
 * view id.
 */
package com.veltedor.ui.about;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pellevio.qianxuan.R;
import com.veltedor.ui.base.BaseActivity;
import com.veltedor.utils.BaseUtils;

public class About extends BaseActivity {
    LinearLayout findusly, homely, jiamengly;
    ImageView back;

    @Override
    public void initView() {
        setContentView(R.layout.about);
        back = (ImageView) findViewById(R.id.back);
        findusly = (LinearLayout) findViewById(R.id.findusly);
        homely = (LinearLayout) findViewById(R.id.homely);
        jiamengly = (LinearLayout) findViewById(R.id.jiamengly);
    }

    @Override
    public void initData() {
    }

    @Override
    public void bindEvent() {
        back.setOnClickListener(About.this);
        findusly.setOnClickListener(About.this);
        homely.setOnClickListener(About.this);
        jiamengly.setOnClickListener(About.this);
    }

    @Override
    public void initTextStyle() {
        TextView title = (TextView) findViewById(R.id.title);
        TextView findus = (TextView) findViewById(R.id.findus);
        TextView home = (TextView) findViewById(R.id.home);
        TextView jiameng = (TextView) findViewById(R.id.jiameng);
        // Applies the shared font from BaseUtils to the title and the three row labels.
        BaseUtils.setTextViewFontFamily(About.this, title, findus, home, jiameng);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Ids not listed below fall through, with no action beyond the base class handling done
        // just above.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.findusly:
                Intent intent = new Intent(About.this, ContactUs.class);
                startActivity(intent);
                break;
            case R.id.homely:
                Intent intent2 = new Intent(About.this, HomePage.class);
                startActivity(intent2);
                break;
            case R.id.jiamengly:
                Intent intent3 = new Intent(About.this, Join.class);
                startActivity(intent3);
                break;
        }
    }
}
