/*
 * Maps chart x positions 1 to 12 to month-number labels, starting from a given month and wrapping
 * after 12.
 */
package mmm.slpck.chungbuk.ui.mypage;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public class XAxisValueFormatter implements IAxisValueFormatter
{
    protected String[] mMonths = new String[12];
    
    public XAxisValueFormatter(int startMonth) {
        setMonthValue(startMonth);
    }
    
    private void setMonthValue(int startMonth) {
        
        int temp = startMonth;
        
        for(int i = 0; i < mMonths.length; i++) {
            
            // A start of 13 becomes 1 before it is used; for example, a start of 11 gives 11, 12,
            // 1, and so on up to 10.
            if(temp == 13) {
                temp = 1;
            }
            
            mMonths[i] = String.valueOf(temp);
                    
            temp++;
        }
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        // The x values are 1-based, so x = 1 reads the start month.
        return mMonths[(int) value - 1];
    }
}
