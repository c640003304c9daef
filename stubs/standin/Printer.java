/*
 * Stand-in for the Bluetooth receipt printer the app prints to over SPP (btspp://ADDRESS:1).
 * A device, not library code: on its own daemon thread with its own emulated BlueCove stack, as
 * device 0B1000000099 (named "Printer" by bluecove.emulator.properties), it offers one SPP service
 * and copies every byte it receives to the OutputStream it was started with.
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.UUID;
import javax.microedition.io.StreamConnection;
import javax.microedition.io.StreamConnectionNotifier;

import com.intel.bluetooth.BlueCoveImpl;
import com.intel.bluetooth.EmulatorTestsHelper;
import com.intel.bluetooth.MicroeditionConnector;

public class Printer {
    public static final String ADDRESS = "0B1000000099";

    private final OutputStream out;
    private volatile StreamConnectionNotifier notifier;
    private volatile Object stackId;
    private Thread thread;
    private int jobs;

    private Printer(OutputStream out) {
        this.out = out;
    }

    /** Starts the printer; returns once its service is registered and it is discoverable. */
    public static Printer start(OutputStream out) throws IOException {
        Printer printer = new Printer(out);
        Object ready = new Object();
        Exception[] failure = new Exception[1];
        Thread thread = new Thread(() -> printer.serve(ready, failure), "Printer");
        thread.setDaemon(true);
        printer.thread = thread;
        synchronized (ready) {
            thread.start();
            while (printer.notifier == null && failure[0] == null) {
                try {
                    ready.wait();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
        }
        if (failure[0] != null) {
            throw new IOException("Printer did not start: " + failure[0], failure[0]);
        }
        return printer;
    }

    /** Where received bytes go: the stream given to start. */
    public OutputStream getOutput() {
        return out;
    }

    /** Number of connections (print jobs) that have ended. */
    public synchronized int getJobCount() {
        return jobs;
    }

    /** Waits until at least count print jobs have ended; false on timeout. */
    public synchronized boolean waitForJobs(int count, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (jobs < count) {
            long left = end - System.currentTimeMillis();
            if (left <= 0) {
                return false;
            }
            wait(left);
        }
        return true;
    }

    /** Closes the service and waits until the printer thread has released its stack and address. */
    public void stop() throws IOException {
        notifier.close();
        try {
            thread.join(5000);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private void serve(Object ready, Exception[] failure) {
        try {
            try {
                EmulatorTestsHelper.useThreadLocalEmulator(null, ADDRESS);
                stackId = BlueCoveImpl.getThreadBluetoothStackID();
                LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
                // bluecove's own Connector: MicroEmulator's javax.microedition.io.Connector comes first on the class path.
                StreamConnectionNotifier n = (StreamConnectionNotifier) MicroeditionConnector
                        .open("btspp://localhost:" + new UUID(0x1101) + ";name=SPP");
                synchronized (ready) {
                    notifier = n;
                    ready.notifyAll();
                }
            } catch (Exception e) {
                synchronized (ready) {
                    failure[0] = e;
                    ready.notifyAll();
                }
                return;
            }
            while (true) {
                StreamConnection connection;
                try {
                    connection = notifier.acceptAndOpen();
                } catch (IOException e) {
                    break; // closed by stop()
                }
                Thread job = new Thread(() -> receive(connection), "Printer job");
                job.setDaemon(true);
                job.start();
            }
        } finally {
            BlueCoveImpl.shutdownThreadBluetoothStack();
        }
    }

    private void receive(StreamConnection connection) {
        BlueCoveImpl.setThreadBluetoothStackID(stackId);
        try (InputStream in = connection.openInputStream()) {
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                synchronized (out) {
                    out.write(buffer, 0, n);
                    out.flush();
                }
            }
        } catch (IOException e) {
            System.err.println("Printer: " + e);
        } finally {
            try {
                connection.close();
            } catch (IOException e) {
                // already gone
            }
            synchronized (this) {
                jobs++;
                notifyAll();
            }
        }
    }
}
