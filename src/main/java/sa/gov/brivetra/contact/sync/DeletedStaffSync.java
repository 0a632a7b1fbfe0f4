/*
 * Pages through the staff ids that the deleted-staff service reports since the last update date
 * and deletes each from local storage, reporting progress per id. It stops at a null page, and
 * returns false as soon as the task is cancelled or true after the last page.
 */
package sa.gov.brivetra.contact.sync;

import java.util.List;

import sa.gov.brivetra.contact.model.StaffInfo;
import sa.gov.brivetra.contact.webservice.DeletedStaffService;
import sa.gov.brivetra.sync.Sync;
import sa.gov.brivetra.sync.SyncTask;

public class DeletedStaffSync extends Sync {


    public DeletedStaffSync(SyncTask syncTask, String lastUpdateDate) {
        super(syncTask, lastUpdateDate);
    }


    @Override
    public boolean sync() throws Exception {

        DeletedStaffService deletedStaffService = new DeletedStaffService(getLastUpdateDate());
        List<String> deletedStaffList = (List<String>) deletedStaffService.call();
        // An empty but non-null page still advances to the next page; only null ends the loop.
        while (deletedStaffList != null) {

            for (String staffId : deletedStaffList) {
                if (isCancelled()) return false;
                updateProgress();
                StaffInfo.delete(getContext(), staffId);
            }

            if (isCancelled()) return false;
            deletedStaffService.nextPage();
            deletedStaffList = (List<String>) deletedStaffService.call();
        }

        return true;
    }
}
