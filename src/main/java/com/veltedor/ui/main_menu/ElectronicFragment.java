/*
 * Shows the current user's latest stored body-composition reading in a circular weight view and
 * four text fields, and takes new scale readings through two public methods. onStart calls
 * setWeightData, which reloads one row from DbUtils. getTempWeight shows a live, unsettled weight
 * with a shape animation and sound, and queues a handler message that stops both 15 seconds later.
 * getLastValue decodes a final reading's hex fields into an E_User_Weight, then saves and shows it
 * only when water is above 10 and at least 5 seconds have passed since the date of lastUserWeight.
 * Weights are kept in kg and converted for display by the UserInfor.unim code.
 */
package com.veltedor.ui.main_menu;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pellevio.qianxuan.R;
import com.veltedor.btlinker.UserInfor;
import com.veltedor.model.E_User_Weight;
import com.veltedor.ui.MainApplication;
import com.veltedor.utils.BaseUtils;
import com.veltedor.utils.BellSet;
import com.veltedor.utils.DbUtils;
import com.veltedor.views.WeightCircleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class ElectronicFragment extends Fragment implements View.OnClickListener {
    WeightCircleView weightProgressBar;
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    BellSet bellSet;
    TextView fat, water, bmi, fatweight;

    /**
     * Message 1 is queued by getTempWeight and ends the live-weight state by turning off the shape
     * drawing and stopping the sound.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                weightProgressBar.setDrawShape(false);
                bellSet.stopMusic();
            }
        }
    };
    /**
     * Holds the reading on screen, or null when the user has none; getLastValue reads its date for
     * the 5-second gap and replaces it after each save.
     */
    E_User_Weight lastUserWeight;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.electronic, null);
        initView(root);
        initData();
        bindEvent();
        initTextStyle(root);
        return root;
    }

    void bindEvent() {

    }

    void initView(View root) {
        weightProgressBar = (WeightCircleView) root.findViewById(R.id.roundProgressBar);
        fat = (TextView) root.findViewById(R.id.fat);
        water = (TextView) root.findViewById(R.id.water);
        bmi = (TextView) root.findViewById(R.id.bmi);
        fatweight = (TextView) root.findViewById(R.id.fatweight);
    }

    void initData() {
        bellSet = new BellSet(getActivity());
    }

    /**
     * Asks DbUtils for one row (offset 0, limit 1) for MainApplication.user, so the user must be
     * loaded before onStart runs; with no row every field falls back to "-" or zero.
     */
    void setWeightData() {
        ArrayList<E_User_Weight> tmp = DbUtils.getUserWeightByLimit(getActivity(),
                MainApplication.user.getId(), 0, 1);
        String score = "0.0";
        if (tmp.size() > 0) {
            lastUserWeight = tmp.get(0);
            score = DbUtils.getScore(lastUserWeight, MainApplication.user) + "";
            // Computes (1 - fat/100) * weight, e.g. fat "20" and weight "60" give 0.8 * 60 = 48,
            // which floatTo then formats.
            String fatweights = (1 - (Float.parseFloat(lastUserWeight
                    .getFat()) * 0.01f)) * Float.parseFloat(lastUserWeight.getWeight())
                    + "";
            fatweights = BaseUtils.floatTo(fatweights);

            float temps = Float.parseFloat(lastUserWeight.getWeight());
            // Unit code "3" multiplies by 2.2 and "1" by 2, so 60 kg shows as 132 or 120; any
            // other code leaves kg.
            if (UserInfor.unim.equals("3")) {
                temps = Float.parseFloat(BaseUtils.floatTo(temps * 2.2 + ""));
            } else if (UserInfor.unim.equals("1")) {
                temps = Float.parseFloat(BaseUtils.floatTo(temps * 2 + ""));
            }
            weightProgressBar.setWeight(temps + "");
            weightProgressBar.setDrawShape(false);
            // The arc gets score/100, so a score of 85 fills 0.85 of it.
            weightProgressBar.setCurrentRadian(Float.parseFloat(score) / 100);
            weightProgressBar.setScore(score);
            weightProgressBar.postInvalidate();

            fat.setText(lastUserWeight.getFat() + "%");
            water.setText(lastUserWeight.getWater() + "%");
            bmi.setText(lastUserWeight.getBmi());
            fatweight.setText(fatweights + "kg");
        } else {
            lastUserWeight = null;
            weightProgressBar.setWeight("0.0");
            weightProgressBar.setDrawShape(false);
            weightProgressBar.setCurrentRadian(0);
            weightProgressBar.setScore(score);
            weightProgressBar.postInvalidate();

            fat.setText("-");
            water.setText("-");
            bmi.setText("-");
            fatweight.setText("-");
        }
    }

    /**
     * Time in ms of the last stored reading's date; it stays 0 until one exists, so the first
     * reading always passes the 5-second check.
     */
    long pre = 0;

    /**
     * Lowercases before removing "kg", so "60.5KG" becomes "60.5" before unit conversion; the arc
     * is reset to empty while the live value shows.
     */
    public void getTempWeight(String temps) {
        weightProgressBar.setWeight(inUnit(temps.toLowerCase().replace("kg", "")));
        weightProgressBar.setCurrentRadian(0);
        weightProgressBar.invalidate();
        // Queues the stop after 15000 ms; the shape and sound started just below run until then or
        // until getLastValue saves a reading.
        handler.sendEmptyMessageDelayed(1, 15000);
        weightProgressBar.setDrawShape(true);
        bellSet.startMusic(UserInfor.voiceModel, true);
    }

    /** A weight in kg as the chosen unit shows it: lbs ("3") and jin ("1") are converted. */
    String inUnit(String weightStr) {
        // For example "12.5" with unit "3" becomes about 27.5 before floatTo formats it.
        if (UserInfor.unim.equals("3")) {
            weightStr = BaseUtils.floatTo((Float.parseFloat(weightStr) * 2.2) + "");
        } else if (UserInfor.unim.equals("1")) {
            weightStr = BaseUtils.floatTo((Float.parseFloat(weightStr) * 2) + "");
        }
        return weightStr;
    }

    /**
     * Scratch value that s16Hex2NomalString overwrites on each decode.
     */
    int iDataOfBody;

    /**
     * Fat, muscle, metabolism and water arrive as four-hex-digit byte-swapped words; bone,
     * visceral fat and body age as plain hex; LockWeight as a kg string.
     */
    public void getLastValue(String FatContent, String MuscleContent,
                             String Metabolism, String WaterContent, String BoneWeight,
                             String LockWeight, String VisceralFat, String BodyAge) {

        String weightStr = LockWeight.toLowerCase().replace("kg", "");
        String fatStr = s16Hex2NomalString(FatContent, 1);// 脂肪
        String muscleStr = s16Hex2NomalString(MuscleContent, 2);// 肌肉
        String metabolismStr = s16Hex2NomalString(Metabolism, 3);// 新陈代谢
        String waterStr = s16Hex2NomalString(WaterContent, 4);// 水分
        // Reads the hex value as tenths: "1E" is 30, giving 30/10 = 3 and remainder 0, so "3.0".
        String boneStr = (Integer.parseInt(BoneWeight, 16) / 10 + "." + (Integer.parseInt(BoneWeight,
                16) - Integer.parseInt(BoneWeight, 16) / 10 * 10));
        String visceralStr = (Integer.parseInt(VisceralFat, 16) / 10 + "." + (Integer
                .parseInt(VisceralFat, 16) - Integer.parseInt(VisceralFat, 16) / 10 * 10));
        // Keeps only the whole part, so "7.5" becomes "7".
        String visceralIntStr = (int) Float.parseFloat(visceralStr) + "";
        String bodyAgeStr = Integer.parseInt(BodyAge, 16) + "";

        // A reading with muscle above 70 and fat below 3 is rejected with a toast and nothing is
        // stored or shown.
        if (Float.parseFloat(muscleStr) > 70 && Float.parseFloat(fatStr) < 3) {
            Toast.makeText(getActivity(), R.string.weighterror, 500).show();
            return;
        }
        float height = Float.parseFloat(MainApplication.user.getHeight());
        float weight = Float.parseFloat(weightStr);
        // Height is in cm, so 60 kg at 170 cm gives 60 / 2.89 ≈ 20.76; the next line truncates
        // rather than rounds it to 20.7.
        float bmiValue = (float) (weight / (height * height * 0.01 * 0.01));// bmi
        String tmp = ((int) (bmiValue * 10) * 0.1f) + "";
        // A failure parsing waistline, hips, the birthday or the stored date lands in the catch,
        // which prints the trace and saves nothing.
        try {
            // Waist-to-hip ratio, truncated to one decimal, e.g. 80/95 ≈ 0.842 gives 0.8.
            float whr = (int) ((Float.parseFloat(MainApplication.user.getWaistline()) / Float
                    .parseFloat(MainApplication.user.getHips()))
                    * 10) * 0.1f;
            float pro = (int) (ProteinContent(Float.parseFloat(muscleStr)) * 10) * 0.1f;
            E_User_Weight uw = new E_User_Weight(MainApplication.user.getId(), sdf
                    .format(new Date()), BaseUtils.floatTo(weightStr),
                    BaseUtils.floatTo(fatStr), BaseUtils.floatTo(muscleStr),
                    BaseUtils.floatTo(waterStr), BaseUtils.floatTo(boneStr),
                    BaseUtils.floatTo(metabolismStr), BaseUtils.floatTo(tmp),
                    BaseUtils.getAge(new SimpleDateFormat("yyyy-MM-dd")
                            .parse(MainApplication.user.getBirthday())), BaseUtils.floatTo(whr + ""),
                    BaseUtils.floatTo(pro + ""), bodyAgeStr, visceralIntStr);

            String fatweights = (1 - (Float.parseFloat(uw.getFat()) * 0.01f))
                    * Float.parseFloat(uw.getWeight()) + "";
            fatweights = BaseUtils.floatTo(fatweights);
            String score = DbUtils.getScore(uw, MainApplication.user)
                    + "";
            // 数据库该添加部分
            if (lastUserWeight != null) {
                // When lastUserWeight is null, pre keeps whatever it held before.
                pre = sdf.parse(lastUserWeight.getDate()).getTime();
            }
            // Saves only when water is above 10 and the current time is at least 5000 ms past the
            // last stored reading, which drops repeats of the same final reading.
            if (Float.parseFloat(waterStr) > 10 && new Date().getTime() - pre >= 5000) {
                DbUtils.addUserWeight(getActivity(), uw);
                lastUserWeight = uw;
                weightProgressBar.setWeight(inUnit(uw.getWeight()));
                weightProgressBar.setDrawShape(false);
                weightProgressBar.setCurrentRadian(Float.parseFloat(score) / 100);
                weightProgressBar.setScore(score);
                weightProgressBar.invalidate();
                fat.setText(lastUserWeight.getFat() + "%");
                water.setText(lastUserWeight.getWater() + "%");
                bmi.setText(lastUserWeight.getBmi());
                fatweight.setText(fatweights + "kg");
                bellSet.stopMusic();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }// end getLastValue

    /**
     * Linear in muscle around 50: 18 + 4 * (muscle - 50) / 50, so 50 gives 18 and 75 gives 20.
     */
    float ProteinContent(float sMuscleContent) {
        float iProteinBasicValue = 18;
        float iProteinFluctuation = ((sMuscleContent - 50) / 50) * 4;
        return iProteinFluctuation + iProteinBasicValue;
    }

    /**
     * "0" returns "0"; any other value needs at least four hex digits, whose byte pairs are
     * swapped, so "2C01" reads as 0x012C = 300, returned as "30.0" for indexes 1, 2 and 4, "300"
     * for 3, and unchanged for other indexes.
     */
    String s16Hex2NomalString(String sValue, int index) {
        if (sValue.equals("0")) {
            return "0";
        }
        String strValueH = sValue.substring(2, 4);
        String strValueD = sValue.substring(0, 2);
        iDataOfBody = Integer.parseInt(strValueH + strValueD, 16);
        switch (index) {
            case 1:
                return (iDataOfBody / 10 + "." + (iDataOfBody - iDataOfBody / 10 * 10));
            case 2:
                return (iDataOfBody / 10 + "." + (iDataOfBody - iDataOfBody / 10 * 10));
            case 3:
                return (iDataOfBody + "");// 新陈代谢
            case 4:
                return (iDataOfBody / 10 + "." + (iDataOfBody - iDataOfBody / 10 * 10));// 水分
            default:
                return sValue;
        }
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Applies BaseUtils's font to the four value fields and their four labels.
     */
    void initTextStyle(View root) {
        TextView fatweighttv = (TextView) root.findViewById(R.id.fatweighttv);
        TextView fattv = (TextView) root.findViewById(R.id.fattv);
        TextView bmitv = (TextView) root.findViewById(R.id.bmitv);
        TextView watertv = (TextView) root.findViewById(R.id.watertv);
        BaseUtils.setTextViewFontFamily(getActivity(), fatweight, fat, bmi, water,
                fatweighttv, fattv, bmitv, watertv);
    }

    /**
     * Reloads on every start, so coming back to this fragment shows the latest stored reading.
     */
    @Override
    public void onStart() {
        super.onStart();
        setWeightData();
    }

}
