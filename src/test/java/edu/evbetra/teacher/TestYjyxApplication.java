package edu.evbetra.teacher;

import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.stubserver.StubServer;

/**
 * Robolectric's Application in place of YjyxApplication: does the host's part before the app's
 * onCreate. It sets nativeLibraryDir, which a device always sets and Robolectric leaves null
 * (Fresco's SoLoader reads it), has Retrofit answer enqueued calls on the main thread as on a
 * device, starts the backend stand-in and points the app at it through the preferences that
 * TestActivity writes.
 */
public class TestYjyxApplication extends YjyxApplication {

    /** The backend stand-in of this test; its store can be changed before a screen starts. */
    public static StubServer server;

    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = getDir("lib", MODE_PRIVATE).getPath();
        // Retrofit picks its platform once, by the VM's name: a device's gives the main-thread callback executor.
        String vmName = System.getProperty("java.vm.name");
        try {
            System.setProperty("java.vm.name", "Dalvik");
            Class.forName("retrofit2.Platform");
            System.setProperty("java.vm.name", vmName);
            server = StubServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        PreferenceUtils.putString(this, PreferenceUtils.webServerKey, server.host());
        PreferenceUtils.putString(this, PreferenceUtils.qiniuServerKey, "https://" + server.host() + "/");
        // The Qiniu SDK's calls to the cloud's hosts go through the stand-in's proxy; loopback calls go direct.
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", String.valueOf(server.cloud.proxyPort()));
        }
        super.onCreate();
    }

    @Override
    public void onTerminate() {
        server.stop();
        super.onTerminate();
    }
}
