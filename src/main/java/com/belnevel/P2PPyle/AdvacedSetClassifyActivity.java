/*
 * Shows a menu of seven advanced-setting rows. Each row opens AdvacedSetActivity and passes its
 * row index, 0 to 6, both as the "from" extra and as the request code, so one screen can show the
 * matching settings group and tell which group returned.
 */
package com.belnevel.P2PPyle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

public class AdvacedSetClassifyActivity extends Activity
{
    private TableRow passwordModeRow;
    private TableRow videoModeRow;
    private TableRow wifiModeRow;
    private TableRow eventModeRow;
    private TableRow recordModeRow;
    private TableRow timeModeRow;
    private TableRow deviceModeRow;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_params_classify);

        title = (TextView)findViewById(R.id.bm_title_text);
        title.setText(R.string.dialog_AdvancedSetting);

        passwordModeRow = getTableRow(R.id.txtModifySecurityCodeRow);
        videoModeRow = getTableRow(R.id.txtVideoRow);
        wifiModeRow = getTableRow(R.id.txtWiFiRow);
        eventModeRow = getTableRow(R.id.txtEventSettingRow);
        recordModeRow = getTableRow(R.id.txtRecordingModeRow);
        timeModeRow = getTableRow(R.id.txtTimeModeRow);
        deviceModeRow = getTableRow(R.id.txtDeviceRow);     
        
        // Indexes follow row order: password 0, video 1, Wi-Fi 2, event 3, recording 4, time 5,
        // device 6.
        passwordModeRow.setOnClickListener(new RowListener(0));
        videoModeRow.setOnClickListener(new RowListener(1));
        wifiModeRow.setOnClickListener(new RowListener(2));
        eventModeRow.setOnClickListener(new RowListener(3));
        recordModeRow.setOnClickListener(new RowListener(4));
        timeModeRow.setOnClickListener(new RowListener(5));
        deviceModeRow.setOnClickListener(new RowListener(6));        
    }

    private TableRow getTableRow(int id)
    {
        return (TableRow)findViewById(id);
    }

    /**
     * Keeps the index fixed at construction; -1 stays only if the constructor is never given one,
     * which it always is here.
     */
    private class RowListener implements View.OnClickListener
    {
        private int mIndex = -1;

        public RowListener(int index)
        {
            mIndex = index;
        }

        public void onClick(View v)
        {
            Intent intent = new Intent();
            intent.setClass(AdvacedSetClassifyActivity.this,
                            AdvacedSetActivity.class);

            Bundle bundle = new Bundle();
            bundle.putInt("from", mIndex);
            intent.putExtras(bundle);

            // The index doubles as the request code, so a result can be traced back to the row
            // that started it.
            startActivityForResult(intent, mIndex);

        }
    }
}
