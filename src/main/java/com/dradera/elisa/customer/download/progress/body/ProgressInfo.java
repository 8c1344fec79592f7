package com.dradera.elisa.customer.download.progress.body;

/**
 * One progress report of a download: the bytes so far of the whole, the speed, and whether it is done.
 */
public class ProgressInfo {
    private final long currentBytes;
    private final long contentLength;
    private final long speed;
    private final boolean finish;

    public ProgressInfo(long currentBytes, long contentLength, long speed, boolean finish) {
        this.currentBytes = currentBytes;
        this.contentLength = contentLength;
        this.speed = speed;
        this.finish = finish;
    }

    /**
     * 0 to 100; when the server gave no length, 0 until the download is finished.
     */
    public int getPercent() {
        if (contentLength <= 0) {
            return finish ? 100 : 0;
        }
        // Multiplies before dividing so integer division keeps the precision: 512 of 2048 bytes
        // gives 25.
        return (int) (currentBytes * 100 / contentLength);
    }

    /**
     * Bytes per second since the previous report.
     */
    public long getSpeed() {
        return speed;
    }

    public boolean isFinish() {
        return finish;
    }
}
