// Stand-in for the tables of a decoder of the SDK's hidden strings: the tables are empty, so
// BitCipher throws when it reads them.
package com.dralatec.traceback.attribution;

final class CipherTables {

    /**
     * One shared instance, created when the class loads; the field is not final, so it can be
     * reassigned.
     */
    static CipherTables instance = new CipherTables();

    int[][] tables = {};
}
