/*
 * Pages through the staff records the staff service returns since the last update date and upserts
 * each one, with its organization and department, through StaffInfo.insert.
 */
package sa.gov.brivetra.contact.sync;

import java.util.List;

import sa.gov.brivetra.contact.model.StaffInfo;
import sa.gov.brivetra.contact.webservice.StaffService;
import sa.gov.brivetra.sync.Sync;
import sa.gov.brivetra.sync.SyncTask;

public class StaffSync extends Sync {

    public StaffSync(SyncTask syncTask, String lastUpdateDate) {
        super(syncTask, lastUpdateDate);
    }


    @Override
    public boolean sync() throws Exception {

        StaffService staffService = new StaffService(getLastUpdateDate());
        List<StaffInfo> staffList = (List<StaffInfo>) staffService.call();
        while (staffList != null) {

            for (StaffInfo staffItem : staffList) {

                // Cancellation is checked before each record and before fetching another page, so
                // a cancelled run returns false with the earlier records already saved.
                if (isCancelled()) return false;

                updateProgress();

                staffItem.insert(getContext());

            }

            if (isCancelled()) return false;
            staffService.nextPage();
            staffList = (List<StaffInfo>) staffService.call();
        }

        return true;
    }

}
