// Stand-in for AigeStudio DatePicker, modified variant (cn.aigestudio.datepicker.bizs.decors.DPDecor): draws over day cells.
package cn.aigestudio.datepicker.bizs.decors;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class DPDecor {

    /**
     * Called for every day cell of the shown month: rect is the cell, data the date as "yyyy-M-d"
     * without padding, type the number of rows of the month (4, 5 or 6). Draws nothing here.
     */
    public void drawDecorT(Canvas canvas, Rect rect, Paint paint, String data, int type) {
    }
}
