// Stand-in for the host add-on framework's installation folder setting: system property host.addons, else Add-Ons
// under the per-user folder of the stand-in host.
package com.mathworks.addons_common.util.settings;

import com.mathworks.mvm.exec.MvmExecutionException;
import com.mathworks.services.settings.SettingException;

import java.nio.file.Path;
import java.nio.file.Paths;

public final class InstallationFolderUtils {
    private InstallationFolderUtils() {
    }

    public static Path getInstallationFolder() throws InterruptedException, MvmExecutionException, SettingException {
        String folder = System.getProperty("host.addons");
        return folder != null ? Paths.get(folder) : Paths.get(System.getProperty("host.userdir",
                Paths.get(System.getProperty("java.io.tmpdir"), "host-user").toString()), "Add-Ons");
    }
}
