/*
 * Overrides only getItemId, so the selected row's id is its position. Reordering the items would
 * change the ids that the search sends.
 */
package sa.gov.brivetra.eservices.efada;

import android.content.Context;

import java.util.List;

import sa.gov.brivetra.commons.ui.HijriSpinnerAdapter;

/**
 * Certificate type rows of HijriSpinnerAdapter, each row's position being its id (new issue 0,
 * renew 1), which the search sends as CertificateID.
 */
public class CertificateSpinnerAdapter extends HijriSpinnerAdapter {

	public CertificateSpinnerAdapter(Context context, int resourceId, List<String> items) {
		super(context, resourceId, items);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
