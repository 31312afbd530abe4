/*
 * Replacement for afinal's AjaxCallBack (afinal is served by no registry), written from the app's
 * calls: FinalHttp calls onStart, then onSuccess or onFailure, all on the main thread.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
    private boolean progress;
    private int rate = 1000;

    public void onStart() {
    }

    public void onSuccess(T t) {
    }

    /** errorNo: 0 for an I/O error or a bad URL, otherwise the HTTP status. */
    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }

    /** Records the flag and rate; nothing reports progress. */
    public AjaxCallBack<T> progress(boolean progress, int rate) {
        this.progress = progress;
        this.rate = rate;
        return this;
    }
}
