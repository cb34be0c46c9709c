/*
 * Holds the settings of a field search: the type to find, how many matches to skip, whether the
 * type must match exactly, bitmasks of modifiers to include and exclude, whether and how far to
 * climb superclasses, and the types to ignore. The nested Builder wraps one instance and each
 * setter writes straight into it, while configure sets all scalar settings at once after a reset.
 * The getters return the stored values as they are, including the live ignore list.
 */
package com.dralatec.traceback.attribution;

import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FieldDefinitionBuilder;

import java.util.ArrayList;
import java.util.List;

public final class FieldDefinitionImpl implements FieldDefinition {
    private Class typeToFind;
    private int skippedFields;
    private boolean searchForExactType;
    private int includedModifiers;
    private int excludedModifiers;
    private boolean searchInSuperclass;
    private int superLevelLimit;
    private List<Class> typesToIgnore;

    public static final class Builder implements FieldDefinitionBuilder {
        /**
         * build returns this same object rather than a copy, so a setter or reset called after
         * build changes the definition already handed out.
         */
        private FieldDefinitionImpl definition;

        public Builder() {
            this.definition = new FieldDefinitionImpl();
        }

        @Override
        public final FieldDefinitionBuilder addTypeToIgnore(Class type) {
            // Duplicates are kept, since the list is a plain ArrayList with no check.
            this.definition.typesToIgnore.add(type);
            return this;
        }

        @Override
        public final FieldDefinition build() {
            return this.definition;
        }

        @Override
        public final FieldDefinitionBuilder searchForExactType(boolean searchForExactType) {
            this.definition.searchForExactType = searchForExactType;
            return this;
        }

        @Override
        public final FieldDefinitionBuilder searchInSuperclass(boolean searchInSuperclass) {
            this.definition.searchInSuperclass = searchInSuperclass;
            // The one-argument form stores -1 as the limit, while reset and the constructor store
            // 0; the two-argument form stores the caller's value unchanged.
            this.definition.superLevelLimit = -1;
            return this;
        }

        @Override
        public final FieldDefinitionBuilder searchInSuperclass(boolean searchInSuperclass, int superlevelLimit) {
            this.definition.searchInSuperclass = searchInSuperclass;
            this.definition.superLevelLimit = superlevelLimit;
            return this;
        }

        @Override
        public final FieldDefinitionBuilder setTypeToFind(Class type) {
            this.definition.typeToFind = type;
            return this;
        }

        @Override
        public final FieldDefinitionBuilder skipFields(int numberToSkip) {
            this.definition.skippedFields = numberToSkip;
            return this;
        }

        @Override
        public final FieldDefinitionBuilder addModifiersToInclude(int modifiers) {
            // Bits accumulate by OR, so adding 1 and then 8 leaves 9, and only reset or configure
            // clears them.
            this.definition.includedModifiers = this.definition.includedModifiers | modifiers;
            return this;
        }

        @Override
        public final FieldDefinitionBuilder addModifiersToExclude(int modifiers) {
            this.definition.excludedModifiers = this.definition.excludedModifiers | modifiers;
            return this;
        }

        @Override
        public final FieldDefinitionBuilder reset() {
            this.definition.resetState();
            return this;
        }
    }

    /**
     * The list is created before resetState because resetState clears it and would fail on a null
     * field.
     */
    public FieldDefinitionImpl() {
        this.typesToIgnore = new ArrayList<>();
        resetState();
    }

    final void resetState() {
        this.typeToFind = null;
        this.skippedFields = 0;
        this.searchForExactType = true;
        this.includedModifiers = 0;
        this.excludedModifiers = 0;
        this.searchInSuperclass = false;
        this.superLevelLimit = 0;
        this.typesToIgnore.clear();
    }

    public final void configure(Class typeToFind, int skippedFields, boolean searchForExactType, int includedModifiers, int excludedModifiers, boolean searchInSuperclass, int superLevelLimit) {
        // Resetting first also empties typesToIgnore, which configure has no parameter to refill.
        resetState();
        this.typeToFind = typeToFind;
        this.skippedFields = skippedFields;
        this.searchForExactType = searchForExactType;
        this.includedModifiers = includedModifiers;
        this.excludedModifiers = excludedModifiers;
        this.searchInSuperclass = searchInSuperclass;
        this.superLevelLimit = superLevelLimit;
    }

    @Override
    public final Class getTypeToFind() {
        return this.typeToFind;
    }

    @Override
    public final int getSkipFields() {
        return this.skippedFields;
    }

    @Override
    public final boolean shouldSearchForExactType() {
        return this.searchForExactType;
    }

    @Override
    public final int getModifiersToInclude() {
        return this.includedModifiers;
    }

    @Override
    public final int getModifiersToExclude() {
        return this.excludedModifiers;
    }

    @Override
    public final boolean shouldSearchInSuperclass() {
        return this.searchInSuperclass;
    }

    @Override
    public final int getSuperLevelLimit() {
        return this.superLevelLimit;
    }

    @Override
    public final List<Class> getTypesToIgnore() {
        // The list itself is returned, so a caller that adds to it changes this definition.
        return this.typesToIgnore;
    }
}
