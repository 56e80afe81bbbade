// Stand-in for the host's add-on metadata provider: keeps core and compatibility metadata as properties files in the
// add-on's metadata folder (the resources folder of its root).
package com.mathworks.addons_metadata;

import com.mathworks.metadata_core.AddonCoreMetadata;
import com.mathworks.metadata_core.AddonCoreMetadataImpl;
import com.mathworks.metadata_core.CompatibilityMetadata;
import com.mathworks.metadata_core.CompatibilityMetadataImpl;
import com.mathworks.resources_folder.ResourcesFolderUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

public final class AddonMetadataProviderWithFolder {
    private static final String CORE = "addonCore.properties";
    private static final String COMPATIBILITY = "compatibility.properties";
    private final File metadataFolder;

    public AddonMetadataProviderWithFolder(File root) {
        metadataFolder = ResourcesFolderUtils.createResourcesSupportPath(root.toPath()).toFile();
    }

    public File getMetadataFolder() {
        return metadataFolder;
    }

    public boolean isAddonCoreMetadataAvailable() {
        return new File(metadataFolder, CORE).isFile();
    }

    public boolean isCompatibilityMetadataAvailable() {
        return new File(metadataFolder, COMPATIBILITY).isFile();
    }

    public AddonCoreMetadata getAddonCoreMetadata() {
        Properties p = read(CORE);
        return p == null ? null : AddonCoreMetadataImpl.fromProperties(p);
    }

    public CompatibilityMetadata getCompatibilityMetadata() {
        Properties p = read(COMPATIBILITY);
        return p == null ? null : CompatibilityMetadataImpl.fromProperties(p);
    }

    public boolean setAddonCoreMetadata(AddonCoreMetadataImpl metadata) {
        return write(CORE, metadata.toProperties());
    }

    public boolean setCompatibilityMetadata(CompatibilityMetadataImpl metadata) {
        return write(COMPATIBILITY, metadata.toProperties());
    }

    private Properties read(String name) {
        File file = new File(metadataFolder, name);
        if (!file.isFile()) {
            return null;
        }
        Properties p = new Properties();
        try (InputStream in = Files.newInputStream(file.toPath())) {
            p.load(in);
            return p;
        } catch (IOException e) {
            return null;
        }
    }

    private boolean write(String name, Properties p) {
        try (OutputStream out = Files.newOutputStream(new File(metadataFolder, name).toPath())) {
            p.store(out, null);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
