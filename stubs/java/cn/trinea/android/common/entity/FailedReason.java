/*
 * Stand-in for trinea android-common's FailedReason (served by no registry), written from the
 * helper's calls: why ImageSDCardCache could not get an image.
 */
package cn.trinea.android.common.entity;

public class FailedReason {
    /**
     * Drops the cause, which the library's FailedReason keeps for its listener to read.
     */
    public FailedReason(Throwable cause) {
    }
}
