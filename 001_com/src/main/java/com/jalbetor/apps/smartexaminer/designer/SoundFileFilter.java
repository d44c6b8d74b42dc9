package com.jalbetor.apps.smartexaminer.designer;

import java.io.File;
import java.util.Arrays;

import javax.swing.filechooser.FileFilter;

    final class SoundFileFilter extends FileFilter
    {
        /**
         * Determines the signature of the description featured for this filter 
         * in the collection of items to be filtered.
         * 
         * @return a String containing the description.
         */
        @Override
        public final String getDescription() 
        {
            return "Sound Files (*.mp3, *.wav, *.ogg, *.au, *.aiff)";
        }

        /**
         * Allows a file to be added to the filtered collection if it is defined
         * as a folder, or a media file format.
         * 
         * @param file a File object to be checked;
         * 
         * @return a boolean parameter indicating if the file can be added to the
         * filtered collection.
         */
        @Override
        public final boolean accept(File file)
        {
            if (file.isDirectory())
            {
                return true;
            }

            // The extension runs from the last dot, dot included, and is lowercased, e.g.
            // "Track.MP3" gives ".mp3". So audioExtensions entries need the leading dot in
            // lowercase. Names with no dot are rejected.
            if (file.getName().contains(".") && Arrays.asList(AppState.audioExtensions).contains(file.getName().toLowerCase().substring(file.getName().lastIndexOf(".")))) 
            {
                return true;
            }

            return false;
        }    
    }
