package com.dradera.elisa.customer.download.progress;

import com.dradera.elisa.customer.download.progress.body.ProgressInfo;

/**
 * Progress listener.
 */
public interface ProgressListener {

    /**
     * Processing.
     *
     * @param progressInfo the progress info
     */
    void onProgress(ProgressInfo progressInfo);

    /**
     * Error.
     *
     * @param id the id
     * @param e  the e
     */
    void onError(long id, Exception e);
}
