/*
 * Background task that stores a page of statuses through WeiboStore, using the owner adapter's
 * context, type, queryKey and count. It then calls back to the owner on the UI thread. The result
 * is the number of statuses saved, or 0 if storing failed.
 */
package com.netease.wbhd.ui;

import android.os.AsyncTask;

import com.netease.model.Status2;
import com.netease.wbhd.provider.WeiboStore;

class SaveMicrolifeTask extends AsyncTask<Status2[], Integer, Integer> {

    public SaveMicrolifeTask(TimeLineCursorAdapter owner, boolean refresh) {
        this.owner = owner;
        this.refresh = refresh;
    }

    private boolean refresh;
    protected Integer saveMicrolifes(Status2[]... params) {
        // Only the first array passed to execute is saved.
        Status2[] v = params[0];
        if (WeiboStore.saveWeibos(owner.context, v, owner.type,
                owner.queryKey, String.valueOf(owner.count))) {
            return v.length;
        } else {
            return 0;
        }
    }

    final TimeLineCursorAdapter owner;

    protected void handleResult(Integer result) {
        super.onPostExecute(result);
        owner.notifyContentChanged();

        // With refresh set, the owner reloads from the saved count; otherwise it reports newCount
        // as the loaded page.
        if (refresh) {
            owner.loadFromPosition(result);
        } else {
            owner.onPageLoaded(owner.newCount);
        }
    }

    @Override
    protected Integer doInBackground(Status2[]... params) {
        return saveMicrolifes(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

}
