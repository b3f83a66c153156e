package com.cymelia.remoteservices.mdt;

import com.cymelia.remoteservices.util.ChecksumedInputStream;

import common.cfa.ManifestIF;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.List;

/**
 * Edge Host API Version 3.x
 * Edge Host是一个sessionful MDT传输服务
 * 第3版Edge Host API
 */
public interface EdgeHostMDTIF {

    /**
     * Marker strings for "no session" and "session not yet begun". They are plain strings, so
     * compare them with equals; a server ID with identical text could not be told apart from a
     * marker.
     */
    String NO_SESSION = "EMPTY_SESSION";
    String UNINIT_SESSION = "UNINITIALIZED_SESSION";

    /**
     * Ping Edge Host
     *
     * @return <code>true</code> if successful, else <code>false</code>
     */
    boolean ping() throws TimedOutException;

    /**
     * Begin session
     * 开始会话
     * @return session ID
     */
    String beginSession() throws TimedOutException;

    /**
     * Cancel Session
     * 取消会话
     */
    void cancelSession(String sessionID);

    /**
     * Close Session
     * 关闭会话
     */
    boolean closeSession(String sessionID) throws TimedOutException;

    /**
     * Return the current session's ID
     * @return session id
     */
    String getCurrentSessionID();

    /**
     * Try to recover identified session.
     * @param sessionID the ID of the session to be recovered
     * @return result code of the recovery
     */
    int recoverSession(String sessionID) throws TimedOutException;

    /**
     * Get Status of the session
     * 获取会话的状态
     * @param sessionID ID of session to get status on.
     * @return session status
     */
    SessionStatus getSessionStatus(String sessionID) throws TimedOutException;

    /**
     * Updates the URL we should use, getMdtServerURI().
     */
    public void updateMDTServerURLValue() throws MalformedURLException;

    // Sets the MDT server URI
    void updateMDTServerURLValue(String uri);

    /**
     * Get Status of session represented by sessionID
     *
     * @param sessionID ID of session to get status on.
     * @param containerList Array of containers (Strings) to get status for
     * @return ContainerStatus array
     */
    ContainerStatusIF[] getSessionStatus(String sessionID, List<String> containerList) throws TimedOutException;

    /**
     * Upload consisting of a chunk, manifest entries and transaction information.
     *
     * @param transactionFileSize true size of file, used for other than 1st chunk uploads
     * @param byteOffset offset into the source file for this particular upload (value 0 mean beginning of file)
     * @param sessionID - ID for this transaction. This value must be an existing and open SessionID
     * @param checkSumEncoding - intger value indicating the type of checksum. Use values for Edge HOst conformance.
     * @param manifestEntries - manifest entries for this upload.
     * @param chunkStream - stream with the chunk data to upload.
     * @return true if upload was successful, else false.
     */
    boolean upload(long transactionFileSize, long byteOffset, String sessionID,
                   int checkSumEncoding, List<ManifestEntry> manifestEntries,
                   ChecksumedInputStream chunkStream)
            throws IOException, CanceledSubmissionException, TimedOutException;

    /**
     * Same as the list form of upload, except that the manifest entries come from a ManifestIF.
     * The offset, size and session rules are unchanged: offset 0 is the start of the file, and the
     * session must exist and be open.
     */
    boolean upload(long transactionFileSize, long byteOffset, String sessionID,
                   int checkSumEncoding, ManifestIF manifest,
                   ChecksumedInputStream chunkStream)
            throws IOException, CanceledSubmissionException, TimedOutException;

    String getMdtServerURI();

}
