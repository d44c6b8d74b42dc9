/*
 * Turns one file into another and returns the file to use from then on.
 */
package com.jalbetor.apps.smartexaminer.designer.readers.word;

import java.io.File;

public interface DocConverter {

    File convert(File f);

}
