/*
 * Starts a fresh fake FTP server for each test, holding one 256-byte file and one account, and
 * drives FTPUtil against it. The success test checks that a connect, login, directory, download
 * and disconnect sequence copies the file exactly. The other tests check which exception each
 * failing step throws and which error flag it sets.
 */
package ftputil;

import static org.junit.Assert.*;

import java.io.File;
import java.net.*;
import java.nio.file.Files;

import org.junit.*;
import org.mockftpserver.fake.*;
import org.mockftpserver.fake.filesystem.*;

public class FTPUtilTest {

    private FakeFtpServer server = new FakeFtpServer();
    private File local;
    private byte[] all = new byte[256];

    @Before
    public void start() throws Exception {
        // Every byte value from 0 to 255 appears once, so any dropped or altered byte breaks the
        // comparison.
        for (int i = 0; i < 256; i++) all[i] = (byte) i;
        UnixFakeFileSystem fs = new UnixFakeFileSystem();
        FileEntry file = new FileEntry("/data/file");
        file.setContents(all);
        fs.add(file);
        server.setFileSystem(fs);
        server.addUserAccount(new UserAccount("user", "secret", "/"));
        // Port 0 lets the server choose a free port, which connected reads back after start.
        server.setServerControlPort(0);
        server.start();
        // The temp file exists as a regular file, which directoryAndDownloadErrors relies on.
        local = File.createTempFile("ftputil", null);
    }

    @After
    public void stop() {
        server.stop();
    }

    private FTPUtil connected(String password) throws Exception {
        FTPUtil ftp = new FTPUtil("localhost", "" + server.getServerControlPort(), "user", password);
        ftp.connect();
        return ftp;
    }

    @Test
    public void downloadsFile() throws Exception {
        FTPUtil ftp = connected("secret");
        ftp.login();
        ftp.directory("/data");
        ftp.download("file", local);
        ftp.disconnect();
        assertTrue(ftp.isOk());
        assertArrayEquals(all, Files.readAllBytes(local.toPath()));
    }

    @Test
    public void connectErrors() throws Exception {
        FTPUtil ftp = new FTPUtil("localhost", "ftp", "user", "secret");
        assertThrows(NumberFormatException.class, ftp::connect);
        assertTrue(ftp.isConnectionError());
        // This socket accepts connections but never sends a greeting, so connect waits until it
        // times out.
        ServerSocket silent = new ServerSocket(0);
        ftp = new FTPUtil("localhost", "" + silent.getLocalPort(), "user", "secret");
        assertThrows(SocketTimeoutException.class, ftp::connect);
        assertTrue(ftp.isTimeOutError());
        // Once the socket is closed, nothing listens on the port, so the connection is refused.
        silent.close();
        assertThrows(ConnectException.class, ftp::connect);
        assertTrue(ftp.isConnectionError());
    }

    @Test
    public void loginError() throws Exception {
        FTPUtil ftp = connected("wrong");
        assertThrows(Exception.class, ftp::login);
        assertTrue(ftp.isLoginError() && !ftp.isOk());
        // The server rejects the wrong password with reply 530. getServerMessage holds the reply
        // text, and getCodeMessage holds only the code.
        assertTrue(ftp.getServerMessage().startsWith("530"));
        assertEquals("530", ftp.getCodeMessage());
    }

    @Test
    public void directoryAndDownloadErrors() throws Exception {
        FTPUtil ftp = connected("secret");
        ftp.login();
        // A regular file cannot contain a child path, so this download fails even though the
        // remote file exists.
        assertThrows(Exception.class, () -> ftp.download("/data/file", new File(local, "x")));
        assertTrue(ftp.isDownloadError());
        assertThrows(Exception.class, () -> ftp.directory("/missing"));
        assertTrue(ftp.isDirectoryError());
        // Prefilling the local file lets the final assertion show that a failed download leaves
        // its contents unchanged.
        Files.write(local.toPath(), all);
        assertThrows(Exception.class, () -> ftp.download("missing", local));
        assertTrue(ftp.isDownloadError());
        assertArrayEquals(all, Files.readAllBytes(local.toPath()));
    }
}
