// Stand-in for com.jaiselrahman:filepicker (not served by any registry here): which kinds of file the picker asks
// the system for, and whether one or several may be chosen.
package com.jaiselrahman.filepicker.config;

import java.io.Serializable;

public class Configurations implements Serializable {
    public boolean showFiles, showImages, showVideos, showAudios, singleChoiceMode;
    public String[] suffixes = {};

    public static class Builder {
        private final Configurations c = new Configurations();

        public Builder setShowFiles(boolean show) { c.showFiles = show; return this; }

        public Builder setShowImages(boolean show) { c.showImages = show; return this; }

        public Builder setShowVideos(boolean show) { c.showVideos = show; return this; }

        public Builder setShowAudios(boolean show) { c.showAudios = show; return this; }

        public Builder setSuffixes(String... suffixes) { c.suffixes = suffixes; return this; }

        public Builder setSingleChoiceMode(boolean single) { c.singleChoiceMode = single; return this; }

        public Configurations build() { return c; }
    }
}
