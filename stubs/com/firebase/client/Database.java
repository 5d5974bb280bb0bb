/*
 * The in-process database behind the Firebase stand-in: one tree for the process, its listeners,
 * the writes queued for disconnection, and the ".info/connected" flag.
 */
package com.firebase.client;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class Database {

    private static final String CONNECTED = ".info/connected";
    private static final Database INSTANCE = new Database();

    private final Map<String, Object> root = new TreeMap<String, Object>();
    private final List<Registration> registrations = new ArrayList<Registration>();
    private final Map<String, Object> disconnectWrites = new LinkedHashMap<String, Object>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean online = true;

    static Database get() {
        return INSTANCE;
    }

    static String normalize(String path) {
        StringBuilder out = new StringBuilder();
        for (String part : (path == null ? "" : path).split("/")) {
            if (!part.isEmpty()) {
                out.append(out.length() == 0 ? "" : "/").append(part);
            }
        }
        return out.toString();
    }

    private final class Registration {
        final Query query;
        final Object listener;
        Map<String, Object> lastChildren = new TreeMap<String, Object>();

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }

        void fire() {
            Object value = read(query.path);
            if (listener instanceof ValueEventListener) {
                ((ValueEventListener) listener).onDataChange(new DataSnapshot(keyOf(query.path), value));
                return;
            }
            ChildEventListener children = (ChildEventListener) listener;
            // Children are compared by equals with the last copy, and onChildMoved and onCancelled
            // are never raised, though the real client raises them on reordering and on denied
            // reads.
            Map<String, Object> now = lastChildren(value);
            String previous = null;
            for (Map.Entry<String, Object> child : now.entrySet()) {
                if (!lastChildren.containsKey(child.getKey())) {
                    children.onChildAdded(new DataSnapshot(child.getKey(), child.getValue()), previous);
                } else if (!lastChildren.get(child.getKey()).equals(child.getValue())) {
                    children.onChildChanged(new DataSnapshot(child.getKey(), child.getValue()), previous);
                }
                previous = child.getKey();
            }
            for (Map.Entry<String, Object> old : lastChildren.entrySet()) {
                if (!now.containsKey(old.getKey())) {
                    children.onChildRemoved(new DataSnapshot(old.getKey(), old.getValue()));
                }
            }
            lastChildren = now;
        }

        private Map<String, Object> lastChildren(Object value) {
            TreeMap<String, Object> all = new TreeMap<String, Object>();
            if (value instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                    all.put((String) e.getKey(), e.getValue());
                }
            }
            while (query.limitToLast > 0 && all.size() > query.limitToLast) {
                all.remove(all.firstKey());
            }
            return all;
        }
    }

    synchronized void set(String path, Object value) {
        Object stored = toData(value);
        String[] parts = path.isEmpty() ? new String[0] : path.split("/");
        Map<String, Object> node = root;
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = node.get(parts[i]);
            if (!(next instanceof Map)) {
                next = new TreeMap<String, Object>();
                node.put(parts[i], next);
            }
            node = castMap(next);
        }
        if (parts.length == 0) {
            root.clear();
            // A non-map written to the root leaves it empty, whereas the real database can keep a
            // single value there.
            if (stored instanceof Map) {
                root.putAll(castMap(stored));
            }
        } else if (stored == null) {
            node.remove(parts[parts.length - 1]);
        } else {
            node.put(parts[parts.length - 1], stored);
        }
        notifyChanged(path);
    }

    synchronized void onDisconnect(String path, Object value) {
        disconnectWrites.put(path, value);
    }

    synchronized void setOnline(boolean online) {
        if (this.online == online) {
            return;
        }
        this.online = online;
        if (!online) {
            for (Map.Entry<String, Object> write : disconnectWrites.entrySet()) {
                set(write.getKey(), write.getValue());
            }
            disconnectWrites.clear();
        }
        notifyChanged(CONNECTED);
    }

    synchronized void listen(Query query, Object listener) {
        final Registration registration = new Registration(query, listener);
        registrations.add(registration);
        post(registration);
    }

    synchronized void unlisten(String path, Object listener) {
        for (int i = registrations.size() - 1; i >= 0; i--) {
            if (registrations.get(i).listener == listener && registrations.get(i).query.path.equals(path)) {
                registrations.remove(i);
            }
        }
    }

    /**
     * Every registration on, above or below the written path fires, so a value listener hears
     * onDataChange even when its data is unchanged; the real client raises value events only when
     * the data there changes.
     */
    private void notifyChanged(String path) {
        for (Registration registration : registrations) {
            String listened = registration.query.path;
            if (listened.isEmpty() || path.isEmpty() || path.equals(listened)
                    || path.startsWith(listened + "/") || listened.startsWith(path + "/")) {
                post(registration);
            }
        }
    }

    private void post(final Registration registration) {
        main.post(new Runnable() {
            @Override
            public void run() {
                synchronized (Database.this) {
                    if (!registrations.contains(registration)) {
                        return;
                    }
                }
                registration.fire();
            }
        });
    }

    private synchronized Object read(String path) {
        if (path.equals(CONNECTED)) {
            return online;
        }
        Object node = root;
        for (String part : path.isEmpty() ? new String[0] : path.split("/")) {
            if (!(node instanceof Map)) {
                return null;
            }
            node = ((Map<?, ?>) node).get(part);
        }
        return copy(node);
    }

    private static String keyOf(String path) {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> castMap(Object map) {
        return (Map<String, Object>) map;
    }

    /** A copy that listeners may keep: maps become HashMaps, as the real client gives them. */
    private static Object copy(Object node) {
        if (node instanceof Map) {
            HashMap<String, Object> out = new HashMap<String, Object>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                out.put((String) e.getKey(), copy(e.getValue()));
            }
            return out;
        }
        if (node instanceof List) {
            List<Object> out = new ArrayList<Object>();
            for (Object o : (List<?>) node) {
                out.add(copy(o));
            }
            return out;
        }
        return node;
    }

    /** Turns a written value into the tree's types, filling in server timestamps. */
    static Object toData(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Byte || value instanceof Short || value instanceof Integer || value instanceof Long) {
            return ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value.equals(ServerValue.TIMESTAMP)) {
            // Filled from this device's clock, whereas the real database uses its server's time.
            return System.currentTimeMillis();
        }
        if (value instanceof Map) {
            TreeMap<String, Object> out = new TreeMap<String, Object>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object v = toData(e.getValue());
                if (v != null) {
                    out.put(String.valueOf(e.getKey()), v);
                }
            }
            return out;
        }
        // Lists stay List nodes, so a path through an index reads null; the real database keeps
        // arrays as children keyed 0, 1, 2 and reaches them by path.
        if (value instanceof Collection || value.getClass().isArray()) {
            List<Object> out = new ArrayList<Object>();
            if (value instanceof Collection) {
                for (Object o : (Collection<?>) value) {
                    out.add(toData(o));
                }
            } else {
                for (int i = 0; i < java.lang.reflect.Array.getLength(value); i++) {
                    out.add(toData(java.lang.reflect.Array.get(value, i)));
                }
            }
            return out;
        }
        TreeMap<String, Object> bean = new TreeMap<String, Object>();
        // Only public getters are read, whereas the real client's Jackson mapping also reads
        // public fields.
        for (Method getter : value.getClass().getMethods()) {
            String name = getter.getName();
            if (getter.getParameterTypes().length != 0 || getter.getDeclaringClass() == Object.class) {
                continue;
            }
            String property = name.startsWith("get") && name.length() > 3 ? name.substring(3)
                    : name.startsWith("is") && name.length() > 2 ? name.substring(2) : null;
            if (property == null) {
                continue;
            }
            try {
                Object v = toData(getter.invoke(value));
                if (v != null) {
                    bean.put(Character.toLowerCase(property.charAt(0)) + property.substring(1), v);
                }
            } catch (Exception e) {
                throw new RuntimeException("cannot read " + name, e);
            }
        }
        return bean;
    }

    /** Builds a bean from the tree's data, field by field, as the real client's mapper does. */
    static <T> T toBean(Object data, Class<T> type) {
        if (data == null) {
            return null;
        }
        if (type.isInstance(data)) {
            return type.cast(data);
        }
        if (!(data instanceof Map)) {
            throw new FirebaseException("cannot convert " + data + " to " + type.getName());
        }
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T bean = constructor.newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
                Field field = findField(type, (String) e.getKey());
                // A key with no matching field is skipped; the real client's Jackson mapping fails
                // on an unrecognized property unless the class ignores it.
                if (field == null || Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                field.setAccessible(true);
                Object v = e.getValue();
                Class<?> ft = field.getType();
                if (v instanceof Number && (ft == long.class || ft == Long.class)) {
                    v = ((Number) v).longValue();
                } else if (v instanceof Number && (ft == int.class || ft == Integer.class)) {
                    v = ((Number) v).intValue();
                } else if (v instanceof Number && (ft == double.class || ft == Double.class)) {
                    v = ((Number) v).doubleValue();
                } else if (v instanceof Number && (ft == float.class || ft == Float.class)) {
                    v = ((Number) v).floatValue();
                }
                field.set(bean, v);
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new FirebaseException("cannot build " + type.getName() + ": " + e);
        }
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                return c.getDeclaredField(name);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }
}
