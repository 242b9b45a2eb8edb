// Stand-in for the update checker library. It does the real work: off the main thread it reads
// the version file, whose first line is the newest versionCode, and when that is higher than the
// installed app's, says so in a dialog. The vendor's server can't be had, so runs point it at a
// server on this machine through the JVM's http.proxyHost and http.proxyPort (README).
package app.update.checker.core;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class UpdateChecker {
    private final Context context;
    private String versionFileUrl;

    public UpdateChecker(Context context) {
        this.context = context;
    }

    public void setVersionFileUrl(String versionFileUrl) {
        this.versionFileUrl = versionFileUrl;
    }

    public void checkForUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int newest;
                int installed;
                try (BufferedReader reader = new BufferedReader(
                        new InputStreamReader(new URL(versionFileUrl).openStream()))) {
                    newest = Integer.parseInt(reader.readLine().trim());
                    installed = context.getPackageManager()
                            .getPackageInfo(context.getPackageName(), 0).versionCode;
                } catch (Exception e) {
                    return; // a file that can't be reached or read changes nothing
                }
                if (newest > installed) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            new AlertDialog.Builder(context)
                                    .setTitle("Update")
                                    .setMessage("A newer version is available.")
                                    .setPositiveButton(android.R.string.ok, null)
                                    .show();
                        }
                    });
                }
            }
        }, "UpdateChecker").start();
    }
}
