/*
 * Builds an adapter for a class by collecting its instance fields and those of each superclass up
 * to Object, keyed by name. a() returns null for types not assignable to Object. Otherwise it gets
 * a constructor from constructorConstructor and passes it, along with the name-to-field map from
 * getBoundFields, to s. Each field is checked against the excluder once per direction and takes
 * its names from annotation c or the naming policy. It then becomes one r entry per name. A name
 * claimed twice aborts with IllegalArgumentException.
 */
package com.google.gson.jpush.internal.a;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class BoundFieldsFactory implements com.google.gson.jpush.am {
    private static final String message;
    /**
     * Package-visible so the static getFieldAdapter can pass it to g.a when a field carries
     * annotation b.
     */
    final com.google.gson.jpush.internal.f constructorConstructor;
    private final com.google.gson.jpush.j fieldNamingPolicy;
    private final com.google.gson.jpush.internal.s excluder;

    static {
        // XOR-decodes the message in place
        char[] chars = "".toCharArray();
        // The key is picked by character position mod 5, so positions 0 and 5 share a key.
        int length = chars.length;
        int index = 0;
        do {
            char current = chars[index];
            int key;
            switch(index % 5) {
                case 0: {
                    key = 23;
                    break;
                }
                case 1: {
                    key = 10;
                    break;
                }
                case 2: {
                    key = 127;
                    break;
                }
                case 3: {
                    key = 40;
                    break;
                }
                default: {
                    key = 86;
                }
            }

            chars[index] = (char)(current ^ key);
            ++index;
        }
        while(length > index);

        message = new String(chars).intern();
    }

    public BoundFieldsFactory(com.google.gson.jpush.internal.f constructorConstructor, com.google.gson.jpush.j fieldNamingPolicy, com.google.gson.jpush.internal.s excluder) {
        this.constructorConstructor = constructorConstructor;
        this.fieldNamingPolicy = fieldNamingPolicy;
        this.excluder = excluder;
    }

    /**
     * Prefers an adapter built from annotation b. If the field lacks that annotation, or g.a
     * returns null, it falls back to the context's adapter for the field type.
     */
    static com.google.gson.jpush.al getFieldAdapter(BoundFieldsFactory factory, com.google.gson.jpush.k context, Field field, com.google.gson.jpush.a.a fieldType) {
        com.google.gson.jpush.annotations.b annotation = field.getAnnotation(com.google.gson.jpush.annotations.b.class);
        com.google.gson.jpush.al adapter;
        if(annotation != null) {
            adapter = g.a(factory.constructorConstructor, context, fieldType, annotation);
            if(adapter != null) {
                return adapter;
            }
        }

        adapter = context.a(fieldType);
        return adapter;
    }

    private List<String> getFieldNames(Field field) {
        com.google.gson.jpush.j namingPolicy = this.fieldNamingPolicy;
        com.google.gson.jpush.annotations.c annotation = field.getAnnotation(com.google.gson.jpush.annotations.c.class);
        List<String> names = new LinkedList<>();
        // Without annotation c the naming policy yields exactly one name. With it, the
        // annotation's primary name comes first, followed by each alternate from b(), so index 0
        // is always the primary name.
        if(annotation == null) {
            names.add(namingPolicy.a(field));
            return names;
        }

        names.add(annotation.a());
        String[] otherNames = annotation.b();
        int count = otherNames.length;
        int i;
        for(i = 0; i < count; ++i) {
            names.add(otherNames[i]);
        }

        return names;
    }

    private Map<String, t> getBoundFields(com.google.gson.jpush.k context, com.google.gson.jpush.a.a<?> type, Class<?> raw) {
        com.google.gson.jpush.a.a token;
        boolean deserialize;
        Map<String, t> result = new LinkedHashMap<>();
        // An interface yields an empty map, so it has no bound fields.
        if(raw.isInterface()) {
            return result;
        }

        // Captured once from the starting type, so the duplicate-name error names that type even
        // when the clash is found in a superclass.
        Type declaredType = type.b();
        Class<?> current;
        for(current = raw; current != Object.class; current = type.a()) {
            Field[] fields = current.getDeclaredFields();
            int fieldCount = fields.length;
            int j;
            for(j = 0; j < fieldCount; ++j) {
                Field field = fields[j];
                boolean serialize = this.includeField(field, true);
                deserialize = this.includeField(field, false);
                // A field is skipped only when it is excluded in both directions. One-way fields
                // are kept with the matching flag set to false.
                if(!serialize) {
                    if(!deserialize) {
                        continue;
                    }
                }

                field.setAccessible(true);
                Type fieldGenericType = com.google.gson.jpush.internal.b.a(type.b(), current, field.getGenericType());
                List<String> fieldNames = this.getFieldNames(field);
                t previous = null;
                int i;
                for(i = 0; i < fieldNames.size(); ++i) {
                    String name = fieldNames.get(i);
                    // Only the first name can serialize; alternates are registered with serialize
                    // set to false.
                    if(i != 0) {
                        serialize = false;
                    }

                    token = com.google.gson.jpush.a.a.a(fieldGenericType);
                    boolean isPrimitive = com.google.gson.jpush.internal.af.a(token.a());
                    // put returns any entry already mapped to this name, and previous keeps the
                    // first such clash for this field. Example: names [x, y] where y was already
                    // registered by a subclass field. put(x) returns null, put(y) returns the old
                    // entry, so previous is non-null and the check below throws.
                    t replaced = result.put(name, new r(this, name, serialize, deserialize, context, field, token, isPrimitive));
                    if(previous != null) {
                        replaced = previous;
                    }

                    previous = replaced;
                }

                if(previous != null) {
                    throw new IllegalArgumentException(declaredType + message + previous.g);
                }
            }

            // Moves to the superclass, with its generic form resolved against the current type.
            // The loop header then takes its raw class, and the walk stops at Object.
            token = com.google.gson.jpush.a.a.a(com.google.gson.jpush.internal.b.a(type.b(), current, current.getGenericSuperclass()));
            type = token;
        }

        return result;
    }

    private boolean includeField(Field field, boolean serialize) {
        com.google.gson.jpush.internal.s excluder = this.excluder;
        // A true result from either excluder check drops the field; the declared type is checked
        // before the field itself.
        return !excluder.a(field.getType(), serialize) && !excluder.a(field, serialize);
    }

    @Override  // com.google.gson.jpush.am
    public final <T> com.google.gson.jpush.al<T> a(com.google.gson.jpush.k context, com.google.gson.jpush.a.a<T> type) {
        Class<? super T> raw = type.a();
        if(!Object.class.isAssignableFrom(raw)) {
            return null;
        }

        com.google.gson.jpush.internal.ae constructor = this.constructorConstructor.a(type);
        return new s<>(constructor, this.getBoundFields(context, type, raw), (byte) 0);
    }
}
