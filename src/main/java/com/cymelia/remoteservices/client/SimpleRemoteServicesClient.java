package com.cymelia.remoteservices.client;

import com.cymelia.psip.RSProxyFactory;
import com.cymelia.psip.RemoteServicesProxyIF;

import java.io.File;
import java.io.IOException;
import java.net.URL;

/**
 * Simple RS client that downloads the manifest of the specified mailbox
 * 简单的RS客户端下载指定邮箱的manifest文件
 * Mailbox format: SS.mmm.TTT (e.g. SS.000.150). Use -Dclient.synchost=URL to override the
 * default test host.
 * 邮箱格式
 */
public class SimpleRemoteServicesClient {

    public static void main(String[] args) {

        // This default is used only when no argument is given. Only args[0] is read; further
        // arguments are ignored.
        String mailboxVersion = "SS.100.102";

        if (args.length > 0) {
            mailboxVersion = args[0];
        } else {
            System.out.println("Usage: SimpleRemoteServicesClient [<mailboxVersion>]");
            System.out.println("Using default mailboxVersion: " + mailboxVersion);
        }

        RemoteServicesProxyIF proxy = RSProxyFactory.create();

        try {
            // Files land under the relative folder simpleRSClient, inside a subfolder named after
            // the sync host. A malformed client.synchost value throws MalformedURLException, which
            // the IOException handler below catches. Null credentials mean no proxy authentication
            // is set.
            proxy.configure("simpleRSClient", new URL(System.getProperty("client.synchost", "https://sync-test.example")), "proxy.example", 8000, null, null);

            File mf = proxy.downloadManifest(mailboxVersion);

            // Reports whether the file is present at the returned path.
            System.out.println("SimpleRemoteServicesClient.main: manifest downloaded: " + mf.exists());
            System.out.println("SimpleRemoteServicesClient.main: downloaded file: " + mf.getAbsolutePath());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
