/*
 * Shows the user's study time in three parts: today's total from stored preferences, the current
 * month's total, and a bar chart of up to twelve months split into last year and this year. The
 * fragment registers with the shared NetworkController in onCreate and unregisters in onDestroy.
 * Each request shows loading; the matching response parses MyStudyData, rebuilds the chart through
 * setupChartData and setChartData, then hides loading. Until data arrives, the chart shows twelve
 * zero bars ending at the current month.
 */
package mmm.slpck.chungbuk.ui.mypage;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import mmm.slpck.chungbuk.R;
import mmm.slpck.chungbuk.data.MyStudyData;
import mmm.slpck.chungbuk.network.NetworkController;
import mmm.slpck.chungbuk.network.ResponseListener;
import mmm.slpck.chungbuk.network.RestApi;
import mmm.slpck.chungbuk.parser.XmlParser;
import mmm.slpck.chungbuk.preference.Preference;
import mmm.slpck.chungbuk.ui.common.BaseFragment;
import mmm.slpck.chungbuk.ui.myseat.MySeatActivity;
import mmm.slpck.chungbuk.util.CLog;
import mmm.slpck.chungbuk.util.Utils;

public class StudyFragment extends BaseFragment implements ResponseListener, View.OnClickListener {

    /**
     * Bar chart whose x values run from 1 to 12; XAxisValueFormatter turns each of them into a
     * month label.
     */
    private BarChart mChart;
    private TextView tvTodayTime;
    private TextView tvMonthTime;

    public static Fragment newInstance() {
        return new StudyFragment();
    }

    public StudyFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any view exists; the matching removeResponseListener call in onDestroy
        // undoes it.
        NetworkController.getInstance().addResponseListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_my_study, container, false);

        // mChart must be assigned before initChartView, which configures it and draws the empty
        // placeholder chart.
        mChart = rootView.findViewById(R.id.chart);
        initChartView();

        tvTodayTime = rootView.findViewById(R.id.tv_today_time);
        tvMonthTime = rootView.findViewById(R.id.tv_month_time);

        // The month text is set here with no value and is replaced only if a response holds an
        // item for the current year and month.
        setTodayStudyTime();
        setMonthStudyTime(null);

        rootView.findViewById(R.id.btn_my_seat).setOnClickListener(this);

        requestMyPageStudy();

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The hint can arrive while the fragment has no activity or its activity is closing; no
        // request is made then.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        CLog.debug("setUserVisibleHint() isVisibleToUser : " + isVisibleToUser);

        if (isVisibleToUser) {
            requestMyPageStudy();
        }
    }

    private void requestMyPageStudy() {

        // Both response callbacks for this API hide the loading indicator again.
        showLoading();
        NetworkController.getInstance().getMyPageStudy();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        NetworkController.getInstance().removeResponseListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_my_seat:

                goPage(MySeatActivity.class);

                break;
        }
    }

    private void initChartView() {

        mChart.setOnChartValueSelectedListener(null);
        // consume all touches so the chart cannot be dragged or zoomed
        mChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        mChart.setDrawBarShadow(false);
        mChart.setDrawValueAboveBar(true);
        mChart.getDescription().setEnabled(false);
        mChart.setClickable(false);

        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);
        mChart.setDrawGridBackground(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f); // only intervals of 1 month
        // Twelve labels, one for each bar position from x = 1 to 12.
        xAxis.setLabelCount(12);
        xAxis.setTextSize(12);
        xAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.color_5b5c60));

        // One formatter instance is shared by both y axes.
        IAxisValueFormatter custom = new YAxisValueFormatter();

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setLabelCount(4, true);
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(10f);
        leftAxis.setAxisMinimum(0f); // this replaces setStartAtZero(true)
        leftAxis.setTextSize(12);
        leftAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.color_5b5c60));

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setLabelCount(4, true);
        rightAxis.setValueFormatter(custom);
        rightAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        rightAxis.setSpaceTop(10f);
        rightAxis.setAxisMinimum(0f); // this replaces setStartAtZero(true)
        // The right axis repeats the left axis setup, but its labels have zero size and a
        // transparent color, so only the left axis shows numbers.
        rightAxis.setTextSize(0);
        rightAxis.setTextColor(ContextCompat.getColor(getContext(), android.R.color.transparent));

        Legend legend = mChart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        legend.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        legend.setDrawInside(false);
        legend.setForm(Legend.LegendForm.SQUARE);
        legend.setFormSize(9f);
        legend.setTextSize(12);
        legend.setXEntrySpace(4f);
        legend.setTextColor(ContextCompat.getColor(getContext(), R.color.color_5b5c60));

        // Draw the placeholder so the chart is not blank before the first response.
        noChartData();
    }

    /**
     * Every response from the shared NetworkController reaches this listener, so each callback
     * acts only on RestApi.MY_PAGE_STUDY.
     */
    @Override
    public void onResponseSuccess(String requestApi, String result) {

        // Responses that arrive after the fragment lost its activity are dropped, and loading is
        // not hidden for them.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (RestApi.MY_PAGE_STUDY.equals(requestApi)) {
            MyStudyData studyData = XmlParser.getParsingData(requestApi, result, MyStudyData.class);

            // A result code of "0" means success; any other code shows the network error dialog
            // and leaves the chart as it was.
            if("0".equals(studyData.getResultCd())) {
                setupChartData(studyData);
            } else {
                showOneBtnDialog(R.string.error_connect_network);
            }

            hideLoading();
        }
    }

    @Override
    public void onResponseError(String requestApi, VolleyError error) {

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (RestApi.MY_PAGE_STUDY.equals(requestApi)) {
            showOneBtnDialog(R.string.error_connect_network);
            hideLoading();
        }
    }

    /**
     * Puts the items at consecutive x positions from 1, in list order, pads with zero bars to
     * twelve and picks the first month label so that the labels match the items. A null studyData
     * leaves the chart unchanged; a null or empty list redraws the placeholder.
     */
    private void setupChartData(MyStudyData studyData) {
        
        if (studyData != null) {
            List<MyStudyData.Item> items = studyData.getList();
            
            if (items != null && !items.isEmpty()) {
                int curYear = Calendar.getInstance().get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so add 1 to compare with the 1 to 12 month numbers
                // of the items.
                int curMon = Calendar.getInstance().get(Calendar.MONTH) + 1;
                
                ArrayList<BarEntry> values1 = new ArrayList<>();
                ArrayList<BarEntry> values2 = new ArrayList<>();
                
                int xValue = 1;
                // After the loop this holds the month of the last item, at x = the item count.
                int startMon = 0;
                for (MyStudyData.Item studyItem : items) {
                    String time[] = Utils.parsingCloneStudyTime(studyItem.getTotStudyTm());
                    int year = Utils.convertStrToInt(studyItem.getYear());
                    
                    startMon = Utils.convertStrToInt(studyItem.getMonth());

                    // 작년 데이터일 경우
                    if (curYear > year) {
                        // Any year earlier than the current one goes to the lighter last-year set,
                        // even though that set's legend names only the year before; the current
                        // year and later years go to the second set.
                        values1.add(new BarEntry(xValue, convertTimeToChartData(time)));
                    } else { // 금년 데이터일 경우
                        values2.add(new BarEntry(xValue, convertTimeToChartData(time)));
                    }
                    
                    // Only the item for the current year and month updates the month total text;
                    // if no item matches, the text keeps its earlier value.
                    if(curYear == year && curMon == startMon) {
                        setMonthStudyTime(studyItem.getTotStudyTm());
                    }
                    
                    xValue++;
                }

                // 데이터가 12개가 되지 않는 부분에 대해서 0으로 처리
                int size = values1.size() + values2.size();
                // Padding continues the x values after the last item; for example, three items at
                // x = 1 to 3 get zero bars at x = 4 to 12.
                for(int i = 0; i < 12 - size; i++) {
                    values2.add(new BarEntry(xValue, 0));
                    xValue++;
                }

                // Labels begin one month after startMon: counting back from the last item's month
                // makes x = 1 the first item's month, and the padding takes the months after it.
                setChartData(values1, values2, curYear, (startMon + 12 - size) % 12);
            } else {
                noChartData();
            }
        }
    }

    /**
     * Converts the hours and minutes into hours, with the minutes as truncated hundredths of an
     * hour: 2 h 30 m gives 2.50, and 1 h 5 m gives 5 * 100 / 60 = 8, so 1.08. A null array or one
     * whose length is not 3 gives 0, and the third element is never read.
     */
    private float convertTimeToChartData(String[] time) {
        float returnValue = 0;
        
        if(time != null && time.length == 3) {
            int hourInt     = Utils.convertStrToInt(time[0]);
            int minuteInt   = Utils.convertStrToInt(time[1]);

            // Locale.US keeps the decimal separator a dot, so Float.parseFloat can read the string
            // back.
            String timeStr = String.format(Locale.US, "%d.%02d", hourInt, (minuteInt * 100) / 60);

            returnValue = Float.parseFloat(timeStr);
        }
    
        return returnValue;
    }

    private void setTodayStudyTime() {

        Preference pref = Preference.getInstance(getActivity().getApplicationContext());
        String strTime = pref.getTodayStudyTime();
        String[] time = Utils.parsingStudyTime(strTime);
                
        // Only the first two parts of the parsed time are passed on for display.
        tvTodayTime.setText(Utils.getStudyTimeString(getContext(), time[0], time[1]));
    }
    
    private void setMonthStudyTime(String strTime) {
        
        String[] tempTime = Utils.parsingCloneStudyTime(strTime);
        
        tvMonthTime.setText(Utils.getStudyTimeString(getContext(), tempTime[0], tempTime[1]));
    }
    
    /**
     * Builds twelve zero bars at x = 1 to 12, all in the current-year set.
     */
    private void noChartData() {
        
        ArrayList<BarEntry> values = new ArrayList<>();
    
        for(int i = 0; i < 12; i++) {
            values.add(new BarEntry(i + 1, 0));
        }
        
        // Year 0 and month 0 mark the empty chart. setChartData then hides the left axis labels and
        // uses the current date for the legend and month labels.
        setChartData(null, values, 0, 0);
    }
    
    /**
     * Rebuilds the chart data from scratch. values1 becomes the last-year set and is skipped when
     * null or empty, values2 is always added as the current-year set, and the month labels start
     * at startMon + 1.
     */
    private void setChartData(ArrayList<BarEntry> values1, ArrayList<BarEntry> values2, int year, int startMon) {

        mChart.clear();

        CLog.debug("yValues1 : " + values1);
        CLog.debug("yValues2 : " + values2);
        CLog.debug("curYear : " + year);
        CLog.debug("startMonth : " + startMon);

        if(year == 0 && startMon == 0) {
            YAxis leftAxis = mChart.getAxisLeft();
            leftAxis.setTextColor(ContextCompat.getColor(getContext(), android.R.color.transparent));
    
            // In the placeholder case with the current month 5, the labels run from 6 round to 5,
            // so the last bar is the current month. In December this passes 13, which
            // XAxisValueFormatter wraps to 1.
            startMon = Calendar.getInstance().get(Calendar.MONTH) + 1;
            year = Calendar.getInstance().get(Calendar.YEAR);
        } else {
            YAxis leftAxis = mChart.getAxisLeft();
            // Restores the label color that an earlier placeholder made transparent.
            leftAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.color_5b5c60));
        }

        IAxisValueFormatter xAxisFormatter = new XAxisValueFormatter(startMon + 1);
        XAxis xAxis = mChart.getXAxis();
        xAxis.setValueFormatter(xAxisFormatter);

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();

        if(values1 != null && !values1.isEmpty()) {
            // The legend text is the year number followed by the localized year string, using one
            // less than year for the older set.
            BarDataSet set1 = new BarDataSet(values1, (year - 1) + getContext().getString(R.string.year));
            set1.setDrawIcons(false);
            set1.setColors(new int[] { ColorTemplate.rgb("#b2e8fb") });
            dataSets.add(set1);
        }

        BarDataSet set2 = new BarDataSet(values2, year + getContext().getString(R.string.year));
        set2.setDrawIcons(false);
        set2.setColors(new int[] { ColorTemplate.rgb("#00b4f1") });
        dataSets.add(set2);

        BarData data = new BarData(dataSets);
        data.setValueTextSize(12);
        // Each x position holds one bar from one set, because setupChartData gives every item its
        // own x.
        data.setBarWidth(.4f);

        mChart.setData(data);

        // Value labels are switched off only after setData, for each set now in the chart.
        for (IDataSet<?> set : mChart.getData().getDataSets()) {
            set.setDrawValues(false);
        }

        mChart.invalidate();
    }
}
