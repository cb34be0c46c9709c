package com.dralatec.traceback.attribution;

import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.AbsListView;
import android.widget.VideoView;

import com.dralatec.traceback.FieldDefinition;
import com.dralatec.traceback.FieldDefinitionBuilder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reflection helpers for finding fields and wrapping view listeners.
 */
public final class FieldFinder {
    private FieldFilter fieldFilter;
    private FieldDefinitionImpl reusedDefinition;
    private List<Field> fieldList;
    private Rect hitRect = new Rect();
    private static char cipherKey0 = '\u4e73';
    private static char cipherKey1 = '\u9c7c';
    private static char cipherKey2 = '\uf91c';
    private static char cipherKey3 = '\uc047';

    class FieldFilter {
        private int skipFields;
        private FieldDefinition definition;

        private FieldFilter() {

        }

        public final void setDefinition(FieldDefinition definition) {
            this.definition = definition;
            skipFields = this.definition.getSkipFields();
        }

        public final FieldDefinition getDefinition() {
            return this.definition;
        }

        /**
         * Returns whether a certain field is acceptable.
         * If this field returns {@code true} the field will be added to the list.
         * @param field possible field to add to list
         */
        public boolean accepts(Field field) {
            boolean result = false;
            if (definition == null) {
                // uninitialized
                return false;
            }

            if ((field.getModifiers() & definition.getModifiersToInclude()) != definition.getModifiersToInclude()) {
                return false;
            }

            if ((field.getModifiers() & definition.getModifiersToExclude()) != 0) {
                return false;
            }

            if (definition.getTypesToIgnore().contains(field.getType())) {
                return false;
            }

            if (definition.shouldSearchForExactType()) {
                if (!field.getType().equals(definition.getTypeToFind())) {
                    return false;
                }
            }
            else {
                if (!definition.getTypeToFind().isAssignableFrom(field.getType())) {
                    return false;
                }
            }

            if (skipFields == 0) {
                // no more matching fields to skip
                result = true;
            } else {
                skipFields--;
            }
            return result;
        }
    }

    public static String findStringValue(Class clazz, String regex) {
        return searchStringField(null, clazz, regex);
    }

    public static String findInstanceStringValue(Object object, String regex) {
        return searchStringField(object, object.getClass(), regex);
    }

    private static String searchStringField(Object object, Class clazz, String regex) {
        for (Field field : clazz.getDeclaredFields()) {

            if (field.getType().equals(String.class)) {
                field.setAccessible(true);
                try {
                    String val = (String) field.get(object);
                    if (val != null) {
                        Pattern pattern = Pattern.compile(regex);
                        Matcher matcher = pattern.matcher(val);

                        if(matcher.matches()) {
                            return val;
                        }
                    }
                } catch (Exception e) {
                    // do nothing
                }
            }
        }
        return null;
    }

    /**
     * Finds a field whose type name starts with the given name.
     */
    public final Field findFieldByTypeName(final Class objClass, final String name) {
        FieldFilter filter = new FieldFilter() {
            @Override
            public boolean accepts(Field field) {
                return field.getType().getName().toLowerCase().startsWith(name.toLowerCase());
            }
        };
        synchronized (this) {
            if (fieldList == null) {
                fieldList = new ArrayList<Field>();
            }

            fieldList.clear();
            addMatchingFields(objClass, filter, fieldList);

            if (!fieldList.isEmpty()) {
                return fieldList.get(0);
            }
        }
        return null;
    }

    /**
     * Finds a field.
     */
    public final <T> Field findFieldOfType(Class objClass, Class<T> typeToFind, int skipFields,
            boolean searchForExactType, int modifiersToInclude, int modifiersToExclude,
            boolean searchInSuperclass, int superLevelLimit) {

        synchronized (Clock.class) {
            if (reusedDefinition == null) {
                reusedDefinition = new FieldDefinitionImpl();
            }

            reusedDefinition.configure(typeToFind, skipFields, searchForExactType,
                    modifiersToInclude, modifiersToExclude, searchInSuperclass, superLevelLimit);
            return findFieldByDefinition(objClass, reusedDefinition);
        }
    }

    /**
     * Finds a field.
     */
    public final Field findFieldByDefinition(Class objClass, FieldDefinition definition) {
        synchronized (Clock.class) {
            if (fieldList == null) {
                fieldList = new ArrayList<Field>();
            }

            fieldList.clear();
            collectFields(objClass, definition, fieldList);

            if (!fieldList.isEmpty()) {
                return fieldList.get(0);
            }
        }
        return null;
    }

    /**
     * List fields from a definition.
     */
    public final List<Field> listFieldsByDefinition(Class objClass, FieldDefinition definition) {
        List<Field> mlist = new ArrayList<Field>();
        collectFields(objClass, definition, mlist);
        return mlist;
    }

    private void collectFields(Class objClass, FieldDefinition definition, List<Field> list) {
        synchronized (Clock.class) {
            if (fieldFilter == null) {
                fieldFilter = new FieldFilter();
            }
            fieldFilter.setDefinition(definition);

            addMatchingFields(objClass, fieldFilter, list);
        }
    }

    public static FieldDefinitionBuilder newDefinitionBuilder() {
        return new FieldDefinitionImpl.Builder();
    }

    /**
     * Returns true if any part of the view is visible on screen.
     */
    public final boolean isViewVisible(View view) {
        view.getHitRect(hitRect);
        return view.getGlobalVisibleRect(hitRect);
    }

    /**
     * Chains a click listener with the view's existing one, unless already chained.
     */
    public static void wrapClickListener(View view, final View.OnClickListener listener) {
        View.OnClickListener existing = ViewListenerReflector.getOnClickListener(view);
        if (!(existing instanceof ChainedClickListener)) {
            view.setOnClickListener(new ChainedClickListener(existing, listener));
        }
    }

    /**
     * Chains a touch listener with the view's existing one, unless already chained.
     */
    public static void wrapTouchListener(View view, final View.OnTouchListener listener) {
        View.OnTouchListener existing = ViewListenerReflector.getOnTouchListener(view);
        if (!(existing instanceof ChainedTouchListener)) {
            view.setOnTouchListener(new ChainedTouchListener(existing, listener));
        }
    }

    /**
     * Wraps an OnCompletionListener stored in a field of the given object.
     * The listener is read from the field and replaced with a chained one.
     * @param declaringClass the class declaring the listener field
     * @param holder the object holding the listener
     * @param wrapper the listener to chain with the existing one
     */
    public final void wrapCompletionListener(Class declaringClass, Object holder, MediaPlayer.OnCompletionListener wrapper) {
        try {
            // get the listener
            Field listenerField = findFieldOfType(declaringClass, MediaPlayer.OnCompletionListener.class, 0, true, 0, 16, false, 0);
            if (listenerField == null) {
                return;
            }

            // get the value of the field
            MediaPlayer.OnCompletionListener listener = (MediaPlayer.OnCompletionListener) listenerField.get(holder);
            if (listener instanceof ChainedCompletionListener) {
                return; // we already wrapped it
            }

            listenerField.set(holder, new ChainedCompletionListener(listener, wrapper));
        } catch (Exception e) {
            ErrorReporter.logError(unscrambleString("").intern(), unscrambleString("").intern(), e, false);
        }
    }

    /**
     * Wraps an OnPreparedListener for a MediaView.
     * @param videoView the VideoView whose listener to wrap
     * @param newWrapper the listener to wrap it in
     */
    public final void wrapPreparedListener(View videoView, MediaPlayer.OnPreparedListener newWrapper) {
        try {
            // get the listener
            Field listenerField = findFieldByDefinition(VideoView.class, new FieldDefinitionImpl.Builder()
                    .setTypeToFind(MediaPlayer.OnPreparedListener.class).build());
            if (listenerField == null) {
                return;
            }

            // get the value of the field
            MediaPlayer.OnPreparedListener listener = (MediaPlayer.OnPreparedListener) listenerField.get(videoView);
            if (listener instanceof ChainedPreparedListener) {
                return; // we already wrapped it
            }

            listenerField.set(videoView, new ChainedPreparedListener(listener, newWrapper));
        } catch (Exception e) {
            ErrorReporter.logError(unscrambleString("").intern(), unscrambleString("").intern(), e, false);
        }
    }

    public static AbsListView.OnScrollListener getScrollListener(AbsListView absListView) {
        try {
            Field scrollField = ViewListenerReflector.getAbsListScrollField();
            if (scrollField != null) {
                return (AbsListView.OnScrollListener) scrollField.get(absListView);
            }
            return null;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns all fields of a Class. It may also return the fields of its superclasses.
     */
    public static Field[] getFieldsWithSuperclasses(Class objClass, boolean searchInSuperclass,
            int superLevelLimit) {
        Field[] fields = concatFields(objClass.getDeclaredFields(), objClass.getFields());

        if (searchInSuperclass) {
            Class superclass = objClass.getSuperclass();
            int level = 0;
            while (superclass != null) {
                if (level == superLevelLimit) {
                    break;
                }

                fields = concatFields(fields, superclass.getDeclaredFields());
                fields = concatFields(fields, superclass.getFields());
                superclass = superclass.getSuperclass();
                level++;
            }
        }

        return fields;
    }

    /**
     * Merges two sets of fields.
     */
    public static Field[] concatFields(Field[] fields1, Field[] fields2) {
        int f1length = fields1.length;
        int f2length = fields2.length;
        Field[] concatenatedFields = new Field[f1length + f2length];
        System.arraycopy(fields1, 0, concatenatedFields, 0, f1length);
        System.arraycopy(fields2, 0, concatenatedFields, f1length, f2length);
        return concatenatedFields;
    }

    /**
     * Searches the class hierarchy for fields that match the filter.
     * @param objClass class to search
     * @param fieldFilter the filter that tests fields
     * @param fieldList a list to add fields to
     */
    private static void addMatchingFields(Class objClass, FieldFilter fieldFilter,
            List<Field> fieldList) {
        Field[] fields = getFieldsForDefinition(objClass, fieldFilter.getDefinition());

        for (Field field : fields) {
            if (!fieldFilter.accepts(field)) {
                continue;
            }

            field.setAccessible(true);
            fieldList.add(field);
        }
    }

    private static Field[] getFieldsForDefinition(Class objClass, FieldDefinition definition) {
        Field[] fields;
        if (definition != null && definition.shouldSearchInSuperclass()) {
            fields = getFieldsWithSuperclasses(objClass,
                    definition.shouldSearchInSuperclass(),
                    definition.getSuperLevelLimit());
        } else {
            fields = objClass.getDeclaredFields();
        }
        return fields;
    }

    private static String unscrambleString(String target) {
        char[] scramble = (target != null) ? target.toCharArray() : null;
        char[] result = new char[scramble.length];

        int offset = 0;
        while (offset < scramble.length) {
            char[] currentBlock = new char[2];
            currentBlock[0] = scramble[offset];
            currentBlock[1] = scramble[offset + 1];

            // decrypt it
            StringCipher.decipherBlock(currentBlock, cipherKey0, cipherKey1, cipherKey2, cipherKey3);
            result[offset] = currentBlock[0];
            result[offset + 1] = currentBlock[1];

            offset += 2;
        }

        // figure out original length
        final char len = result[0];
        return new String(result, 1, len);
    }

}
