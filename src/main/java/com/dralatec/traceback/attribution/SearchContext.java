/*
 * Bundles one FieldFinder and one FieldWalker, created together in the constructor and handed out
 * unchanged by its getters for shared use.
 */
package com.dralatec.traceback.attribution;

public final class SearchContext {
    private FieldFinder fieldFinder;
    private FieldWalker fieldWalker;

    public SearchContext() {
        this.fieldFinder = new FieldFinder();
        this.fieldWalker = new FieldWalker();
    }

    public final FieldFinder getFieldFinder() {
        return this.fieldFinder;
    }

    public final FieldWalker getFieldWalker() {
        return this.fieldWalker;
    }
}
