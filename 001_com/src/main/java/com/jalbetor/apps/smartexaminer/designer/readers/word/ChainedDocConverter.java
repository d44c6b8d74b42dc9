/*
 * Applies converters in turn, each one receiving the file the previous one returned.
 */
package com.jalbetor.apps.smartexaminer.designer.readers.word;

import java.io.File;

public final class ChainedDocConverter implements DocConverter {

    private DocConverter[] converters;

    public ChainedDocConverter(DocConverter... converters) {
        this.converters = converters;
    }

    @Override
    public final File convert(File f) {
        // With no converters, the input file is returned unchanged. An exception from any
        // converter ends the chain.
        for (DocConverter c : converters) {
            f = c.convert(f);
        }
        return f;
    }

}
