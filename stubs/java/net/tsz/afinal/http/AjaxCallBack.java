/*
 * Replacement for afinal's AjaxCallBack (afinal is served by no registry), written from the app's
 * calls: FinalHttp calls onStart, then onSuccess or onFailure, all on the main thread.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
    public void onStart() {
    }

    public void onSuccess(T t) {
    }

    /** errorNo: 0 for an I/O error or a bad URL, otherwise the HTTP status. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }

    /** Nothing reports progress: returns this callback. */
    public AjaxCallBack<T> progress(boolean progress, int rate) {
        // afinal's AjaxCallBack stores both arguments to drive its onLoading progress calls; this
        // one ignores them.
        return this;
    }
}
