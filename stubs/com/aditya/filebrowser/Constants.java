package com.aditya.filebrowser;

/** Stand-in for the aditya file browser's Constants: the FileChooser's selection modes, passed by ordinal as "SELECTION_MODE". */
public class Constants {
    public enum SELECTION_MODES {
        /**
         * Only single selection exists here; the library also has MULTIPLE_SELECTION.
         */
        SINGLE_SELECTION
    }
}
