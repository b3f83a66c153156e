package com.cymelia.psip;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Client contract: call configure once, then downloadManifest. Downloads rely on the storage
 * folder and sync host that configure stores.
 */
public interface RemoteServicesProxyIF {

    /**
     * System property key read by downloadManifest for the device serial. If the property is
     * unset, the implementation uses a fixed default serial instead.
     */
    public static final String COM_XEROX_PSIP_DEVICE_SERIAL_PROPERTY = "com.cymelia.psip.device.serial";

    /**
     * Sets the minimal configuration properties
     *
     * @param storageFolder The folder where manifest and other files will be locally stored
     *                        准备本地存储manifest和其他文件的文件夹
     * @param syncHost URL Prefix for the messages that will be sent to the synchost
     *                  将发送到Host消息的URL前缀
     * @param internetProxyHost Host for the proxy used by the client to reach the internet
     * @param internetProxyPort Port for the proxy used by the client to reach the internet
     * @param internetProxyUserName Username for the proxy used by the client to reach the internet, use <code>null</code> if authentication is not required
     *                               用户名，使用null如果不需要身份验证
     * @param internetProxyPassword Password for the proxy used by the client to reach the internet, use <code>null</code> if authentication is not required
     *                               密码，使用null如果不需要身份验证
     */
    void configure(String storageFolder, URL syncHost, String internetProxyHost, int internetProxyPort, String internetProxyUserName, String internetProxyPassword);

    /**
     * Downloads the XSB manifest
     * 下载XSB manifest
     *
     * @param mailboxVersion SS.NNN.MMM, e.g. SS.200.103
     * @return the locally stored manifest file
     * @throws IOException if a connection error occurs
     */
    File downloadManifest(String mailboxVersion) throws IOException;

}
