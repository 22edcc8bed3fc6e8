package mmm.slpck.chungbuk.ui.mypage;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * Labels the study chart's y axis, whose values are study hours in decimal form (2.5 = 2 h 30 min):
 * at most one decimal place plus the hour unit, e.g. 0시간, 3.5시간, 12시간.
 */
public class YAxisValueFormatter implements IAxisValueFormatter
{
    /**
     * "#,##0.#" keeps at most one decimal and drops a trailing zero. For example, 3.0 gives "3",
     * 3.46 gives "3.5" and 1200 gives "1,200".
     */
    private final DecimalFormat mFormat = new DecimalFormat("#,##0.#");

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return mFormat.format(value) + "시간";
    }
}
