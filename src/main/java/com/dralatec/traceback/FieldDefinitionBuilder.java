package com.dralatec.traceback;

/**
 * Builds a FieldDefinition fluently. Every setter returns the builder so that calls chain, ending
 * in build.
 */
public interface FieldDefinitionBuilder {

    FieldDefinitionBuilder addTypeToIgnore(Class type);

    FieldDefinition build();

    FieldDefinitionBuilder searchForExactType(boolean searchForExactType);

    FieldDefinitionBuilder searchInSuperclass(boolean searchInSuperclass);

    /**
     * The two-argument form also caps how many superclass levels are searched.
     */
    FieldDefinitionBuilder searchInSuperclass(boolean searchInSuperclass, int superlevelLimit);

    FieldDefinitionBuilder setTypeToFind(Class type);

    FieldDefinitionBuilder skipFields(int numberToSkip);

    FieldDefinitionBuilder addModifiersToInclude(int modifiers);

    FieldDefinitionBuilder addModifiersToExclude(int modifiers);

    FieldDefinitionBuilder reset();
}
