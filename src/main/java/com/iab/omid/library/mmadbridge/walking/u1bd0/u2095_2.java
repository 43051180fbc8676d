/*
 * Base for background tasks that share a holder exposing a JSON getter and setter. When a task
 * finishes, onPostExecute casts the result to String and passes it to ᯐ(String), which tells the
 * registered callback. A queue can use that signal to start its next task. ᯐ(ThreadPoolExecutor)
 * starts the task on the given executor.
 */
package com.iab.omid.library.mmadbridge.walking.u1bd0;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

// Async task that notifies a callback once its result has been handled
public abstract class u2095_2 extends AsyncTask {

    public interface u1bd0_2 {
        void ᯐ(u2095_2 task);
    }

    public interface u2095_3 {

        JSONObject ᯐ();

        void ᯐ(JSONObject json);

    }

    private u1bd0_2 ᯐ;
    protected final u2095_3 ᆟ;

    public u2095_2(u2095_3 holder) {
        this.ᆟ = holder;
    }

    @Override
    protected void onPostExecute(Object result) {
        ᯐ((String)result);
    }

    public void ᯐ(u1bd0_2 callback) {
        this.ᯐ = callback;
    }

    protected void ᯐ(String result) {
        // With no callback set, completion is silent and nothing is chained.
        if (ᯐ != null) {
            ᯐ.ᯐ(this);
        }
    }

    public void ᯐ(ThreadPoolExecutor executor) {
        executeOnExecutor(executor);
    }

}
