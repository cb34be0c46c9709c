/*
 * Searches an object graph by reflection for a field that passes a caller-supplied checker, and
 * collects String values found the same way. findFields and findStrings both drive the recursive
 * traverse, which asks a FieldGetter for each object's fields, tests each one as a FieldEntry, and
 * descends into field values, list elements and, if asked, weak-reference referents. findFields
 * also records in a FieldPath the chain of fields leading to its first match, and caches it under
 * a SearchKey. A later search with equal parameters first replays that chain from the new root
 * before walking the graph again.
 */
package com.dralatec.traceback.attribution;

import android.app.Activity;

import com.dralatec.traceback.FieldGetter;
import com.dralatec.traceback.LogUtils;
import com.dralatec.traceback.ObjectField;
import com.dralatec.traceback.ObjectFieldChecker;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FieldWalker {
    private static char[] encodedChars = {};
    /**
     * Mixed into every decoded character after being multiplied by that character's index.
     */
    private static long decodeKey = -3494108530654227646L;
    // Field paths of earlier successful searches, by search parameters
    private Map<SearchKey, FieldPath> cache = new HashMap<SearchKey, FieldPath>();
    /**
     * Read once when the walker is built, so a later change of consent does not affect this
     * instance's debug logging in findFields.
     */
    private boolean consentGiven = DralatecTracebackImpl.getInstance().isConsentGiven();

    /**
     * Returns the first matching field, or null when none is found within maxIteration levels. A
     * cached path is tried before a full walk, and the time taken in milliseconds is appended to
     * the debug message.
     */
    public final <T> ObjectField<T> findFields(Object obj, ObjectFieldChecker checker, FieldGetter getter,
                                         List<String> allowedClasses, int maxIteration,
                                         boolean traverseWeak) {

        long startTime = System.currentTimeMillis();
        // The key uses the root's runtime class and the checker's and getter's classes rather than
        // the instances, so a new checker instance of the same class reuses the cached path.
        SearchKey key = new SearchKey(obj.getClass(), checker.getClass(), getter.getClass(),
                allowedClasses, maxIteration);
        FieldPath cached = cache.get(key);
        if (cached != null) {
            // Follows the stored fields from this call's root object, which may differ from the
            // object the path was found on.
            ObjectField fieldEntry = this.getCachedField(obj, cached);
            // The replayed field must still pass the checker, because the same field chain can
            // hold an unsuitable value on another object.
            if (fieldEntry != null && checkField(checker, fieldEntry)) {
                long delta = System.currentTimeMillis() - startTime;
                String message = decode(0, '\u5a51', 31).intern() + delta + decode(31, '\u5e4e', 2).intern();
                if (consentGiven) {
                    LogUtils.LogDebug(decode(96, '\uc046', 19).intern(), message);
                }
                return fieldEntry;
            } else {
                String message = decode(33, '\0', 21).intern();
                if (consentGiven) {
                    LogUtils.LogError(decode(96, '\uc046', 19).intern(), message);
                }
                // Removing the stale path lets the fresh walk below store a new one under the same
                // key.
                cache.remove(key);
            }
        }

        FieldPath myFieldPath = new FieldPath();
        List<ObjectField> finds = new ArrayList<ObjectField>();

        // stopAtFirst is true, so the walk returns right after the first match, leaving
        // myFieldPath holding the fields from the root down to the matched one.
        traverse(obj, checker, getter, allowedClasses, maxIteration, 0, traverseWeak, new HashSet<Object>(),
                myFieldPath, finds, true);

        if (finds.size() > 0) {
            long delta = System.currentTimeMillis() - startTime;
            String message = decode(54, '\0', 21).intern() + delta + decode(31, '\u5e4e', 2).intern();
            if (consentGiven) {
                LogUtils.LogDebug(decode(96, '\uc046', 19).intern(), message);
            }
            cache.put(key, myFieldPath);
            return (ObjectField<T>) finds.get(0);
        }
        else {
            String message = decode(75, '\u1602', 21).intern();
            if (consentGiven) {
                LogUtils.LogDebug(decode(96, '\uc046', 19).intern(), message);
            }
            return null;
        }
    }

    /**
     * Collects every String, and every element of each String list, reachable from obj, following
     * weak references as well. No path is recorded and nothing is cached.
     */
    public final List<String> findStrings(Object obj, List<String> allowedClasses, int maxIteration) {
        ObjectFieldChecker checker = new ObjectFieldChecker() {
            @Override
            public boolean check(ObjectField value) {
                // A list counts as a String list when it is non-empty and its first element is a
                // String.
                return value.getField().getType() != null
                        && value.getValue() != null
                        && (value.getValue() instanceof String
                            || value.getValue() instanceof List &&
                                ((List)value.getValue()).size() > 0 &&
                                ((List)value.getValue()).get(0) instanceof String);
            }
        };

        FieldGetter getter = new FieldGetter() {
            @Override
            public Field[] get(Object object) {
                new FieldFinder();
                // Fields come from FieldFinder over the object's class and its superclasses rather
                // than from a caller-supplied getter.
                return FieldFinder.getFieldsWithSuperclasses(object.getClass(), true, -1);
            }
        };

        List<ObjectField> finds = new ArrayList<ObjectField>();

        // stopAtFirst is false and fieldPath is null, so every match is collected and no path is
        // tracked. A matched field is not descended into.
        traverse(obj, checker, getter, allowedClasses, maxIteration, 0, true, new HashSet<Object>(),
                null, finds, false);

        List<String> strings = new ArrayList<String>();
        for (ObjectField field : finds) {
            // Matched lists are flattened into the result, so a field holding two strings
            // contributes two entries.
            if (field.getValue() instanceof List) {
                for (String str : (List<String>)field.getValue()) {
                    strings.add(str);
                }
            }
            else{
                strings.add((String)field.getValue());
            }
        }

        return strings;
    }

    /**
     * Replays a path by reading each field from the object reached so far. A weak-reference field
     * is unwrapped to its referent. The entry returned pairs the last field with the object that
     * holds it, not with its value. Any exception, such as a field missing on the new root's
     * class, gives null, and findFields then treats the cache entry as stale.
     */
    private <T> ObjectField<T> getCachedField(Object rootObject, FieldPath fieldPath) {
        Object parent = null;
        Object lastObject = rootObject;
        Field field = null;
        try {
            Iterator<Field> iterator = fieldPath.getFields().iterator();
            while (iterator.hasNext()) {
                field = iterator.next();
                if (WeakReference.class.isAssignableFrom(field.getType())) {
                    WeakReference weakReference = (WeakReference)field.get(lastObject);
                    parent = lastObject;
                    lastObject = weakReference.get();
                } else {
                    parent = lastObject;
                    lastObject = field.get(lastObject);
                }
            }

            // Paths are cached only after a match, so they hold at least the matched field and
            // field is not null here.
            return new FieldEntry<T>(field, parent);

        } catch (Exception e) {
            LogUtils.LogError(decode(96, '\uc046', 19).intern(), decode(115, '\0', 35).intern(), e);
            return null;
        }
    }

    /**
     * An exception thrown by the checker is treated as no match instead of ending the search.
     */
    private static boolean checkField(ObjectFieldChecker checker, ObjectField entry) {
        boolean isOK = false;
        try {
            isOK = checker.check(entry);
        } catch (Exception ignore) {
        }

        return isOK;
    }

    /**
     * Decides whether a field value is walked into. Null is never walked. An empty list admits
     * everything, an empty-string entry admits classes without a package or with an empty package
     * name, and any other entry admits class names starting with it. Values failing every entry
     * are then admitted only by the package checks below.
     */
    private static boolean shouldTraverse(Object object, List<String> allowedClasses) {
        if (object == null) return false;

        if (allowedClasses.isEmpty()) return true;

        for (String acls : allowedClasses) {
            if (acls.equals("")) {
                if (object.getClass().getPackage() == null) {
                    return true;
                }

                if (!object.getClass().getPackage().getName().equals("")) {
                    continue;
                }

                return true;
            }

            String className = object.getClass().getName();
            if (className.startsWith(acls)) {
                return true;
            }
        }

        // When this class's own name starts with the decoded prefix, no value outside
        // allowedClasses is walked.
        if (FieldWalker.class.getName().startsWith(decode(182, '\0', 10).intern())) return false;

        // Without a package on either side, accept; otherwise the packages must match
        if (FieldWalker.class.getPackage() != null
                || object.getClass().getPackage() != null) {
            return FieldWalker.class.getPackage() != null
                    && FieldWalker.class.getPackage().equals(
                    object.getClass().getPackage());
        }

        return true;
    }

    /**
     * Depth-first walk that shares visited, fieldPath and finds across all recursive calls. Each
     * field is added to the path before it is checked and removed after its subtree, so the path
     * always names the chain to the field being checked.
     */
    private void traverse(Object object, ObjectFieldChecker checker,
                                    FieldGetter getter, List<String> shouldInspectClasses,
                                    int maxIteration, int currentIteration,
                                    boolean traverseWeak, Set<Object> visited,
                                    FieldPath fieldPath, List<ObjectField> finds,
                                    boolean stopAtFirst) {
        // With maxIteration 2, fields of the root (level 0) and of its direct values (level 1) are
        // checked, and calls at level 2 return at once. A negative maxIteration never equals
        // currentIteration, so only the visited set limits depth, and 0 checks nothing.
        if (currentIteration == maxIteration) return;
        if (object == null) return;

        // Prevents endless loops on cyclic references. The set relies on the objects' own equals
        // and hashCode.
        if (visited.contains(object)) return;
        // Activities are walked only as the root; one reached through a field is skipped along
        // with its whole subtree.
        if (currentIteration > 0 && object instanceof Activity) return;

        visited.add(object);

        Field[] fields;
        try {
            fields = getter.get(object);
        } catch (Throwable e) {
            LogUtils.LogError(decode(96, '\uc046', 19).intern(), decode(157, '\u6d56', 25).intern(), e);
            return;
        }
        try {
            for (Field field : fields) {
                try {
                    // Needed so private fields can be read by field.get below and by FieldEntry
                    // later.
                    field.setAccessible(true);

                    if (fieldPath != null) fieldPath.addField(field);

                    ObjectField entry = new FieldEntry(field, object);

                    // A matching field is recorded but its value is not walked further.
                    if (checkField(checker, entry)) {
                        finds.add(entry);
                    }
                    else {
                        if (field.get(object) instanceof List) {
                            // toArray gives a copy of the elements, so the list can change during
                            // the recursion without disturbing this loop. List elements are walked
                            // without the shouldTraverse filter.
                            for (Object o : ((List) field.get(object)).toArray()) {
                                traverse(o, checker, getter, shouldInspectClasses, maxIteration, currentIteration + 1,
                                        traverseWeak, visited, fieldPath, finds, stopAtFirst);
                            }
                        }
                        else if (field.get(object) instanceof WeakReference
                                && ((WeakReference) field.get(object)).get() != null
                                && traverseWeak && shouldTraverse(((WeakReference) field.get(object)).get(), shouldInspectClasses)) {
                            // Referents are followed only when traverseWeak is set and the
                            // referent is present and admitted by shouldTraverse. Otherwise the
                            // WeakReference object itself may still be walked by the next branch.
                            traverse(((WeakReference) field.get(object)).get(),
                                    checker, getter, shouldInspectClasses,
                                    maxIteration, currentIteration + 1, traverseWeak,
                                    visited, fieldPath, finds, stopAtFirst);
                        }
                        else if (shouldTraverse(field.get(object), shouldInspectClasses)) {
                            traverse(field.get(object),
                                    checker, getter, shouldInspectClasses,
                                    maxIteration, currentIteration + 1, traverseWeak,
                                    visited, fieldPath, finds, stopAtFirst);
                        }
                    }

                    // Keep the path to the first match when stopping early
                    if (stopAtFirst && finds.size() > 0) return;
                    // Undoes the addField above so sibling fields start from the same path prefix.
                    if (fieldPath != null) {
                        fieldPath.removeField(field);
                    }

                } catch (IllegalAccessException ex) {
                    // An unreadable field is logged and the loop moves on to the next field of the
                    // same object.
                    LogUtils.LogError(decode(96, '\uc046', 19).intern(),
                            decode(150, '\u81a2', 7).intern() + ex.getLocalizedMessage());
                }
            }
        } catch (Throwable e) {
            // Any other throwable ends the walk of this object's remaining fields. Matches found
            // so far are kept.
            LogUtils.LogError(decode(96, '\uc046', 19).intern(), decode(157, '\u6d56', 25).intern(), e);
        }
    }

    /**
     * Lets callers build a FieldEntry for a field and holder they already know.
     */
    public final <T> ObjectField<T> wrapField(Field field, Object object) {
        return new FieldEntry<T>(field, object);
    }

    // Decodes a string stored in encodedChars
    private static String decode(int offset, char key, int length) {
        // Each output character is the stored character at offset plus i, XORed with i times
        // decodeKey and with key, cut to 16 bits. Equal arguments always yield equal strings.
        char[] chars = new char[length];
        for (int i = 0; i < length; i++) {
            chars[i] = (char) (encodedChars[offset + i] ^ i * decodeKey ^ key);
        }
        return new String(chars);
    }

    /**
     * Live view of one field on one holder object: reads and writes go to the holder each time, so
     * getValue reflects later changes.
     */
    final class FieldEntry<T> implements ObjectField<T> {
        private Field field;
        private Object owner;

        FieldEntry(Field field, Object owner) {
            this.field = field;
            this.owner = owner;
        }

        public T getValue() {
            Object value = null;
            try {
                // Read failures are swallowed and give null, which checkers see as an absent
                // value.
                value = field.get(this.owner);
            } catch (Exception ignore) {
            }
            return (T)value;
        }

        public void setValue(T value) {
            try {
                // A failed write, such as a wrong value type, is silently ignored.
                field.set(this.owner, value);
            } catch (Exception ignore) {
            }
        }

        public Field getField() {
            return this.field;
        }
    }

    /**
     * Ordered list of fields from a root object down to a field. traverse grows and shrinks it,
     * and getCachedField replays it.
     */
    final class FieldPath {
        private List<Field> fields;
        FieldPath() {
            this.fields = new ArrayList<Field>();
        }
        final void addField(Field field) {
            this.fields.add(field);
        }
        final void removeField(Field field) {
            // Removes the first entry equal to field.
            this.fields.remove(field);
        }
        final List<Field> getFields() {
            return this.fields;
        }
    }

    /**
     * Cache key for findFields. Its equals and hashCode cover the same five values, so equal
     * searches map to one cache entry.
     */
    final class SearchKey {
        private Class objectClass;
        private Class<? extends ObjectFieldChecker> checkerClass;
        private Class<? extends FieldGetter> getterClass;
        private List<String> prefixes;
        private int depth;

        SearchKey(Class objectClass, Class<? extends ObjectFieldChecker> checkerClass, Class<? extends FieldGetter> getterClass, List<String> prefixes, int depth) {
            this.objectClass = objectClass;
            this.checkerClass = checkerClass;
            this.getterClass = getterClass;
            this.prefixes = prefixes;
            this.depth = depth;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SearchKey that = (SearchKey) o;

            if (depth != that.depth) return false;
            if (objectClass != null ? !objectClass.equals(that.objectClass) : that.objectClass != null)
                return false;
            if (checkerClass != null ? !checkerClass.equals(that.checkerClass) : that.checkerClass != null)
                return false;
            if (getterClass != null ? !getterClass.equals(that.getterClass) : that.getterClass != null)
                return false;
            // Prefix lists are compared by content, so two distinct lists with the same entries in
            // the same order give equal keys.
            return !(prefixes != null ? !prefixes.equals(that.prefixes) : that.prefixes != null);

        }

        @Override
        public int hashCode() {
            // Combines the member hashes with the usual multiply-by-31 scheme, and null members
            // count as 0.
            int result = objectClass != null ? objectClass.hashCode() : 0;
            result = 31 * result + (checkerClass != null ? checkerClass.hashCode() : 0);
            result = 31 * result + (getterClass != null ? getterClass.hashCode() : 0);
            result = 31 * result + (prefixes != null ? prefixes.hashCode() : 0);
            result = 31 * result + depth;
            return result;
        }
    }
}
