package com.mathworks.toolbox.matlab.guide;

import com.mathworks.mwswing.MJMenu;
import com.mathworks.services.Prefs;
import com.mathworks.toolbox.matlab.guide.action.OpenMRUAction;
import com.mathworks.util.FileUtils;
import com.mathworks.util.PlatformInfo;

import java.awt.Toolkit;
import java.io.File;
import java.util.Vector;

import javax.swing.KeyStroke;

/*
    This class is a singleton that keeps track of most-recently-used files.

    The list maintains names in order (most recent at index 0), contains no
    duplicates and is persisted in preferences.

    The list is maxed at nine (MAX_MRU is the defining constant). Menu entries
    are numbered from 1 and begin this way, e.g., "&1 [file name]".
*/

public class LayoutMRUFiles {
    // constants
    private static final int MAX_MRU = 9; // the highest number of recent files kept
    // variables
    private static final Object FILE_NAMES_MONITOR = new Object();
    private static LayoutMRUFiles sMe;

    private static Vector<String> sFileNames;
    /**
     * Number of entries shown in the menu, default 4. It may be smaller than the nine kept, and 0
     * or less shows none.
     */
    private static int sMenuEntryNumber = Prefs.getIntegerPref(ResourceManager
            .getString("layoutmru.menuentrynumber"), 4);

    private static String                sPrefix = ResourceManager.getString( "layoutmru.prefix" );
    private static String sLastOpenFile;
    private static String sLastSaveFile;

    // static initializations if applicable
    static {
        // Static fields initialize in textual order, so sPrefix is already set when this block
        // builds sMe. Moving the block above sPrefix would read preferences with a null prefix.
        sMe = new LayoutMRUFiles();
    }

    // methods
    public LayoutMRUFiles() {
        // Only the first construction loads preferences. Later instances return at once and share
        // the static list.
        if( sMe != null ) {
            return;
        }

        sFileNames = new Vector<String>( MAX_MRU );

        // Initialize sFileNames from preferences
        for( int i = 0; i < MAX_MRU; i++ ) {
            // Preference keys are sPrefix followed by 1 to 9.
            final Integer mapIdx = i + 1;
            final String fileName = Prefs.getStringPref( sPrefix + mapIdx.toString(), "" );
            if( ( fileName != null ) && !fileName.equals( "" ) ) {
                final File fd = FileUtils.absoluteFile( new File( fileName ) );
                // Empty slots and files that no longer exist are dropped. Later entries move up,
                // so list positions may differ from the stored key numbers.
                if( fd.exists() ) {
                    sFileNames.addElement( fd.getAbsolutePath() );
                }
            }
        }
    }

    public static int getMRUListSize() {
        return sFileNames.size();
    }

    public static void addItem( final String id ) {
        if( ( id == null ) || id.equals( "" ) ) {
            return;
        }

        final String absFileName = FileUtils.absolutePathname( id );
        boolean sameName = false;

        synchronized( FILE_NAMES_MONITOR ) {
            // ensure that when we add something we don't get a duplicate guy in the list
            for( int i = 0; i < sFileNames.size(); i++ ) {
                final String previousId = sFileNames.elementAt( i );

                // names are compared case-sensitively only on platform 2
                if( PlatformInfo.getPlatform() != 2 ) {
                    sameName = previousId.equalsIgnoreCase( absFileName );
                } else {
                    sameName = previousId.equals( absFileName );
                }

                if( sameName ) { // remove so we can install at index 0 later
                    sFileNames.removeElementAt( i );
                }
            }

            // we'll place at index 0 so if older is behind thrown away later by maxing
            sFileNames.insertElementAt( absFileName, 0 );

            // now see if we have over-flow
            if( sFileNames.size() > MAX_MRU ) {
                // throw from the end, so only indices < MAX_MRU remain
                for( int j = sFileNames.size() - 1; j >= MAX_MRU; j-- ) {
                    sFileNames.removeElementAt( j );
                }
            }

            // let's persist it
            serializeMRUList();
        }
    }

    // Returns MRU label '&#' + ' ' + truncated file path, menu items
    // are numbered from 1
    private static String createMenuString( final String name, final int menuIdx ) {
        // Entry 3 becomes "&3 " followed by the path as shortened by FileUtils to 25.
        final String withAdjustedLineLen = FileUtils.truncatePathname( name, 25 );
        final String menuString = "&" + Integer.toString( menuIdx ) + " " + withAdjustedLineLen;
        return menuString;
    }

    private static void serializeMRUList() {
        synchronized( FILE_NAMES_MONITOR ) {
            int ii = 0;
            int mapIdx;

            // for all non-null, set string pref
            for( ii = 0; ( ii < sFileNames.size() ); ii++ ) {
                final Integer newInt = ii + 1;
                Prefs.setStringPref( sPrefix + newInt.toString(), sFileNames.elementAt( ii ) );
            }

            // empty for rest of the guys
            for( mapIdx = ii; ( mapIdx < MAX_MRU ); mapIdx++ ) {
                final Integer newInt = mapIdx + 1;
                // Keys past the end of the list are blanked so stale names are not reloaded.
                Prefs.setStringPref( sPrefix + newInt.toString(), "" );
            }
        }
    }

    public static String getItem( final int index ) {
        String result = null;

        synchronized( FILE_NAMES_MONITOR ) {
            // remember, 1 is first for actions that the user is aware of
            if( ( index >= 1 ) && ( index <= sFileNames.size() ) ) {
                // Public indices are 1-based; anything out of range returns null.
                result = sFileNames.elementAt( index - 1 );
            }
        }

        return result;
    }

    public static void addToMenu( final MJMenu menu ) {
        // Shows min(list size, sMenuEntryNumber) entries: six files with the default of 4 give
        // entries 1 to 4.
        if( sFileNames.size() > 0 && sMenuEntryNumber > 0 ) {
            // Action ids start here and rise by one per entry.
            int menuIdx = 5000;

            // adjust limit
            final int menuEntryLimit = (sFileNames.size() > sMenuEntryNumber) ? sMenuEntryNumber
                    : sFileNames.size();

            synchronized( FILE_NAMES_MONITOR ) {
                menu.addSeparator();

                final int menuKeyMask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
                for( int ii = 1; ii <= menuEntryLimit; ii++ ) {
                    final String name = createMenuString( sFileNames.elementAt( ii - 1 ), ii );
                    final OpenMRUAction fileAction = new OpenMRUAction( menuIdx, name );

                    // ii + '0' is an int, so the key-code overload is used. The codes for '1' to
                    // '9' equal VK_1 to VK_9, and 9 is the last single digit.
                    if( ii <= 9 ) {
                        // accelerator is the digit key of the entry number
                        fileAction.setAccelerator( KeyStroke.getKeyStroke( ( ii + '0' ), menuKeyMask ) );
                    }

                    menu.add( fileAction );
                    menuIdx++;
                }
            }
        }
    }

    public static String[] getMRUMenuNames() {
        // Returned when there is nothing to show, so the result is never null.
        final String[] items = new String[0];
        if( sFileNames.size() > 0 && sMenuEntryNumber > 0 ) {
            // adjust limit
            final int menuEntryLimit = (sFileNames.size() > sMenuEntryNumber) ? sMenuEntryNumber
                    : sFileNames.size();

            if( menuEntryLimit > 0 ) {
                final String[] menus = new String[menuEntryLimit];
                synchronized( FILE_NAMES_MONITOR ) {
                    for( int ii = 1; ii <= menuEntryLimit; ii++ ) {
                        final String name = createMenuString( sFileNames.elementAt( ii - 1 ), ii );
                        menus[ii - 1] = name;
                    }
                }
                return menus;
            }
        }
        return items;
    }

    public static String getLastOpenFile() {
        return sLastOpenFile;
    }

    public static void setLastOpenFile( final String sLastOpenFile ) {
        // The parameter shadows the field, so the assignment is qualified by the class name.
        LayoutMRUFiles.sLastOpenFile = sLastOpenFile;
    }

    public static String getLastSaveFile() {
        return sLastSaveFile;
    }

    public static void setLastSaveFile( final String sLastSaveFile ) {
        LayoutMRUFiles.sLastSaveFile = sLastSaveFile;
    }
}
