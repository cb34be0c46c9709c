package com.dralatec.traceback.attribution;

public final class SearchContext {
    private FieldFinder definitions;
    private FieldWalker settings;

    public SearchContext() {
        this.definitions = new FieldFinder();
        this.settings = new FieldWalker();
    }

    public final FieldFinder getDefinitions() {
        return this.definitions;
    }

    public final FieldWalker getSettings() {
        return this.settings;
    }
}
