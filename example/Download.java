/*
 * Runs the FTPUtil steps in order from the command-line arguments: connect, login, change
 * directory, download into a local file, disconnect. Any exception stops the steps and is printed.
 * The error flags are then reported along with the server's reply.
 */
import ftputil.FTPUtil;
import java.io.File;

/** Arguments: SERVER PORT USER PASSWORD DIRECTORY FILE LOCALFILE */
public class Download {
    public static void main(String[] args) {
        FTPUtil ftp = new FTPUtil(args[0], args[1], args[2], args[3]);
        try {
            ftp.connect();
            ftp.login();
            ftp.directory(args[4]);
            ftp.download(args[5], new File(args[6]));
            ftp.disconnect();
        } catch (Exception ex) {
            System.out.println(ex);
        }
        // The flags are tested in this order and the first one set is printed; if none is set, the
        // message falls through to disconnection error.
        System.out.println(ftp.isOk() ? "OK" : ftp.isConnectionError() ? "connection error"
                : ftp.isTimeOutError() ? "timeout error" : ftp.isLoginError() ? "login error"
                : ftp.isDirectoryError() ? "directory error" : ftp.isDownloadError() ? "download error"
                : "disconnection error");
        System.out.println("server: " + ftp.getCodeMessage() + " " + ftp.getServerMessage());
    }
}
