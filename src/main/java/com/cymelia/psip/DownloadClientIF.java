package com.cymelia.psip;

import java.io.File;

/**
 * Download client
 * 下载客户端的回调接口
 */
public interface DownloadClientIF {

    /**
     * Update transferred bytes
     * 更新已传输的字节数
     */
    public void update(String containerURI, long transferredBytes);

    /**
     * Container info, should be called before starting download
     * 容器信息，应该在开始下载之前调用。
     * @param containerURI local container name
     * @param totalBytes total bytes in container
     */
    public void payloadInfo(String containerURI, long totalBytes);

    /**
     * Update download status
     * 更新下载状态
     * @param containerURI Name of the file
     * @param description status description
     * @param completed download progress
     */
    public void downloadStatus(String containerURI, String description, int completed);

    /**
     * Called when Download is complete
     * 当下载完成时被调用
     * @param localFile output file for downloading data
     */
    public void downloadComplete(File localFile);

}
