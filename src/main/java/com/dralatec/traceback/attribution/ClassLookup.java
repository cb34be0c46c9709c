package com.dralatec.traceback.attribution;

import java.io.UnsupportedEncodingException;

/**
 * A class paired with a string that is stored encoded.
 */
public interface ClassLookup {

    /**
     * @return the decoded string.
     * @throws UnsupportedEncodingException if the charset used for decoding is not supported
     */
    String getClassName() throws
            UnsupportedEncodingException;


    /**
     * @return the class this lookup refers to
     */
    Class getTargetClass();
}
