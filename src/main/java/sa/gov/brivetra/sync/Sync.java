/*
 * Base for one sync step: subclasses implement sync() and use these helpers to reach the owning
 * SyncTask for its since-date string, cancellation state, progress reporting and context.
 */
package sa.gov.brivetra.sync;

import android.content.Context;

public abstract class Sync {

	private SyncTask _syncTask;
	private String _lastUpdateDate;

	public Sync(SyncTask syncTask, String lastUpdateDate) {
		_syncTask = syncTask;
		_lastUpdateDate = lastUpdateDate;
	}

	abstract public boolean sync() throws Exception;

	protected String getLastUpdateDate() {
		return _lastUpdateDate;
	}

	protected boolean isCancelled() {
		return _syncTask.isCancelled();
	}

	protected void updateProgress() {
		_syncTask.updateProgress();
	}

	protected Context getContext() {
		return _syncTask.getContext();
	}
}
