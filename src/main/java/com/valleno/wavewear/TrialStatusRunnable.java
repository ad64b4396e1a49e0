/*
 * Updates the trial and purchase state, along with the menu items, the title and a toast. With no
 * purchase, it counts whole days since the date decoded from controlKey1 and marks the trial
 * expired once that count exceeds trialDays plus graceDays; the expired title and purchase action
 * appear only in the full version. With a purchase, trialExpired is cleared and the purchase item
 * is hidden. A separate day count from controlKey2 is made when no secondary license key is
 * stored.
 */
package com.valleno.wavewear;

import android.view.MenuItem;
import android.widget.Toast;

import java.util.Date;

public class TrialStatusRunnable implements Runnable {
    public TrialStatusRunnable() { }

    @Override
    public void run() {
        if (WaveServer.purchase == null)
        {
            if (WaveServer.trialInfoItem != null)
                WaveServer.trialInfoItem.setVisible(false);
            // An empty controlKey1 skips the check, leaving trialExpired and the title unchanged.
            if (WaveServer.controlKey1.length() > 0)
            {
                Date trialDate = CommandDatabase.decodeDate(WaveServer.controlKey1);
                long diff = System.currentTimeMillis() - trialDate.getTime();

                // Counts whole days, rounded down, so 3.9 days of elapsed milliseconds give 3.
                // With trialDays 14 and graceDays 7, the trial counts as expired from day 22,
                // because the test is strictly greater than 21.
                int days = (int)(diff/1000/60/60/24);
                if (days > WaveServer.trialDays + WaveServer.graceDays)
                {
                    WaveServer.trialExpired = true;
                    // Only the full version shows the expired title and a purchase action;
                    // otherwise the item is hidden and the normal title is set.
                    if (WaveServer.isFullVersion)
                    {
                        WaveServer.mainActivity.setTitle(R.string.app_name_expired);
                        if (WaveServer.purchaseItem != null)
                        {
                            WaveServer.purchaseItem.setVisible(true);
                            WaveServer.purchaseItem.setTitle(R.string.dlg_purchase);
                            WaveServer.purchaseItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                        }
                        Toast.makeText(WaveServer.appContext, WaveServer.mainActivity.getString(R.string.endtrial), Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        if (WaveServer.purchaseItem != null)
                            WaveServer.purchaseItem.setVisible(false);
                        WaveServer.mainActivity.setTitle(R.string.app_name);
                    }
                }
                else
                {
                    WaveServer.trialExpired = false;
                    if (WaveServer.isFullVersion)
                    {
                        // Before expiry, the purchase item stays in the overflow menu with a
                        // not-expired title.
                        if (WaveServer.purchaseItem != null)
                        {
                            WaveServer.purchaseItem.setVisible(true);
                            WaveServer.purchaseItem.setTitle(R.string.dlg_notexpired);
                            WaveServer.purchaseItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                        }
                    }
                    else
                    {
                        if (WaveServer.purchaseItem != null)
                            WaveServer.purchaseItem.setVisible(false);
                    }
                    WaveServer.mainActivity.setTitle(R.string.app_name);
                }
            }
        }
        else
        {
            WaveServer.trialExpired = false;
            WaveServer.mainActivity.setTitle(R.string.app_name);

            if (WaveServer.purchaseItem != null)
                WaveServer.purchaseItem.setVisible(false);

            // Separately check the secondary license status
            if (WaveServer.secondaryLicenseKey == null)
            {
                // The trial info item is shown only while a purchase exists and no secondary
                // license key is stored.
                if (WaveServer.trialInfoItem != null)
                    WaveServer.trialInfoItem.setVisible(true);

                // An empty controlKey2 skips this day count.
                if (WaveServer.controlKey2.length() > 0) {
                    Date trialDate = CommandDatabase.decodeDate(WaveServer.controlKey2);
                    long diff = System.currentTimeMillis() - trialDate.getTime();

                    int days = (int) (diff / 1000 / 60 / 60 / 24);
                    if (days > WaveServer.graceDays + WaveServer.graceDays) {
                        WaveServer.secondaryExpired = true;
                    }
                    else
                        WaveServer.trialExpired = false;
                }
            }
            else
            {
                if (WaveServer.trialInfoItem != null)
                    WaveServer.trialInfoItem.setVisible(false);
            }
        }
    }
}
