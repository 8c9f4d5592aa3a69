/*
 * Wraps a sun.net.ftp.FtpClient to connect, log in, change directory, download one file and close.
 * Each operation catches any exception, records a matching error code in state and rethrows it, so
 * callers can handle the exception and also query the is…Error methods later. Most operations then
 * copy the server's last reply text and code for getServerMessage and getCodeMessage.
 */
package ftputil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;

import sun.net.ftp.FtpClient;

public class FTPUtil {

    static final int OK = 1;
    static final int CONNECTION_ERROR = 2;
    static final int LOGIN_ERROR = 3;
    static final int DOWNLOAD_ERROR = 4;
    static final int DIRECTORY_ERROR = 5;
    static final int DISCONNECTION_ERROR = 6;

    static final int TIMEOUT_ERROR = 7;

    /**
     * Nothing sets this back to OK, so it holds the most recent failure and isOk stays false after
     * any error.
     */
    private int state = OK;

    /**
     * One client per instance, shared by every method.
     */
    public FtpClient client = FtpClient.create();
    private String server, port, username, password;

    private String serverMessage, codeMessage;

    public FTPUtil(String server, String port, String username, String password) {
        this.server = server;
        this.port = port;
        this.username = username;
        this.password = password;
    }

    public void connect() throws Exception {
        try {
            // Set before connecting, so a blocked read throws SocketTimeoutException after 7000
            // ms.
            client.setReadTimeout(7000); // SO_TIMEOUT time in millisecond
            // A non-numeric port makes parseInt throw, which is reported as CONNECTION_ERROR.
            client.connect(new InetSocketAddress(server, Integer.parseInt(port)));
        } catch (SocketTimeoutException ex) {
            state = TIMEOUT_ERROR;
            throw ex;
        } catch (Exception ex) {
            state = CONNECTION_ERROR;
            throw ex;
        } finally {
            // Runs on success and failure, so the stored reply always reflects this exchange.
            keepReply();
        }
    }

    public void login() throws Exception {
        try {
            client.login(username, password.toCharArray());
        } catch (Exception ex) {
            state = LOGIN_ERROR;
            throw ex;
        } finally {
            keepReply();
        }
    }

    /**
     * No keepReply here, so the stored messages still show the reply before closing.
     */
    public void disconnect() throws Exception {
        try {
            client.close();
        } catch (Exception ex) {
            state = DISCONNECTION_ERROR;
            throw ex;
        }
    }

    public void directory(String path) throws Exception {
        try {
            client.changeDirectory(path);
        } catch (Exception ex) {
            state = DIRECTORY_ERROR;
            throw ex;
        } finally {
            keepReply();
        }
    }

    public void download(String filenameToDownload, File file) throws Exception {
        byte[] buffer = new byte[1024];
        InputStream is = null;
        try {
            client.setBinaryType();
            is = client.getFileStream(filenameToDownload);
        } catch (Exception ex) {
            state = DOWNLOAD_ERROR;
            throw ex;
        } finally {
            keepReply();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            int bytes;
            // read returns -1 at end of stream; a return of 0 just loops without writing.
            while ((bytes = is.read(buffer)) >= 0) {
                fos.write(buffer, 0, bytes);
            }
        } catch (Exception ex) {
            state = DOWNLOAD_ERROR;
            throw ex;
        } finally {
            // fos is null if the output file could not be opened; is cannot be null here because
            // the first block rethrows when the stream fails.
            if (fos != null) {
                fos.close();
            }
            is.close();
        }
    }

    private void keepReply() {
        serverMessage = client.getLastResponseString();
        // Stays null when no reply code exists; otherwise a code of 226 is stored as "226".
        codeMessage = client.getLastReplyCode() == null ? null : "" + client.getLastReplyCode().getValue();
    }

    // rispo server
    public String getServerMessage() {
        return serverMessage;
    }

    // codice
    public String getCodeMessage() {
        return codeMessage;
    }

    // tutto okai
    public boolean isOk() {
        return (state == OK) ? true : false;
    }

    public boolean isConnectionError() {
        return (state == CONNECTION_ERROR) ? true : false;
    }

    public boolean isLoginError() {
        return (state == LOGIN_ERROR) ? true : false;
    }

    public boolean isDirectoryError() {
        return (state == DIRECTORY_ERROR) ? true : false;
    }

    public boolean isDownloadError() {
        return (state == DOWNLOAD_ERROR) ? true : false;
    }

    public boolean isDisconnectionError() {
        return (state == DISCONNECTION_ERROR) ? true : false;
    }

    public boolean isTimeOutError() {
        return (state == TIMEOUT_ERROR) ? true : false;
    }
}
