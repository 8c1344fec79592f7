package com.dradera.elisa.net.base;

/**
 * A file to upload with a CommonFileRequest: urls is its path.
 */
public class FileBean {
    /**
     * The only accessor is a getter; nothing in this class sets urls.
     */
    private String urls;

    public String getUrls() {
        return urls;
    }
}
