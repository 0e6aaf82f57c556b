/*
 * Callback for a list-row tap: the view, the row position, an int code and the row's item.
 */
package com.pellevex.casemaster.listener;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position, int what, Object object);
}
