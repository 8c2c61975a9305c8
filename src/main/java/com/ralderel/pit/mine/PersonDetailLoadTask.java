/*
 * Loads the next page of person details off the main thread through the activity's loadNextPage.
 * It then passes the result, cast to JSONObject, to handleResult on the main thread.
 */
package com.ralderel.pit.mine;

import android.os.AsyncTask;

import org.json.JSONObject;

public final class PersonDetailLoadTask extends AsyncTask {

    final PersonDetailActivity activity;

    public PersonDetailLoadTask(PersonDetailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.activity.loadNextPage();
    }

    @Override
    protected final void onPostExecute(Object result) {
        JSONObject jo = (JSONObject) result;
        this.activity.handleResult(jo);
        super.onPostExecute(result);
    }

}
