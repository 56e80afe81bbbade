// Stand-in for the host add-on framework's record of one installed add-on, built by its Builder.
package com.mathworks.addons_common;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

public final class InstalledAddon {
    private final Builder b;

    private InstalledAddon(Builder builder) {
        b = builder;
    }

    public String getIdentifier() { return b.id; }
    public String getName() { return b.name; }
    public String getVersion() { return b.version; }
    public String getAuthor() { return b.author; }
    public BufferedImage getImage() { return b.image; }
    public String getSummary() { return b.summary; }
    public String getDescription() { return b.description; }
    public String[] getFileNames() { return b.fileNames; }
    public Path getInstalledFolder() { return b.installedFolder; }
    public Map<String, AddonCustomMetadata> getCustomMetadata() { return b.customMetadata; }

    public static final class Builder {
        private final String id, name, version, author;
        private BufferedImage image;
        private String summary, description;
        private String[] fileNames = new String[0];
        private Path installedFolder;
        private final Map<String, AddonCustomMetadata> customMetadata = new LinkedHashMap<>();

        public Builder(String type, String id, String name, String version, String author) {
            this(type, id, name, version, author, null);
        }

        public Builder(String type, String id, String name, String version, String author, String installationIdentifier) {
            this.id = id;
            this.name = name;
            this.version = version;
            this.author = author;
        }

        public Builder installedDate(Date d) { return this; }
        public Builder image(BufferedImage i) { image = i; return this; }
        public Builder displayType(String s) { return this; }
        public Builder isMathWorksSupported(boolean v) { return this; }
        public Builder canUninstall(boolean v) { return this; }
        public Builder description(String s) { description = s; return this; }
        public Builder summary(String s) { summary = s; return this; }
        public Builder fileName(String[] s) { fileNames = s; return this; }
        public Builder absoluteFilePath(String[] s) { return this; }
        public Builder hasDetailPage(boolean v) { return this; }
        public Builder enableDisableSupported(boolean v) { return this; }
        public Builder installedFolder(Path p) { installedFolder = p; return this; }
        public Builder customMetadata(String attribute, AddonCustomMetadata m) { customMetadata.put(attribute, m); return this; }

        public InstalledAddon createInstalledAddon() {
            return new InstalledAddon(this);
        }
    }
}
