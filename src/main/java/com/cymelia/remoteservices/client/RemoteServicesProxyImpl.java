/*
 * Implements the remote-services proxy that fetches a manifest file from a sync host and stores it
 * locally. The static block sets SSL client-authentication system properties once, when the class
 * loads, before any instance exists. `configure` must run before `downloadManifest`, because it
 * sets `storageFolder` and `syncHost`; both stay null until then. `downloadManifest` builds the
 * manifest URL with `XSBURLBuilder`, mirrors that URL's path under the storage folder and copies
 * the response there line by line.
 */
package com.cymelia.remoteservices.client;

import com.cymelia.psip.RemoteServicesProxyIF;

import common.util.HTTPSetup;
import common.util.XSBURLBuilder;
import common.util.XSBURLBuilderIF;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Properties;

public class RemoteServicesProxyImpl implements RemoteServicesProxyIF {

    static {
        // SSL client authentication settings
        System.setProperty("psip.ssl.client.auth", "true");
        System.setProperty("psip.ssl.client.keystore", "common/cfa/syncGW.pkcs12.keystore");
        System.setProperty("psip.ssl.client.keystore.format", "PKCS12");
        System.setProperty("psip.ssl.client.keystore.encoded.password", "common/util/rsep.properties");
        System.setProperty("common.util.inspect.log.useGdb", "false");
    }

    /**
     * Root folder for downloads: the caller's folder plus a subfolder named after the sync host.
     */
    private File storageFolder;
    private URL syncHost;

    @Override
    public void configure(String storageFolder, URL syncHost, String internetProxyHost, int internetProxyPort, String internetProxyUserName, String internetProxyPassword) {
        this.storageFolder = new File(storageFolder, syncHost.getHost());
        this.syncHost = syncHost;

        Properties inProps = new Properties();

        // Proxy settings apply only when a host is given; otherwise the port is ignored and
        // HTTPSetup is not called. Credentials are added only when both user name and password are
        // non-null.
        if (internetProxyHost != null) {
            inProps.setProperty("PSIP.proxyip", internetProxyHost);
            inProps.setProperty("PSIP.proxyport", String.valueOf(internetProxyPort));

            if (internetProxyUserName != null && internetProxyPassword != null) {
                inProps.setProperty("http.proxyUser", internetProxyUserName);
                inProps.setProperty("http.proxyPassword", internetProxyPassword);
            }

            HTTPSetup.setupHTTPProxy(inProps);
        }
    }

    @Override
    public File downloadManifest(String mailboxVersion) throws IOException {
        // Falls back to a fixed serial when the system property is unset.
        String deviceSerial = System.getProperty(COM_XEROX_PSIP_DEVICE_SERIAL_PROPERTY, "RSC012345");

        XSBURLBuilderIF urlBuilder = new XSBURLBuilder(syncHost, mailboxVersion, deviceSerial);

        URL syncURL = new URL(urlBuilder.getProgramSDMUrl());

        // The URL path is appended under the storage folder, so a path /a/b/manifest.xml becomes
        // <storageFolder>/a/b/manifest.xml.
        File destFile = new File(storageFolder, syncURL.getPath());

        File parentFolder = destFile.getParentFile();

        if (!parentFolder.exists()) {
            if (!parentFolder.mkdirs()) {
                throw new IOException("Cannot create folder: " + parentFolder.getAbsolutePath());
            }
        }

        // Both resources close on every exit; FileWriter truncates any earlier copy of the
        // manifest.
        try (InputStream mailboxStream = HTTPSetup.getSunBasicAuthorization(syncURL, deviceSerial);
             PrintWriter writer = new PrintWriter(new FileWriter(destFile))) {

            // copy the manifest line by line into the local file
            // Lines are decoded with the platform default charset and rewritten with the platform
            // line separator, so the bytes can differ from the server copy.
            new BufferedReader(new InputStreamReader(mailboxStream)).lines().forEach(writer::println);

        } catch (ProtocolException pe) {
            pe.printStackTrace();
            // A failed download leaves no partial manifest and is not reported as a download.
            destFile.delete();
            throw pe;
        } catch (UncheckedIOException readError) {
            destFile.delete();
            throw readError.getCause();
        }

        return destFile;
    }

}
